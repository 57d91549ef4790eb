/*
 * Marks an entity field as primary key; ClassUtils prefers it to any id field.
 */
package com.rentarix.aihu.db.database.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键字段；column 为空时列名由字段名得出
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AId {
    String column() default "";
}
