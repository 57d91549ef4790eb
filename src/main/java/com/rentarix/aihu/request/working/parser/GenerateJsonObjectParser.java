/*
 * Default parser: reads the body through the base class and stores the unwrapped JSON object as
 * response data only when isUseable accepts it; a ResponseBracesException from isUseable
 * propagates to the caller.
 */
package com.rentarix.aihu.request.working.parser;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 
 * < 默认解析模块 >
 * 
 */
public class GenerateJsonObjectParser extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams httpParams, SLDResponse ldResponse,
			HttpURLConnection connection) throws Exception {
		JSONObject jsonObject = getResponseJson(connection);
		if (isUseable(jsonObject, ldResponse)) {
			ldResponse.setData(jsonObject);
		}

		return ldResponse;
	}

}
