/*
 * Serializable video entry: id, title, brief, thumbnail, info, video source and collection flag,
 * all Strings.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;

public class VideoBean implements Serializable {

	private static final long serialVersionUID = 45787545L;

	public String video_id;
	public String title;
	public String brief;
	public String thumb;

	public String info;
	public String video_src;
	public String is_collected;
	
}
