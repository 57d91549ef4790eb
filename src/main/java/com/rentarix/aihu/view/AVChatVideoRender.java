/*
 * Subclass of the NIM SDK's TextureView video renderer that adds no behavior of its own: each of
 * the four constructors and init pass their arguments straight to the superclass, so it works
 * wherever the SDK renderer does.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.netease.nimlib.sdk.avchat.model.AVChatTextureViewRenderer;
import com.netease.nrtc.video.gl.EglBase;
import com.netease.nrtc.video.render.RendererEvents;

public class AVChatVideoRender extends AVChatTextureViewRenderer {
    private Handler renderThreadHandler;
    private Runnable makeBlackRunnable;

    public AVChatVideoRender(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AVChatVideoRender(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AVChatVideoRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AVChatVideoRender(Context context) {
        super(context);
    }

    @Override
    public void init(EglBase.Context sharedContext, RendererEvents rendererEvents) {
        // Nothing runs after the superclass setup, so the EGL context and render events are
        // handled entirely by the SDK renderer.
        super.init(sharedContext, rendererEvents);

    }
}
