/*
 * Base for parsers that turn an HTTP response body into JSON and decide whether it holds usable
 * data; subclasses implement doParser, usually calling getResponseJson and then isUseable.
 * Top-level "header" integers go to VersionQueue only when both the per-parser flag and the static
 * flag are true.
 */
package com.rentarix.aihu.request.working.parser;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.exception.ResponseBracesException;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.VersionQueue;
import com.rentarix.aihu.util.LoginStateUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.common.log.L;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * < 解析服务返回的json类 用于继承重写 >
 * 
 */
@NBSInstrumented
public abstract class BaseParser {
	protected final String TAG = getClass().getSimpleName();
	private String methodKey;
	private String errMsg;
	/**
	 * Result of the last isUseable check, read back through isUseable().
	 */
	private boolean isUseable = false;
	/** true 以后版本对比时候使用 false 不使用该版本对比 */
	private boolean isPutHeaderInQuene = true;
	private boolean isUseHttpCache = false;
	private HashMap<String, Object> mReqParams;//请求参数

	public void setRequestParams(HashMap<String, Object> params) {
		mReqParams = params;
	}

	/**
	 * Shared by every parser instance; header versions are queued only after this is switched on.
	 */
	private static boolean isCanPutHeaderInQueue = false;

	public static void setIsCanPutHeaderInQueue(boolean canPut) {
		isCanPutHeaderInQueue = canPut;
	}

	public abstract SLDResponse doParser(HttpRequestParams httpParams, SLDResponse ldResponse, HttpURLConnection connection) throws Exception;

	/**
	 * < 生成json对象 >
	 */
	protected JSONObject getResponseJson(HttpURLConnection connection) throws IOException,
			JSONException {

		String response = StringUtil.convertStreamToString(connection.getInputStream());
		if (L.isDebug) {
			String param = "";
			if (mReqParams != null) {
				// Request params appear in the debug log only when setRequestParams was called
				// first.
				param = "【" + NBSJSONObjectInstrumentation.toString(new JSONObject(mReqParams)) + "】 ";
			}
			L.i("http response", "【" + methodKey +"】 " +param + response);
		}

		JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
		// Headers are read from the top-level object, before it is replaced by its "response"
		// child.
		parserHeader(jsonObject);
		if (jsonObject.has("response")) {
			// If "response" exists but is not an object, optJSONObject yields null, which
			// isUseable then reports as not usable.
			jsonObject = jsonObject.optJSONObject("response");
		}
		return jsonObject;
	}
	
	protected String getResponseStr(HttpURLConnection connection) throws Exception{
		String response = StringUtil.convertStreamToString(connection.getInputStream());
		L.i("http response", "【" + methodKey +"】 " + response);
		JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
		// Returns the "response" field as text, or an empty string when absent; unlike
		// getResponseJson it logs in every mode and skips header handling.
		return jsonObject.optString("response");
	}

	protected void parserHeader(JSONObject json) throws JSONException {

		if (!LoginStateUtil.isLogined()) {
			return;
		}

		if (json == null) {
			return;
		}

		if (!json.has("header")) {
			return;
		}

		JSONObject head = json.getJSONObject("header");
		Iterator<String> iterator = head.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			// getInt throws JSONException for a value it cannot read as an int, which ends the
			// loop and propagates to the caller.
			int value = head.getInt(key);
			putQueue(key, value);
		}
	}

	private void putQueue(String key, int value) {

		if (TextUtils.isEmpty(key)) {
			return;
		}
		if (!isPutHeaderInQuene) {
			return;
		}

		if (isCanPutHeaderInQueue) {
			VersionQueue queue = VersionQueue.getInstance();
			queue.put(queue.newVersion(key, value, methodKey));
		}
	}

	/**
	 * Reads the whole body as a string; on an IOException it prints the trace and returns the
	 * empty string.
	 */
	public String obtainString(HttpURLConnection connection) {
		InputStream inputStream = null;
		String string = "";
		try {
			inputStream = connection.getInputStream();
			string = StringUtil.convertStreamToString(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return string;
	}

	/**
	 * < 信息返回是否可用 >
	 */
	protected boolean isUseable(JSONObject json, SLDResponse response) throws ResponseBracesException {
		// Checks run in order: null is unusable, a bare {} body throws ResponseBracesException
		// with data set to "{}", and a reply without newVersion whose "list" is an empty array
		// also throws.
		if (json == null) {
			L.i("http", "BaseParser.isUseable jsonObject is empty");
			isUseable = false;
			return isUseable;
		} else if ("{}".equals(NBSJSONObjectInstrumentation.toString(json))) {
			response.setData("{}");
			throw new ResponseBracesException(response);
		} else if (TextUtils.isEmpty(json.optString("newVersion"))) {
			if (json.has("list")) {
				JSONArray json_Has_List = json.optJSONArray("list");
				if (json_Has_List != null && json_Has_List.length() == 0) {
					throw new ResponseBracesException(response);
				}
			}
		}

		// Any "code" key marks a server error, so {"code":5,"errmsg":"x"} is unusable and sets
		// errMsg to "5", a newline, then "x".
		isUseable = !json.has("code");

		if (!isUseable) {
			// If errmsg is missing, getString throws before anything is stored, so errMsg keeps
			// its earlier value and respDesc is not set.
			try {
				setErrMsg(getErrCodeMsg(json));
				response.setRespDesc(NBSJSONObjectInstrumentation.toString(json));
			} catch (JSONException e) {
				L.e(e.toString());
			}
		}
		return isUseable;
	}

	public String getErrCodeMsg(JSONObject json) throws JSONException {
		return json.getString("code") + "\n" + json.getString("errmsg");
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	/**
	 * < 返回数据是否可用 >
	 */
	public boolean isUseable() {
		return isUseable;
	}

	public void setMethodKey(String methodKey) {
		this.methodKey = methodKey;
	}

	public String getMethodKey() {
		return methodKey;
	}
	
	/**
	 * true 以后版本对比时候使用 false 不使用该版本对比
	 * @param isPutHeaderInQuene
	 */
	public void setPutHeaderInQuene(boolean isPutHeaderInQuene) {
		this.isPutHeaderInQuene = isPutHeaderInQuene;
	}
	
	public boolean isUseHttpCache() {
		return isUseHttpCache;
	}

	public void setUseHttpCache(boolean isUseHttpCache) {
		this.isUseHttpCache = isUseHttpCache;
	}
}
