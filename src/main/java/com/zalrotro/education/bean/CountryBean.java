/*
 * Serializable country entry: id, name, flag and initial, all held as Strings.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;

public class CountryBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String country_id;
	
	public String name;
	public String flag;
	public String initial;
}
