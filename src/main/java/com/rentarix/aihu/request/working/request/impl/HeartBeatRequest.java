/*
 * Sends a heartbeat for a user ID. It puts the ID under "userid" and queues it as the
 * HEART_BEAT_IMPL step through the inherited addDKTask, not the usual addTask.
 */
package com.rentarix.aihu.request.working.request.impl;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.request.BaseRequest;
import com.rentarix.aihu.request.working.request.DKStepName;

import java.util.HashMap;

/**
 * 心跳相关
 *
 */
public class HeartBeatRequest extends BaseRequest{

	/**
	 * 心跳实现类
	 * @param userId
	 * @param listener
	 */
	public static void heartBeatImpl(String userId,SLDUICallback listener){
	    // The map is typed String-to-String, matching what addDKTask takes here, unlike the Object
	    // maps used by addTask.
	    HashMap<String, String> params=new HashMap<>();
	    params.put("userid", userId);
		addDKTask(DKStepName.HEART_BEAT_IMPL,params, listener);
	}
}
