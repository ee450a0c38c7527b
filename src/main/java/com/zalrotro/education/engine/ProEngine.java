/*
 * Wraps the question calls: each method fills a fresh string map with an act code inherited from
 * EducationUrlManager plus its own fields, then posts it through getHttpManager to one shared
 * question endpoint. It logs the raw reply and parses it with GsonUtils.json into a ResultBean of
 * the expected bean type. No fields are kept, so calls are independent and need no order.
 */
package com.zalrotro.education.engine;

import com.zalrotro.education.bean.ProInfoBean;
import com.zalrotro.education.bean.ProListBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.utils.GsonUtils;
import com.zalrotro.education.utils.MyLogUtils;

import java.util.HashMap;
import java.util.Map;

public class ProEngine extends EducationUrlManager{
	
	
	/**
	 * 获取问题列表
	 * @param user_id
	 * @param key_words
	 * @param consultant_id
	 * @param grade_id
	 * @param country_id
	 * @param order_by
	 * @param page
	 * @return
	 */
	public ResultBean<ProListBean> getProList(String user_id,String key_words,String consultant_id,String grade_id,String country_id,String order_by,String page){
		
		Map<String, String> params = new HashMap<String, String>();
		// All five methods hit the same endpoint, so this act value alone picks the filtered list
		// over detail, collect, cancel or reply.
		params.put("act", GET_PRO_LIST_MET);
		params.put("user_id", user_id);
		// Filter values pass through untouched; a null argument still becomes a map entry, since
		// HashMap accepts null values.
		params.put("key_words", key_words);
		params.put("consultant_id", consultant_id);
		params.put("grade_id", grade_id);
		params.put("country_id", country_id);
		params.put("order_by", order_by);
		params.put("page", page);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/question.php", params);
		// Logs the four filters apart from the reply, so a wrong list can be matched to the
		// request that produced it.
		MyLogUtils.info("consultant_id:"+consultant_id+";grade_id:"+grade_id+";country_id:"+country_id+";order_by:"+order_by);
		MyLogUtils.info("proList:"+result);
		return GsonUtils.json(result, ProListBean.class);
	}
	
	/**
	 * 获取问题详情
	 * @param user_id
	 * @param question_id
	 * @param page
	 * @return
	 */
	public ResultBean<ProInfoBean> getProInfo(String user_id,String question_id,String page){

		Map<String, String> params = new HashMap<String, String>();
		// The detail request also carries a page value, sent as given.
		params.put("act", GET_PRO_INFO_MET);
		params.put("user_id", user_id);
		params.put("question_id", question_id);
		params.put("page", page);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/question.php", params);
		MyLogUtils.info("proinfo:"+result);
		return GsonUtils.json(result, ProInfoBean.class);
	}
	/**
	 * 收藏问题
	 * @param user_id
	 * @param question_id
	 * @return
	 */
	public ResultBean<Object> toCollectPro(String user_id,String question_id){

		Map<String, String> params = new HashMap<String, String>();
		params.put("act", COLLECT_PRO_MET);
		params.put("user_id", user_id);
		params.put("question_id", question_id);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/question.php", params);
		MyLogUtils.info("collect_pro:"+result);
		// Object.class requests no specific payload bean, so the caller gets a ResultBean with no
		// typed data to read.
		return GsonUtils.json(result, Object.class);
		
	}
	
	/**
	 * 取消收藏问题
	 * @param user_id
	 * @param question_id
	 * @return
	 */
	public ResultBean<Object> toCancelPro(String user_id,String question_id){

		Map<String, String> params = new HashMap<String, String>();
		// Differs from toCollectPro only in this act code; the user and question fields are
		// identical.
		params.put("act", CANCEL_COLLECT_PRO_MET);
		params.put("user_id", user_id);
		params.put("question_id", question_id);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/question.php", params);
		MyLogUtils.info("cancel_pro:"+result);
		return GsonUtils.json(result, Object.class);
		
	}

	/**
	 * 回复问题
	 * @param user_id
	 * @param question_id
	 * @param reply_content
	 * @return
	 */
	public ResultBean<Object> toReplyPro(String user_id,String question_id,String reply_content){

		Map<String, String> params = new HashMap<String, String>();
		params.put("act", ADD_REPLY_MET);
		params.put("user_id", user_id);
		params.put("question_id", question_id);
		// Reply text is sent as given, with no length or empty check here.
		params.put("reply_content", reply_content);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/question.php", params);
		MyLogUtils.info("reply_pro:"+result);
		return GsonUtils.json(result, Object.class);
		
	}
}
