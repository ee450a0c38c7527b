/*
 * Serializable profile summary of a member: id, avatar, nickname, duty and brief, all Strings.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;

public class AgentBean implements Serializable {

	private static final long serialVersionUID = 454545456L;
	
	public String member_id;
	
	public String avatar;
	public String nickname;
	public String duty;
	
	public String brief;
}
