/*
 * Wraps the consultant endpoint. Each method fills a new map with an "act" action name and string
 * parameters, posts it to BASE_URL + CONSULTANT_URL through the inherited HttpManager, logs the
 * raw reply and parses it with GsonUtils.json. The list and detail calls return typed beans, while
 * follow and unfollow return an untyped ResultBean.
 */
package com.zalrotro.education.engine;

import com.zalrotro.education.bean.ConsulInfoBean;
import com.zalrotro.education.bean.ConsulListBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.utils.GsonUtils;
import com.zalrotro.education.utils.MyLogUtils;

import java.util.HashMap;
import java.util.Map;

//顾问页
public class ConsultantEngine extends EducationUrlManager{
	//顾问列表
	public ResultBean<ConsulListBean> getConsultant(String user_id,String type,String key_words,String page){
		Map<String, String> map = new HashMap<String, String>();
		// All four filters go out as given, including type and key_words. The page is a string, so
		// a caller paging forward formats the number itself, for example "2" for the second page.
		map.put("act", GET_CONSULTANT_MET);
		map.put("user_id", user_id);
		map.put("type", type);
		map.put("key_words", key_words);
		map.put("page", page);
		String result = getHttpManager().sendPost(BASE_URL + CONSULTANT_URL, map);
		MyLogUtils.info("constantList:" + result);
		return GsonUtils.json(result, ConsulListBean.class);
	}
	//顾问详情
	public ResultBean<ConsulInfoBean> getConsultantInfo(String user_id,String consultant_id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", GET_CONSULTANT_INFO_MET);
		map.put("user_id", user_id);
		map.put("consultant_id", consultant_id);
		String result = getHttpManager().sendPost(BASE_URL + CONSULTANT_URL, map);
		MyLogUtils.info("constantInfo:" + result);
		return GsonUtils.json(result, ConsulInfoBean.class);
	}	
	
	//添加顾问关注
	public ResultBean<Object> attentionCon(String user_id,String consultant_id){
		Map<String, String> map = new HashMap<String, String>();
		// ATTENTION_CON_MET has the same value as the group page's follow action; posting to
		// CONSULTANT_URL is what routes it to consultants.
		map.put("act", ATTENTION_CON_MET);
		map.put("user_id", user_id);
		map.put("consultant_id", consultant_id);
		String result = getHttpManager().sendPost(BASE_URL + CONSULTANT_URL, map);
		MyLogUtils.info("constantAttention:" + result);
		return GsonUtils.json(result, Object.class);
	}
	
	//添加取消顾问关注
	public ResultBean<Object> cancelAttentionCon(String user_id,String consultant_id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", CANCEL_ATTENTION_CON);
		map.put("user_id", user_id);
		map.put("consultant_id", consultant_id);
		String result = getHttpManager().sendPost(BASE_URL + CONSULTANT_URL, map);
		MyLogUtils.info("cancelAttention:" + result);
		return GsonUtils.json(result, Object.class);
	}
}
