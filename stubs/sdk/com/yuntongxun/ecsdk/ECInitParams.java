// ECSDK stand-in (in-process IM cloud): login parameters.
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

import java.util.HashMap;

public class ECInitParams {
    public enum LoginMode {
        AUTO, FORCE_LOGIN
    }

    public enum LoginAuthType {
        NORMAL_AUTH, PASSWORD_AUTH
    }

    private final HashMap<String, Object> params = new HashMap<>();
    ECDevice.OnECDeviceConnectListener connectListener;
    OnChatReceiveListener chatListener;

    public HashMap<String, Object> getInitParams() {
        return params;
    }

    public void reset() {
        params.clear();
        connectListener = null;
        chatListener = null;
    }

    String get(String key) {
        Object v = params.get(key);
        return v == null ? null : v.toString();
    }

    public void setUserid(String userid) { params.put("userid", userid); }
    public void setAppKey(String appKey) { params.put("appKey", appKey); }
    public void setToken(String token) { params.put("token", token); }
    public void setMode(LoginMode mode) { params.put("mode", mode); }
    public void setAuthType(LoginAuthType authType) { params.put("authType", authType); }

    public void setOnDeviceConnectListener(ECDevice.OnECDeviceConnectListener l) {
        connectListener = l;
    }

    public void setOnChatReceiveListener(OnChatReceiveListener l) {
        chatListener = l;
    }

    /**
     * Mode, auth type and the chat listener are optional here. Userid, appKey, token and the
     * connect listener are required.
     */
    public boolean validate() {
        return !TextUtils.isEmpty(get("userid")) && !TextUtils.isEmpty(get("appKey"))
                && !TextUtils.isEmpty(get("token")) && connectListener != null;
    }
}
