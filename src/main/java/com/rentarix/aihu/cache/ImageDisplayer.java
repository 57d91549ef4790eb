/*
 * Shows an image in a View by looking first in the shared memory cache, then on disk, then over
 * the network, and draws a fallback image while it waits or when nothing is found. The view's tag
 * holds the key of its current load, and each asynchronous callback checks the tag so that a view
 * reused for another url ignores late results. Width and height are instance fields that persist
 * between calls and set the decode size for both disk and network loads. An optional OnImgDeal
 * listener hears about errors and successes, and subclasses supply their own directory and
 * fallback image.
 */
package com.rentarix.aihu.cache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BitmapUtil;
import com.rentarix.aihu.util.DensityUtils;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.common.log.L;

import java.io.File;

/**
 * 图片展示器<br/>
 * 1、先从磁盘内寻找图片 2、再从网络加载图片
 */
public class ImageDisplayer {

	ImageRequest imageRequest;
	DiskImageRequest diskImageRequest;
	/**
	 * Loaded files live under this directory; loadDisk joins it with a file name derived from the
	 * url or path.
	 */
	String parentDir = ""; // 存放图片的主目录
	boolean isCircularBead = false; // 是否加载圆形珠子
	private BitmapConfig bitmapConfig;

	/**
	 * Decode size for loads. It is kept across calls, so a size computed for one view is reused
	 * for the next unless it is non-positive (see calculateWidthAndHeight).
	 */
	int width, height;
	/** 加载失败时显示的图片 */
	int errorImageRes;

	public ImageDisplayer() {
		if (bitmapConfig == null) {
			bitmapConfig = new BitmapConfig();
		}
		// The memory cache is static on BitmapConfig, so every displayer instance and subclass
		// shares one cache, created by whichever constructor runs first.
		if (BitmapConfig.mMemoryCache == null) {
			BitmapConfig.mMemoryCache = new BitmapMemoryCache();
		}

		if (imageRequest == null) {
			imageRequest = new ImageRequest();
		}
		if (diskImageRequest == null) {
			diskImageRequest = new DiskImageRequest();
		}
		// Subclass constructors overwrite these defaults through setErrorImageRes and
		// setParentDir.
		errorImageRes = R.drawable.default_head;
		parentDir =FolderUtil.DIR_IMAGE;
		
	}

	/** 图片加载回调处理接口 */
	protected OnImgDeal onImgDeal;

	public void setOnImgDeal(OnImgDeal onImgDeal) {
		this.onImgDeal = onImgDeal;
	}

	/**
	 * onLoadedImgFromNet is called only after a network load, right after onLoadedImg for the same
	 * url.
	 */
	public interface OnImgDeal {
		void onLoadedError(String url);

		void onLoadedImgFromNet(String url);

		void onLoadedImg(String url);
	}

	public void get(String urlOrFilePath, View view) {
		get(urlOrFilePath, view, null);
	}

	/**
	 * 思路<br/>
	 * 
	 * 1、优先从内存内寻找图片 2、再从磁盘内寻找图片 3、最后从网络加载图片
	 * 
	 * @param urlOrFilePath
	 *            图片的url地址或文件的路径
	 * @param view
	 *            加载图片展示的载体
	 * @param errorImage
	 *            当图片加载失败时，需要显示的图片
	 */
	public void get(String urlOrFilePath, View view, Drawable errorImage) {
		if (view == null) {
			if (onImgDeal != null) {
				onImgDeal.onLoadedError(urlOrFilePath);
			}
			L.d("imageView is null");
			return;
		}

		// Clearing the tag makes any pending callback for an earlier url on this view fail its key
		// check; diskRequest sets the new key later.
		view.setTag(null);

		if (TextUtils.isEmpty(urlOrFilePath)) {
			L.d("urlOrCode is null");
			setErrorImage(view, errorImage, errorImageRes);
			if (onImgDeal != null)
				onImgDeal.onLoadedError(urlOrFilePath);
			return;
		}

		// A cache hit is drawn synchronously, and calculateWidthAndHeight still runs so the size
		// fields match this view.
		if (getMemoryCache(urlOrFilePath) != null) {
			calculateWidthAndHeight(view);
			setViewImage(view, getMemoryCache(urlOrFilePath));
			if (onImgDeal != null)
				onImgDeal.onLoadedImg(urlOrFilePath);
			return;
		}

		// 从磁盘取出文件
		setErrorImage(view, errorImage, errorImageRes);
		// The fallback image stays as a placeholder until the disk or network callback replaces
		// it.
		diskRequest(urlOrFilePath, view);
	}

