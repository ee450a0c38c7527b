/*
 * Holds an invitation code, member and activity counts as Strings, and one page of AgentBean
 * members.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class AgentListBean implements Serializable {

	private static final long serialVersionUID = 2445787L;
	
	public String invitation_code;
	
	public String member_num;
	public String activity_num;
	
	public List<AgentBean> member_list;
	public String page_more;
}
