/*
 * Groups the account-side calls: profile and tag read and update, the user's collected questions,
 * projects, activities and videos, followed consultants, plan list and detail, agency list, agency
 * activities and publishing, feedback, the user's own talk posts, and a version check. Each method
 * creates a new map with an act code from EducationUrlManager, posts it via getHttpManager, logs
 * the raw reply and parses it with GsonUtils.json into a ResultBean of the expected bean. Every
 * call except getVersion goes to the user endpoint, and no state is held between calls.
 */
package com.zalrotro.education.engine;

import com.zalrotro.education.bean.ActivityListBean;
import com.zalrotro.education.bean.AgentListBean;
import com.zalrotro.education.bean.AttentionListBean;
import com.zalrotro.education.bean.MyInfoBean;
import com.zalrotro.education.bean.PlanDeailBean;
import com.zalrotro.education.bean.PlanListBean;
import com.zalrotro.education.bean.ProListBean;
import com.zalrotro.education.bean.ProjectListBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.bean.TalkListBean;
import com.zalrotro.education.bean.UserBean;
import com.zalrotro.education.bean.VersionBean;
import com.zalrotro.education.bean.VideoListBean;
import com.zalrotro.education.utils.GsonUtils;
import com.zalrotro.education.utils.MyLogUtils;

import java.util.HashMap;
import java.util.Map;

public class UserEngine extends EducationUrlManager {
	
	/**
	 * 获取个人信息
	 * @param user_id
	 * @return
	 */
	public ResultBean<MyInfoBean> getPersonInfo(String user_id){
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", PERSONAL_INFO_MET);
		// Only user_id selects the profile. The reply maps onto MyInfoBean, the same bean getMyTag
		// parses into.
		map.put("user_id", user_id);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/user.php", map);
		MyLogUtils.info("personalInfo:"+result);
		return GsonUtils.json(result, MyInfoBean.class);
	}
	
	/**
	 * 修改个人信息
	 * @param userBean
	 * @return
	 */
	public ResultBean<Object> updatePerson(UserBean userBean){
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", PERSONAL_UPDATE_MET);
		// Each field is read straight off userBean, so a null bean throws NullPointerException
		// here before any request; null fields become null map values and are passed on as such.
		map.put("user_id", userBean.user_id);
		map.put("avatar", userBean.avatar);
		map.put("nickname", userBean.nickname);
		map.put("real_name", userBean.real_name);
		map.put("sex", userBean.sex);
		map.put("sign", userBean.sign);
		map.put("invitation_code",userBean.invitation_code);
		
		// Uses an HTTPS address for the user endpoint, as updateMyTag does, while the read calls
		// in this class use plain HTTP.
		String result = getHttpManager().sendPost("https://app.study-portal.example/Api/user.php", map);
		MyLogUtils.info("personalUpdate:"+result);
		return GsonUtils.json(result, Object.class);
	}
	
	/**
	 * 收藏的问题
	 * @param user_id
	 * @param page
	 * @return
	 */
	public ResultBean<ProListBean> getCollProblem(String user_id,String page){
		
		Map<String, String> map = new HashMap<String, String>();
		// Collected questions come back in ProListBean, the same bean ProEngine.getProList parses
		// into.
		map.put("act", GET_COLL_PROBLEM_MET);
		map.put("user_id", user_id);
		map.put("page", page);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/user.php", map);
		MyLogUtils.info("collect_problem:"+result);
		return GsonUtils.json(result, ProListBean.class);
	}
	
	/**
	 * 获取收藏的留学方案
	 * @return
	 */
	public ResultBean<ProjectListBean> getProjectList(String user_id,String page){
		Map<String, String> params = new HashMap<String, String>();
		// Same ProjectListBean as ProjectEngine.getProjectList, but sent with user_id and a
		// collect act code to the user endpoint.
		params.put("act", GET_COLL_PROJECT_MET);
		params.put("user_id", user_id);
		params.put("page", page);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/user.php", params);
		MyLogUtils.info("projectList:"+result);
		return GsonUtils.json(result, ProjectListBean.class);
	}
	
	
	/**
	 * 获取收藏的活动
	 * @return
	 */
	public ResultBean<ActivityListBean> getActList(String user_id,String page){
		Map<String, String> params = new HashMap<String, String>();
		// Shares ActivityListBean with getAgencyActList; only the act code separates collected
		// activities from agency ones.
		params.put("act", GET_COLL_ACT_MET);
		params.put("user_id", user_id);
		params.put("page", page);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/user.php", params);
		MyLogUtils.info("activityList:"+result);
		return GsonUtils.json(result, ActivityListBean.class);
	}
	
