/*
 * A type annotation kept at runtime that holds a layout resource id and a title-bar layout id;
 * each defaults to -1 when not given.
 */
package com.rentarix.aihu.util.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 界面布局及标题栏布局
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindLayout {
	int id() default -1;
	int barId() default -1;
}
