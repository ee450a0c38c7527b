/*
 * Wraps the group endpoint: member lookup, follow and unfollow of group members, the host's
 * details, group search by group_sn and single-group lookup by hx_group_id. Each method fills a
 * new map with an "act" action and its parameters, then posts it to BASE_URL + GROUP_URL through
 * the inherited HttpManager. It logs the raw reply and parses it with GsonUtils.json into the bean
 * class chosen for that action.
 */
package com.zalrotro.education.engine;

import com.zalrotro.education.bean.ConsulInfoBean;
import com.zalrotro.education.bean.GroupListbean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.bean.SpeakBean;
import com.zalrotro.education.utils.GsonUtils;
import com.zalrotro.education.utils.MyLogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 群组
 *
 */
public class GroupEngine extends EducationUrlManager{
	
	//获取顾问信息
	public ResultBean<ConsulInfoBean> getMemberInfo(String member_id,String user_id){
		Map<String, String> map = new HashMap<String, String>();
		// GET_USER_INFO holds get_member_info. The reply is mapped to ConsulInfoBean, the same
		// bean the consultant detail call uses, so member data is read through that shape.
		map.put("act", GET_USER_INFO);
		map.put("member_id", member_id);
		map.put("user_id", user_id);
		String result = getHttpManager().sendPost(BASE_URL + GROUP_URL, map);
		MyLogUtils.info("consultInfo:" + result);
		return GsonUtils.json(result, ConsulInfoBean.class);
	}
	//添加群用户关注
	public ResultBean<Object> addGroupAtten(String member_id,String user_id){
		Map<String, String> map = new HashMap<String, String>();
		// ADD_GROUP_FOLLOW and CANCEL_GROUP_FOLLOW share their values with the consultant follow
		// actions; posting to GROUP_URL is what makes these member follows.
		map.put("act", ADD_GROUP_FOLLOW);
		map.put("member_id", member_id);
		map.put("user_id", user_id);
		String result = getHttpManager().sendPost(BASE_URL + GROUP_URL, map);
		MyLogUtils.info("addGroupAtten:" + result);
		return GsonUtils.json(result, Object.class);
	}
	
	//添加群用户取消关注
	public ResultBean<Object> cancelGroupAtten(String member_id,String user_id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", CANCEL_GROUP_FOLLOW);
		map.put("member_id", member_id);
		map.put("user_id", user_id);
		String result = getHttpManager().sendPost(BASE_URL + GROUP_URL, map);
		MyLogUtils.info("cancelGroupAtten:" + result);
		return GsonUtils.json(result, Object.class);
	}
	//获取驻场主持人信息
	public ResultBean<SpeakBean> getSpeak(String hx_name){
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", GET_SPEAKER_MET);
		// Only the hx_name string identifies the host; no user_id is sent.
		map.put("hx_name", hx_name);
		String result = getHttpManager().sendPost(BASE_URL + GROUP_URL, map);
		MyLogUtils.info("speakInfo:" + result);
		return GsonUtils.json(result, SpeakBean.class);
	}
	
	//搜索群组
	public ResultBean<GroupListbean> findGroup(String group_sn){
		// Search by group_sn and lookup by hx_group_id both parse into GroupListbean, so callers
		// read either result through the same type.
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", FIND_GROUP_MET);
		map.put("group_sn", group_sn);
		String result = getHttpManager().sendPost(BASE_URL + GROUP_URL, map);
		MyLogUtils.info("findGroup:" + result);
		return GsonUtils.json(result, GroupListbean.class);
	}	
	
	//获取单个群组资料
	public ResultBean<GroupListbean> getGroup(String hx_group_id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", GET_ONE_GROUP_MET);
		map.put("hx_group_id", hx_group_id);
		String result = getHttpManager().sendPost(BASE_URL + GROUP_URL, map);
		MyLogUtils.info("GroupListbean:" + result);
		return GsonUtils.json(result, GroupListbean.class);
	}	
	
	
	
}
