// Replacement of xUtils' ResponseInfo (com.lidroid.xutils): the result handed to onSuccess (for a
// download, the target file).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
