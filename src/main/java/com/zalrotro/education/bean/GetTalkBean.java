/*
 * Same fields as TalkListBean: a TalkBean list plus page_more as a String.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class GetTalkBean implements Serializable {

	private static final long serialVersionUID = 454646L;
	
	public List<TalkBean> talk_list;
	
	public String page_more;
	
}
