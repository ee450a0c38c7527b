/*
 * Sends the project calls, a paged list, detail, collect and cancel, as posts to one project
 * endpoint. Each call is built from a new map whose act code, inherited from EducationUrlManager,
 * picks the operation. Replies are logged raw and parsed by GsonUtils.json into a ResultBean.
 * Collect and cancel request Object.class, so no payload bean is mapped for them.
 */
package com.zalrotro.education.engine;

import com.zalrotro.education.bean.ProjectDetailBean;
import com.zalrotro.education.bean.ProjectListBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.utils.GsonUtils;
import com.zalrotro.education.utils.MyLogUtils;

import java.util.HashMap;
import java.util.Map;

public class ProjectEngine extends EducationUrlManager {
	
	/**
	 * 获取留学方案
	 * @param page
	 * @return
	 */
	public ResultBean<ProjectListBean> getProjectList(String page){
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", GET_PROJECT_LIST);
		// The list is requested by page alone, with no user id in the request.
		params.put("page", page);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/project.php", params);
		MyLogUtils.info("projectList:"+result);
		return GsonUtils.json(result, ProjectListBean.class);
	}

	/**
	 * 留学方案详情
	 * @param user_id
	 * @param project_id
	 * @return
	 */
	public ResultBean<ProjectDetailBean> getProjectInfo(String user_id,String project_id){
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", GET_PROJECT_INFO);
		// Unlike the list, the detail request carries user_id alongside project_id.
		params.put("user_id", user_id);
		params.put("project_id", project_id);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/project.php", params);
		MyLogUtils.info("projectInfo:"+result);
		return GsonUtils.json(result, ProjectDetailBean.class);
	}
	
	/**
	 * 留学方案收藏
	 * @param user_id
	 * @param project_id
	 * @return
	 */
	public ResultBean<Object> collProject(String user_id,String project_id){
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", COLL_PROJECT_MET);
		params.put("user_id", user_id);
		params.put("project_id", project_id);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/project.php", params);
		MyLogUtils.info("collProject:"+result);
		return GsonUtils.json(result, Object.class);
	}
	
	/**
	 * 取消收藏
	 * @param user_id
	 * @param project_id
	 * @return
	 */
	public ResultBean<Object> cancelProject(String user_id,String project_id){
		Map<String, String> params = new HashMap<String, String>();
		// Same fields as collProject; only the act code differs.
		params.put("act", CANCEL_PROJECT_MET);
		params.put("user_id", user_id);
		params.put("project_id", project_id);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/project.php", params);
		MyLogUtils.info("cancelProject:"+result);
		return GsonUtils.json(result, Object.class);
	}

}