	/**
	 * Same lookup as above, but with a fallback resource id instead of a drawable. It tells no
	 * OnImgDeal listener and does not clear the tag first. An id of 0 or below falls back to
	 * errorImageRes.
	 */
	public void get(String urlOrFilePath, View view, int errorImageRes) {
		if (view == null) {
			L.d("imageView is null");
			return;
		}

		if (TextUtils.isEmpty(urlOrFilePath)) {
			L.d("urlOrCode is null");
			setErrorImage(view, null, errorImageRes);
			return;
		}

		if (getMemoryCache(urlOrFilePath) != null) {
			calculateWidthAndHeight(view);
			setViewImage(view, getMemoryCache(urlOrFilePath));
			return;
		}

		// 从磁盘取出文件
		setErrorImage(view, null, errorImageRes);
		diskRequest(urlOrFilePath, view);
	}

	/**
	 * 1、从磁盘内加载图片 2、若磁盘内没有，则网络加载图片
	 * 
	 * @param imageView
	 */
	private void diskRequest(final String urlOrCode, final View imageView) {

		SLDUICallback callback = new SLDUICallback() {

			@Override
			public void onResponse(SLDResponse response) {
				// A matching key means the response belongs to this view's current load. If the
				// cache is still empty after that load, the listener gets onLoadedError. If the
				// key does not match, the view has moved on and the response is ignored.
				if (response.getMethodKey().equals(imageView.getTag())) {
					if (getMemoryCache(urlOrCode) != null) {
						setViewImage(imageView, getMemoryCache(urlOrCode));
						if (onImgDeal != null)
							onImgDeal.onLoadedImg(urlOrCode);
					} else {
						if (onImgDeal != null)
							onImgDeal.onLoadedError(urlOrCode);
					}
				}
			}

			@Override
			public void onException(String errorMsg) {
				// The listener receives onLoadedError right away, and a later onLoadedImg may
				// still follow if the network load succeeds. A view that has moved on to another
				// url starts no network load.
				if (urlOrCode.equals(imageView.getTag()))
					networkLoadImage(imageView);
				if (onImgDeal != null)
					onImgDeal.onLoadedError(urlOrCode);
			}
		};

		// The tag must be set before the load starts, because both callbacks compare against it
		// and networkLoadImage reads the url from it.
		imageView.setTag(urlOrCode);
		loadDisk(imageView, urlOrCode, callback);
	}

	void loadDisk(View imageView, final String urlOrCode, SLDUICallback callback) {
		calculateWidthAndHeight(imageView);
		if (diskImageRequest == null) {
			diskImageRequest = new DiskImageRequest();
		}
		// The disk path is parentDir plus a file name derived from the url or path, so the file
		// location depends on both the directory and the input.
		diskImageRequest.load(urlOrCode, parentDir + File.separator
				+ StringUtil.getFileNameByContent(urlOrCode), width, height, callback);
	}

	/**
	 * 网路加载图片
	 * 
	 * @param imageView
	 *            加载图片的容器
	 */
	private void networkLoadImage(final View imageView) {
		SLDUICallback callback = new SLDUICallback() {

			@Override
			public void onResponse(SLDResponse response) {
				if (imageView == null)
					return;
				if (response.getMethodKey().equals(imageView.getTag())) {
					// The url is read back from the tag, which equals the response key at this
					// point. If the cache is still empty, nothing is drawn and no listener method
					// is called.
					if (getMemoryCache((String) imageView.getTag()) != null) {
						setViewImage(imageView, getMemoryCache((String) imageView.getTag()));
						if (onImgDeal != null) {
							onImgDeal.onLoadedImg((String) imageView.getTag());
							onImgDeal.onLoadedImgFromNet((String) imageView.getTag());
						}
					}
				}
			}
		};
		// A fresh request is made for each load.
		imageRequest = new ImageRequest();
		// width and height are whatever the last calculateWidthAndHeight left in the fields.
		imageRequest.load((String) imageView.getTag(), callback, width, height, parentDir);
	}

	/**
	 * 计算图片加载的容器的宽高
	 * 
	 * @param view
	 */
	void calculateWidthAndHeight(View view) {
		if (view != null) {
			// For MsgImgDisplayer only, a stored size above 600 on either side is replaced by a
			// 200dp square. For example, 800x400 becomes 200dp by 200dp.
			if (this instanceof MsgImgDisplayer) {
				if (width > 600 || height > 600) {
					width = height = DensityUtils.dip2px(200);
				}
			}
			// A positive stored size is kept. Otherwise both sides are taken from the view, which
			// reports 0 before layout.
			if (width <= 0 || height <= 0) {
				width = view.getWidth();
				height = view.getHeight();
			}
		}
		// Fallback when the view is still unmeasured: on a 1080x1920 screen this gives 540x480.
		if (width == 0) {
			width = DensityUtils.getScreenW() / 2;
		}
		if (height == 0) {
			height = DensityUtils.getScreenH() / 4;
		}
	}

