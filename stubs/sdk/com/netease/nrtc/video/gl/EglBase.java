// NRTC stand-in: the GL context a renderer could share (no GL rendering here).
package com.netease.nrtc.video.gl;

public abstract class EglBase {
    public interface Context {
    }
}
