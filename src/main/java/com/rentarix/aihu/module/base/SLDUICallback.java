/*
 * Callback base for request results in which only onResponse is abstract and every other hook is
 * an empty default. Subclasses override just the events they need, and two onException overloads
 * are deprecated.
 */
package com.rentarix.aihu.module.base;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.thread.SLDResponse;

public abstract class SLDUICallback
{
	abstract public void onResponse(SLDResponse response);

	@Deprecated
	public void onException(String e){};

	public void onException(HttpRequestParams params,String e){};

	@Deprecated
	public void onException(String methodKey, String e) {};

	public void onProgress(float totalProgress) {};

	/**
	 * 用来处理服务器返回的code
	 * @param code
	 * @param response
	 */
	public void onDealCode(int code, SLDResponse response){};

	public void onDoNoting(SLDResponse response){};
}
