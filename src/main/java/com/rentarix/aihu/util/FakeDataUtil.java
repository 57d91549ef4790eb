/*
 * Reads canned JSON strings from a properties raw resource by key and parses each into a JSONArray
 * or JSONObject. It passes the result, with a caller-supplied JSONObject, to DataUtil.bindData to
 * fill model objects. The properties file is reopened and parsed again on every lookup. Parse or
 * binding errors are printed and shown as a toast naming the key; the list variant then returns
 * null.
 */
package com.rentarix.aihu.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.model.TCAppointDetail;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于解析假数据的用的
 * 
 */
@NBSInstrumented
public class FakeDataUtil {

	/** 绑定List混合数据泛型 **/
	public static <T> List<T> bindData(String key, Class<T> clazz,
			JSONObject jsonObject) {
		String value = getJsonValueByKey(key);
		JSONArray jsonArray;
		try {
			jsonArray = NBSJSONArrayInstrumentation.init(value);
			return DataUtil.bindData(clazz, jsonArray, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.shows(key + " 假数据解析出错了");
		}
		return null;
	}

	 /** 绑定混合数据泛型  **/
	public static void bindData(String key, Object dest, JSONObject jsonObject) {
		String value = getJsonValueByKey(key);
		try {
			DataUtil.bindData(dest, NBSJSONObjectInstrumentation.init(value),
					jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.shows(key + " 假数据解析出错了");
		}
	}

	public static String getJsonValueByKey(String key) {
		return getJsonValueByKey(key, R.raw.fakedata);
	}
	
	/**
	 * 从raw过得properties文件中读取相应属性的值
	 * 
	 * @param key
	 * @param raw
	 * @return
	 */
	private static String getJsonValueByKey(String key, int raw) {
		Properties properties = new Properties();
		try {
			Context context = SLDApplication.getInstance();
			BufferedInputStream stream = new BufferedInputStream(context
					.getResources().openRawResource(raw));
			// Loaded through a Reader, so the text is decoded with the platform default charset
			// rather than ISO-8859-1, and values need no further decoding.
			properties.load(new BufferedReader(new InputStreamReader(stream)));
			stream.close();
			// Null when the key is absent; also null when the resource cannot be opened or read.
			return properties.getProperty(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds a Gson with a yyyy-MM-dd date format and StringNullAdapter registered for strings,
	 * then prints an empty TCAppointDetail to show the JSON shape that model serializes to.
	 */
	public static void main(String[] args) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.setDateFormat("yyyy-MM-dd");
		gsonBuilder.registerTypeAdapter(String.class, new StringNullAdapter());
		Gson gson = gsonBuilder.create();
		TCAppointDetail temp = new TCAppointDetail();
		String tmp = !(gson instanceof Gson) ? gson.toJson(temp) : NBSGsonInstrumentation.toJson(gson,
				temp);
		System.out.println(tmp);
	}
}
