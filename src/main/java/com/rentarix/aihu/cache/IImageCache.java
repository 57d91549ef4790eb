/*
 * Bitmap cache keyed by URL: read, store, remove one entry, or clear all.
 */
package com.rentarix.aihu.cache;

import android.graphics.Bitmap;

/**
 * 图片缓存
 */
public interface IImageCache {

	Bitmap getBitmap(String url);

	Bitmap remove(String url);

	void clean();

	void putBitmap(String url, Bitmap bitmap);
}
