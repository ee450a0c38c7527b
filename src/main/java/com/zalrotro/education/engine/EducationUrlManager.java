/*
 * Base class for every engine: it supplies the interface's URL and action constants and a
 * per-instance HttpManager created on first use.
 */
package com.zalrotro.education.engine;

import com.zalrotro.education.net.HttpManager;

public class EducationUrlManager implements IEducationUrl {
	private HttpManager httpManager;
	public HttpManager getHttpManager(){
		if (httpManager == null){
			httpManager = new HttpManager();
		}
		return httpManager;
	}
}
