/*
 * Derives every table, column and key name MDB uses from reflection and caches nothing, so each
 * call rescans annotations or fields. getPrimaryKeyColumn combines getPrimaryKeyField with
 * getColumnName, and toColumn is the fallback for both table and column names.
 */
package com.rentarix.aihu.db.database.utils;

import android.text.TextUtils;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.AProperty;
import com.rentarix.aihu.db.database.annotate.ATable;

import java.lang.reflect.Field;

/**
 * 实体与表的对应：表名取 {@link ATable}，否则由类名得出（DrugsDetail → drugs_detail）；
 * 列名取 {@link AId}/{@link AProperty} 的 column，否则由字段名得出（createTime → create_time）；
 * 主键为 {@link AId} 字段，没有时为名为 id 或 _id 的字段。
 */
public class ClassUtils {

    public static String getTableName(Class<?> clazz) {
        ATable table = clazz.getAnnotation(ATable.class);
        if (table != null && !TextUtils.isEmpty(table.name())) {
            return table.name();
        }
        return toColumn(clazz.getSimpleName());
    }

    /**
     * Scans fields subclass first. The first AId field found returns at once, even when an id
     * field came earlier. Otherwise the first id or _id field in scan order is kept, so a subclass
     * id wins over a superclass one. Returns null when neither exists.
     */
    public static Field getPrimaryKeyField(Class<?> clazz) {
        Field byName = null;
        for (Field f : FieldUtils.getAllFields(clazz)) {
            if (f.getAnnotation(AId.class) != null) {
                return f;
            }
            if (byName == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
                byName = f;
            }
        }
        return byName;
    }

    public static String getPrimaryKeyColumn(Class<?> clazz) {
        Field f = getPrimaryKeyField(clazz);
        // Null when the class has no key field.
        return f == null ? null : getColumnName(f);
    }

    public static String getColumnName(Field f) {
        // AId is checked before AProperty, so a field carrying both uses the AId column when it is
        // non-empty.
        AId id = f.getAnnotation(AId.class);
        if (id != null && !TextUtils.isEmpty(id.column())) {
            return id.column();
        }
        AProperty p = f.getAnnotation(AProperty.class);
        if (p != null && !TextUtils.isEmpty(p.column())) {
            return p.column();
        }
        return toColumn(f.getName());
    }

    /** "createTime" → "create_time", "KVSHistory" → "kvs_history" */
    private static String toColumn(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isUpperCase(c)) {
                boolean lowerNext = i + 1 < name.length() && Character.isLowerCase(name.charAt(i + 1));
                // An underscore goes before an uppercase letter that follows a non-uppercase
                // character, or that ends a run of capitals followed by a lowercase letter, but
                // never after an existing underscore. For KVSHistory: V and S are followed by
                // capitals, so nothing is added; H follows S and is followed by i, so _h is added,
                // giving kvs_history.
                if (i > 0 && (!Character.isUpperCase(name.charAt(i - 1)) || lowerNext) && name.charAt(i - 1) != '_') {
                    sb.append('_');
                }
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
