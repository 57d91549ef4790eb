// NIM stand-in (in-process IM cloud): the client's online status.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINING, LOGINED, KICKOUT, PWD_ERROR;

    /** The client stays offline until the app logs in with other credentials. */
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == PWD_ERROR;
    }

    /** The client is logged out and only a new login brings it back. */
    public boolean shouldReLogin() {
        return this == UNLOGIN;
    }
}
