/*
 * Base task run on SLDThread pools, holding the UI callback, the resource type that picks the pool
 * in addTask, a method key, a cancel flag and a run state. Its run() is empty; subclasses do the
 * work and end by calling SLDThread.complete, which cancels and then releases the task.
 */
package com.rentarix.aihu.thread;

import com.rentarix.aihu.module.base.SLDUICallback;

public class BaseThread implements Runnable {
	
	public static final int RESOURCE_NETWORK = 0x000000a0;
	
	public static final int RESOURCE_LOCAL = 0x000000a1;
	
	/**
	 * The state values repeat the resource values (0xa0, 0xa1), so a state must not be compared
	 * with a resource type.
	 */
	public static final int STATE_IDEL = 0x000000a0;
	
	public static final int STATE_RUNNING = 0x000000a1;
	
	public static final int STATE_OVER = 0x000000a2;
	
	private SLDUICallback mUICallback;
	
	private int mResourceType=RESOURCE_NETWORK;
	
	private String mMethodKey="";
	
	/**
	 * Only cancel() writes this, and only to true, so a cancelled task stays cancelled.
	 */
	private boolean mCancel=false;
	
	private int mRunState=STATE_OVER;
	
	@Override
	public void run() {
		
	}
	
	public void released() {
		this.mUICallback =  null;
		this.mRunState =STATE_IDEL;
	}
	
	public SLDUICallback getUICallback() {
		return mUICallback;
	}
	
	public void setUICallback(SLDUICallback mUICallback) {
		this.mUICallback = mUICallback;
	}
	
	public int getResourceType() {
		return mResourceType;
	}

	public void setResourceType(int mResourceType) {
		this.mResourceType = mResourceType;
	}

	public String getMethodKey() {
		return mMethodKey;
	}

	public void setMethodKey(String mMethodKey) {
		this.mMethodKey = mMethodKey;
	}
	
	public void cancel(){
		this.mCancel=true;
	}
	
	public boolean getCancel(){
		return this.mCancel;
	}
	
	public void setState(int state){
		this.mRunState=state;
	}
	
	public int getState(){
		return this.mRunState;
	}
	
}
