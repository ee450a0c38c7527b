/*
 * Serializable name/value String pair, listed as other_info in the detail beans.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;

public class TvDetailBean implements Serializable {

	private static final long serialVersionUID = 54568456L;
	
	public String name;
	
	public String value;
}
