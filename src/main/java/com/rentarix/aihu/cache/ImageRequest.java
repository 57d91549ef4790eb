package com.rentarix.aihu.cache;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.request.impl.DownloadRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;

/**
 * 下载图片
 */
public class ImageRequest {

	/**
	 * These fields hold the state of one call. Each load keeps its own copy, so concurrent loads
	 * complete with their own callback and size.
	 */
	private String mUrl;
	private SLDUICallback mCallback;
	private int mMaxWidth;
	private int mMaxHeight;

	/**
	 * 加载图片
	 * 
	 * @param url
	 *            图片路径
	 * @param callback
	 *            回调
	 * @param maxWidth
	 *            最大宽度
	 * @param maxHeight
	 *            最大高度
	 * @param dir
	 *            目录
	 */
	public void load(String url, SLDUICallback callback, int maxWidth, int maxHeight, String dir) {
		final ImageRequest request = new ImageRequest();
		request.mUrl = url;
		request.mCallback = callback;

		request.mMaxHeight = maxHeight;
		request.mMaxWidth = maxWidth;

		SLDUICallback CBCallback = new SLDUICallback() {

			@Override
			public void onResponse(SLDResponse response) {
				// The response data is the path of the downloaded file. It is then decoded from
				// disk and handed to the caller's callback.
				request.doSuccess(request.mUrl, (String) response.getData());
			}

			@Override
			public void onException(String errorMsg) {
				request.doFailure(errorMsg);
			}
		};

		DownloadRequest.getInstance().downFile(CBCallback, url, dir);
	}

	private void doSuccess(final String url, final String filePaht) {
		// The decode and the caller's callback are started through SLDThread.mainThread, not on
		// the download callback's thread.
		SLDThread.getInstance().mainThread(new Runnable() {

			@Override
			public void run() {
				new DiskImageRequest().load(url, filePaht, mMaxWidth, mMaxHeight, mCallback);
			}

		});
	}

	private void doFailure(final String errorMsg) {
		SLDThread.getInstance().mainThread(new Runnable() {

			@Override
			public void run() {
				// A null callback is allowed, and a failure then goes unreported.
				if (mCallback != null)
					mCallback.onException(errorMsg);
			}
		});
	}
}
