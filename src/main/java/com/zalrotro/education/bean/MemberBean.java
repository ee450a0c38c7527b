/*
 * Minimal member reference, id and avatar, used in collected-member lists.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;

public class MemberBean implements Serializable {

	private static final long serialVersionUID = 8756454L;
	
	public String member_id;
	public String avatar;
}
