/*
 * Holds the constants every engine inherits: BASE_URL, one path per server script, and the act
 * values those scripts accept. An engine builds its target by joining BASE_URL with a path, for
 * example BASE_URL + ACTIVITY_URL, and picks the operation by putting an action string under
 * "act". Several action strings repeat across scripts, such as add_collect, cancel_collect,
 * add_follow and add_reply, so an action only has meaning together with the path it is posted to.
 */
package com.zalrotro.education.engine;

public interface IEducationUrl {
	/**
	 * Every path below starts with a slash and BASE_URL has none at its end, so plain
	 * concatenation gives exactly one separator.
	 */
	public static final String BASE_URL="https://app.service.example/Api";
	//用户页
	public static final String USER_URL ="/register.php";
	public static final String LOGIN_MET="login";
	public static final String REGISTER_MET="register";
	public static final String VERIFY_MET="get_verify";
	public static final String FIND_MET="find_pwd";
	/**
	 * The value sent is fill_info; the constant's name ends in ACT rather than MET, but it is used
	 * the same way as the others.
	 */
	public static final String PERFECT_ACT="fill_info";
	public static final String COUNTRY_MET="get_country_list";
	
	//首页
	public static final String HOME_URL = "/index.php";
	public static final String QUESTION_LIST_MET="rapid_question_list";//获取问题
	
	//快问
	public static final String ADD_FAST_ASK_MET = "trigger_rapid_reply";
		
	//咨询页
	public static final String CONSULTANT_URL="/consultant.php";
	public static final String GET_CONSULTANT_MET="get_consultant_list";
	public static final String GET_CONSULTANT_INFO_MET="get_consultant_info";
	public static final String ATTENTION_CON_MET = "add_follow";
	public static final String CANCEL_ATTENTION_CON = "cancel_follow";
	
	//问题页面
	public static final String PRO_URL = "/question.php";
	public static final String GET_PRO_LIST_MET = "get_question_list";//获取问题列表
	/**
	 * COLLECT_PRO_MET, COLL_PROJECT_MET, COLL_ACTIVITY_MET and COLL_VIDEO_MET all equal
	 * add_collect, and the matching cancel constants all equal cancel_collect.
	 */
	public static final String COLLECT_PRO_MET = "add_collect";
	public static final String GET_PRO_INFO_MET = "get_question_info";
	public static final String ADD_COMMENT_MET = "add_comment";
	public static final String ADD_REPLY_MET = "add_reply";
	public static final String CANCEL_COLLECT_PRO_MET = "cancel_collect";
	
	//发布页
	public static final String TALK_URL = "/talk.php";
	public static final String ADD_TALK_MET = "add_talk";
	/**
	 * ADD_PRO_REPLY_MET repeats ADD_REPLY_MET's value but sits under TALK_URL; changing one
	 * constant does not change the other.
	 */
	public static final String ADD_PRO_REPLY_MET = "add_reply";
	public static final String UPLOAD_MET = "upload_img";
	public static final String DELETE_MY_TALK = "delete_my_talk";
	
	
	//项目页
	public static final String PROJECT_URL = "/project.php";
	public static final String GET_PROJECT_LIST = "get_project_list";
	public static final String GET_PROJECT_INFO = "get_project_info";
	public static final String COLL_PROJECT_MET = "add_collect";
	public static final String CANCEL_PROJECT_MET = "cancel_collect";
	
	
	//活动页
	public static final String ACTIVITY_URL = "/activity.php";
	public static final String GET_ACTIVITY_LIST_MET = "get_activity_list";
	public static final String GET_ACTIVITY_INFO_MET="get_activity_info";
	public static final String ADD_ACTIVITY_COMM_MET="add_comment";
	public static final String ADD_ACT_REPLY_MET="add_reply";
	public static final String ADD_ENROLL_MET = "add_enroll";
	public static final String CANCEL_ENROLL_MET = "cancel_enroll";
	public static final String CANCEL_ACTIVITY_MET="cancel_collect";
	public static final String COLL_ACTIVITY_MET="add_collect";
	//视频页
	public static final String VIDEO_URL = "/video.php";
	public static final String GET_VIDEO_LIST_MET = "get_video_list";
	public static final String COLL_VIDEO_MET = "add_collect";
	public static final String CANCEL_VIDEO_MET = "cancel_collect";
	public static final String GET_VIDEO_INFO = "get_video_info";
	
	
	//个人页面
	public static final String PERSON_URL = "/user.php";
	public static final String PERSONAL_INFO_MET = "get_my_info";//个人资料
	public static final String PERSONAL_UPDATE_MET = "modify_my_info";//修改个人资料
	
	//我的活动（报名的）
	public static final String GET_LOAN_LIST_MET = "get_loan_list";
	public static final String GET_LOAN_INFO_MET = "get_loan_info";
	
	//我要办活动
	public static final String  GET_AGENCY_MET = "get_agency_index";//我要办活动资料
	public static final String  ADD_AGENCY_ACT_MET = "add_agency_activity";//添加办活动
	public static final String  GET_AGENCY_ACT_MET = "get_agency_activity";//获取我要办活动
	
	//获取收藏活动
	public static final String GET_COLL_ACT_MET = "get_collect_activity";
	
	
	
	//获取我的提问
	public static final String GET_COLL_PROBLEM_MET = "get_collect_question";
	
	//获取服务项目
	public static final String GET_COLL_PROJECT_MET = "get_collect_project";
	
	//获取心得视频
	public static final String GET_COLL_VIDEO_MET = "get_collect_video";
	
	//我的关注
	public static final String GET_MY_ATTENTION = "get_my_follow";
	
	//获取我的标签
	public static final String GET_MY_TAG_MET = "get_my_tag";
	
	//更新我的标签
	public static final String UPDATE_MY_TAG_MET = "modify_my_tag";
	
	//上传图片
	public static final String UPLOAD_IMAGE = "/upload.php";	

	//获取版本
	public static final String GET_VERSION = "get_app_version";
	
	//获取群主信息
		public static final String GET_USER_INFO = "get_member_info";	

	//群组
	public static final String GROUP_URL = "/group.php";
	/**
	 * These follow actions equal the consultant ones; GROUP_URL is what distinguishes them.
	 */
	public static final String ADD_GROUP_FOLLOW="add_follow";//添加群用户关注
	public static final String CANCEL_GROUP_FOLLOW ="cancel_follow";//取消群用户关注的关注
	public static final String GET_SPEAKER_MET="get_speaker_info";//获取驻场咨询资料
	//搜索群组
	public static final String FIND_GROUP_MET="find_group";
	/**
	 * GET_ONE_GROUP_MET has a different value from GET_GROUP_MET and from FIND_GROUP_MET, the
	 * search by group_sn.
	 */
	public static final String GET_ONE_GROUP_MET="get_one_group_info";
	public static final String GET_GROUP_MET="get_group_info";
	//行聊
	public static final String GET_TALK_LIST_MET="get_talk_list";
	public static final String GET_TALK_INFO_MET="get_talk_info";
	public static final String GET_MY_TALK="get_my_talk";
	public static final String SEND_MSG_MET = "send_msg";
}
