/*
 * Drives a payment through the PluginHelper plugin. pay builds request XML from the server's JSON
 * and posts to a main-looper Handler either that XML (what 1), which launches the plugin, or an
 * error text (what 2), which goes to the callback's onFail. The plugin is handed the same Handler,
 * and any message with another what value is read as a byte-array reply: code "0000" reports
 * success, anything else failure. getInstance makes a new object each call, so the Activity and
 * callback belong to one payment.
 */
package com.rentarix.aihu.module.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.rentarix.aihu.R;
import com.rentarix.aihu.module.pay.bean.Result;
import com.rentarix.aihu.module.pay.util.ErrorMsgParser;
import com.rentarix.aihu.module.pay.util.Parser;
import com.rentarix.aihu.module.pay.util.PayResult;
import com.unionpay.upomp.lthj.util.PluginHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银联支付接口实现
 */
public class UnionPay {
    private final String TAG = "UnionPay";
    /**回调*/
    private PayResult mCallBack;

    /**最近创建的对象*/
    private static UnionPay mInstanceObj;

    /**上下文对象*/
    private Activity mActivity;

    /**主线程*/
    private Handler mPost = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped while no callback is set, including plugin replies.
            if(mCallBack == null){
                return;
            }
            switch(msg.what){
                case 1:
                    Bundle bundle = new Bundle();
                    // getBytes uses the platform default charset, which on Android is UTF-8,
                    // matching the "utf-8" decoding of the reply below.
                    byte[] byteArrarry = ((String) (msg.obj)).getBytes();
                    bundle.putByteArray("xml", byteArrarry);
                    bundle.putString("action_cmd", "cmd_pay_plugin");
                    bundle.putBoolean("test", false);
                    PluginHelper.LaunchPlugin(mActivity, mPost, bundle);
                    break;
                case 2:
                    mCallBack.onFail((String) msg.obj);
                    break;
                default:
                    // A null payload and any parse exception both report the pay_fail string; a
                    // parsed reply with a code other than "0000" reports its description.
                    byte[] data = (byte[]) msg.obj;
                    if (data != null) {
                        try {
                            Result info = Parser.parseUnionResult(new String(data, "utf-8"));
                            if("0000".equals(info.getCode())) {
                                mCallBack.onSuccess("充值成功，3-5分钟到账");
                            } else {
                                mCallBack.onFail(info.getDes());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mCallBack.onFail(mActivity.getString(R.string.pay_fail));
                        }

                    }else{
                        mCallBack.onFail(mActivity.getString(R.string.pay_fail));
                    }
                break;
            }
        }
    };
    
    private UnionPay(Activity act) {
        mActivity = act;
    }
    
    /**
     *  创建UnionPay对象
     * @param act 上下文对象
     * @return UnionPay对象
     */
    public static UnionPay getInstance(Activity act) {
        mInstanceObj = new UnionPay(act);
        return mInstanceObj;
    }
    
    /**
     * 调用银联支付接口
     * @param data  订单生成数据
     * @param callback 回调接口
     */
    public void pay(String data, PayResult callback) {
        if (callback == null) {
            Log.e(TAG, " call pay method fail, params has exist null ");
            return;
        }
        
        mCallBack = callback;
        // generateKey returns "" when the code is not "0", the JSON is malformed or a data field
        // is missing, and that selects the error branch.
        String xml = generateKey(data);
        
        if (!TextUtils.isEmpty(xml)) {
           // Both branches queue a message rather than acting directly, so the plugin launch and
           // the callback happen in the handler after pay has returned.
           Message msg =  mPost.obtainMessage(1);
           msg.obj = xml;
           mPost.sendMessage(msg);
        } else {
           Message msg = mPost.obtainMessage(2);
           try {
               msg.obj = ErrorMsgParser.getErrorMsg(data).getMessage();
           } catch (Exception e) {
               msg.obj = "服务器获取数据失败 ";
           }
           mPost.sendMessage(msg);
        }
    }
    
    /**
     * 解析服务器的命令生成订单Key
     * @param strs 服务器返回命令
     * @return 解析后的订单Key
     */
    private String generateKey(String strs) {
        String str = "";
        try {
            JSONObject json = new JSONObject(strs);
            // optString gives "" when "code" is absent, which also fails this check and returns
            // "".
            String code = json.optString("code");
            if (!"0".equals(code)) {
                return str;
            }
            // getJSONObject and getString throw JSONException when a key is missing; the throw
            // happens before str is assigned, so the catch leaves it "".
            JSONObject jsonData = new JSONObject(strs).getJSONObject("data");
            // Example: data with merchantId "m1" yields "<merchantId>m1</merchantId>", and the
            // other three fields follow in the same way inside one upomp element.
            str = "<?xml version='1.0' encoding='UTF-8' ?><upomp  application='LanchPay.Req' version='1.0.0' >" +
                    "<merchantId>" + jsonData.getString("merchantId") + "</merchantId><merchantOrderId>" + jsonData.getString("merchantOrderId") + "</merchantOrderId>"
                    + "<merchantOrderTime>" + jsonData.getString("merchantOrderTime") + "</merchantOrderTime>"
                    + "<sign>" + jsonData.getString("sign") + "</sign>"
                    + "</upomp>";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }
}
