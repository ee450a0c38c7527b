/*
 * One page of ActivityBean entries, with page_more carried alongside as a String.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class ActivityListBean implements Serializable {

	private static final long serialVersionUID = 7846456L;
	
	public List<ActivityBean> activity_list;
	
	public String page_more;
	
}
