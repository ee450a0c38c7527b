/*
 * Calls the home endpoint BASE_URL + HOME_URL to get the main page data, get the quick-question
 * list and submit a quick question, logging and then parsing each reply with GsonUtils.json.
 */
package com.zalrotro.education.engine;

import com.zalrotro.education.bean.HomeBean;
import com.zalrotro.education.bean.QuestionListBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.utils.GsonUtils;
import com.zalrotro.education.utils.MyLogUtils;

import java.util.HashMap;
import java.util.Map;

public class HomeEngine extends EducationUrlManager{
	
	//获取首页数据
	public ResultBean<HomeBean> getMainData(){
		// No act entry is put, so the POST carries an empty parameter map; whatever the home
		// script returns with no action is parsed as HomeBean.
		Map<String, String> map = new  HashMap<String, String>();
		String result = getHttpManager().sendPost(BASE_URL + HOME_URL, map);
		MyLogUtils.info("home:" + result);
		return GsonUtils.json(result, HomeBean.class);
	}
	
	//获取问题大厅列表
	public ResultBean<QuestionListBean> getAskQuestion(){
		Map<String, String> map = new  HashMap<String, String>();
		map.put("act", QUESTION_LIST_MET);
		String result = getHttpManager().sendPost(BASE_URL + HOME_URL, map);
		MyLogUtils.info("homeQuestion:" + result);
		return GsonUtils.json(result, QuestionListBean.class);
	}
	
	//提交快速提问
	public ResultBean<Object> fastAsk(String question_id,String hx_name){
		Map<String, String> map = new  HashMap<String, String>();
		map.put("act", ADD_FAST_ASK_MET);
		map.put("question_id", question_id);
		map.put("hx_name", hx_name);
		String result = getHttpManager().sendPost(BASE_URL + HOME_URL, map);
		
		// Besides the reply, both inputs are logged, so the log shows which question_id and
		// hx_name produced each response.
		MyLogUtils.info("question_id:" + question_id);
		MyLogUtils.info("hx_name:" + hx_name);
		MyLogUtils.info("fastQuestion:" + result);
		
		
		
		return GsonUtils.json(result, Object.class);
	}
	
	
}
