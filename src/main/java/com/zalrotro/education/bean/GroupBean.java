/*
 * Serializable group entry: four Strings naming, picturing and describing it and linking its hx
 * group.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;

public class GroupBean implements Serializable {

	private static final long serialVersionUID = 535755665L;

	/** 圈子名称 */
	public String name;

	/** 圈子头像 */
	public String avatar;
	/** 圈子描述 */
	public String brief;

	/** 环信群id */
	public String hx_group_id;

}
