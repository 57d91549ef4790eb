/*
 * Builds a list of T from a JSON array, with the root object also supplied.
 */
package com.rentarix.aihu.util.annotate;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IConvertList<T> {
    List<T> convert(JSONArray jsonArray, JSONObject rootObject);
}
