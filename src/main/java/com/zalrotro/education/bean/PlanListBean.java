/*
 * One page of PlanBean entries as loan_list, with page_more as a String.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class PlanListBean implements Serializable {

	private static final long serialVersionUID = 545433L;
	
	public List<PlanBean> loan_list;
	
	public String page_more;
}
