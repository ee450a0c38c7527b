/*
 * Carries page, key_words, order_by and four id fields beside a ProblemBean list and page_more;
 * every field except the list is a String.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class GetProBean implements Serializable {

	private static final long serialVersionUID = -7845656L;

	public String page;
	
	public String key_words;
	public String order_by;
	
	public String user_id;
	public String grade_id;
	public String country_id;
	public String consultant_id;
	
	public List<ProblemBean> question_list;
	public String page_more;
}
