/*
 * A field annotation kept at runtime that names a view id, plus click flags and a text resource.
 * The optional members default to false or -1 when not given.
 */
package com.rentarix.aihu.util.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 绑定控件: id, 是否设置点击, 点击关闭界面, 文字资源
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
	int id();
	boolean click() default false;
	boolean clickClose() default false;
	int txt() default -1;
	boolean isViewEqualsLayout() default false;
}
