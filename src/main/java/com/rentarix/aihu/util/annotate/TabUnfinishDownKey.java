/*
 * A field annotation kept at runtime that carries one required column name, readable through
 * reflection.
 */
package com.rentarix.aihu.util.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 未下载完成数据的查询列
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TabUnfinishDownKey {
	String name();
}
