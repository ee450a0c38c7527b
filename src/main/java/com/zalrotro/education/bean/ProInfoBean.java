/*
 * Pairs one ProblemBean question with its ReplyBean list and a page_more String.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class ProInfoBean implements Serializable {

	private static final long serialVersionUID = 24545145L;
	
	public ProblemBean question_info;
	
	public List<ReplyBean> reply_list;
	
	public String page_more;
}
