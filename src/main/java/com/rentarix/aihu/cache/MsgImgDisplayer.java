/*
 * Displays conversation images from local file paths through a single shared instance that uses
 * the image directory and a grey fallback. inflateImageView skips the inherited memory-first and
 * network steps. It shows the grey placeholder, tags the view with the path and asks
 * DiskImageRequest to decode the file directly. The callback draws the decoded bitmap from the
 * shared memory cache only if the view still carries the same path.
 */
package com.rentarix.aihu.cache;

import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DensityUtils;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.common.log.L;

/**
 * 会话内图片展示
 */
public class MsgImgDisplayer extends ImageDisplayer {

	private static MsgImgDisplayer mInstance = new MsgImgDisplayer();

	private MsgImgDisplayer() {
		setParentDir(FolderUtil.DIR_IMAGE);
		setErrorImageRes(R.drawable.grey);
	}

	public static MsgImgDisplayer getInstance() {
		return mInstance;
	}

	public void inflateImageView(ImageView imageView,final String filePath) {
		inflateImageView(imageView, filePath, 1);
	}
	

/**
 * 加载图片到ImageView
 * 
 * @param imageView
 * @param filePath
 * @param requestType
 */
public void inflateImageView(final ImageView imageView, final String filePath, int requestType) {

	// The tag lets the callback detect a view that was recycled for another path before the decode
	// finished.
	imageView.setTag(filePath);
	imageView.setImageDrawable(SLDApplication.getInstance().getResources()
			.getDrawable(R.drawable.grey));
	DiskImageRequest diskImageRequest = new DiskImageRequest();
	SLDUICallback callback = new SLDUICallback() {
		long startTime = System.currentTimeMillis();

		@Override
		public void onResponse(SLDResponse sldResponse) {
			if (sldResponse == null || imageView.getTag() == null) {
				return;
			}
			if (sldResponse.isMethodKey(filePath)) {
				if (imageView.getTag().equals(sldResponse.getMethodKey())) {
					// If the cache holds no bitmap for the path, setImageBitmap gets null and the
					// view is cleared.
					Bitmap mbitmap = BitmapConfig.mMemoryCache.getBitmap(filePath);
					imageView.setImageBitmap(mbitmap);
					long endTime = System.currentTimeMillis();
					L.v("delta time: " + filePath + ":" + (endTime - startTime));
				}
			}

		}

		@Override
		public void onException(String errorMsg) {
			imageView.setImageDrawable(SLDApplication.getInstance().getResources()
					.getDrawable(R.drawable.grey));
		}
	};
	int maxWidth, maxHeight;
	// getMaxWidth and getMaxHeight need API 16; on older versions a 200dp box is used instead.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		maxWidth = imageView.getMaxWidth();
		maxHeight = imageView.getMaxHeight();
	} else {
		maxWidth = DensityUtils.dip2px(200);
		maxHeight = DensityUtils.dip2px(200);
	}
	// 使用本地的文件路径作为图片所在目录
	diskImageRequest.load(filePath, filePath, maxWidth, maxHeight, requestType,
			callback);
}
}
