/*
 * Serializable loan plan: id, title, brief, description, thumbnail, plus condition and image lists
 * of Strings.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class PlanBean implements Serializable {

	private static final long serialVersionUID = 8746456L;

	public List<String> condition_list;

	public String loan_id;
	public String title;
	public String brief;
	public String desc;
	public String thumb;

	public List<String> img_list;
}
