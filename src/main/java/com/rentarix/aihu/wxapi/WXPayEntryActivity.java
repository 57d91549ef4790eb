/*
 * Receives WeChat Pay results and forwards them inside the app as a broadcast. onCreate shows the
 * pay-result layout, builds the IWXAPI and hands the launching intent to handleIntent, which calls
 * onResp; onNewIntent does the same for later intents. onResp copies the response fields into a
 * BaseResponse, broadcasts it under ACTION limited to this package, then finishes.
 */
package com.rentarix.aihu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rentarix.aihu.R;
import com.rentarix.aihu.module.pay.bean.BaseResponse;
import com.rentarix.common.log.L;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	/**
	 * Action that receivers listen for; each broadcast carries the BaseResponse under the "br"
	 * extra.
	 */
	public static final String ACTION = "com.rentarix.icall.wxapi.MicroMsg.SDKSample.WXPayEntryActivity"; 
	private IWXAPI api;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay_result);
    	
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_PAY_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
    	L.d(TAG, "onPayFinish, errCode = " + resp.errCode);  
    	BaseResponse bo =new BaseResponse(resp.getType(),resp.errCode,resp.errStr,resp.openId,resp.transaction);
    	Intent in = new Intent(ACTION);
    	// setPackage confines delivery to receivers inside this app.
    	in.setPackage(getPackageName());
    	in.putExtra("br", bo);
    	sendBroadcast(in);
		finish();
	}
}
