/*
 * Checked exception with the fixed message "response is empty"; it keeps the SLDResponse passed in
 * and getResponse returns it.
 */
package com.rentarix.aihu.exception;

import com.rentarix.aihu.thread.SLDResponse;

/**
 * 服务返回空数据（"{}" 或空列表）时抛出，携带当次的响应，交给 onDoNoting 处理.
 */
public class ResponseBracesException extends Exception {

	private static final long serialVersionUID = 1L;

	private SLDResponse mResponse;

	public ResponseBracesException(SLDResponse response) {
		super("response is empty");
		mResponse = response;
	}

	public SLDResponse getResponse() {
		return mResponse;
	}
}
