// NRTC stand-in: listener of a video renderer.
package com.netease.nrtc.video.render;

public interface RendererEvents {
}
