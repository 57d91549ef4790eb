/*
 * Read by ClassUtils.getColumnName; a non-empty column replaces the name derived from the field.
 */
package com.rentarix.aihu.db.database.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段对应的列名
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AProperty {
    String column() default "";
}
