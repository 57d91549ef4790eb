/*
 * Read by ClassUtils.getTableName; a non-empty name replaces the derived class name.
 */
package com.rentarix.aihu.db.database.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体对应的表名
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ATable {
    String name();
}
