// Stand-in for Huawei HMS (plain stand-in): receives the result of an API call.
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
	void onResult(R result);
}
