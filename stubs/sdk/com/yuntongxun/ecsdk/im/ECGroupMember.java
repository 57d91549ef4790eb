// ECSDK stand-in (in-process IM cloud): one member of a group.
package com.yuntongxun.ecsdk.im;

public class ECGroupMember {
    private final String belong;
    private final String voipAccount;

    public ECGroupMember(String belong, String voipAccount) {
        this.belong = belong;
        this.voipAccount = voipAccount;
    }

    /** The group id. */
    public String getBelong() {
        return belong;
    }

    public String getVoipAccount() {
        return voipAccount;
    }
}
