/*
 * Serializable pairing of a question id with its content text.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;

public class QuestionBean implements Serializable {

	private static final long serialVersionUID = 564522332L;
	
	public String question_id;
	
	public String content;
}
