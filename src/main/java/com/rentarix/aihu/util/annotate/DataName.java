/*
 * Runtime field annotation carrying a name, a dealSpecialCls class name and an isInt2Boolean flag,
 * all defaulting to empty or false.
 */
package com.rentarix.aihu.util.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 对象字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DataName {
	String name() default "";
	String dealSpecialCls()default "";
	boolean isInt2Boolean()default false;
}
