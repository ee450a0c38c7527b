// Replacement of xUtils' ResponseInfo (com.lidroid.xutils): the type handed to onSuccess; the
// caller reads nothing from it (the download is at the target path it gave).
package com.lidroid.xutils.http;

/**
 * This holds no result, unlike xUtils, whose ResponseInfo carries the downloaded File in its
 * result field.
 */
public class ResponseInfo<T> {
}
