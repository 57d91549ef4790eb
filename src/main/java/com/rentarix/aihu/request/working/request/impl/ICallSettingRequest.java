/*
 * Account password operations. checkPwd and changPwd call server endpoints and decode the reply
 * with ResultParser. updatePwd queues the coded local task "0X003002" with an UpdatePwd handler.
 */
package com.rentarix.aihu.request.working.request.impl;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.local.impl.self.UpdatePwd;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.request.BaseRequest;

import java.util.HashMap;

/**
 * 设置相关
 *
 */
public class ICallSettingRequest extends BaseRequest{
	
	/**
	 * 验证旧密码是否正确
	 */
	public static void checkPwd(String phone, String oldPassword, SLDUICallback listener){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("oldPassword", oldPassword);
		// The old password is sent with the phone number, and the server reply is decoded by
		// ResultParser.
		addTask("icallapi/user/3.0.0/checkPassword", map, new ResultParser(), listener);
	}
	/**
	 * 修改服务器密码
	 */
	public static void changPwd(String voip, String newPassword, SLDUICallback listener){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("voip", voip);
		map.put("newPassword", newPassword);
		// This endpoint is the same as LoginRegisterRequest.changePwd, but here the user is
		// identified by voip, not phone.
		addTask("icallapi/user/3.0.0/changPassword", map, new ResultParser(), listener);
	}
	/**
	 * 修改登录密码
	 */
	public static void updatePwd(String newPwd){
		HashMap<String,Object> prms = new HashMap<String, Object>();
		prms.put("newPwd", newPwd);
		// The listener is null, so no callback reports the outcome of this local update.
		addTask("0X003002", prms, new UpdatePwd(),null);
	}

}
