/*
 * Hands out one shared instance of each engine through static getters. Each getter creates its
 * engine on the first call and returns the cached object afterwards. Every caller in the process
 * therefore uses the same engine, and with it the same HttpManager that engine builds lazily.
 */
package com.zalrotro.education.engine;

public class EngineManager {
	/**
	 * These static fields stay null until their getter runs, so reading a field directly instead
	 * of going through its getter can yield null.
	 */
	private static EntranceEngine entranceEngine;
	private static ImageEngine imageEngine;
	private static HomeEngine homeEngine;
	private static ProEngine proEngine;
	private static ConsultantEngine conEngine;
	private static TellEngine tellEngine;
	private static ProjectEngine projEngine;
	private static ActivityEngine actEngine;
	private static VideoEngine videoEngine;
	private static UserEngine  userEngine;//个人页面
	private static GroupEngine groupEngine;//关注页面
	public static EntranceEngine getEntranceEngine(){
		if (entranceEngine == null){
			entranceEngine = new EntranceEngine();
		}
		return entranceEngine;
	}
	
	public static ImageEngine getImageEngine(){
		if (imageEngine == null){
			imageEngine = new ImageEngine();
		}
		return imageEngine;
	}
	
	public static HomeEngine getHomeEngine(){
		if (homeEngine == null){
			homeEngine = new HomeEngine();
		}
		return homeEngine;
	}
	
	public static ProEngine getProEngine(){
		if (proEngine == null){
			proEngine = new ProEngine();
		}
		return proEngine;
	}
	
	public static ConsultantEngine getConEngine(){
		if (conEngine == null){
			conEngine = new ConsultantEngine();
		}
		return conEngine;
	}
	
	public static TellEngine getTellEngine(){
		if (tellEngine == null){
			tellEngine = new TellEngine();
		}
		return tellEngine;
	}
	
	/**
	 * ProjectEngine and ProEngine are separate types: projEngine backs getProjectEngine, while
	 * proEngine backs getProEngine.
	 */
	public static ProjectEngine getProjectEngine(){
		if (projEngine == null){
			projEngine = new ProjectEngine();
		}
		return projEngine;
	}

	public static ActivityEngine getActEngine(){
		if (actEngine == null){
			actEngine = new ActivityEngine();
		}
		return actEngine;
	}
	
	public static VideoEngine getVideoEngine(){
		if (videoEngine == null){
			videoEngine = new VideoEngine();
		}
		return videoEngine;
	}
	public static UserEngine  getUserEngine(){
		if ( userEngine == null){
			userEngine = new UserEngine();
		}
		return  userEngine;
	}
	//关注页面
	public static GroupEngine getGroupEngine(){
		if (groupEngine == null){
			groupEngine = new GroupEngine();
		}
		return groupEngine;
	}
	
	
}
