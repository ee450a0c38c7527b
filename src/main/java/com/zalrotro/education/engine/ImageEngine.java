/*
 * Uploads a set of files in one multipart request and parses the reply into a ResultBean of
 * ImagePathBean; the form fields carry the upload act code and type from EducationUrlManager and
 * the caller, plus the list of file keys.
 */
package com.zalrotro.education.engine;

import com.zalrotro.education.bean.ImagePathBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.utils.GsonUtils;
import com.zalrotro.education.utils.MyLogUtils;
import com.lidroid.xutils.http.client.multipart.content.FileBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageEngine extends EducationUrlManager{
	
	/**
	 * 图片上传
	 * @param type
	 * @param fileMaps
	 * @return
	 */
	public ResultBean<ImagePathBean> toUploadImage(String type,Map<String,FileBody> fileMaps){
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", UPLOAD_MET);
		params.put("type", type);
		// The key list follows fileMaps' own iteration order, so a HashMap gives no fixed order of
		// names, and an empty map yields an empty list.
		List<String> list = new ArrayList<String>();
		for (Map.Entry<String, FileBody> entry : fileMaps.entrySet()) {   
			list.add(entry.getKey());
		}
		
		params.put("name", GsonUtils.bean2Json(list));
		
		String result = getHttpManager().upLoad("http://app.study-portal.example/Api/upload.php", params, fileMaps);
		MyLogUtils.info("imageload:"+result);
		return GsonUtils.json(result, ImagePathBean.class);
	}

}
