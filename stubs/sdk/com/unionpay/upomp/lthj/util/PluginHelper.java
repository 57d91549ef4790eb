// Stand-in for UnionPay's payment plugin (billing): no payment is made here, so every order answers unpaid (respCode 9999) unless a test sets another code.
package com.unionpay.upomp.lthj.util;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class PluginHelper {
	private static volatile String sRespCode = "9999";

	/** For tests only: the code the next payments answer, e.g. "0000" for paid. */
	public static void setRespCode(String code) {
		sRespCode = code;
	}

	/** Answers the order in bundle "xml" with an XML reply posted to handler as bytes. */
	public static void LaunchPlugin(Activity activity, Handler handler, Bundle bundle) {
		byte[] xml = bundle.getByteArray("xml");
		Matcher m = Pattern.compile("<merchantOrderId>(.*?)</merchantOrderId>").matcher(xml == null ? "" : new String(xml));
		String orderId = m.find() ? m.group(1) : "";
		String code = sRespCode;
		String reply = "<?xml version='1.0' encoding='UTF-8' ?><upomp application='LanchPay.Rsp' version='1.0.0'>"
				+ "<merchantOrderId>" + orderId + "</merchantOrderId><respCode>" + code + "</respCode><respDesc>"
				+ ("0000".equals(code) ? "支付成功" : "支付未完成") + "</respDesc></upomp>";
		try {
			handler.sendMessage(handler.obtainMessage(0, reply.getBytes("utf-8")));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
