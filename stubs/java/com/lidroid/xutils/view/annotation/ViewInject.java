// Replacement of xUtils' @ViewInject (com.lidroid.xutils): marks a field that ViewUtils.inject sets
// from findViewById(value).
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	/** 控件 id, R.id.xxx */
	int value();
}
