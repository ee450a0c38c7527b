/*
 * Wraps the video calls, a paged list, detail, collect and cancel, as posts to one video endpoint.
 * Each call starts from a fresh map whose act code from EducationUrlManager selects the operation.
 * Replies are logged and parsed by GsonUtils.json into a ResultBean, with Object.class for collect
 * and cancel.
 */
package com.zalrotro.education.engine;

import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.bean.VideoDetailBean;
import com.zalrotro.education.bean.VideoListBean;
import com.zalrotro.education.utils.GsonUtils;
import com.zalrotro.education.utils.MyLogUtils;

import java.util.HashMap;
import java.util.Map;

public class VideoEngine extends EducationUrlManager{

	/**
	 * 视频列表
	 */
	public ResultBean<VideoListBean> getVideoList(String page){
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", GET_VIDEO_LIST_MET);	
		// The list needs only a page value, with no user id.
		map.put("page", page);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/video.php", map);
		MyLogUtils.info("videoList:"+result);
		return GsonUtils.json(result, VideoListBean.class);
		
	}

	/**
	 * 视频详情
	 */
	public ResultBean<VideoDetailBean> getVideoInfo(String user_id,String video_id){
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", GET_VIDEO_INFO);	
		// The detail request sends user_id together with video_id.
		map.put("user_id", user_id);
		map.put("video_id", video_id);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/video.php", map);
		MyLogUtils.info("videoInfo:"+result);
		return GsonUtils.json(result, VideoDetailBean.class);
		
	}

	/**
	 * 收藏视频
	 */
	public ResultBean<Object> collVideo(String user_id,String video_id){
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", COLL_VIDEO_MET);	
		map.put("user_id", user_id);
		map.put("video_id", video_id);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/video.php", map);
		MyLogUtils.info("videoCollect:"+result);
		return GsonUtils.json(result, Object.class);
		
	}
	
	/**
	 * 取消收藏视频
	 */
	public ResultBean<Object> cancelVideo(String user_id,String video_id){
		
		Map<String, String> map = new HashMap<String, String>();
		// Same fields as collVideo; only the act code differs. Both log under the same tag, so the
		// log line alone does not show which was called.
		map.put("act", CANCEL_VIDEO_MET);	
		map.put("user_id", user_id);
		map.put("video_id", video_id);
		String result = getHttpManager().sendPost("http://app.study-portal.example/Api/video.php", map);
		MyLogUtils.info("videoCollect:"+result);
		return GsonUtils.json(result, Object.class);
		
	}
}
