/*
 * Lays its children out side by side in a strip. Each child is a square half the measured width,
 * and the strip is half as tall as it is wide.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 视频透传条布局
 */
public class VideoView extends ViewGroup {

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// super supplies the width from the parent's spec. Example: 720 px wide gives 360×360
		// children and a 360 px tall strip.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int itemWidth = width/2;
		int itemSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
		if(getChildCount() > 0){
			for(int i = 0;i<getChildCount();i++){
				View child = getChildAt(i);
				child.measure(itemSpec, itemSpec);
				
			}
		}
		setMeasuredDimension(width, itemWidth);
		
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		for(int i = 0 ;i < childCount;i++){
			View child = getChildAt(i);
			int childW = child.getMeasuredWidth();
			int childH = child.getMeasuredHeight();
			// Children are placed left to right by index; only the first two fit inside the
			// measured width.
			int _l = childW * i;
			int _t = 0;
			int _r = _l + childW;
			int _b = _t + childH;
			child.layout(_l, _t, _r, _b);
		}
	}
	
	
}
