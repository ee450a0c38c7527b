/*
 * Question record mapped to the prob_table table, where only question_id and is_collected are
 * marked @Column; the title, content, counts, author fields and page_more stay unmapped. Every
 * field besides the serial id is a String, counts and times included.
 */
package com.zalrotro.education.bean;

import com.leaf.library.db.annotation.Column;
import com.leaf.library.db.annotation.Table;

import java.io.Serializable;

@Table(name = "prob_table")
public class ProblemBean implements Serializable {

	private static final long serialVersionUID = -4578554L;

	/** 问题id */
	@Column
	public String question_id;

	/** 标题 */
	public String title;
	
	public String user_id;

	/** 内容 */
	public String content;

	public String reply_conten;

	/** 时间 */
	public String add_time;

	/** 回复数量 */
	public String reply_num;

	/** 收藏数量 */
	public String collected_num;

	/** 头像地址 */
	public String avatar;
	/** 名称 */
	public String nickname;

	/** 用户id */
	public String member_id;

	/** 是否收藏 */
	@Column
	public String is_collected;

	public String page_more;
	
}
