// ECSDK stand-in (in-process IM cloud): picture of a message; the cloud hosts the file and sets remoteUrl.
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

public class ECImageMessageBody extends ECMessageBody {
    private String localUrl, remoteUrl, fileName, fileExt;
    private long length;

    public String getLocalUrl() { return localUrl; }
    public void setLocalUrl(String localUrl) { this.localUrl = localUrl; }
    public String getRemoteUrl() { return remoteUrl; }
    public void setRemoteUrl(String remoteUrl) { this.remoteUrl = remoteUrl; }
    /** No thumbnails are made: the picture itself. */
    public String getThumbnailFileUrl() { return remoteUrl; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setFileExt(String fileExt) { this.fileExt = fileExt; }
    public void setLength(long length) { this.length = length; }
}
