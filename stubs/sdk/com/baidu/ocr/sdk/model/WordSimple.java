// Stand-in for Baidu OCR (plain stand-in): one recognised line.
package com.baidu.ocr.sdk.model;

public class WordSimple {
	private String mWords;

	public String getWords() {
		return mWords;
	}
}
