/*
 * Wraps one HxUserBean as speaker_info; unlike most beans here, not Serializable.
 */
package com.zalrotro.education.bean;

public class SpeakBean {
	
	public HxUserBean speaker_info;
}
