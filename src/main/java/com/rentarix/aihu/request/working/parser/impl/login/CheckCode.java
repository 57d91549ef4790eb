/*
 * Reads nothing from the connection and returns null rather than the response it was given, so
 * callers of this parser get no response object back.
 */
package com.rentarix.aihu.request.working.parser.impl.login;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

public class CheckCode extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response,HttpURLConnection connection) throws Exception {
		return null;
	}

}
