/*
 * Serializable item used by the home question, banner and text lists, so it carries question,
 * reply, content and link fields together.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;

public class HomeItemBean implements Serializable {

	private static final long serialVersionUID = 5674321L;
    public String content;
    public String question;
    public String reply;
    
    /** 链接类型 */
    public String link_type;
    public String link_id;

    /** 热门问题：提问时间(秒)、提问人昵称和头像 */
    public String add_time;
    public String nickname;
    public String avatar;
}
