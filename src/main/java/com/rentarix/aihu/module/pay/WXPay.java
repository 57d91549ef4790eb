/*
 * Sends a payment request through IWXAPI from the WeChat open SDK. pay stores the callback, and
 * sendRequest parses the server JSON: when there is no "code" field, fields of the nested
 * "response" object fill a PayReq that is sent; otherwise, or on empty or malformed data, a
 * SERVER_ERR message carries an error text to the main-looper Handler, which passes it to onFail.
 * Only these server errors reach the callback from this class.
 */
package com.rentarix.aihu.module.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rentarix.aihu.module.pay.util.PayResult;
import com.rentarix.common.log.L;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付实现接口
 */
public class WXPay {
	private static final int SERVER_ERR = 39313;
	private static final int PAY_OK = 39315;
	private static final int PAY_ERR = 39314;
	private final String TAG = "WXSDK";
    
    /**Api对象*/
	private IWXAPI mApi;
    
    /**回调*/
	private PayResult mCallBack;
	
    /**最近创建的对象*/
	private static WXPay mInstanceObj;
	
	private Handler post = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(mCallBack == null){
				return;
			}
			// Only SERVER_ERR with a non-null payload reaches onFail; any other what value is
			// ignored.
			if(msg.what == SERVER_ERR){
				if(msg.obj != null){
					mCallBack.onFail(msg.obj.toString());	
				}
			}
		}
	};
	
	private WXPay(Activity act) {
		// The API is created and registered under the same app id before any request can be sent.
		mApi = WXAPIFactory.createWXAPI(act, "YOUR_WX_APP_ID");
		mApi.registerApp("YOUR_WX_APP_ID");
	}
	
    /**
     *  创建WXPay对象
     * @param act 上下文对象
     * @return WXPay对象
     */
	public static WXPay getInstance(Activity act) {
		mInstanceObj = new WXPay(act);
		return mInstanceObj;
	}
    
    /**
     * 调用微信支付接口
     * @param data  订单生成数据
     * @param callback 回调接口
     */
	public void pay(String data, PayResult callback) {
		if (callback == null) {
			L.e(TAG, " call pay method fail, params has exist null ");
			return;
		}
		
		mCallBack = callback;

		sendRequest(data);
	}

	/**
	 * 发送微信支付请求
	 * @param data
	 */
	private void sendRequest(String data) {
		// Empty data is reported to the callback as a server error.
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				String code = jsonObject.optString("code");
				
				String msg = "服务器返回数据错误";
				// The check is on the raw text, so "msg" appearing anywhere switches to optString,
				// which returns "" if there is no top-level "msg" key.
				if(data.contains("msg")){
					msg = jsonObject.optString("msg");
				}
				
				L.d(TAG,data);
				
				// Example: {"response":{"appid":...}} has no code, so a PayReq is built;
				// {"code":"1","msg":"x"} posts "x" to onFail.
				if(TextUtils.isEmpty(code)){
					
					jsonObject = jsonObject.getJSONObject("response");
					PayReq req = new PayReq();
					req.appId = jsonObject.getString("appid");
					req.partnerId = jsonObject.getString("partnerid");
					req.prepayId = jsonObject.getString("prepayid");
					req.nonceStr = jsonObject.getString("noncestr");
					req.timeStamp = jsonObject.getString("timestamp");
					req.packageValue = jsonObject.getString("package");
					req.sign = jsonObject.getString("sign");
					
					// The result of the request is not observed here; this method only reports
					// server errors.
					mApi.sendReq(req);
				}else{
					Message message = new Message();
					message.what = SERVER_ERR;
					message.obj = msg;
					post.sendMessage(message);
				}
				
			} catch (JSONException e) {
				// A JSON error, including a missing field in "response", is printed and reported
				// to the callback as a server error.
				e.printStackTrace();
				post.sendMessage(post.obtainMessage(SERVER_ERR, "服务器返回数据错误"));
			}
		} else {
			post.sendMessage(post.obtainMessage(SERVER_ERR, "服务器返回数据错误"));
		}

	}
	

}
