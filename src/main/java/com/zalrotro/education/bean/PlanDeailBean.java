/*
 * Wraps a single PlanBean under the name loan_info.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;

public class PlanDeailBean implements Serializable {

	private static final long serialVersionUID = 465755L;

	public PlanBean loan_info;
}
