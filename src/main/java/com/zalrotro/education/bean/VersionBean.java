/*
 * Holds two Strings, android and apk_url; not Serializable.
 */
package com.zalrotro.education.bean;

public class VersionBean {

	public String android;
	public String apk_url;

}
