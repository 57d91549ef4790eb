/*
 * Loads error tip texts from a properties raw resource once, on first use of the class, and looks
 * them up by error code. If loading fails the table stays empty, so containsCode gives false and
 * getTips gives an empty string.
 */
package com.rentarix.aihu.util;

import android.text.TextUtils;

import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * 错误信息提示 工具类
 * 
 */
public class ErrTipsUtil {

	private static Properties props = new Properties();;

	static {
		try {
			InputStream is = SLDApplication.getInstance().getResources()
					.openRawResource(R.raw.err_tips);
			props.load(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static boolean containsCode(String code) {
		return props.containsKey(code);
	}

	public static String getTips(String code) {
		if (TextUtils.isEmpty(props.getProperty(code))
				|| "none".equals(props.getProperty(code)))
			return "";
		String tips = props.getProperty(code);
		try {
			// Properties.load on a stream reads bytes as ISO-8859-1, so this recovers the original
			// bytes and decodes them again as GBK.
			tips = new String(tips.getBytes("ISO8859-1"), "GBK");
		} catch (UnsupportedEncodingException e) {
			tips = "";
			e.printStackTrace();
		}
		return tips;
	}


}
