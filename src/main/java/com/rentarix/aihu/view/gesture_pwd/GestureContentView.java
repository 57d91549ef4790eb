/*
 * Holds nine point images in a square three by three grid. Once setParams has run, it also holds a
 * GestureDrawline covering the whole square that shares the same GesturePoint list. Layout gives
 * each point its cell bounds, which the drawline works with. setVerify, setGestureCallBack, setPwd
 * and clearDrawlineState call the drawline directly, so they need setParams first.
 */
package com.rentarix.aihu.view.gesture_pwd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The square 3x3 gesture pad: nine point images with a GestureDrawline over them that draws the
 * path and checks or reports the input.
 */
public class GestureContentView extends ViewGroup {
	private final List<GesturePoint> list = new ArrayList<GesturePoint>();
	private final List<ImageView> images = new ArrayList<ImageView>();
	private GestureDrawline drawline;

	public GestureContentView(Context context) {
		this(context, null);
	}

	public GestureContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Points are numbered 1 to 9 in row order; list index i holds number i + 1, with
		// images.get(i) as its view.
		for (int i = 1; i <= 9; i++) {
			ImageView iv = new ImageView(context);
			images.add(iv);
			addView(iv);
			list.add(new GesturePoint(i, iv));
		}
	}

	/** pwd is the password to check when isVerify, else the input is handed to callBack. */
	public void setParams(String pwd, boolean isVerify, GestureCallBack callBack) {
		if (drawline == null) {
			drawline = new GestureDrawline(getContext(), list, isVerify, pwd, callBack);
			addView(drawline);
		} else {
			drawline.setPassWord(pwd);
			drawline.setVerify(isVerify);
			drawline.setCallBack(callBack);
		}
		requestLayout();
	}

	public void setVerify(boolean verify) {
		drawline.setVerify(verify);
	}

	public void setGestureCallBack(GestureCallBack callBack) {
		drawline.setCallBack(callBack);
	}

	public void setPwd(String pwd) {
		drawline.setPassWord(pwd);
	}

	/** Clears the path, after showing it as wrong for msecond when that is positive. */
	public void clearDrawlineState(long msecond) {
		drawline.clearDrawlineState(msecond);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The pad is square: it takes the width, or the height when that is bounded and smaller.
		int size = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
		}
		int exact = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		int node = MeasureSpec.makeMeasureSpec(size / 6, MeasureSpec.EXACTLY);
		for (ImageView iv : images) {
			iv.measure(node, node);
		}
		if (drawline != null) {
			drawline.measure(exact, exact);
		}
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int size = r - l;
		int cell = size / 3;
		int node = size / 6;
		for (int i = 0; i < 9; i++) {
			// Example: size 300 gives cells of 100 and images of 50; i = 4, which is point 5, gets
			// cell (100,100)-(200,200) and its image at (125,125)-(175,175).
			int left = (i % 3) * cell, top = (i / 3) * cell;
			list.get(i).setBounds(left, top, left + cell, top + cell);
			int nl = left + (cell - node) / 2, nt = top + (cell - node) / 2;
			images.get(i).layout(nl, nt, nl + node, nt + node);
		}
		if (drawline != null && size > 0) {
			// The drawline gets the new size only when it changed, before it is laid out over the
			// full square.
			if (changed || drawline.getWidth() != size) {
				drawline.setWh(size, size);
			}
			drawline.layout(0, 0, size, size);
		}
	}
}
