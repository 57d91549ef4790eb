// ECSDK stand-in (in-process IM cloud): recording of a voice message (duration in seconds).
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

import java.io.File;

public class ECVoiceMessageBody extends ECMessageBody {
    private final String localUrl;
    private String remoteUrl;
    private int duration;

    public ECVoiceMessageBody(File file, int duration) {
        this.localUrl = file.getAbsolutePath();
        this.duration = duration;
    }

    public String getLocalUrl() { return localUrl; }
    public String getRemoteUrl() { return remoteUrl; }
    public void setRemoteUrl(String remoteUrl) { this.remoteUrl = remoteUrl; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
}
