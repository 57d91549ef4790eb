// Stand-in for Baidu OCR (plain stand-in): the recognised lines and the raw JSON answer.
package com.baidu.ocr.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class GeneralResult {
	private final List<WordSimple> mWordList = new ArrayList<WordSimple>();
	private String mJsonRes;

	public List<? extends WordSimple> getWordList() {
		return mWordList;
	}

	public String getJsonRes() {
		return mJsonRes;
	}
}
