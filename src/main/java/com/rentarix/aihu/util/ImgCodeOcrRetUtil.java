/*
 * Collects OCR JSON results keyed by photo code and prunes them against the current
 * comma-separated photo list. It flattens them into a code list, one JSON object or plain text.
 * Every reader walks the same insertion-ordered map.
 */
package com.rentarix.aihu.util;

import android.text.TextUtils;

import com.rentarix.common.log.L;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 病历图片编码与其文字识别结果(OCR 的 JSON: words_result 数组, 每项 words)
 */
public class ImgCodeOcrRetUtil {
	/**
	 * Insertion order fixes the order of the output from getPhotoCodes, getOcrJson and getContent.
	 * Adding an existing code again replaces its result but keeps its place.
	 */
	private final Map<String, String> mRets = new LinkedHashMap<String, String>();

	public void add(String code, String ocrJson) {
		mRets.put(code, ocrJson);
	}

	/** 只保留仍在图片列表(逗号分隔)中的编码 */
	public void adel(String photoCodes) {
		List<String> codes = split(photoCodes);
		// Removing through the key view also drops the matching OCR results.
		mRets.keySet().retainAll(codes);
	}

	/** 逗号分隔的编码是否都已识别 */
	public boolean contains(String photoCodes) {
		return mRets.keySet().containsAll(split(photoCodes));
	}

	private List<String> split(String codes) {
		// An empty or null string yields no codes, so contains("") is true and adel("") clears
		// everything.
		return TextUtils.isEmpty(codes) ? Arrays.<String>asList() : Arrays.asList(codes.split(","));
	}

	/** 识别出的文字行数 */
	public int getWordsNum(String ocrJson) {
		try {
			JSONObject obj = new JSONObject(ocrJson);
			JSONArray arr = obj.optJSONArray("words_result");
			// A declared words_result_num wins; if there is none, the array length is used, and 0
			// if the array is absent.
			return obj.optInt("words_result_num", arr == null ? 0 : arr.length());
		} catch (Exception e) {
			return 0;
		}
	}

	public String getPhotoCodes() {
		return TextUtils.join(",", mRets.keySet());
	}

	/** {编码: 识别结果} */
	public String getOcrJson() {
		JSONObject obj = new JSONObject();
		try {
			for (Map.Entry<String, String> e : mRets.entrySet()) {
				// Values are put as strings, so each result appears as an escaped JSON string, not
				// as a nested object.
				obj.put(e.getKey(), e.getValue());
			}
		} catch (Exception e) {
			L.e(e.toString());
		}
		return obj.toString();
	}

	/** 所有图片识别出的文字 */
	public String getContent() {
		StringBuilder sb = new StringBuilder();
		for (String ret : mRets.values()) {
			try {
				JSONArray arr = new JSONObject(ret).optJSONArray("words_result");
				for (int i = 0; arr != null && i < arr.length(); i++) {
					// Lines from all images are joined with no separator.
					sb.append(arr.getJSONObject(i).optString("words"));
				}
			} catch (Exception e) {
				L.e(e.toString());
			}
		}
		return sb.toString();
	}
}
