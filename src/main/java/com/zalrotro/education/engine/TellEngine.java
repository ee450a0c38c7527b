/*
 * Covers the talk features: a paged list, detail, a comment, a reply to a comment and posting a
 * new talk. Each method builds a fresh parameter map whose act code from EducationUrlManager
 * selects the operation. It posts the map to a single talk endpoint via getHttpManager, logs the
 * reply and parses it into a ResultBean. The three write calls use Object.class and so map no
 * payload bean. The class keeps no state between calls.
 */
package com.zalrotro.education.engine;

import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.bean.TalkDetailBean;
import com.zalrotro.education.bean.TalkListBean;
import com.zalrotro.education.utils.GsonUtils;
import com.zalrotro.education.utils.MyLogUtils;

import java.util.HashMap;
import java.util.Map;

public class TellEngine extends EducationUrlManager{
	
	
	/**
	 * 获取留学说列表
	 * @param user_id
	 * @param member_id
	 * @param page
	 * @return
	 */
	public ResultBean<TalkListBean> getTalkList(String user_id,String member_id,String page){
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", GET_TALK_LIST_MET);
		params.put("user_id", user_id);
		// member_id is sent next to user_id as a separate field; the two are not checked against
		// each other here.
		params.put("member_id", member_id);
		params.put("page", page);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/talk.php", params);
		MyLogUtils.info("talkList:"+result);
		return GsonUtils.json(result, TalkListBean.class);
	}
	
	
	/**
	 * 获取留学说详情
	 * @param user_id
	 * @param talk_id
	 * @param page
	 * @return
	 */
	public ResultBean<TalkDetailBean> getTalkInfo(String user_id,String talk_id,String page){
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", GET_TALK_INFO_MET);
		params.put("user_id", user_id);
		params.put("talk_id", talk_id);
		// page travels with the detail request as well, sent as given.
		params.put("page", page);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/talk.php", params);
		MyLogUtils.info("talkInfo:"+result);
		return GsonUtils.json(result, TalkDetailBean.class);
	}
	
	/**
	 * 留学说评论
	 * @param user_id
	 * @param talk_id
	 * @param content
	 * @return
	 */
	public ResultBean<Object> addComent(String user_id,String talk_id,String content){
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", ADD_COMMENT_MET);
		params.put("user_id", user_id);
		// A comment is keyed by talk_id, whereas addReply below sends comment_id in its place.
		params.put("talk_id", talk_id);
		params.put("content", content);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/talk.php", params);
		MyLogUtils.info("talkComment:"+result);
		return GsonUtils.json(result, Object.class);
	}
	
	/**
	 * 留学说回复
	 * @param user_id
	 * @param comment_id
	 * @param content
	 * @return
	 */
	public ResultBean<Object> addReply(String user_id,String comment_id,String content){
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", ADD_PRO_REPLY_MET);
		params.put("user_id", user_id);
		params.put("comment_id", comment_id);
		params.put("content", content);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/talk.php", params);
		MyLogUtils.info("talkComment:"+result);
		return GsonUtils.json(result, Object.class);
	}
	
	
	/**
	 * 我要吐槽
	 * @param user_id
	 * @param title
	 * @param img_list
	 * @param content
	 * @return
	 */
	public ResultBean<Object> addTalk(String user_id,String title,String img_list,String content){
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", ADD_TALK_MET);
		params.put("user_id", user_id);
		params.put("title", title);
		// img_list is a single string sent as given; this method neither builds nor checks it.
		params.put("img_list", img_list);
		params.put("content", content);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/talk.php", params);
		MyLogUtils.info("talkComment:"+result);
		return GsonUtils.json(result, Object.class);
	}

}
