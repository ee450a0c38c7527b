/*
 * One page of VideoBean entries, with page_more carried as a String.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class VideoListBean implements Serializable {

	private static final long serialVersionUID = 1545465L;
	
	public List<VideoBean> video_list;
	
	public String page_more;
	
}
