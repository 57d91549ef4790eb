/*
 * Vertical picker wheel built on TosGallery that paints highlights over its items. onLayout
 * computes a band that is one item high and centred on the gallery centre. Each dispatchDraw draws
 * the children first, then the selector drawable in that band, then the cover drawable stretched
 * over the whole view. hideCenterRect and showCenterRect toggle only the middle layer. The
 * orientation override rejects the value 1, which the code comments treat as horizontal.
 */
package com.rentarix.aihu.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.view.View;

import com.rentarix.aihu.R;

public class WheelView extends TosGallery {

	private static final int[] SHADOWS_COLORS = new int[] {
			0, 0, 0 }; // 渐变阴影
	private Drawable mSelectorDrawable = null;

	private boolean isDrawCenterRect = true;
	private Rect mSelectorBound = new Rect();

	private GradientDrawable mTopShadow = null;
	private GradientDrawable mBottomShadow = null;

	public WheelView(Context context) {
		super(context);
		initialize(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	private void initialize(Context context) {
		this.setVerticalScrollBarEnabled(false);
		this.setSlotInCenter(true);

		// Passes through the override below, which accepts 2.
		setOrientation(2);// 垂直
		setGravity(Gravity.CENTER_HORIZONTAL);
		setUnselectedAlpha(1.0f);

		// Requests that drawing not be skipped for this view, so dispatchDraw and its overlays
		// run.
		setWillNotDraw(false);

		mSelectorDrawable = getContext().getResources().getDrawable(
				R.drawable.bg_selector_centor);
		mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
		mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				SHADOWS_COLORS);

		setBackgroundResource(R.drawable.bg_selector_cover);
		// playSoundEffect does nothing while sound effects are disabled, so the click in
		// selectionChanged stays silent unless a caller enables them again.
		this.setSoundEffectsEnabled(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Order sets the layers: items underneath, the selector over them, the cover over both.
		super.dispatchDraw(canvas);
		drawCenterRect(canvas);
		drawShadows(canvas);
	}

	@Override
	public void setOrientation(int orientation) {
		// 1 为水平方向
		if (1 == orientation) {
			throw new IllegalArgumentException("The orientation must be VERTICAL");
		}
		super.setOrientation(orientation);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The band takes the first child's measured height and falls back to 50 when there are no
		// children. For example, a centre of 200 and a height of 60 give a top of 170 and a bottom
		// of 230.
		int centerOfGallery = getCenterOfGallery();
		View child = getChildAt(0);
		int childHeight = child != null ? child.getMeasuredHeight() : 50;
		int top = centerOfGallery - childHeight / 2;
		// The band spans the width inside the horizontal padding.
		mSelectorBound.set(getPaddingLeft(), top,
				getWidth() - getPaddingRight(), top + childHeight);
	}

	@Override
	protected void selectionChanged() {
		super.selectionChanged();
		playSoundEffect(SoundEffectConstants.CLICK);
	}

	private void drawCenterRect(Canvas canvas) {
		if (null == mSelectorDrawable)
			return;
		// The bounds are refreshed even while hidden, so showCenterRect draws at the current
		// position.
		mSelectorDrawable.setBounds(mSelectorBound);
		if (isDrawCenterRect)
			mSelectorDrawable.draw(canvas);
	}

	public void hideCenterRect() {
		isDrawCenterRect = false;
		// postInvalidate schedules the redraw, which also makes it callable off the UI thread.
		postInvalidate();
	}

	public void showCenterRect() {
		isDrawCenterRect = true;
		postInvalidate();
	}

	private void drawShadows(Canvas canvas) {
		// The drawable is reloaded on every draw and covers the full view, including the padding.
		Drawable mShadowDrawable=getResources().getDrawable(R.drawable.bg_selector_cover);
		mShadowDrawable.setBounds(0, 0,getWidth(), getHeight());
		mShadowDrawable.draw(canvas);
	}

}
