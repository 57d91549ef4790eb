/*
 * Builds the request for a user's authentication info. The voip is the only parameter; it is
 * posted to the getUserAuthenInfo endpoint and passed to the inherited addTask with a
 * GetUserAuthen parser and the caller's callback.
 */
package com.rentarix.aihu.request.working.request.impl;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.parser.impl.authen.GetUserAuthen;
import com.rentarix.aihu.request.working.request.BaseRequest;

import java.util.HashMap;

/**
 * 用户认证信息请求
 */
public class UserAuthenRequest extends BaseRequest{
	
	
	/**
	 * 获取用户认证信息
	 */
	public static void getUserAuthen(String voip, SLDUICallback callback){
		
		String url="icallapi/appAuthen/3.0.0/getUserAuthenInfo";
		
		HashMap<String, Object> params=new HashMap<String, Object>();
		
		params.put("voip", voip);
		
		addTask(url, params, new GetUserAuthen(), callback);
		
	}

}
