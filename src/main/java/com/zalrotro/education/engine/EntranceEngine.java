/*
 * Sends account calls to BASE_URL + USER_URL: login, register, verification code request, password
 * reset, profile completion and the country list. Each method builds a new map whose "act" entry
 * names the server action, posts it through the inherited HttpManager, logs the raw reply and
 * parses it with GsonUtils.json. Every call except the country list expects a UserBean payload.
 * toGetVerify requests the verification code that toRegister and toFindPwd later send as verify.
 */
package com.zalrotro.education.engine;

import com.zalrotro.education.bean.CountryListBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.bean.UserBean;
import com.zalrotro.education.utils.GsonUtils;
import com.zalrotro.education.utils.MyLogUtils;

import java.util.HashMap;
import java.util.Map;

//用户操作方面的业务处理类
public class EntranceEngine extends EducationUrlManager{
	
	
	/**
	 *  登录
	 * @param user_name用户ID
	 * @param password用户密码
	 * @return
	 */
	public ResultBean<UserBean> toLogin(String user_name,String password){
		Map<String, String> map = new  HashMap<String, String>();
		map.put("act", LOGIN_MET);
		map.put("user_name", user_name);
		map.put("password", password);
		// The password is put into the map exactly as passed; no transformation happens in this
		// method.
		String result = getHttpManager().sendPost(BASE_URL + USER_URL, map);
		MyLogUtils.info("login:" + result);
		return GsonUtils.json(result, UserBean.class);
	}
	
	/**
	 * 注册
	 * @param user_name手机号
	 * @param verify验证码
	 * @param password用户密码
	 * @return
	 */
	public ResultBean<UserBean> toRegister(String user_name,String verify ,String password){
		Map<String, String> map = new  HashMap<String, String>();
		map.put("act", REGISTER_MET);
		map.put("user_name", user_name);
		map.put("verify", verify);
		map.put("password", password);
		String result = getHttpManager().sendPost(BASE_URL + USER_URL, map);
		MyLogUtils.info("register:" + result);
		return GsonUtils.json(result, UserBean.class);
	}
	
	/**
	 * 用户注册与找回密码获取验证码
	 * @param user_name用户ID
	 * @param purpose用途
	 * @return
	 */
	public ResultBean<UserBean> toGetVerify(String user_name,String purpose){
		Map<String, String> map = new  HashMap<String, String>();
		map.put("act", VERIFY_MET);
		map.put("user_name", user_name);
		// The purpose string tells the server which flow the code is for. Nothing here checks it
		// against a set of allowed values.
		map.put("purpose", purpose);
		String result = getHttpManager().sendPost(BASE_URL + USER_URL, map);
		MyLogUtils.info("verify:" + result);
		return GsonUtils.json(result, UserBean.class);
	}
	
	
	/**
	 * 找回密码
	 * @param user_name用户ID
	 * @param new_password新密码
	 * @param verify验证码
	 * @return
	 */
	public ResultBean<UserBean> toFindPwd(String user_name,String new_password,String verify){
		Map<String, String> map = new  HashMap<String, String>();
		map.put("act", FIND_MET);
		map.put("user_name", user_name);
		map.put("new_password", new_password);
		map.put("verify", verify);
		String result = getHttpManager().sendPost(BASE_URL + USER_URL, map);
		MyLogUtils.info("find_pwd:" + result);
		return GsonUtils.json(result, UserBean.class);
	}
	
	/**
	 * 完善资料
	 * @param userBean
	 * @return
	 */
	public ResultBean<UserBean> toPerfect(UserBean userBean){
		Map<String, String> map = new  HashMap<String, String>();
		// userBean must be non-null because each field is read directly. A null field becomes a
		// null map value rather than an omitted key.
		map.put("act", PERFECT_ACT);
		map.put("user_id", userBean.user_id);
		map.put("avatar", userBean.avatar);
		map.put("nickname", userBean.nickname);
		map.put("real_name", userBean.real_name);
		map.put("sex", userBean.sex);
		map.put("invitation_code", userBean.invitation_code);
		map.put("country_id", userBean.country_id);
		map.put("study_year", userBean.study_year);
		// The server parameter is study_grade, but its value comes from grade_id, not from a field
		// of the same name.
		map.put("study_grade", userBean.grade_id);
		map.put("birthday", userBean.birthday);
		String result = getHttpManager().sendPost(BASE_URL + USER_URL, map);
		MyLogUtils.info("perfect:" + result);
		return GsonUtils.json(result, UserBean.class);
	}
	
	/**
	 * 获取国家列表
	 * @return
	 */
	public ResultBean<CountryListBean> getCountry(){
		Map<String, String> map = new  HashMap<String, String>();
		// Only the act entry is sent; the country list needs no user or paging parameters.
		map.put("act", COUNTRY_MET);
		String result = getHttpManager().sendPost(BASE_URL + USER_URL, map);
		MyLogUtils.info("country:" + result);
		return GsonUtils.json(result, CountryListBean.class);
	}
}
