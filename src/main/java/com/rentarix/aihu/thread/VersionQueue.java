/*
 * Singleton holding the queue of server version entries and the consumer thread that drains it.
 * put() adds an entry unless an equal one, with the same name and value, is already waiting.
 * start() replaces any running consumer with a new VersionHandleThread on the same queue.
 * released() drops the instance, so the next getInstance() builds a fresh one with an empty queue.
 */
package com.rentarix.aihu.thread;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * 版本队列，由处理线程比较本地DB中缓存的版本与服务器返回的版本值，服务器版本较大时进行处理
 *
 */
public class VersionQueue {

	private static VersionQueue mInstance=new VersionQueue();
	private PriorityBlockingQueue<Version> mVersionQueue=new PriorityBlockingQueue<Version>();
	private VersionHandleThread mVersionHandleThread;
	
	private VersionQueue() {
		
	}
	
	public static VersionQueue getInstance() {
		if(mInstance == null) {
			mInstance = new VersionQueue();
		}
		return mInstance;
	}
	
	public Version newVersion(String versionName, int versionValue,String methodKey){
		return new Version(versionName, versionValue,methodKey);
	}
	
	public void put(Version caller){
		// Entries already taken by the consumer are no longer in the queue, so the same name and
		// value can be queued again later.
		if(caller != null && !isQueueContains(caller)) {
			mVersionQueue.put(caller);
		}
	}
	
	private boolean isQueueContains(Version obj) {
		boolean isContains = false;
		for(Version version:mVersionQueue) {
			if(version.equals(obj)) {
				isContains = true;
				break;
			}
		}
		return isContains;
	}
	
	public void start(){
		// The old thread exits only once its interrupt reaches take(), so the old and new threads
		// can briefly both take from the same queue.
		stop();
		
		mVersionHandleThread=new VersionHandleThread(mVersionQueue);
		mVersionHandleThread.start();
	}
	
	public void stop(){
		if(mVersionHandleThread!=null){
			mVersionHandleThread.quit();
		}
	}
	
	/**
	 * Entries still waiting stay in this instance's queue and are not carried over to the next
	 * instance.
	 */
	public void released(){
		if(mInstance !=null ){
			mInstance = null;
		}
		
		if(mVersionHandleThread!=null){
			mVersionHandleThread.quit();
		}
	}
	
	/***
	 * 验证的服务器版本的参数配置实例
	 *
	 */
	public class Version  implements Comparable<Version> {
		private String versionName;
		private int versionValue;
		private String methodKey;
		
		private Version(String versionName, int versionValue,String methodKey){
			setVersionName(versionName);
			setVersionValue(versionValue);
			setMethodKey(methodKey);
		}

		public String getVersionName() {
			return versionName;
		}

		public void setVersionName(String versionName) {
			this.versionName = versionName;
		}

		public int getVersionValue() {
			return versionValue;
		}

		public void setVersionValue(int versionValue) {
			this.versionValue = versionValue;
		}

		public String getMethodKey() {
			return methodKey;
		}

		public void setMethodKey(String methodKey) {
			this.methodKey = methodKey;
		}
		
		@Override
		public boolean equals(Object o) {
			// methodKey is ignored here. A null versionName makes the comparison throw, and the
			// entry then counts as not equal.
			if(o == null || !(o instanceof Version)) return false;
			Version object = (Version)o;
			boolean isSame = false;
			try {
				if(versionName.equals(object.getVersionName())
						&& versionValue == object.getVersionValue()) {
					isSame = true;
				}
			} catch (Exception e) {
				isSame = false;
			}
			return isSame;
		}
		
		@Override
		public String toString() {
			return versionName + "   " + methodKey + "   " +versionValue;
		}

		@Override
		public int compareTo(Version another) {
			return 0;
		}
	}
}
