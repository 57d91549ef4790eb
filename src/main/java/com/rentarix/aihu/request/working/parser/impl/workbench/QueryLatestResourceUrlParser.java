/*
 * Compares the locally stored resource version with the server's version. The response holds true
 * when they match, meaning no update is needed; otherwise it holds false and the new version and
 * the fileCode value, saved as zip_resource_url, are written to preferences.
 */
package com.rentarix.aihu.request.working.parser.impl.workbench;

import android.text.TextUtils;

import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.PreferenceUtil;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 查询最新的资源版本号
 * 
 * */
public class QueryLatestResourceUrlParser extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection conn) throws Exception {
		JSONObject jserver = getResponseJson(conn);
		if (isUseable(jserver, response)) {
			// 查询本地的资源版本
			long preVersion = PreferenceUtil.readLong(SLDApplication.getInstance().getApplicationContext(), "today_hos_version_code", "version");
			// Example: stored 12 and server 12 gives true; stored 12 and server 15 gives false and
			// writes 15. optLong reads a missing version as 0.
			if (preVersion == jserver.optLong("version")) {
				response.setData(new Boolean(true));// true,不需要更新
			} else {
				response.setData(new Boolean(false));
				// Each value is written only when non-empty, so a reply lacking fileCode keeps the
				// previously saved zip_resource_url.
				if (!TextUtils.isEmpty(jserver.optString("version"))) {
					PreferenceUtil.write(SLDApplication.getInstance().getApplicationContext(), "today_hos_version_code", "version", jserver.optLong("version"));
				}
				if (!TextUtils.isEmpty(jserver.optString("fileCode"))) {
					PreferenceUtil.write(SLDApplication.getInstance().getApplicationContext(), "today_hos_version_code", "zip_resource_url", jserver.optString("fileCode"));
				}
			}
		}
		return response;
	}
}
