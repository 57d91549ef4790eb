// Stand-in for Huawei HMS (plain stand-in): why a connection failed.
package com.huawei.hms.api;

public class ConnectionResult {
	/** HMS Core is not installed on this device. */
	public static final int SERVICE_MISSING = 1;

	private final int mErrorCode;

	public ConnectionResult(int errorCode) {
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