	/**
	 * 获取收藏的视频
	 * @return
	 */
	public ResultBean<VideoListBean> getVideoList(String user_id,String page){
		Map<String, String> params = new HashMap<String, String>();
		// Parses into VideoListBean, as VideoEngine.getVideoList does, but is sent with user_id
		// and the collect act code.
		params.put("act", GET_COLL_VIDEO_MET);
		params.put("user_id", user_id);
		params.put("page", page);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/user.php", params);
		MyLogUtils.info("videoList:"+result);
		return GsonUtils.json(result, VideoListBean.class);
	}
	
	/**
	 * 获取我关注的顾问
	 * @param user_id
	 * @param page
	 * @param key_words
	 * @return
	 */
	public ResultBean<AttentionListBean> getAttention(String user_id,String page,String key_words){
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", GET_MY_ATTENTION);
		params.put("user_id", user_id);
		// key_words is sent as given, null or empty included; the map keeps null values.
		params.put("key_words", key_words);
		params.put("page", page);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/user.php", params);
		MyLogUtils.info("attentionList:"+result);
		return GsonUtils.json(result, AttentionListBean.class);
		
	}
	
	/**
	 * 我的个性标签
	 * @param user_id
	 * @return
	 */
	public ResultBean<MyInfoBean> getMyTag(String user_id){
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", GET_MY_TAG_MET);
		params.put("user_id", user_id);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/user.php", params);
		MyLogUtils.info("myTag:"+result);
		return GsonUtils.json(result, MyInfoBean.class);
		
	}
	
	/**
	 * 修改我的个性标签
	 * @param userBean
	 * @return
	 */
	public ResultBean<Object> updateMyTag(UserBean userBean){
		Map<String, String> params = new HashMap<String, String>();
		
		// Only user_id and the five tag fields are copied; the profile fields sent by updatePerson
		// are left out, so the two updates do not overlap.
		params.put("act", UPDATE_MY_TAG_MET);
		params.put("user_id", userBean.user_id);
		params.put("country_id", userBean.country_id);
		params.put("study_year", userBean.study_year);
		params.put("grade_id", userBean.grade_id);
		params.put("birthday", userBean.birthday);
		params.put("budget", userBean.budget);
		String result = getHttpManager().sendPost("https://app.study-portal.example/Api/user.php", params);
		// birthday is logged on its own before the reply, so the sent value can be compared with
		// the server's answer in the log.
		MyLogUtils.info("birthady:"+userBean.birthday);
		MyLogUtils.info("updatemyTag:"+result);
		return GsonUtils.json(result, Object.class);
		
	}
	
	
	/**
	 * 留学方案列表
	 * @param user_id
	 * @param page
	 * @return
	 */
	public ResultBean<PlanListBean> getPlanList(String user_id,String page){
		Map<String, String> params = new HashMap<String, String>();
		// Pairs with getPlanInfo, which fetches one entry by loan_id.
		params.put("act", GET_LOAN_LIST_MET);
		params.put("user_id", user_id);
		params.put("page", page);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/user.php", params);
		MyLogUtils.info("planList:"+result);
		return GsonUtils.json(result, PlanListBean.class);		
	}
	
	
	/**
	 * 留学方案详情
	 * @param user_id
	 * @param loan_id
	 * @return
	 */
	public ResultBean<PlanDeailBean> getPlanInfo(String user_id,String loan_id){
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", GET_LOAN_INFO_MET);
		params.put("user_id", user_id);
		// The entry is identified by loan_id together with the requesting user_id.
		params.put("loan_id", loan_id);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/user.php", params);
		MyLogUtils.info("planList:"+result);
		return GsonUtils.json(result, PlanDeailBean.class);		
	}
	
