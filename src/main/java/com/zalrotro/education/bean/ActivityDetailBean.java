/*
 * Groups one activity with its consultant, TvDetailBean name/value pairs, a page of comments,
 * collecting members and a page_more String.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class ActivityDetailBean implements Serializable {

	private static final long serialVersionUID = 13556575L;
	
	public ActivityBean activity_info;
	
	public ConsulBean consultant_info;
	
	public List<TvDetailBean> other_info;
	
	public String page_more;
	
	public List<CommentBean> comment_list;
	
	public List<MemberBean> collect_member_list;
}
