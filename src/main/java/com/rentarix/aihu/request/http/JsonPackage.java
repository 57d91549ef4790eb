/*
 * Builds JSON request bodies with a "request" part and a "header" part. handleJson wraps a
 * parameter map and constructJsonReqBody wraps an existing JSON object string. Both add a header
 * from handleHeader, which reads app and build details, network type, the device id and the stored
 * user identity and phone. containsHeader only tests for the header key as text.
 */
package com.rentarix.aihu.request.http;

import android.os.Build;
import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.util.NetworkUtil;
import com.rentarix.aihu.util.SystemUtil;
import com.rentarix.common.log.L;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理一些基于自定义HTTP请求的消息
 */
public class JsonPackage implements Serializable {
	
	public static String handleJson(final HashMap<String,Object>requestParams){
		return handleJson(requestParams,true);
	}
	
	public static String handleJson(final HashMap<String,Object>requestParams,boolean isContainTimeHeader){
		// A null or empty map gives "" rather than a JSON body.
		if(null==requestParams||requestParams.size()<=0){
			return "";
		}
		JSONObject json = new JSONObject();
		try {
			// A nested functionParams map is replaced in the caller's own map by its JSON text, so
			// the map is changed after the call and the server gets that field as a string.
			if(requestParams != null && requestParams.containsKey(JsonKey.FUNCTION_PARAMS)) {
				Object obj = requestParams.get(JsonKey.FUNCTION_PARAMS) ;
				if(obj != null && obj instanceof HashMap ) {
					JSONObject jsonObject = new JSONObject((HashMap<String,Object>)obj) ;
					requestParams.put(JsonKey.FUNCTION_PARAMS,jsonObject.toString()) ;
				}
			}
			json.put(JsonKey.REQUEST, new JSONObject(requestParams));
			json.put(JsonKey.HEADER, handleHeader(isContainTimeHeader));
		} catch (JSONException e) {
			// On failure the partly built object is still returned, for example "{}" if the
			// request part could not be added.
			L.e(e.toString());
		}
		return json.toString();
	}
	
	public static JSONObject handleHeader(boolean isContainTimeHeader)throws  JSONException{
		JSONObject json = new JSONObject();
		json.put(JsonKey.appVersion, SystemUtil.getAppVersionCode());
		json.put(JsonKey.systemVersion, "android"+android.os.Build.VERSION.SDK_INT);
		// The phone is added only for a non-empty identity. A null identity makes the later put
		// remove the voip key instead of writing it.
		String voip = AccountSQLManager.getInstance().getUserIdentity();
		if(!TextUtils.isEmpty(voip)){
			json.put(JsonKey.phone, AccountSQLManager.getInstance().getUserValue("user_phone"));
		}
		json.put(JsonKey.voip, voip);		
		json.put(JsonKey.network, NetworkUtil.getNetworkType());
		// Only handleJson can ask for the time; constructJsonReqBody always passes false.
		if(isContainTimeHeader){
			json.put(JsonKey.requestTime, String.valueOf(System.currentTimeMillis()));
		}
		json.put(JsonKey.deviceSign, SystemUtil.getIMEI());
		json.put(JsonKey.BRAND, android.os.Build.BRAND);
		json.put(JsonKey.MODEL, android.os.Build.MODEL);
		json.put(JsonKey.VERSION_RELEASE, android.os.Build.VERSION.RELEASE);
		json.put(JsonKey.VERSION_SDK_INT, android.os.Build.VERSION.SDK_INT);
		return json;
	}
	
	/**
	 * 判断请求参数是否包含头部数据
	 */
	public static boolean  containsHeader(String reqBody){
		boolean contains =false;
		try {
			// This is a plain substring test on the raw text, so any value containing "header"
			// also matches. A null body throws, is logged, and gives false.
			contains = reqBody.contains(JsonKey.HEADER);
		} catch (Exception e) {
			L.e(e.toString());
		}
		return contains;
	}
	
	/**
	 * 构建JSON形式的请求体
	 */
	public static String constructJsonReqBody(String reqBody){
		JSONObject json = new JSONObject();
		try {
			// reqBody must be a JSON object string. If it is not, this throws first and "{}" is
			// returned.
			json.put(JsonKey.REQUEST, new JSONObject(reqBody));
			json.put(JsonKey.HEADER, handleHeader(false));
		} catch (JSONException e) {
			L.e(e.toString());
		}
		return json.toString();
	}
	
	public class JsonKey {
		public static final String REQUEST = "request";
		public static final String STEP_NAME = "stepName";
		public static final String FUNCTION_PARAMS = "functionParams";
		public static final String HEADER = "header";
		public static final String appVersion = "appVersion";
		public static final String systemVersion = "systemVersion";
		public static final String phone = "phone";
		public static final String voip = "voip";
		public static final String network = "network";
		public static final String requestTime = "requestTime";
		public static final String deviceSign = "deviceSign";
		public static final String BRAND = "BRAND";
		public static final String MODEL = "MODEL";
		public static final String VERSION_RELEASE = "VERSION_RELEASE";
		public static final String VERSION_SDK_INT = "VERSION_SDK_INT";
	}
}
