/*
 * One page of ConsulBean profiles, with page_more carried as a String.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class ConsulListBean implements Serializable {

	private static final long serialVersionUID = 85421232L;

	public String page_more;

	public List<ConsulBean> consultant_list;
}
