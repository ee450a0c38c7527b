/*
 * Serializable record of one activity: id, thumbnail, title, info, image list and enrollment,
 * collection and group values; the is_ fields are Strings, not booleans.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class ActivityBean implements Serializable {

	private static final long serialVersionUID = -1544777L;
	
	public String activity_id;
	
	public String thumb;
	public String title;
	
	public String is_enroll;
	
	public List<String> img_list;
	public String info;
	
	public String is_collected;
	
	public String group_sn;
	public String enroll_num;
	public String left_day;
}
