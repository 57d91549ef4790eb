/*
 * Collects the declared fields of a class and of each superclass up to, but not including, Object,
 * subclass first; ClassUtils and MDB rely on this order to let subclass fields win.
 */
package com.rentarix.aihu.db.database.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 实体字段工具
 */
public class FieldUtils {

    /**
     * 类自身及其所有父类声明的字段（子类在前）
     */
    public static List<Field> getAllFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                fields.add(f);
            }
        }
        return fields;
    }
}