	/**
	 * 获取内存内图片缓存
	 * 
	 * @param urlOrFilePath
	 *            图片的url地址或文件的路径
	 */
	Bitmap getMemoryCache(String urlOrFilePath) {
		return BitmapConfig.mMemoryCache.getBitmap(urlOrFilePath);
	}

	/**
	 * 加载错误图片
	 * 
	 * @param imageView
	 * @param errorDrawable
	 * @param errorResId
	 */
	void setErrorImage(final View imageView, final Drawable errorDrawable, final int errorResId) {
		// A non-positive id means the caller gave none, so the displayer's default is used.
		int errId = errorResId <= 0 ? this.errorImageRes : errorResId;
		doFailure(imageView, errorDrawable, errId);
	}

	private static void doFailure(final View imageView, Drawable errorDrawable, int errorResId) {
		setImageWithResource(imageView, errorDrawable, errorResId);
	}

	private static void setImageWithResource(final View imageView, Drawable errorDrawable,
			int errorResId) {
		if (imageView == null)
			return;
		// A drawable wins over a resource id. With neither, the view keeps what it already shows.
		if (errorDrawable != null)
			setViewImage(imageView, errorDrawable);
		else if (errorResId > 0)
			setViewImage(imageView, errorResId);
	}

	@SuppressLint("NewApi")
	void setViewImage(View imageView, Bitmap bitmap) {
		if (imageView == null)
			return;
		// With the circular bead flag on, the bitmap passes through BitmapUtil.combineImages
		// before display.
		if (isCircularBead) {
			setVImg(imageView, BitmapUtil.combineImages(
					SLDApplication.getInstance().getResources(), bitmap));
		} else {
			setVImg(imageView, bitmap);
		}
	}

	private void setVImg(View imageView, Bitmap bitmap) {
		// Views that are not ImageViews get the image as their background rather than as content.
		if (imageView instanceof ImageView) {
			ImageView iView = (ImageView) imageView;
			iView.setImageBitmap(bitmap);
		} else {
			// setBackground exists only from API 16, so older versions use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				imageView.setBackground(new BitmapDrawable(imageView.getResources(), bitmap));
			} else {
				imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
			}
		}
	}

	/**
	 * 设置View资源图
	 * 
	 * @param imageView
	 *            数据展示容器
	 * @param resId
	 *            数据源
	 */
	static void setViewImage(View imageView, int resId) {
		if (imageView == null)
			return;
		if (imageView instanceof ImageView) {
			ImageView iView = (ImageView) imageView;
			iView.setImageResource(resId);
		} else {
			imageView.setBackgroundResource(resId);
		}
	}

	/**
	 * 设置View资源图
	 * 
	 * @param imageView
	 *            数据展示容器
	 * @param drawable
	 *            数据源
	 */
	@SuppressLint("NewApi")
	static void setViewImage(View imageView, Drawable drawable) {
		if (imageView == null)
			return;
		if (imageView instanceof ImageView) {
			ImageView iView = (ImageView) imageView;
			iView.setImageDrawable(drawable);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				imageView.setBackground(drawable);
			} else {
				imageView.setBackgroundDrawable(drawable);
			}

		}
	}

	public String getParentDir() {
		return parentDir;
	}

	public void setParentDir(String parentDir) {
		this.parentDir = parentDir;
	}

	public int getErrorImageRes() {
		return errorImageRes;
	}

	public void setErrorImageRes(int errorImageRes) {
		this.errorImageRes = errorImageRes;
	}

	/**
	 * Returns this so that subclass constructors and callers can chain it.
	 */
	public ImageDisplayer setCircularBead(boolean isCircularBead) {
		this.isCircularBead = isCircularBead;
		return this;
	}

	/**
	 * 设置高度
	 * 
	 * @param height
	 */
	public void setHeight(int height) {
		// A preset size survives calculateWidthAndHeight only while both width and height are
		// positive.
		this.height = height;
	}

	
	/**
	 * 设置宽度
	 * 
	 * @param width
	 */
	public void setWidth(int width) {
		this.width = width;
	}
	

	/**
	 * 获取高度
	 */
	public int getHeight() {
		return height;
	}

	

	/**
	 * 获取宽度
	 */
	public int getWidth() {
		return width;
	}

	
}
