/*
 * A method annotation kept at runtime that carries one required Class value, readable through
 * reflection.
 */
package com.rentarix.aihu.util.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指定详情数据对应的类
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AppointCls {
	Class cls();
}
