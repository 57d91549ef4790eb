/*
 * Runs a payment through PayTask on a worker thread and reports the outcome on the main thread.
 * pay stores the callback, prepares the order text on a new thread, calls PayTask.pay and posts
 * either the raw result (what 0) or an error text (what 1) to a main-looper Handler. The handler
 * reads the status, then broadcasts and shows a toast on success or only a toast otherwise; only
 * the error case reaches the callback. getInstance builds a new object each call, so each payment
 * gets a fresh PayTask bound to the given Activity.
 */
package com.rentarix.aihu.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.module.pay.util.ErrorMsgParser;
import com.rentarix.aihu.module.pay.util.Key;
import com.rentarix.aihu.module.pay.util.Parser;
import com.rentarix.aihu.module.pay.util.PayResult;

/**
 * 支付宝支付实现
 */
public class AlipayPay {
    private final String TAG = "AliPay";

    /**回调*/
    private PayResult mCallBack;

    /**支付任务对象*/
    private PayTask mAlipay = null;

    /**最近创建的对象*/
    private static AlipayPay mInstanceObj;

    /**上下文对象*/
    private Activity mActivity;

    /**主线程*/
    private Handler post = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message arriving while no callback is set is dropped.
            if(mCallBack == null){
                return;
            }
            switch (msg.what) {
                case 0:
                    String result = (String) msg.obj;
                    String[] resultParams = result.split(";");
                    String resultStatus = "";
                    String resultString = "";
                    for (String resultParam : resultParams) {
                        if (resultParam.startsWith("resultStatus")) {
                            resultStatus = gatValue(resultParam, "resultStatus");
                        }
                        if (resultParam.startsWith("result")) {
                            resultString = gatValue(resultParam, "result");
                        }
                    }

                    // 9000 broadcasts completion and toasts success; 8000 toasts that the result
                    // is still pending; any other status, including "" when no resultStatus entry
                    // was found, toasts failure. No callback method is called on any of these
                    // paths.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        mActivity.sendBroadcast(new Intent("com.rentarix.icall.action_alia_pay_finished"));
                       Toast.makeText(SLDApplication.getInstance(), "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(SLDApplication.getInstance(), "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败
                            Toast.makeText(SLDApplication.getInstance(), "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                // Only this branch, posted when the prepared order text is empty, passes an error
                // text to the callback.
                case 1: mCallBack.onFail((String) msg.obj);
                    break;
                default:
                    break;
            }
        }

    };

    private AlipayPay(Activity act) {
        mActivity = act;
        mAlipay = new PayTask(act);
    }
    
    /**
     *  创建AlipayPay对象
     * @param act 上下文对象
     * @return AlipayPay对象
     */
	public static AlipayPay getInstance(Activity act) {
		// Each call replaces the static field, so it always points to the most recently built
		// object.
		mInstanceObj = new AlipayPay(act);
		return mInstanceObj;
	}
	
	/**
	 * 调用支付宝支付接口
	 * @param data  订单生成数据
	 * @param callback 回调接口
	 */
	public void pay(final String data, PayResult callback) {
        if (callback == null) {
            Log.e(TAG, " call pay method fail, params has exist null ");
            return;
        }

        mCallBack = callback;

        Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// The order data passes through Parser and then Key; an empty result sends the
				// error branch below instead of calling the SDK.
				String payInfo = Key.getAsecString(Parser.parseAlipayContent(data));
				// 调用支付接口，获取支付结果
				Message msg= new Message();

				if (!TextUtils.isEmpty(payInfo)) {
                    // PayTask.pay blocks until the payment flow finishes, which is why this runs
                    // on its own thread rather than the main one.
                    String result = mAlipay.pay(payInfo);

                    msg.what = 0;
                    msg.obj = result;
                } else {
                    msg.what = 1;
                    try {
                        // If the error body cannot be parsed, a fixed message is posted instead.
                        msg.obj = ErrorMsgParser.getErrorMsg(data).getMessage();
                    } catch (Exception e) {
                        msg.obj = "服务器获取数据失败 ";
                    }
                }
				
                // Posting to the main-looper handler moves the result back to the main thread,
                // where the toasts and callback run.
                post.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

    /**
     * 截取相关的值
     * @param content    待截取源字段
     * @param key    待截取key
     * @return 返回 key 对应的值
     */
    private String gatValue(String content, String key) {
        // For content "resultStatus={9000}" and key "resultStatus", the prefix is
        // "resultStatus={", so the value runs from just after it to the last '}', giving "9000".
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }
}
