/*
 * Sends the push-message token to the server, and fetches a user's device list. saveDeviceToken
 * builds the payload from three things: the device IMEI, the logged-in user's identity from
 * AccountSQLManager, and a ROM type code. It refuses to send anything if any of these values is
 * missing.
 */
package com.rentarix.aihu.request.working.request.impl;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.parser.impl.login.DeviceListParser;
import com.rentarix.aihu.request.working.request.BaseRequest;
import com.rentarix.aihu.util.SystemUtil;
import com.rentarix.common.judge.phone.maker.AndtoidRomUtil;

import java.util.HashMap;

/**
 * 设备查询，上传，更新请求
 *
 */
public class DeviceRequest extends BaseRequest{
	
	/**
	 * 保存接收透传消息的token
	 * @param token 推送token
	 */
	public static void saveDeviceToken(String token, SLDUICallback listener){
		String imei = SystemUtil.getIMEI();
		String voip = AccountSQLManager.getInstance().getUserIdentity();
		// The type stays empty unless the ROM is recognised. MIUI maps to "1" and EMUI to "2", and
		// no other ROM gets a code.
		String type = "";
		if (AndtoidRomUtil.isMIUI()) {
			type = "1";
		} else if(AndtoidRomUtil.isEMUI()){
			type = "2";
		}
		// All four values must be non-empty. For example, on a ROM that is neither MIUI nor EMUI,
		// type is "", so the listener (if any) gets "device info error" and no request is queued.
		if (TextUtils.isEmpty(imei) || TextUtils.isEmpty(voip) || TextUtils.isEmpty(type) || TextUtils.isEmpty(token)) {
			if (listener != null) {
				listener.onException("device info error");
			}
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("voip", voip);
		map.put("type", type);
		map.put("deviceCode", imei);
		map.put("token", token);
		addTask("icallapi/2.9.0/saveDeviceToken", map, new ResultParser(), listener);
	}

	/**
	 * 获取登录用户的设备
	 */
	public static void getUserDeviceList(String voip, SLDUICallback listener){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("voip", voip);
		// The voip value is sent exactly as the caller gives it; unlike saveDeviceToken, it is not
		// read from AccountSQLManager.
		addTask("icallapi/userDevice/getUserDeviceList", map, new DeviceListParser(), listener);
	}
}
