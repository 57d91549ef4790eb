/*
 * Login, registration, password and device-management calls. Each method puts its arguments into a
 * map under the server's field names. It then queues the map through the inherited addTask with an
 * icallapi endpoint and a parser. The parser is ResultParser for plain checks, or LoginParser,
 * SmsLoginParser or ThirdLoginParser for calls that return a logged-in user.
 */
package com.rentarix.aihu.request.working.request.impl;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.parser.impl.login.LoginParser;
import com.rentarix.aihu.request.working.parser.impl.login.SmsLoginParser;
import com.rentarix.aihu.request.working.parser.impl.login.ThirdLoginParser;
import com.rentarix.aihu.request.working.request.BaseRequest;

import java.util.HashMap;

/**
 * 登录注册相关接口请求控制类
 *
 */
public class LoginRegisterRequest extends BaseRequest{
	/**
	 * 验证手机号是否注册
	 */
	public static void isRegister(String phone, SLDUICallback listener) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		// Only the phone number is sent; ResultParser decodes the reply.
		addTask("icallapi/user/3.0.0/isRegister", map, new ResultParser(), listener);
	}
	
	/**
	 * 获取注册验证码
	 */
	public static void getRegisterCode(String phone, SLDUICallback listener) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		// The endpoint path is spelled getRegistCode, which differs from the method name.
		addTask("icallapi/user/3.0.0/getRegistCode", map, new ResultParser(), listener);
	}
	/**
	 * 验证验证码是否正确
	 */
	public static void checkCode(String phone, String code, SLDUICallback listener){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("code", code);
		// Only the phone and code are sent; ResultParser decodes the reply.
		addTask("icallapi/user/3.0.0/checkCode", map, new ResultParser(), listener);
	}
	/**
	 * 登录
	 * 			1、登录成功：记录登录用户信息，进入首页。
	 * 			2、登录失败： 提示。
	 */
	public static void login(String phone, String password, SLDUICallback listener){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("password", password);
		// LoginParser handles the reply; the success and failure steps listed above are carried
		// out from that parser and the listener.
		addTask("icallapi/user/3.0.0/login", map, new LoginParser(), listener);
	}
	
	/**
	 * 第三方登录
	 * @param openId 第三方openid
	 * @param listener
	 */
	public static void thirdLogin(String openId, SLDUICallback listener){
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The openId is sent under the key "jsonData", not "openId".
		map.put("jsonData", openId);
		addTask("icallapi/system/1.0.0/checkOtherLogin", map, new ThirdLoginParser(), listener);
	}
	
	/**
	 * 短信登录
	 * 			1、登录成功：记录登录用户信息，进入首页。
	 * 			2、登录失败： 提示。
	 */
	public static void smslogin(String phone, String code, SLDUICallback listener){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("code", code);
		// The SMS code replaces the password, and a separate SmsLoginParser decodes the reply.
		addTask("icallapi/user/3.0.0/loginByCode", map, new SmsLoginParser(), listener);
	}
	
	/**
	 * 修改密码
	 */
	public static void changePwd(String phone, String newPassword, SLDUICallback listener){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("newPassword", newPassword);
		// This endpoint is the same as ICallSettingRequest.changPwd, but here the user is keyed by
		// phone and the reply goes through LoginParser.
		addTask("icallapi/user/3.0.0/changPassword", map, new LoginParser(), listener);
	}
	/**
	 * 忘记密码重新设置密码
	 */
	public static void changeForgetPwd(String phone, String newPassword, SLDUICallback listener){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("newPassword", newPassword);
		// This uses the addTask overload that takes the listener before the parser.
		addTask("icallapi/user/3.0.0/forgetPassword", map, listener,new LoginParser());
	}
	/**
	 * 注册
	 */
	public static void commitRegister(String phone, String password, SLDUICallback listener){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("password", password);
		// Registration goes through LoginParser as login does.
		addTask("icallapi/user/3.0.0/commitRegist", map, new LoginParser(), listener);
	}
	
	/**
	 * 添加设备
	 */
	public static void addDevice(String voip, String phone, String userName,SLDUICallback listener){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userVoip", voip);
		// The phone argument is sent as deviceId, userName as deviceName, and platform is fixed at
		// 1.
		map.put("deviceId", phone);
		map.put("deviceName", userName);
		map.put("platform", 1);
		addTask("icallapi/user/3.0.0/saveDevice", map,  new ResultParser(), listener);
	}
	/**
	 * 修改用户名
	 */
	public static void updateDevice(String voip, String phone, String userName,SLDUICallback listener){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userVoip", voip);
		map.put("deviceId", phone);
		map.put("deviceName", userName);
		map.put("platform", 1);
		// The fields are the same as in addDevice; only the endpoint differs.
		addTask("icallapi/user/3.0.0/updateDevice", map, new ResultParser(), listener);
	}
	/**
	 * 删除设备
	 */
	public static void deleteDevice(String voip, String deviceIds, SLDUICallback listener){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userVoip", voip);
		// deviceIds is passed through as one string and is not split here.
		map.put("deviceIds", deviceIds);
		map.put("platform", 1);
		addTask("icallapi/user/3.0.0/deleteDevice", map, new ResultParser(), listener);
	}
	/**
	 * 发送设备短信
	 */
	public static void sendDeviceCode(String phone, SLDUICallback listener){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		// Only the phone number is sent; ResultParser decodes the reply.
		addTask("icallapi/user/3.0.0/sendDeviceCode", map, new ResultParser(), listener);
	}

}
