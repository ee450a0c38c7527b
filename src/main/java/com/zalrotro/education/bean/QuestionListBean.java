/*
 * Wraps the rapid_question_list of QuestionBean entries, with no paging field.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionListBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public List<QuestionBean> rapid_question_list;
}