	/**
	 * 机构列表
	 * @param user_id
	 * @param page
	 * @param key_words
	 * @return
	 */
	public ResultBean<AgentListBean> getAgencyList(String user_id,String page,String key_words){
		Map<String, String> params = new HashMap<String, String>();
		// page comes before key_words here and in getAttention, while ProEngine.getProList puts
		// key_words first. Since every parameter is a String, a swapped order still compiles.
		params.put("act", GET_AGENCY_MET);
		params.put("user_id", user_id);
		params.put("page", page);
		params.put("key_words", key_words);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/user.php", params);
		MyLogUtils.info("AgentList:"+result);
		return GsonUtils.json(result, AgentListBean.class);		
	}
	
	/**
	 * 机构活动
	 * @param user_id
	 * @param page
	 * @return
	 */
	public ResultBean<ActivityListBean> getAgencyActList(String user_id,String page){
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", GET_AGENCY_ACT_MET);
		params.put("user_id", user_id);
		params.put("page", page);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/user.php", params);
		MyLogUtils.info("activityList:"+result);
		return GsonUtils.json(result, ActivityListBean.class);		
	}
	
	
	/**
	 * 机构发布活动
	 * @param user_id
	 * @param title
	 * @param img_list
	 * @param start_time
	 * @param end_time
	 * @param address
	 * @param link_man
	 * @param link_tel
	 * @param desc
	 * @return
	 */
	public ResultBean<Object> addAgencyAct(String user_id,String title,String img_list,String start_time,String end_time,String address,String link_man,String link_tel,String desc){
		Map<String, String> params = new HashMap<String, String>();
		// All nine arguments are Strings, so swapped arguments such as start_time and end_time
		// compile silently and go out under the wrong keys.
		params.put("act", ADD_AGENCY_ACT_MET);
		params.put("user_id", user_id);
		params.put("title", title);
		// img_list, like the times and contact fields, is forwarded unchanged with no format check
		// here.
		params.put("img_list", img_list);
		params.put("start_time", start_time);
		params.put("end_time", end_time);
		params.put("address", address);
		params.put("link_man", link_man);
		params.put("link_tel", link_tel);
		params.put("desc", desc);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/user.php", params);
		MyLogUtils.info("agencyAct:"+result);
		return GsonUtils.json(result, Object.class);		
	}
	
	/**
	 * 版本更新
	 * @return
	 */
	public ResultBean<VersionBean> getVersion(){
		Map<String, String> params = new HashMap<String, String>();
		// Needs no user id: the act code is the only parameter, and it goes to the index endpoint
		// instead of the user endpoint.
		params.put("act", GET_VERSION);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/index.php", params);
		MyLogUtils.info("version:"+result);
		return GsonUtils.json(result, VersionBean.class);		
	}
	
	/**
	 * 意见反馈
	 * @param user_id
	 * @param msg
	 * @return
	 */
	public ResultBean<Object> sendFeedBack(String user_id,String msg){
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", SEND_MSG_MET);
		params.put("user_id", user_id);
		// The feedback text goes out as given; empty or null messages are not filtered here.
		params.put("msg", msg);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/user.php", params);
		MyLogUtils.info("sendmsg:"+result);
		return GsonUtils.json(result, Object.class);		
	}
	
	/**
	 * 我发布的留学说
	 * @param user_id
	 * @param page
	 * @return
	 */
	public ResultBean<TalkListBean> getMyTalkList(String user_id,int page){
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", GET_MY_TALK);
		params.put("user_id", user_id);
		// The only method here that takes page as an int; concatenation turns it into text, so
		// page 3 is sent as "3".
		params.put("page", page+"");
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/user.php", params);
		MyLogUtils.info("talkList:"+result);
		return GsonUtils.json(result, TalkListBean.class);		
	}
	
	
	/**
	 * 删除留学说
	 * @param user_id
	 * @param talk_id
	 * @return
	 */
	public ResultBean<Object> deleteMyTalk(String user_id,String talk_id){
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", DELETE_MY_TALK);
		// Deletion needs both user_id and talk_id; the reply is parsed with Object.class, mapping
		// no payload bean.
		params.put("user_id", user_id);
		params.put("talk_id", talk_id);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/user.php", params);
		MyLogUtils.info("sendmsg:"+result);
		return GsonUtils.json(result, Object.class);		
	}

}
