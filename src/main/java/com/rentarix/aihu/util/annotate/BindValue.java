/*
 * Runtime field annotation binding raw JSON; bindKey names the key and defaults to empty.
 */
package com.rentarix.aihu.util.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 绑定原生json数据
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindValue {
    String bindKey() default "";
}
