/*
 * Binds JSON objects onto plain Java objects by reflection, using annotations to choose JSON keys
 * and custom converters. createBindData keeps the top-level JSON as a root, and every converter
 * receives it, so a converter can read data outside the object being bound. bindData(Object,
 * JSONObject) walks the target's class and superclasses and hands each instance field to
 * bindField. bindField then sets a primitive, string, converted value, nested object or list.
 * Lists and nested objects recurse back into the two bindData methods, so a tree of JSON becomes a
 * tree of objects.
 */
package com.rentarix.aihu.util;

import com.rentarix.aihu.util.annotate.AIConvert;
import com.rentarix.aihu.util.annotate.AIConvertList;
import com.rentarix.aihu.util.annotate.AIConvertSingleValue;
import com.rentarix.aihu.util.annotate.DataArr;
import com.rentarix.aihu.util.annotate.DataName;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON 绑定到对象字段: 键为 @DataName 的 name(空时为字段名); @AIConvert* 由转换类取值,
 * @DataArr 与 List 字段按元素类型逐个绑定; 转换类拿到根对象 root
 */
public class BindData {
	/**
	 * Root JSON passed to every converter; it never changes after construction, so one instance
	 * can bind many objects from the same response.
	 */
	private final JSONObject mRoot;

	private BindData(JSONObject root) {
		mRoot = root;
	}

	public static BindData createBindData(JSONObject root) {
		return new BindData(root);
	}

	/** 数组中每个 JSON 对象绑定为一个 cls 实例 */
	public List bindData(Class cls, JSONArray array) throws IllegalAccessException, InstantiationException {
		List list = new ArrayList();
		// A null array yields an empty list rather than null.
		for (int i = 0; array != null && i < array.length(); i++) {
			Object value = array.opt(i);
			if (value instanceof JSONObject) {
				// Element classes are built with newInstance, so they need an accessible
				// no-argument constructor.
				Object item = cls.newInstance();
				bindData(item, (JSONObject) value);
				list.add(item);
			} else if (value != null && value != JSONObject.NULL) {
				// Non-object elements are kept as-is, except that a String element type turns
				// numbers and booleans into their text; JSON null elements are dropped.
				list.add(cls == String.class ? value.toString() : value);
			}
		}
		return list;
	}

	public void bindData(Object target, JSONObject json) throws IllegalAccessException, InstantiationException {
		if (target == null || json == null) {
			return;
		}
		// Subclass fields are bound first, then each superclass up to Object, so inherited fields
		// are filled too.
		for (Class c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
					bindField(target, field, json);
				}
			}
		}
	}

	private void bindField(Object target, Field field, JSONObject json) throws IllegalAccessException, InstantiationException {
		// Needed so private fields can be written.
		field.setAccessible(true);
		DataName dataName = field.getAnnotation(DataName.class);
		// A @DataName with an empty name falls back to the field name.
		String key = dataName == null || dataName.name().length() == 0 ? field.getName() : dataName.name();
		AIConvertSingleValue single = field.getAnnotation(AIConvertSingleValue.class);
		// Checked before the key test below: this converter receives the whole current object, so
		// it runs even when no value exists under the key.
		if (single != null) {
			field.set(target, single.convertCls().newInstance().convert(json, mRoot));
			return;
		}
		// A missing key or a JSON null leaves the field at its current value instead of resetting
		// it.
		if (!json.has(key) || json.isNull(key)) {
			return;
		}
		AIConvert convert = field.getAnnotation(AIConvert.class);
		AIConvertList convertList = field.getAnnotation(AIConvertList.class);
		Class<?> type = field.getType();
		if (convert != null) {
			// The converter class is created anew for every field bound; a value that is not an
			// object reaches it as null.
			field.set(target, convert.convertCls().newInstance().convert(json.optJSONObject(key), mRoot));
		} else if (convertList != null) {
			// If the value is not an array, the field is left unchanged.
			if (json.optJSONArray(key) != null) {
				field.set(target, convertList.convertListCls().newInstance().convert(json.optJSONArray(key), mRoot));
			}
		} else if (field.getAnnotation(DataArr.class) != null || List.class.isAssignableFrom(type)) {
			// Any List field is bound element by element even without @DataArr; a value that is
			// not an array gives an empty list.
			field.set(target, bindData(elementType(field), json.optJSONArray(key)));
		} else if (type == String.class) {
			// The opt getters do not throw: a value of the wrong kind becomes 0, NaN or false, and
			// optString turns numbers into their text.
			field.set(target, json.optString(key));
		} else if (type == int.class || type == Integer.class) {
			field.set(target, json.optInt(key));
		} else if (type == long.class || type == Long.class) {
			field.set(target, json.optLong(key));
		} else if (type == double.class || type == Double.class) {
			field.set(target, json.optDouble(key));
		} else if (type == float.class || type == Float.class) {
			field.set(target, (float) json.optDouble(key));
		} else if (type == boolean.class || type == Boolean.class) {
			// With isInt2Boolean only the number 1 means true, so 0, 2 or "true" all give false.
			field.set(target, dataName != null && dataName.isInt2Boolean() ? json.optInt(key) == 1 : json.optBoolean(key));
		} else if (json.optJSONObject(key) != null && !type.isInterface() && type != Object.class) {
			Object child = type.newInstance();
			bindData(child, json.optJSONObject(key));
			field.set(target, child);
		} else if (type.isInstance(json.opt(key))) {
			field.set(target, json.opt(key));
		}
	}

	/**
	 * Reads the element type from a declaration like List<Item>; a raw List or a wildcard argument
	 * falls back to String.
	 */
	private Class elementType(Field field) {
		Type t = field.getGenericType();
		if (t instanceof ParameterizedType) {
			Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
			if (arg instanceof Class) {
				return (Class) arg;
			}
		}
		return String.class;
	}
}
