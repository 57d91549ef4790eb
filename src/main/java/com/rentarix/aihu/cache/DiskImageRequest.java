/*
 * Turns an image file on local storage into a bitmap sized for display and hands it to a UI
 * callback. A memory-cache hit under the URL is answered at once. Otherwise a background task
 * checks the file and decodes it in two passes: bounds only, then a subsampled decode followed by
 * an exact rescale. It stores the result in the shared memory cache under the URL and reports
 * back. The success response carries only the URL as its method key, so callers read the bitmap
 * back from the memory cache, and failures always arrive on the main thread.
 */
package com.rentarix.aihu.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.util.DensityUtils;
import com.rentarix.common.log.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

@NBSInstrumented
public class DiskImageRequest{
	public DiskImageRequest(){
	}

	public void load(final String url,final String path,final int maxWidth,final int maxHeight,final SLDUICallback callback){
		// A sampleSize of 0 means no extra limit beyond maxWidth and maxHeight.
		this.load(url, path, maxWidth, maxHeight, 0, callback);
	}

	public void load(final String url,final String path,final int maxWidth,final int maxHeight,final int sampleSize,final SLDUICallback callback){
		Bitmap mem = BitmapConfig.mMemoryCache.getBitmap(url);
		if(mem != null){
			doSuccess(callback, url, mem);
			return;
		}

		SLDThread.getInstance().localTask(new Runnable() {
			@Override
			public void run() {
				try {
					// A missing file reports failure. Exceptions thrown during decoding are logged
					// and reported to the callback as a failure.
					if(TextUtils.isEmpty(isExistFile(path))){
						if(callback != null)
							doFailure(callback, "file is not exist");
						return;
					}
					handleFilePathToBitmap(url,path,maxWidth,maxHeight,sampleSize, callback);
				} catch (Exception e) {
					L.e(e.toString());
					doFailure(callback, e.toString());
				}
			}
		});
	}

	/**
	 * 文件是否存在
	 * @param path 文件路径
	 * @return 存在返回文件绝对路径，否则返回Null
	 */
	public static String isExistFile(String path) {
		File file = new File(path);
		return file.exists() ? file.getAbsolutePath(): null;
	}

	/**
	 * 去磁盘找的图片是1.超出指定的最大值 需截取 2，是本地图片，需要缩放展示。
	 * @param url
	 * @param path
	 * @param maxWidth
	 * @param maxHeight
	 * @param sampleSize
	 * @param callback
	 */
	private Bitmap handleFilePathToBitmap(String url,String path,int maxWidth,int maxHeight,int sampleSize,SLDUICallback callback) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if(maxWidth <= 0 || maxHeight <= 0) {
			// Non-positive limits fall back to a 50 dp square.
			maxWidth = DensityUtils.dip2px(50);
			maxHeight = DensityUtils.dip2px(50);
		}

		options.inJustDecodeBounds = true;
		decodeFile(path, options);

		int actualWidth = options.outWidth;
		int actualHeight = options.outHeight;

		// 先通过原图的尺寸已经传入的图片的尺寸，得到它们之间的缩放比来采样
		if (sampleSize > 0) {
			// With a positive sampleSize the limit cannot exceed the image size divided by it,
			// e.g. width 1000, sampleSize 4 and maxWidth 300 give a limit of 250.
			maxWidth = actualWidth / sampleSize > maxWidth ? maxWidth : actualWidth / sampleSize;
			maxHeight = actualHeight / sampleSize > maxHeight ? maxHeight : actualHeight / sampleSize;
		}

		// Both calls keep the aspect ratio: for a 400x200 image and a 100x100 limit, width is 100
		// and height is 100/(400/200)=50.
		int desiredWidth = getResizedDimension(maxWidth, maxHeight, actualWidth, actualHeight);
		int desiredHeight = getResizedDimension(maxHeight, maxWidth, actualHeight, actualWidth);

		options.inJustDecodeBounds = false;

		// 先通过原图的尺寸已经传入的图片的尺寸，得到它们之间的缩放比来采样
		options.inSampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
		Bitmap tempBitmap = decodeFile(path, options);

		// 进行二次缩放
		if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)) {
			Bitmap bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
			// The larger intermediate bitmap is freed once the exact-size copy exists.
			tempBitmap.recycle();
			tempBitmap = bitmap;
		}

		if (tempBitmap == null) {
			doFailure(callback,"bitmap create error");
		} else {
			BitmapConfig.mMemoryCache.putBitmap(url, tempBitmap);
			doSuccess(callback,url,tempBitmap);
		}
		return null;
	}

	private Bitmap decodeFile(String path, BitmapFactory.Options options) throws FileNotFoundException {
		// A file removed since the existence check throws here and is reported as a failure by the
		// catch in load.
		FileInputStream in = new FileInputStream(path);
		try {
			return NBSBitmapFactoryInstrumentation.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				L.e(e.toString());
			}
		}
	}

	private int getResizedDimension(int maxPrimary, int maxSecondary,
									int actualPrimary, int actualSecondary) {
		// If no dominant value at all, just return the actual.
		if ((maxPrimary == 0) && (maxSecondary == 0)) {
			return actualPrimary;
		}

		// If primary is unspecified, scale primary to match secondary's scaling
		// ratio.
		if (maxPrimary == 0) {
			double ratio = (double) maxSecondary / (double) actualSecondary;
			return (int) (actualPrimary * ratio);
		}

		if (maxSecondary == 0) {
			return maxPrimary;
		}

		double ratio = (double) actualSecondary / (double) actualPrimary;
		int resized = maxPrimary;
		// 当值超过最大尺寸的时候，吧原图的尺寸中最长的一边调为最大尺寸
		if (resized * ratio > maxSecondary) {
			resized =  (int) (maxSecondary / ratio);
		}
		return resized;
	}

	static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
		// Picks the largest power of two not above the smaller of the two ratios, e.g. 1000x800 to
		// 150x120 gives ratios of 6.67 and a sample size of 4.
		double wr = (double) actualWidth / desiredWidth;
		double hr = (double) actualHeight / desiredHeight;
		double ratio = Math.min(wr, hr);
		float n = 1.0f;
		while ((n * 2) <= ratio) {
			n *= 2;
		}

		return (int) n;
	}

	private void doSuccess(final SLDUICallback callback,final String url,final Bitmap bitmap){
		if(callback != null){
			// Compares thread names to decide whether to post to the main thread. A memory hit in
			// load runs this on the caller's thread.
			if (!Looper.getMainLooper().getThread().getName().equals(Thread.currentThread().getName())) {
				SLDThread.getInstance().mainThread(new Runnable() {
					@Override
					public void run() {
						doResponse(url, callback);
					}
				});
			}else{
				doResponse(url, callback);
			}
		}
	}

	private void doResponse(String url,SLDUICallback callback){
		SLDResponse sldResponse = new SLDResponse();
		sldResponse.setMethodKey(url);
		callback.onResponse(sldResponse);
	}

	private void doFailure(final SLDUICallback callback,final String resultCode){
		if(callback != null){
			SLDThread.getInstance().mainThread(new Runnable() {
				@Override
				public void run() {
					callback.onException(resultCode);
				}
			});
		}
	}

}
