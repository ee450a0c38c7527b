/*
 * One page of AttentionBean entries under follow_list, plus page_more as a String.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class AttentionListBean implements Serializable {

	private static final long serialVersionUID = 5456456L;
	
	public List<AttentionBean> follow_list;
	
	public String page_more;
}
