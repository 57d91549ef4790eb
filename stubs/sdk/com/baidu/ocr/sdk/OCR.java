// Stand-in for Baidu OCR (plain stand-in): a key pair gets a local token; there is no recognition engine, so recognition reports an error.
package com.baidu.ocr.sdk;

import java.util.UUID;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;

public class OCR {
	private static OCR sInstance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AccessToken mToken;

	public static synchronized OCR getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new OCR();
		}
		return sInstance;
	}

	public void initAccessTokenWithAkSk(final OnResultListener<AccessToken> listener, Context context, String ak,
			String sk) {
		if (ak == null || ak.isEmpty() || sk == null || sk.isEmpty()) {
			fail(listener, "Access token invalid or no longer valid");
			return;
		}
		// Any non-empty key pair passes here. The SDK checks the keys with its server, where wrong
		// keys fail.
		mToken = new AccessToken(UUID.randomUUID().toString());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(mToken);
			}
		});
	}

	public void recognizeAccurateBasic(GeneralParams params, OnResultListener<GeneralResult> listener) {
		if (mToken == null) {
			fail(listener, "Access token invalid or no longer valid");
		} else if (params.getImageFile() == null || !params.getImageFile().isFile()) {
			fail(listener, "image format error");
		} else {
			fail(listener, "no OCR engine available");
		}
	}

	private void fail(final OnResultListener<?> listener, String message) {
		final OCRError error = new OCRError(message);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(error);
			}
		});
	}
}
