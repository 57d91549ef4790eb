/*
 * Keeps decoded bitmaps in memory keyed by URL. It uses an LRU cache whose limit is measured in
 * bitmap bytes rather than entry count. clean() drops the whole cache and builds an empty one of
 * the same size.
 */
package com.rentarix.aihu.cache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.rentarix.common.log.L;

public final class BitmapMemoryCache implements IImageCache{

	private LruCache<String, Bitmap> cache;
	
	private int maxSize  = 0;
	
	public BitmapMemoryCache(){
		int maxMemory = (int)Runtime.getRuntime().maxMemory();
		L.v("BitmapMemoryCache maxMemory:"+maxMemory);
		// Example: a 256 MB heap limit gives a 64 MB cache.
		init(maxMemory/4);	//缓存大小，默认为最高限额的1/4
	}
	
	public BitmapMemoryCache(int maxBytes){
		init(maxBytes);
	}
	
	/**
	 * LRU初始化
	 * @param size 内存大小
	 */
	@SuppressLint("NewApi") 
	private void init(int size){
		maxSize = size;
		cache = new LruCache<String,Bitmap>(size){
			@Override
			protected int sizeOf(String key,Bitmap value){
				super.sizeOf(key, value);
				// Older platforms lack getByteCount, so row bytes times height gives the same byte
				// size.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
					return value.getByteCount();
		        } else {
		        	return value.getRowBytes() * value.getHeight();
		        }
			}
		};
	}
	
	@Override
	public Bitmap getBitmap(String url) {
		if(TextUtils.isEmpty(url)){
			return null;
		}
		return cache.get(url);
	}

	@Override
	public Bitmap remove(String url) {
		return cache.remove(url);
	}

	@Override
	public void clean() {
		init(maxSize);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		// An existing entry under the same URL is removed before the new bitmap is stored.
		if(getBitmap(url) == null){
			cache.put(url, bitmap);
		}else{
			cache.remove(url);
			cache.put(url, bitmap);
		}
	}
}
