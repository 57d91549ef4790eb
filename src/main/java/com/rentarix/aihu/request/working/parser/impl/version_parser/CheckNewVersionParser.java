/*
 * Reads the response body as text, walks it with a pull parser and copies the text of version and
 * download elements into a new Version, which becomes the response data.
 */
package com.rentarix.aihu.request.working.parser.impl.version_parser;

import android.util.Xml;

import com.rentarix.aihu.model.Version;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.io.StringReader;
import java.net.HttpURLConnection;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析版本文件（XML）：version 为最新版本号，download 为安装包地址
 */
public class CheckNewVersionParser extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams httpParams, SLDResponse response, HttpURLConnection connection) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(obtainString(connection)));
		Version version = new Version();
		// Only start tags are looked at; every other event is passed over until END_DOCUMENT.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if ("version".equals(parser.getName())) {
				// nextText reads the element's text and trim drops the whitespace around it, so
				// <version> 1.2 </version> gives 1.2; a repeated tag overwrites the earlier value.
				version.setVersion(parser.nextText().trim());
			} else if ("download".equals(parser.getName())) {
				version.setDownload(parser.nextText().trim());
			}
		}
		// A tag that never appears leaves that field as a new Version holds it.
		response.setData(version);
		return response;
	}
}
