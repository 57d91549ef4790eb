/*
 * Process-wide singleton that starts file downloads by code through DownloadRequest and routes
 * progress, completion and failure to one listener per code. A code's map entry exists from the
 * first setDownListener until completion, a null-data response or failure, and isDownLoading
 * reports just that presence. Calling setDownListener again while a code is present only swaps its
 * listener and starts no new request.
 */
package com.rentarix.aihu.module.workbench.notice;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.DownloadRequest;
import com.rentarix.aihu.thread.SLDResponse;

import java.util.HashMap;
import java.util.Map;

public class DownLoadFileHelper {

	private static DownLoadFileHelper downLoadFileSer = new DownLoadFileHelper();
	/**
	 * A key's presence marks a download in progress for that code; the value is its current
	 * listener and may be null.
	 */
	private Map<String, DownLoadLinstener> fileListenerMap = new HashMap<>();

	public static DownLoadFileHelper getInstence() {
		return downLoadFileSer;
	}

	public void setDownListener(final String code, DownLoadLinstener linstener) {
		if (fileListenerMap.containsKey(code) == false) {
			fileListenerMap.put(code, linstener);
		} else {
			fileListenerMap.remove(code);
			fileListenerMap.put(code, linstener);
			return;
		}
		DownloadRequest.getInstance().downFile(new SLDUICallback() {
			@Override
			public void onResponse(SLDResponse response) {
				// A response with null data drops the entry, so isDownLoading turns false
				// for that code.
				if (response.getData() == null) {
					fileListenerMap.remove(code);
				} else {
					try {
						if (fileListenerMap.containsKey(code)
								&& fileListenerMap.get(code) != null) {
							// Passes the response data as text and the response description, then
							// reports progress 1 to signal completion.
							fileListenerMap.get(code).setNameAndSize(
									String.valueOf(response.getData()),
									response.getRespDesc());
							fileListenerMap.get(code).onProgress(1);
							// Removed after reporting completion (rate 1), so isDownLoading turns false.
							fileListenerMap.remove(code);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onProgress(float progress) {
				if (fileListenerMap.containsKey(code)
						&& fileListenerMap.get(code) != null) {
					fileListenerMap.get(code).onProgress(progress);
				}
			}

			@Override
			public void onException(String s) {
				// On failure the listener is told and the entry is dropped.
				if (fileListenerMap.get(code) != null) {
					fileListenerMap.get(code).onFailure();
				}
				fileListenerMap.remove(code);
			}

			@Override
			public void onException(HttpRequestParams params, String s) {
				// The two-argument failure is handled the same as the one-argument form.
				onException(s);
			}
		}, code, "");
	}

	public boolean isDownLoading(String code) {
		// True only while an entry exists, i.e. from the start until completion, a null-data
		// response or failure.
		if (fileListenerMap.containsKey(code)) {
			return true;
		} else {
			return false;
		}
	}
}
