/*
 * A method annotation kept at runtime with an int order value that defaults to -1 when not set.
 */
package com.rentarix.aihu.util.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 责任链方法, order 为执行顺序
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AnoChainFun {
	int order() default -1;
}
