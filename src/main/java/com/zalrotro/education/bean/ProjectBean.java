/*
 * Serializable project entry: id, title, brief, thumbnail, collection flag, time text, image list
 * and info.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class ProjectBean implements Serializable {

	private static final long serialVersionUID = 45454523L;

	public String project_id;

	public String title;
	public String brief;

	public String thumb;
	public String is_collected;
	public String on_time;
	

	public List<String> img_list;

	public String info;
}
