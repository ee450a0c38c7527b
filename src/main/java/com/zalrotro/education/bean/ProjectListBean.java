/*
 * One page of ProjectBean entries, with page_more carried as a String.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class ProjectListBean implements Serializable {

	private static final long serialVersionUID = 124544787L;

	public List<ProjectBean> project_list;
	public String page_more;
}
