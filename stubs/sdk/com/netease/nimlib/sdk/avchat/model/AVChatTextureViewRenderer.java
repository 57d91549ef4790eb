// NIM AV chat stand-in: a view that shows a video stream (no video engine here, so it stays blank).
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.netease.nrtc.video.gl.EglBase;
import com.netease.nrtc.video.render.RendererEvents;

public class AVChatTextureViewRenderer extends TextureView {
    private RendererEvents rendererEvents;

    public AVChatTextureViewRenderer(Context context) {
        super(context);
    }

    public AVChatTextureViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AVChatTextureViewRenderer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AVChatTextureViewRenderer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * sharedContext is ignored and rendererEvents is never called, unlike the SDK renderer, which
     * draws frames with that GL context.
     */
    public void init(EglBase.Context sharedContext, RendererEvents rendererEvents) {
        this.rendererEvents = rendererEvents;
    }
}
