/*
 * Serializable user record with an int id and String fields; GroupListbean and SpeakBean each hold
 * one, as group_info and speaker_info.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;

public class HxUserBean implements Serializable {

	private static final long serialVersionUID = 45452424254L;

	public int id;
	/** 会员id */
	public String member_id;
	/** 会员名称 */
	public String nickname;
	/** 会员环信名称 */
	public String hx_name;
	/** 咨询师名称 */
	public String name;
	/** 头像地址 */
	public String avatar;
	/** 会员类型 */
	public String member_type;
	/** 简介 */
	public String brief;
}
