// Stand-in for Baidu OCR (plain stand-in): the access token a key pair gets.
package com.baidu.ocr.sdk.model;

public class AccessToken {
	private final String mAccessToken;

	public AccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	public String getAccessToken() {
		return mAccessToken;
	}
}
