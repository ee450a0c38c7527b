package com.zalrotro.education.bean;

import java.io.Serializable;

/**
 * User profile, also used as the form for login and password changes.
 */
public class UserBean implements Serializable {

	private static final long serialVersionUID = 752413543L;

	/** 用户id */
	public String user_id;

	/** 用户名 */
	public String user_name;

	/** 真实姓名 */
	public String real_name;

	/** 用户昵称 */
	public String nickname;

	/** 性别 */
	public String sex;

	/** 生日 */
	public String birthday;

	/** 年级 */
	public String grade_id;

	public String grade_name;

	/** 国家地区 */
	public String country_id;

	public String country_name;

	/** 留学年份 */
	public String study_year;

	/** 头像图片 */
	public String avatar;

	/** 验证码 */
	public String verify;

	/** 密码 */
	public String password;

	/** 新密码 */
	public String new_password;

	/** 签名 */
	public String sign;

	/** 留学预算 */
	public String budget;

	/** 留学预算名字 */
	public String budget_name;

	/** 环信用户名 */
	public String hx_name;

	/** 环信密码 */
	public String hx_psw;

	/** 邀请码 */
	public String invitation_code;

	/**
	 * String flag sent by the server.
	 */
	public String is_agency;
}
