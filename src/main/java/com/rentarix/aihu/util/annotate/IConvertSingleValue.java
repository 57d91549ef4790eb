/*
 * Builds a single T from a JSON object, with the root object also supplied.
 */
package com.rentarix.aihu.util.annotate;

import org.json.JSONObject;

/**
 * 转换为特殊类型
 */
public interface IConvertSingleValue<T> {
    T convert(JSONObject jsonObject, JSONObject rootObject);
}
