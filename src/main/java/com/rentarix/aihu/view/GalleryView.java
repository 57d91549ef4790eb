/*
 * Gallery that moves exactly one item per fling, whatever the fling speed, and enables static
 * child transformations in every constructor.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GalleryView extends Gallery {
    public GalleryView(Context context) {
        super(context);
        this.setStaticTransformationsEnabled(true);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setStaticTransformationsEnabled(true);
    }

    public GalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setStaticTransformationsEnabled(true);
    }

    /**
     * A positive velocityX (finger moving right) acts like a left d-pad press and shows the
     * previous item; zero or a negative value moves to the next item. Returning true consumes the
     * fling.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        //简单的手势操作没有判断指点滑动的惯性所以效果有些差强人意
        if (velocityX > 0) {
            onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);// 向右滑
        } else {
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);// 向左滑
        }

        return true;
    }
}
