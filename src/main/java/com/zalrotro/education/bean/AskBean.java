/*
 * Serializable entry pairing an int id and an int type with message, avatar and time Strings.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;

public class AskBean implements Serializable {

	private static final long serialVersionUID = 24542457L;
	
	public int id;
	
	/** 内容 */
	public String message;
	
	/** 图片头像路径 */
	public String avatar;
	
	/** 消息类型 */
	public int type;
	
	/** 时间 */
	public String time;
	
}
