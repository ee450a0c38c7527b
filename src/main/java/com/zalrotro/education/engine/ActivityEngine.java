/*
 * Wraps the activity endpoint. Each public method builds a fresh string map whose "act" entry
 * picks the server action, then adds its own parameters. It posts the map to BASE_URL +
 * ACTIVITY_URL through the inherited, lazily created HttpManager, logs the raw reply and hands it
 * to GsonUtils.json with the bean class expected for that action. The methods share only that
 * HttpManager and need no call order. Ids and page values go out exactly as passed, so they must
 * already be in the form the server expects.
 */
package com.zalrotro.education.engine;

import com.zalrotro.education.bean.ActivityDetailBean;
import com.zalrotro.education.bean.ActivityListBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.utils.GsonUtils;
import com.zalrotro.education.utils.MyLogUtils;

import java.util.HashMap;
import java.util.Map;

//活动页数据
public class ActivityEngine extends EducationUrlManager{
	
	//获取活动列表
	public ResultBean<ActivityListBean> getActList(String page){
		Map<String, String> map = new HashMap<String, String>();
		// The act value, not the path, selects the operation; list, detail and the other calls all
		// share ACTIVITY_URL, so a wrong constant here reaches the wrong handler with no
		// client-side error.
		map.put("act", GET_ACTIVITY_LIST_MET);
		map.put("page", page);
		String result = getHttpManager().sendPost(BASE_URL + ACTIVITY_URL, map);
		MyLogUtils.info("activityList:" + result);
		// The raw reply is logged before parsing, so what the server sent can still be seen when
		// mapping into ActivityListBean does not yield the expected fields.
		return GsonUtils.json(result, ActivityListBean.class);
	}	
	
	//获取活动详情
	public ResultBean<ActivityDetailBean> getActInfo(String user_id,String activity_id,String page){
		Map<String, String> map = new HashMap<String, String>();
		// Detail carries user_id and a page value as well as the activity id; all three go out as
		// given, and a null argument becomes a null value in the map rather than a missing key.
		map.put("act", GET_ACTIVITY_INFO_MET);
		map.put("user_id", user_id);
		map.put("activity_id", activity_id);
		map.put("page", page);
		String result = getHttpManager().sendPost(BASE_URL + ACTIVITY_URL, map);
		MyLogUtils.info("activityInfo:" + result);
		return GsonUtils.json(result, ActivityDetailBean.class);
	}
	//添加收藏
	public ResultBean<Object> addCollect(String user_id,String activity_id){
		Map<String, String> map = new HashMap<String, String>();
		// COLL_ACTIVITY_MET is the same string as the collect actions of the question, project and
		// video pages; only posting to ACTIVITY_URL makes this an activity collect.
		map.put("act", COLL_ACTIVITY_MET);
		map.put("user_id", user_id);
		map.put("activity_id", activity_id);
		String result = getHttpManager().sendPost(BASE_URL + ACTIVITY_URL, map);
		MyLogUtils.info("activity_collect:" + result);
		// The collect, cancel, comment, reply and enroll calls parse with Object.class, so callers
		// get the ResultBean wrapper but no typed payload.
		return GsonUtils.json(result, Object.class);
	}
	//取消收藏
	public ResultBean<Object> cancelCollect(String user_id,String activity_id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", CANCEL_ACTIVITY_MET);
		map.put("user_id", user_id);
		map.put("activity_id", activity_id);
		String result = getHttpManager().sendPost(BASE_URL + ACTIVITY_URL, map);
		MyLogUtils.info("activity_cancel_collect:" + result);
		return GsonUtils.json(result, Object.class);
	}
	
	//添加活动评论
	public ResultBean<Object> addActComm(String user_id,String activity_id,String content){
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", ADD_ACTIVITY_COMM_MET);
		map.put("user_id", user_id);
		map.put("activity_id", activity_id);
		map.put("content", content);
		String result = getHttpManager().sendPost(BASE_URL + ACTIVITY_URL, map);
		MyLogUtils.info("activityComm:" + result);
		return GsonUtils.json(result, Object.class);
	}
	
	//回复活动评论
	public ResultBean<Object> addActReply(String user_id,String comment_id,String content){
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", ADD_ACT_REPLY_MET);
		map.put("user_id", user_id);
		// A reply is keyed by comment_id rather than activity_id, so the caller must hold the id
		// of the comment being answered.
		map.put("comment_id", comment_id);
		map.put("content", content);
		String result = getHttpManager().sendPost(BASE_URL + ACTIVITY_URL, map);
		MyLogUtils.info("actReply:" + result);
		return GsonUtils.json(result, Object.class);
	}
	//提交活动报名
	public ResultBean<Object> addActEnroll(String user_id,String activity_id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", ADD_ENROLL_MET);
		map.put("user_id", user_id);
		map.put("activity_id", activity_id);
		String result = getHttpManager().sendPost(BASE_URL + ACTIVITY_URL, map);
		MyLogUtils.info("actEnroll:" + result);
		return GsonUtils.json(result, Object.class);
	}
	
	//取消活动报名
	public ResultBean<Object> cancelActEnroll(String user_id,String activity_id){
		Map<String, String> map = new HashMap<String, String>();
		// Enroll and cancel send identical parameters and only the act value differs, so these two
		// constants must stay distinct.
		map.put("act", CANCEL_ENROLL_MET);
		map.put("user_id", user_id);
		map.put("activity_id", activity_id);
		String result = getHttpManager().sendPost(BASE_URL + ACTIVITY_URL, map);
		MyLogUtils.info("cancelactEnroll:" + result);
		return GsonUtils.json(result, Object.class);
	}
}
