/*
 * Builds the province and city list from the "Area.txt" asset. The asset is read into one string
 * with line breaks dropped, the XML declaration is cut off, and a pull parser walks the tags to
 * create Province objects that collect their City entries. getData chains these steps. It returns
 * null when parsing throws, and an empty list when the asset is missing, because getProvincesNew
 * treats null input as empty.
 */
package com.rentarix.aihu.request.working.parser.impl.user;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Xml;

import com.rentarix.aihu.model.City;
import com.rentarix.aihu.model.Province;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ProvinceParser {

	/**
	 * The "code" element's text is compared to this value ignoring case.
	 */
	public static final String CODE_SUCCESS = "success";

	public static List<Province> getProvincesNew(String xmlStr) throws Exception {
		List<Province> provinceList = new ArrayList<Province>();
		if (TextUtils.isEmpty(xmlStr)) {
			return provinceList;
		}
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(ProvinceParser.deleteXMLVersion(xmlStr)));
		int eventCode = parser.getEventType();
		Province province = null;
		City city = null;
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			switch (eventCode) {
			case XmlPullParser.START_DOCUMENT: {
				provinceList.clear();
			}
				break;
			case XmlPullParser.START_TAG:
				if ("Response".equals(parser.getName())) {

				} else if ("code".equals(parser.getName())) {
					// Any code other than success stops parsing and returns the list as built so
					// far. That list is empty when "code" comes before the province entries.
					String code  = parser.nextText();
					if (!code.equalsIgnoreCase(CODE_SUCCESS)) {
						return provinceList;
					}
				} else if ("dictTimeStamp".equals(parser.getName())) {

				} else if ("useCache".equals(parser.getName())) {

				} else if ("list".equals(parser.getName())) {
					
				} else if ("provice".equals(parser.getName())) {
					// The element name "provice" is matched exactly here and at its end tag, so
					// the data must use the same spelling.
					province = new Province();
				} else if ("id".equals(parser.getName())) {
					province.setProvinceId(parser.nextText());
				} else if ("name".equals(parser.getName())) {
					province.setProvinceName(parser.nextText());
				} else {
					// Any unrecognised tag seen before the first province ends parsing with
					// whatever was collected.
					if (province == null) {
						return provinceList;
					}

					if ("city".equals(parser.getName())) {
						city = new City();
					}
					// "sid" copies the enclosing province's id into the city, so the province's
					// "id" must come before its cities.
					if ("sid".equals(parser.getName())) {
						city.setProvinceId(province.getProvinceId());
						city.setCityId(parser.nextText());
					} else if ("sname".equals(parser.getName())) {
						city.setNameCity(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("city".equals(parser.getName())) {
					// Each city is handed to the province only when its element closes, after both
					// sid and sname have been set.
					province.setCitys(city);
				}
				if ("provice".equals(parser.getName())) {
					// A province joins the result only at its closing tag, so an unterminated last
					// province is dropped.
					provinceList.add(province);
				}
				break;
			default:
				break;
			}
			eventCode = parser.next();
		}
		return provinceList;
	}
    //去除掉xml版本号
    public static String deleteXMLVersion(String xml)
    {
    	if (TextUtils.isEmpty(xml)) {
			return null;
		}
    	// Everything up to and including the last "?>" is removed. For example, `<?xml
    	// version="1.0"?><Response>` becomes `<Response>`. A "?>" at index 0 is kept because the
    	// check requires index > 0.
    	int index = xml.lastIndexOf("?>");
    	if (index>0) {
			return xml.substring(index+2);
		}
    	
    	return xml;
    }
    
	public static List<Province> getData(Context context) {
		String xmlString =readDataFromAssertsFile(context, "Area.txt");
		try {
			return getProvincesNew(xmlString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null here means a parse exception, which is distinct from the empty list returned for
		// a missing asset.
		return null;
	}

	public static InputStream getInputStreamFromAssertFile(Context context, String fileName) {
		AssetManager assetManager = context.getAssets();
		InputStream ims = null;
		try {
			ims = assetManager.open(fileName);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed open yields null, which readDataFromAssertsFile turns into a null string.
			ims = null;
		}
		return ims;
	}

	public static String readDataFromAssertsFile(Context context, String fileName) {
		InputStream ims = getInputStreamFromAssertFile(context, fileName);
		if (ims == null) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		// The reader uses the platform default charset.
		BufferedReader br = new BufferedReader(new InputStreamReader(ims));
		try {
			String line = null;
			while ((line = br.readLine()) != null) {
				// Lines are appended with no separator, so text split across lines is joined
				// directly.
				buffer.append(line);
			}
		} catch (IOException e) {
			// 读取失败时返回已读取的内容
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// On an IOException, the partial content read so far is still returned.
		return buffer.toString();
	}
}
