/*
 * Lazily created singleton that connects to the Huawei push service and later deletes the push
 * token. register builds and connects the client, and once it is connected, a token is requested
 * whose callback only logs. The token itself is stored through setToken, which HuaWeiPushReceiver
 * calls when a token arrives. release then uses that token, so deletion happens only when the
 * client is connected and a non-empty token has been set.
 */
package com.rentarix.aihu.module.push.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.common.log.L;

public class HuaWeiPushClient {
    private HuaweiApiClient client;

    private static HuaWeiPushClient instance;
    private String token;

    private HuaWeiPushClient() {
    }

    public static HuaWeiPushClient getInstance() {
        // The second null check under the class lock stops a thread that waited on the lock from
        // creating another instance.
        if (instance == null) {
            synchronized (HuaWeiPushClient.class) {
                if (instance == null) instance = new HuaWeiPushClient();
            }
        }
        return instance;
    }

    /**
     * Does nothing unless a client exists and is connected. Otherwise it asks for the stored token
     * to be deleted and clears the singleton, so the next getInstance builds a new one.
     */
    public void release() {
        if (instance == null) return;
        if (client == null) return;
        if (!client.isConnected()) return;
        unRegister(SLDApplication.getInstance(),token);
        instance = null;
    }

    public void setToken(String token) {
        this.token = token;
    }


    /**
     * Each call builds a new client and replaces the previous one in the field; connection results
     * arrive on the callbacks below.
     */
    public void register() {
        client = new HuaweiApiClient.Builder(SLDApplication.getInstance())
                .addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        L.e("LauncherAct", "onConnected");
                        // The token is requested only after the connection succeeds.
                        getToken(client);
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        L.e("LauncherAct", "onConnectionSuspended" + i);
                    }
                })
                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        L.e("LauncherAct", "onConnectionFailed" + connectionResult.getErrorCode());
                    }
                })
                .build();
        client.connect();
    }

    private void unRegister(final Context context, final String token) {
        if (client == null) return;
        if (TextUtils.isEmpty(token)) return;
        // Deletion is handed to SLDThread's ioTask rather than run directly here.
        SLDThread.getInstance().ioTask(new Runnable() {
            @Override
            public void run() {
                HuaweiPush.HuaweiPushApi.deleteToken(client, token);
            }
        });
    }

    private void getToken(HuaweiApiClient client) {
        // The result is only logged; the token value is received through
        // HuaWeiPushReceiver.onToken and setToken instead.
        HuaweiPush.HuaweiPushApi.getToken(client).setResultCallback(new ResultCallback<TokenResult>() {
            @Override
            public void onResult(TokenResult tokenResult) {
                L.e("getToken", "onResult");
            }
        });
    }
}
