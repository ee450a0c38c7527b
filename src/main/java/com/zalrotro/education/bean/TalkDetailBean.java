/*
 * Pairs one TalkBean with a page of CommentBean entries and a page_more String.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class TalkDetailBean implements Serializable {

	private static final long serialVersionUID = 56454523L;

	public TalkBean talk_info;

	public String page_more;

	public List<CommentBean> comment_list;
}
