/*
 * Bundles the home payload: two ConsulBean lists, three HomeItemBean lists for questions, banners
 * and text entries, and four Strings for counts and hx values.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class HomeBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<ConsulBean> index_specialist_list;
	public List<ConsulBean> index_adviser_list;
	public List<HomeItemBean> index_question_list;

	/** 顶部广告 */
	public List<HomeItemBean> banner_ad_list;
	
	public List<HomeItemBean> text_ad_list;

	public String app_study_num;
	public String solve_question_num;
	
	public String hx_nickname;
	public String hx_questioner;
}
