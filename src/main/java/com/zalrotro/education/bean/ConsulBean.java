/*
 * Consultant or member profile that is also mapped to the education_consult table through the leaf
 * library annotations. Fields marked @Column are mapped as columns, while the background image, hx
 * name, member type, info and reply count are carried only in memory. Every field besides the
 * serial id is a String, including counts, dates and the collected flag.
 */
package com.zalrotro.education.bean;

import com.leaf.library.db.annotation.Column;
import com.leaf.library.db.annotation.Table;

import java.io.Serializable;

@Table(name = "education_consult")
public class ConsulBean implements Serializable {

	private static final long serialVersionUID = 5745667L;

	/** 咨询老师ID */
	@Column
	public String consultant_id;

	@Column
	public String member_id;

	/** 名称 */
	@Column
	public String nickname;

	/** 签名 */
	@Column
	public String sign;

	/** 说说数量 */
	@Column
	public String talk_num;

	/** 对话数量 */
	@Column
	public String dialogue_num;

	/** 头像图片 */
	@Column
	public String avatar;

	/** 生日 */
	@Column
	public String birthday;

	/** 职责 */
	@Column
	public String duty;

	/** 简介 */
	@Column
	public String brief;

	@Column
	public String add_time;

	/** 背景图片 */
	public String bg_img;

	/** 环信名称 */
	public String hx_name;
	
	public String member_type;

	/** 收藏数量 */
	@Column
	public String collected_num;

	/** 介绍 */
	public String info;
	
	/** 是否收藏 */
	@Column
	public String is_collected;
	
	public String reply_num;
}
