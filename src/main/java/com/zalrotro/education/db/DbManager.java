/*
 * Hands out one shared instance of each of three DAOs, each created on first request with the
 * Context passed then. Later calls ignore their Context and return the stored instance.
 */
package com.zalrotro.education.db;

import android.content.Context;

public class DbManager {

	/**
	 * Each of these DAOs builds its own open helper, so three separate database files back them.
	 */
	private static EUserDao euserDao;
	private static HxUserDao hxDao;
	private static AskDao askDao;
	
	/**
	 * 获取EUserDao单例对象
	 * @param mContext
	 * @return
	 */
	public static EUserDao getUserDao(Context mContext){
		if (euserDao == null) {
			euserDao = new EUserDao(mContext);
		}
		return euserDao;
	}
	
	/**
	 * 获取AskDao单例对象
	 * @param mContext
	 * @return
	 */
	public static AskDao getAskDao(Context mContext){
		if (askDao == null) {
			askDao = new AskDao(mContext);
		}
		return askDao;
	}
	
	/**
	 * 获取HxDao单例对象
	 * @param mContext
	 * @return
	 */
	public static HxUserDao getHxDao(Context mContext){
		if (hxDao == null) {
			hxDao = new HxUserDao(mContext);
		}
		return hxDao;
	}
	
}
