/*
 * Pairs a list of GroupBean entries with an HxUserBean stored as group_info.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class GroupListbean implements Serializable {

	/** 圈子列表 */
	public List<GroupBean> group_list;

	/** 圈子信息 */
	public HxUserBean group_info;
}
