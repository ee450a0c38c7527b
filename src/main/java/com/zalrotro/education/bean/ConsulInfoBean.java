/*
 * Pairs two ConsulBean profiles: a consultant's and a member's.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;

public class ConsulInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public ConsulBean consultant_info;
	
	public ConsulBean member_info;

}
