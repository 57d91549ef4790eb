/*
 * Row of dot indicators built from ImageViews. setCount rebuilds the row with count dots, the
 * first marked current with icon_point_gray and the rest with icon_point_write, and
 * setCurrentIndex moves the gray marker by resetting the previous dot and marking the new one. The
 * constructors build no dots, so setCount must run before setCurrentIndex.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示多个点，代表图片位置指针
 */
public class CirclePointView extends LinearLayout{
    private int count = 1;
    private List<ImageView> mImageViews;
    private ImageView mCurIv;

    public CirclePointView(Context context) {
        super(context);
        mImageViews = new ArrayList<>();
    }

    public CirclePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageViews = new ArrayList<>();
    }

    public CirclePointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mImageViews = new ArrayList<>();
    }

    /**
     * 设置要显示的个数
     * @param count 个数
     */
    public void setCount(int count) {
        this.count = count;
        // The list and the child views are cleared together so indexes in mImageViews match child
        // positions.
        mImageViews.clear();
        removeAllViews();
        init();
    }

    /**
     * 初始化
     */
    private void init(){
        ImageView iv;
        LayoutParams lp;
        for (int i = 0; i < count; i++) {
            iv = new ImageView(getContext());
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // 3dp on each side gives 6dp between neighbouring dots.
            lp.setMargins(DensityUtils.dip2px(3), 0, DensityUtils.dip2px(3), 0);
            iv.setLayoutParams(lp);
            if(i == 0){
                iv.setBackgroundResource(R.drawable.icon_point_gray);
                mCurIv = iv;
            }else{
                iv.setBackgroundResource(R.drawable.icon_point_write);
            }
            addView(iv, i);
            mImageViews.add(iv);
        }
    }

    /**
     * 设置当前位置
     * @param currentIndex
     */
    public void setCurrentIndex(int currentIndex){
        if(mCurIv != null){
            mCurIv.setBackgroundResource(R.drawable.icon_point_write);
        }
        // The index must lie in 0..count-1; otherwise List.get throws IndexOutOfBoundsException.
        ImageView iv = mImageViews.get(currentIndex);
        if(iv != null){
            iv.setBackgroundResource(R.drawable.icon_point_gray);
        }
        mCurIv = iv;
    }
}
