/*
 * Transparent SurfaceView, kept above the window, that paints a single bitmap: the widget_src
 * drawable, or av_chat_hungup when the attribute is absent. Each time the surface is created, a
 * new thread runs run(), which draws once and clears isRunning; surfaceDestroyed also clears it.
 * setDrawable swaps the bitmap without drawing, so the new image appears on the next surface
 * creation. When a dimension is measured AT_MOST, the bitmap's size is used.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;

@NBSInstrumented
public class ChatWidgetSurfaceView extends SurfaceView implements Runnable{
    /**
     * Written by the surface callbacks and read on the drawing thread; true means one draw is
     * still allowed.
     */
    private boolean isRunning = true;
    private SurfaceHolder mSurfaceHolder;
    private Paint mPaint;
    private Bitmap mBitmap;
    private int mResourceId;

    public ChatWidgetSurfaceView(Context context) {
        this(context,null);
    }

    public ChatWidgetSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ChatWidgetSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChatWidgetSurfaceView);
        // Returns 0 when widget_src is not set, which triggers the fallback below.
        mResourceId = typedArray.getResourceId(R.styleable.ChatWidgetSurfaceView_widget_src, 0);
        if(mResourceId == 0){
            mResourceId = R.drawable.av_chat_hungup;
        }
        mBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), mResourceId);
        typedArray.recycle();
        init();
    }

    private void init(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 防止边缘的锯齿
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(5);// 线条的宽度
        mPaint.setColor(Color.GREEN);// 线条的颜色
        mPaint.setStrokeJoin(Paint.Join.ROUND);// 线条的结合出的形状
        // Puts the surface above the window, and the TRANSLUCENT format below lets cleared pixels
        // show what lies beneath.
        setZOrderOnTop(true);// 置顶
        mSurfaceHolder = getHolder();// 初始化surfaceHolder
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);// 设置surface的背景
        //监听surface的变化
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                isRunning = true;
                new Thread(ChatWidgetSurfaceView.this).start();// 开启子线程进行绘制
            }
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
                // Only sets the flag; no thread starts here, so a size change alone does not
                // redraw.
                isRunning = true;
            }
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                isRunning = false; // 停止绘制
            }
        });
    }

    @Override
    public void run() {
        if (isRunning) {
            isRunning = false;
            draw();
        }
    }

    private void draw() {
        // lockCanvas gives null when the surface is not ready, in which case nothing is drawn.
        Canvas canvas = mSurfaceHolder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 清空为透明背景
            // Drawn unscaled at the top-left corner, so a bitmap larger than the surface is
            // cropped.
            canvas.drawBitmap(mBitmap, 0, 0,mPaint);// 绘制图片
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    public void setDrawable(@DrawableRes int redId){
        mResourceId = redId;
        // A zero id is stored but keeps the previous bitmap.
        if(mResourceId != 0){
            mBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), redId);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // E.g. wrap_content with a 120x80 bitmap measures 120x80; EXACTLY and UNSPECIFIED keep the
        // spec size.
        width = widthMode == MeasureSpec.AT_MOST ? mBitmap.getWidth() : width;
        height = heightMode == MeasureSpec.AT_MOST ? mBitmap.getHeight() : height;
        setMeasuredDimension(width, height);
    }
}
