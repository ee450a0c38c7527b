/*
 * Holds app-wide constants in an interface, so every field is implicitly public static final:
 * server addresses, intent and message attribute keys, and the local database's name, version and
 * stored model classes.
 */
package com.zalrotro.education;

import com.zalrotro.education.bean.ConsulBean;
import com.zalrotro.education.bean.ProblemBean;

public interface ConstantValue {
    public final static String ACCOUNT_REMOVED = "account_removed";
    public final static String PHONE = "400-0123456";
    public static final boolean IS_SHOW_DEBUG = true;
    /**
     * ActivityDetailActivity appends "activity_", an activity id and ".html" to this prefix to get
     * the page it shows in its WebView and shares.
     */
    public static final String SHARE_URL = "http://app.learning-hub.example/Share/";
    /**
     * Prefixed to a relative avatar path when an activity is shared.
     */
    public static final String BASE_URL = "http://app.learning-hub.example";
    public static final String API_VERSION = "";

    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    /** fragment跳转类型 */
    public static final String FRAGMENT_TYPE = "fragment_type";

    public static final String ENCODING = "UTF-8";
    /** 数据库名称 */
    public final static String NAME = "netease_iplay.db";
    /** 存入数据库的模型类 */
    public final static java.lang.Class<?>[] MODELS = new java.lang.Class<?>[] {
            ConsulBean.class, ProblemBean.class };
    /** 数据库的版本号 */
    public final static int VERSION = 30;

    /** 是否语音通话 */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    /** 是否视频通话 */
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

}
