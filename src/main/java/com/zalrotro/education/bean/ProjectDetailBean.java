/*
 * Groups a ProjectBean with its consultant profile and TvDetailBean name/value pairs.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class ProjectDetailBean implements Serializable {

	private static final long serialVersionUID = 56754354L;
	
	public ProjectBean project_info;

	public ConsulBean consultant_info;

	public List<TvDetailBean> other_info;
}
