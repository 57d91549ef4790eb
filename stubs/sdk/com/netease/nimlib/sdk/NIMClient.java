// NIM stand-in (in-process IM cloud): entry point; services are served by the in-process Cloud.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    private static SDKOptions options;

    public static void init(Context context, LoginInfo info, SDKOptions sdkOptions) {
        options = sdkOptions;
        Cloud.get().newClient();
        if (info != null) {
            Cloud.get().login(info);
        }
    }

    public static <T> T getService(Class<T> clazz) {
        if (options == null) {
            throw new IllegalStateException("NIMClient.init has not been called");
        }
        // Each service interface is answered by the same in-process Cloud object.
        return clazz.cast(Cloud.get());
    }

    public static StatusCode getStatus() {
        return Cloud.get().status();
    }
}
