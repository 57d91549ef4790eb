/*
 * Receives initialisation and connection callbacks from the ECDevice SDK and turns them into a
 * login call and app-wide broadcasts. Once initialisation finishes, it logs in with the parameters
 * from SDKHelper if they validate. A successful connection enables HTTP requests and broadcasts a
 * connect. A failed one broadcasts either a kickoff with local logout or a login failure, followed
 * by a disconnect.
 */
package com.rentarix.aihu.sdk.helper;

import android.content.Intent;

import com.rentarix.aihu.request.http.HttpConnection;
import com.rentarix.aihu.sdk.SDKHelper;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.LoginStateUtil;
import com.rentarix.common.log.L;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;

public class LoginHelper implements ECDevice.InitListener, ECDevice.OnECDeviceConnectListener {
    /**
     * Eagerly created single instance; the constructor is private.
     */
    private static LoginHelper mInstanceObj = new LoginHelper();
    private final String TAG = "LoginHelper";
        
    private LoginHelper() {}
    
    public static LoginHelper getInstance() {
        return mInstanceObj;
    }
    
    @Override
    public void onError(Exception exception) {
        L.e(TAG, "onError" + exception.toString());
    }

    @Override
    public void onInitialized() {
        L.v(TAG, "onInitialized");
        try {
            ECInitParams params = SDKHelper.getInstance().getParams();
            // Invalid parameters end here without a login attempt. Any exception from reading the
            // parameters or logging in is only printed.
            if(!params.validate()){
                return;
            }
            if (params.validate()) {
                ECDevice.login(params);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConnect() {
        L.v(TAG, "onConnect");
    }

    @Override
    public void onDisconnect(ECError error) {
        L.v(TAG, "onDisconnect");
        // Error code 100 is only logged as connecting to the server; no other action is taken on
        // disconnect.
        if (error != null 
            && 100 == error.errorCode) {
            L.v(TAG, "connecting communication server");
        }
    }

    @Override
    public void onConnectState(ECDevice.ECConnectState state, ECError error) {
        L.v(TAG, "onConnectState");
        if (null != error) {
            L.v(TAG, "error.errorCode=> " + error.errorCode);
        }
        if (state == ECDevice.ECConnectState.CONNECT_FAILED) {
            // 175004: 账号在其他设备登录
            if (error != null && error.errorCode == 175004) {
                L.v(TAG, "kickoff");
                BroadCastUtil.sendBroadCast(new Intent("com.rentarix.aihu.intent.kickoff"));
                LoginStateUtil.unlogin();
            }else{
                BroadCastUtil.sendBroadCast("com.rentarix.sdk.logined.failed");
                L.v(TAG, "connect failed");
            }
            BroadCastUtil.sendBroadCast("com.rentarix.sdk.net.disconnect");
            
        } else if (ECDevice.ECConnectState.CONNECT_SUCCESS.equals(state)) {
            L.v(TAG, "connect success");
            // HTTP requests are enabled before the connect broadcast goes out.
            HttpConnection.enableReq();
            BroadCastUtil.sendBroadCast("com.rentarix.sdk.net.connect");
        }
    }
    
    public static synchronized void ensurePushSDK() {
    }
   
}
