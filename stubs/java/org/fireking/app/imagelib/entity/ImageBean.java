// Replacement of the image picker library's ImageBean (org.fireking.app.imagelib): one picked
// picture, by its absolute file path.
package org.fireking.app.imagelib.entity;

import java.io.Serializable;

public class ImageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 图片的绝对路径 */
	public String path;
}
