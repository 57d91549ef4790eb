// NIM stand-in (in-process IM cloud): options given to NIMClient.init.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
}
