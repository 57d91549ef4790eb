/*
 * Runs the steps of a multi-request job on one executor that addTask creates lazily, and reports
 * the outcome to the final callback on the main thread. Both error paths roll newVersion back to
 * curVersion and clear the result count, then shutDownNow stops the executor and calls the
 * onRelease hook. On success the executor is shut down first, then a response keyed by methodKey
 * is sent. A logout while the executor is still running is handled as an error.
 */
package com.rentarix.aihu.request.working.request.complex;

import android.text.TextUtils;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.BaseThread;
import com.rentarix.aihu.thread.NetworkThread;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;

import java.util.HashMap;

/***
 * 复杂请求的基类实现
 *
 */
public class AbsComplex  extends AbsBaseComplex{

	protected int idsCount = 0;
	protected int requestResutlCount = 0;
	
	protected AbsComplex(){}
	
	protected void onError(final HttpRequestParams params,final String e){
		// After this rollback, a later saveVersion stores curVersion rather than the version of
		// the failed run.
		newVersion = curVersion;
		requestResutlCount = 0;
		if(callback != null){
			SLDThread.getInstance().mainThread(new Runnable() {
				@Override
				public void run() {
					callback.onException(params, e);
				}
			});
		}
		shutDownNow();
	}
	
	protected void onError(){
		newVersion = curVersion;
		requestResutlCount = 0;
		// Without a methodKey there is nothing to report, so only the shutdown runs.
		if (callback != null && !TextUtils.isEmpty(methodKey)) {
			SLDThread.getInstance().mainThread(new Runnable() {
				@Override
				public void run() {
					callback.onException(methodKey,null);
				}
			});
		}
		shutDownNow();
	}
	
	protected void onFinalSuccess() {
		shutDownNow();
		isCalling = false;
		if (callback != null && !TextUtils.isEmpty(methodKey)) {
			SLDThread.getInstance().mainThread(new Runnable() {
				@Override
				public void run() {
					SLDResponse resp = new SLDResponse(methodKey, true);
					resp.setMethodKey(methodKey);
					callback.onResponse(resp);
				}
			});
		}
	}

	/**
	 * Wraps the step in a NetworkThread whose callback passes responses and exceptions to the
	 * given callback, while onDoNoting ends the whole job through onFinalSuccess.
	 */
	protected void addTask(final String method,final HashMap<String, Object> param,
			final SLDUICallback callback,final BaseParser pser,final boolean putInQueue) {
		if (pser != null) {
			pser.setPutHeaderInQuene(putInQueue);
		}
		addTask(new NetworkThread(new HttpRequestParams(method,pser,
				param,new SLDUICallback() {
			public void onResponse(SLDResponse response) {
				callback.onResponse(response);
			}
			public void onDoNoting(SLDResponse response) {
				onFinalSuccess();
			}

			public void onException(
					HttpRequestParams params,String error) {
				callback.onException(params,error);
			}
		})));
	}

	//任务执行完毕后shutdownNow
	protected void addTask(BaseThread task){
		if(mExecutor == null){
			mExecutor = SLDThread.create();
		}
		mExecutor.execute(task);
	}
	
	/**
	 * Setting mExecutor to null lets the next addTask create a fresh pool, because a pool that has
	 * been shut down rejects new tasks.
	 */
	protected void shutDownNow() {
		if (mExecutor != null && !mExecutor.isShutdown()) {
			mExecutor.shutdownNow();
			mExecutor = null;
			isCalling = false;
			requestResutlCount = 0;
		}
		onRelease();
	}
	
	protected void onRelease(){
	
	}
	public void setNewVersion(int newVersion) {
		this.newVersion = newVersion;
	}
	
	public int getCurVersion(){
		return curVersion;
	}
	
	@Override
	public void onLogout(String type){
		if(mExecutor != null && !mExecutor.isShutdown()){
			onError();
		}
	}
}
