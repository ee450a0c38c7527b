/*
 * Serializable post with author fields, title, content and images, plus collection data:
 * collected_num, is_collect, a MemberBean list and a separate collect_member String, with
 * is_forbidden also held as a String.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class TalkBean implements Serializable {

	private static final long serialVersionUID = 7854545L;

	public String talk_id;
	
	public String member_id;
	public String title;
	
	/** 昵称 */
	public String nickname;
	public String is_forbidden;

	/** 时间 */
	public String add_time;
	public String avatar;
	

	/** 收藏数 */
	public String collected_num;
	
	/** 是否收藏 */
	public String is_collect;
	/** 人员头像数据 */
	public List<MemberBean> collect_member_list;
	
	public String collect_member;

	/** 内容 */
	public String content;

	/** 图片 */
	public List<String> img_list;
}
