/*
 * Wraps a list of image URL Strings under img_url.
 */
package com.zalrotro.education.bean;

import java.io.Serializable;
import java.util.List;

public class ImagePathBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<String> img_url;
}
