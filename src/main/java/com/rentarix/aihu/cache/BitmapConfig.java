package com.rentarix.aihu.cache;

/**
 * 图片加载配置；内存缓存为所有 ImageDisplayer 共用
 */
public class BitmapConfig {

	public static IImageCache mMemoryCache;
}
