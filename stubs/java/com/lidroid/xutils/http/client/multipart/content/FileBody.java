// Replacement of xUtils' multipart FileBody (com.lidroid.xutils): a file to be sent as one part of
// an upload (net/HttpManager.upLoad reads it back).
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

public class FileBody {

	private final File file;

	public FileBody(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
