/*
 * Runs two separate request chains side by side, a main one and an unf one, each with its own
 * executor, callback, method key and busy flag, picked on each call by the isUnf argument. addTask
 * wraps a request in a NetworkThread whose responses go to that chain's callback, and whose
 * do-nothing and exception signals are routed to onDoNothing and onError for the same chain.
 * Completion and error notices are posted to the main thread, while intermediate responses are
 * passed on directly. On logout both executors are stopped and both callbacks get an exception
 * keyed by their method key.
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
import java.util.concurrent.ThreadPoolExecutor;

/****
 * 先保存版本号，再获取数据
 *
 */
public class AbsSaveVersionFirstComp extends AbsBaseComplex{

	protected String methodKeyUnf;//方法名，对应SLDResponse里的方法名
	protected ThreadPoolExecutor mExecutorUnf;
	protected SLDUICallback cbUnf = null;
	protected boolean isCallingUnf = false;
	public static final String UNF = "unf";
	
	protected AbsSaveVersionFirstComp(){
	}
	//先保存版本号，再去拉取数据的请求
	protected void addTask(final boolean isUnf,String method,
			HashMap<String, Object> param,final SLDUICallback callback,
			final BaseParser pser,boolean putInQueue) {
		if (pser != null) {
			pser.setPutHeaderInQuene(putInQueue);
		}
		NetworkThread task = new NetworkThread(new HttpRequestParams(method,pser,
				param,new SLDUICallback() {
			public void onResponse(SLDResponse response) {
				// Intermediate responses are passed on from the calling thread, not posted to the
				// main thread; if the callback is null they are dropped.
				if (isUnf) {
					if (cbUnf != null) {
						cbUnf.onResponse(response);
					}
				} else {
					if (callback != null) {
						callback.onResponse(response);
					}
				}
			}

			@Override
			public void onDoNoting(SLDResponse response) {
				// An empty result from this step ends the chain: its executor is shut down and
				// onDoNoting is passed on.
				onDoNothing(isUnf);
			}

			public void onException(
					HttpRequestParams params,String error) {
				// An exception is only reported to the chain's callback; the executor is not shut
				// down here.
				onError(isUnf,params,error);
			}
		}));
		addTask(isUnf, task);
	}
	
	//任务执行完毕后shutdownNow
	protected void addTask(boolean isUnf,BaseThread task){
		// Each chain gets its own lazily created pool, so shutting one down does not cancel the
		// tasks of the other.
		if (isUnf) {
			if(mExecutorUnf == null){
				mExecutorUnf = SLDThread.create();
			}
			mExecutorUnf.execute(task);
		} else {
			if(mExecutor == null){
				mExecutor = SLDThread.create();
			}
			mExecutor.execute(task);
		}
	}
	
	protected void onError(final boolean isUnf,final HttpRequestParams params,final String e){
		SLDThread.getInstance().mainThread(new Runnable() {
			
			@Override
			public void run() {
				if (isUnf) {
					if (cbUnf != null) {
						cbUnf.onException(params, e);
					}
				} else {
					if (callback != null) {
						callback.onException(params, e);
					}
				}
			}
		});
	}
	
	/**
	 * Reports a bare exception keyed by the chain's method key with an empty message; nothing is
	 * sent when that key is empty.
	 */
	protected void onError(final boolean isUnf){
		SLDThread.getInstance().mainThread(new Runnable() {
			@Override
			public void run() {
				if (isUnf) {
					if (cbUnf != null && !TextUtils.isEmpty(methodKeyUnf)) {
						cbUnf.onException(methodKeyUnf, "");
					}
				} else {
					if (callback != null && !TextUtils.isEmpty(methodKey)) {
						callback.onException(methodKey, "");
					}
				}
			}
		});
	}
	
	public void setCbUnf(SLDUICallback cb){
		cbUnf = cb;
	}
	
	 /**
	  * Setting the executor to null lets the next addTask for this chain create a new pool.
	  */
	 private void shutDownNow() {
			if (mExecutor != null && !mExecutor.isShutdown()) {
				mExecutor.shutdownNow();
				mExecutor = null;
				isCalling = false;
			}
		}
		
		private void shutDownUnfNow() {
			if (mExecutorUnf != null && !mExecutorUnf.isShutdown()) {
				mExecutorUnf.shutdownNow();
				mExecutorUnf = null;
				isCallingUnf = false;
			}
		}
		
		/**
		 * Both executors are shut down first, then each chain's callback gets an exception posted
		 * to the main thread.
		 */
		@Override
		public void onLogout(String type){
			shutDownNow();
			shutDownUnfNow();
			onError(true);
			onError(false);
		}
		
		/**
		 * Shuts down the chain's executor and posts a success SLDResponse that carries its method
		 * key; onDoNothing does the same but calls onDoNoting instead of onResponse.
		 */
		protected void onSuccess(final boolean isUnf) {
			if (isUnf) {
				shutDownUnfNow();
				isCallingUnf = false;
				if (cbUnf != null && !TextUtils.isEmpty(methodKeyUnf)) {
					SLDThread.getInstance().mainThread(new Runnable() {
						@Override
						public void run() {
							SLDResponse resp = new SLDResponse(methodKeyUnf, true);
							resp.setMethodKey(methodKeyUnf);
							cbUnf.onResponse(resp);
						}
					});
				}
			} else {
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
		}
		
		protected void onDoNothing(final boolean isUnf) {
			if (isUnf) {
				shutDownUnfNow();
				isCallingUnf = false;
				if (cbUnf != null && !TextUtils.isEmpty(methodKeyUnf)) {
					SLDThread.getInstance().mainThread(new Runnable() {
						@Override
						public void run() {
							SLDResponse resp = new SLDResponse(methodKeyUnf, true);
							resp.setMethodKey(methodKeyUnf);
							cbUnf.onDoNoting(resp);
						}
					});
				}
			} else {
				shutDownNow();
				isCalling = false;
				if (callback != null && !TextUtils.isEmpty(methodKey)) {
					SLDThread.getInstance().mainThread(new Runnable() {
						@Override
						public void run() {
							SLDResponse resp = new SLDResponse(methodKey, true);
							resp.setMethodKey(methodKey);
							callback.onDoNoting(resp);
						}
					});
				}
			}
		}
}
