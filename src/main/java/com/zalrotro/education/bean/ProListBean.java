/*
 * One page of ProblemBean questions, with page_more carried as a String.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class ProListBean implements Serializable {

	private static final long serialVersionUID = 5673345L;
	
	public List<ProblemBean> question_list;
	
	public String page_more;
	
}
