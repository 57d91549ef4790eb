// ECSDK stand-in (in-process IM cloud): whether an account is online.
package com.yuntongxun.ecsdk;

public class ECUserState {
    private final String userId;
    private final boolean online;

    public ECUserState(String userId, boolean online) {
        this.userId = userId;
        this.online = online;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isOnline() {
        return online;
    }
}
