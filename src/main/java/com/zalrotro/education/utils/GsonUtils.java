package com.zalrotro.education.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrotro.education.bean.ResultBean;

/**
 * JSON through Gson: server replies into the ResultBean envelope, beans into JSON text.
 */
public class GsonUtils {

	/**
	 * Gson instances are thread-safe, so one shared instance serves every call.
	 */
	private static final Gson gson = new Gson();

	/**
	 * Parses {rsp, msg, data} with data read as clazz; null when json is null, empty or unreadable.
	 */
	public static <T> ResultBean<T> json(String json, Class<T> clazz) {
		try {
			// getParameterized builds the full type ResultBean<clazz>; with the raw ResultBean
			// class Gson would read data as maps instead of clazz.
			return gson.fromJson(json, TypeToken.getParameterized(ResultBean.class, clazz).getType());
		} catch (Exception e) {
			return null;
		}
	}

	public static String bean2Json(Object obj) {
		return gson.toJson(obj);
	}
}
