/*
 * Groups a VideoBean with its consultant profile and TvDetailBean name/value pairs.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class VideoDetailBean implements Serializable {

	private static final long serialVersionUID = 545423132L;
	
	public VideoBean video_info;
	
	public ConsulBean consultant_info;
	
	public List<TvDetailBean> other_info;
	
}
