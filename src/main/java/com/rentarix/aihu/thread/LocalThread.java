/*
 * Task for the local pool. The constructors set RESOURCE_LOCAL so SLDThread.addTask routes it to
 * the local executor, and run() passes the whole task to HandleRequest. Exceptions are logged and
 * sent as text to the callback, and the finally block calls SLDThread.complete, which cancels the
 * task and nulls its callback.
 */
package com.rentarix.aihu.thread;

import android.text.TextUtils;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HandleRequest;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.common.log.L;

import java.util.HashMap;

public class LocalThread extends BaseThread {

	private HashMap<String,Object> mLocalParams=new HashMap<String,Object>();
	
	private BaseLocalHandle handle;
	
	public LocalThread(SLDUICallback callback){
		setUICallback(callback);
		setResourceType(RESOURCE_LOCAL);
	}
	
	public LocalThread(String methodKey,HashMap<String,Object> params,BaseLocalHandle handle,SLDUICallback callback){
		this(callback);
		setMethodKey(methodKey);
		setLocalParams(params);
		setHandle(handle);
	}
	
	@Override
	public void run() {
		try {
			// A null handle is turned into an exception so it is reported through the callback
			// like any other failure.
			if(handle==null){
				throw new Exception("BaseLocalHandle is null");
			}
			
			new HandleRequest().handleRequest(this);

		} catch (Exception e) {
			L.e("thread_local",e.toString());
			if(getUICallback()!=null) {
				getUICallback().onException(e.toString());
			}
		}finally {
			SLDThread.getInstance().complete(this);
		}
		
	}
	
	public HashMap<String, Object> getLocalParams() {
		return mLocalParams;
	}

	/**
	 * Keeps the caller's map itself, not a copy, so later keyed puts write into that map; if the
	 * map is set to null, the next keyed put creates a new one.
	 */
	public void setLocalParams(HashMap<String, Object> mLocalParams) {
		this.mLocalParams = mLocalParams;
	}
	
	public void setLocalParams(String key,Object obj) {
		if(TextUtils.isEmpty(key)){
			return;
		}
		
		if(this.mLocalParams==null){
			this.mLocalParams=new HashMap<String, Object>();
		}
		this.mLocalParams.put(key,obj);
	}
	
	public Object getLocalParams(String key){
		if(this.mLocalParams==null){
			return null;
		}
		return this.mLocalParams.get(key);
	}

	public BaseLocalHandle getHandle() {
		return handle;
	}

	public void setHandle(BaseLocalHandle handle) {
		this.handle = handle;
	}
}
