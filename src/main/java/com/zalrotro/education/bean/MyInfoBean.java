/*
 * Reuses UserBean for both my_info and my_tag, so tag data shares UserBean's fields.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;

public class MyInfoBean implements Serializable {

	private static final long serialVersionUID = 8745521L;

	/** 我的信息 */
	public UserBean my_info;

	/** 我的标签 */
	public UserBean my_tag;
}
