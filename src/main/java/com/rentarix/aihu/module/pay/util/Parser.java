/*
 * Parses payment-gateway replies into app objects. parseAlipayContent reads the "response" object
 * of a JSON reply into a sorted map of quoted values, a form that Key.getAsecString can join.
 * parseUnionResult first strips any XML declaration with deleteXMLVersion. It then walks the XML
 * to pull the order number, response code and description into a Result.
 */
package com.rentarix.aihu.module.pay.util;

import android.text.TextUtils;
import android.util.Xml;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.module.pay.bean.Result;

import java.io.IOException;
import java.io.StringReader;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@NBSInstrumented
public class Parser {
	/** 解析支付宝结果 */
	public static TreeMap<String, String> parseAlipayContent (String content){
		// This map is returned even when parsing fails, so callers get an empty map rather than
		// null if the JSON is malformed or has no "response" object.
		TreeMap<String, String> param = new TreeMap<String, String>();
		try {
			JSONObject result = NBSJSONObjectInstrumentation.init(content);
			JSONObject response = result.getJSONObject("response");
			if(response != null){
				// Every value is wrapped in double quotes, and a missing field becomes a pair of
				// empty quotes because optString returns "" for it.
				param.put("sign",       "\""+response.optString("sign")+"\"");
				param.put("body",       "\""+response.optString("body")+"\"");
				param.put("_input_charset","\""+response.optString("_input_charset")+"\"");
				param.put("it_b_pay", "\""+response.optString("it_b_pay")+"\"");
				param.put("appenv", "\""+response.optString("appenv")+"\"");
				param.put("total_fee", "\""+response.optString("total_fee")+"\"");
				param.put("subject", "\""+response.optString("subject")+"\"");
				param.put("sign_type", "\""+response.optString("sign_type")+"\"");
				param.put("notify_url", "\""+response.optString("notify_url")+"\"");
				param.put("service", "\""+response.optString("service")+"\"");
				param.put("seller_id", "\""+response.optString("seller_id")+"\"");
				param.put("app_id", "\""+response.optString("app_id")+"\"");
				param.put("partner", "\""+response.optString("partner")+"\"");
				param.put("out_trade_no", "\""+response.optString("out_trade_no")+"\"");
				param.put("payment_type", "\""+response.optString("payment_type")+"\"");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	public static Result parseUnionResult(String cardResultStr) {
		Result result = new Result();
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(new StringReader(deleteXMLVersion(cardResultStr)));

			// Only START_TAG events are acted on. For the three known tags, nextText reads the
			// element's text, and a later tag with the same name overwrites the earlier value.
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String nodeName = xmlPullParser.getName();
						if ("merchantOrderId".equals(nodeName)) {
							result.setOrderNo(xmlPullParser.nextText());
						} else if ("respCode".equals(nodeName)) {
							result.setCode(xmlPullParser.nextText());
						} else if ("respDesc".equals(nodeName)) {
							result.setDes(xmlPullParser.nextText());
						}
						break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	// 去掉结果中的xml头信息
	public  static String deleteXMLVersion(String input){
		if(TextUtils.isEmpty(input))
			return null;
		// The last "?>" is used, so everything through the declaration is dropped: "<?xml
		// version="1.0"?><r/>" has "?>" at index 19 and becomes "<r/>". An index of 0 or -1 leaves
		// the input unchanged.
		int index = input.lastIndexOf("?>");
		if(index > 0){
			input = input.substring(index+2);
		}
		return input;
	}
}
