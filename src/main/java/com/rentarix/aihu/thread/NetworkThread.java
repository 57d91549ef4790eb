/*
 * Task for the network pool whose settings and callback come from an HttpRequestParams. run()
 * refuses to start without a non-empty URL or once cancelled, and otherwise passes itself to
 * HandleRequest. Errors reach only the callback, and SLDThread.complete in the finally block
 * releases both the task and its params.
 */
package com.rentarix.aihu.thread;

import android.text.TextUtils;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HandleRequest;
import com.rentarix.aihu.request.http.HttpRequestParams;

public class NetworkThread extends BaseThread {

	private HttpRequestParams mParams;
	
	private NetworkThread(SLDUICallback callback){
		setUICallback(callback);
		setResourceType(RESOURCE_NETWORK);
	}
	
	public NetworkThread(HttpRequestParams params){
		this(params.getUICallback());
		setParams(params);
	}
	
	@Override
	public void run() {
		try {
			if(mParams==null || TextUtils.isEmpty(mParams.getUrl())){
				throw new Exception(" didn`t set server url,please check and set");
			}
			
			if(getCancel()) {
				throw new Exception("request cancel");
			}
			
			new HandleRequest().handleRequest(this);

		} catch (Exception e) {
			if(getUICallback()!=null) {
				getUICallback().onException(e.toString());
			}
		}finally {
			
			SLDThread.getInstance().complete(this);
		}
		
	}

	@Override
	public void released() {
		super.released();
		// Because run() always ends with complete(), which calls this, getParams() returns null
		// once the task has finished or been cancelled.
		if(mParams!=null) {
			mParams.released();
			this.mParams=null;
		}
	}
	
	public HttpRequestParams getParams() {
		return mParams;
	}

	public void setParams(HttpRequestParams mParams) {
		this.mParams = mParams;
	}
}
