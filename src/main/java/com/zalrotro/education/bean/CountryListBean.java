/*
 * Holds two CountryBean lists, hot_list and normal_list, kept separate rather than merged.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class CountryListBean implements Serializable {

	private static final long serialVersionUID = 54575542L;

	public List<CountryBean> hot_list;
	public List<CountryBean> normal_list;

}
