/*
 * Serializable summary of a followed member: id, member type, avatar, nickname, duty and brief,
 * all as Strings.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;

public class AttentionBean implements Serializable {

	private static final long serialVersionUID = 545645L;
	
	public String member_id;
	
	public String member_type;
	public String avatar;
	public String nickname;
	public String duty;
	public String brief;
}
