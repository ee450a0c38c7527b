package com.zalrotro.education.bean;

/**
 * Response envelope. rsp is the return code and data holds the typed payload.
 */
public class ResultBean<T> {

	/** 返回数据 */
	public T data;

	/** 返回信息 */
	public String msg;

	/** 返回码 */
	public String rsp;
}
