/*
 * Vertical TosGallery used as one column of a date picker, showing a fixed unit label, an optional
 * right-edge divider, a centre selection band and a full-size cover drawable over its items.
 * onLayout computes the band around the gallery centre from the first child's height, and
 * dispatchDraw paints the overlays after the children. The PluginDateType set by the owner chooses
 * the label and is read back by DateWheelView to route selections.
 */
package com.rentarix.aihu.view.date_wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.view.View;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.DensityUtils;
import com.rentarix.aihu.view.date_wheel.adapter.PluginDateType;
import com.rentarix.aihu.view.wheel.TosGallery;

/**
 * TosGallery的子类，用于年月日的数字滚轮，方向为上下滚动
 */
public class NumberWheelView extends TosGallery {
	private Drawable mSelectorDrawable = null ;
	private boolean isDrawCenterRect = true ;
	/**
	 * Extra height in pixels added above and below the centred item when sizing the selection
	 * band.
	 */
	private int mPaddingTopBottom = 20 ;
	private boolean isDrawLine = true ;
	private Rect mSelectorBound = new Rect();
	/**
	 * Must be set before the first draw, because drawTxtAndLine switches on it.
	 */
	private PluginDateType mPluginDateType ;
	private static final int SHADOWS_COLORS[] = new int[] { 0, 0, 0 };
	private GradientDrawable mTopShadow = null;
	private GradientDrawable mBottomShadow = null;
	
	
	public NumberWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public NumberWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	public NumberWheelView(Context context , boolean isDrawLine) {
		super(context);
		this.isDrawLine = isDrawLine ;
		initialize(context) ;
	}

	private void initialize(Context context) {
		setVerticalScrollBarEnabled(false);
		setSlotInCenter(true);
		// 2 为纵向
		setOrientation(2);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setUnselectedAlpha(1f);
		setWillNotDraw(false);
		mSelectorDrawable = getContext().getResources().getDrawable(R.drawable.bg_selector_centor) ;
		mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,SHADOWS_COLORS);
		mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,SHADOWS_COLORS);
		setBackgroundResource(R.drawable.bg_selector_cover) ;
		setSoundEffectsEnabled(false);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the label, selection band and cover all paint on top of the
		// items.
		super.dispatchDraw(canvas) ;
		drawTxtAndLine(canvas);
		drawCenterRect(canvas);
		drawShadows(canvas);
	}
	
	
	@Override
	public void setOrientation(int orientation) {
		// 1 为横向
		if (1 == orientation) {
            throw new IllegalArgumentException("The orientation must be VERTICAL");
        }
        super.setOrientation(orientation);
	}
	
	public void setPluginDateType(PluginDateType type){
		this.mPluginDateType = type ;
		invalidate();
	}
	
	public PluginDateType getPluginDateType(){
		return mPluginDateType ;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// top is the top edge of the centred item. The
		// band spans the item height plus padding on each side, e.g. centre 300 and item 60 give
		// 250..350. Height falls back to 50 px before any child exists.
		int centerOfGallery = getCenterOfGallery();
		View child0 = getChildAt(0);
		int h = 50 ;
		if(child0 != null){
			h = child0.getMeasuredHeight() ;
		}
		int top = centerOfGallery - h / 2;
		mSelectorBound.set(getPaddingLeft(), top - mPaddingTopBottom, getWidth() - getPaddingRight(), top + h + mPaddingTopBottom);
	
	}
	
	@Override
	protected void selectionChanged() {
		super.selectionChanged();
		playSoundEffect(SoundEffectConstants.CLICK);
	}
	
	
	private void drawCenterRect(Canvas canvas) {
		if (mSelectorDrawable != null) {
			// Bounds are refreshed on every draw so the drawable follows the latest band from
			// onLayout, even while it is hidden.
			mSelectorDrawable.setBounds(mSelectorBound);
			if(isDrawCenterRect)
				mSelectorDrawable.draw(canvas);
		}
	}
	
	/**
	 * 绘制单位以及分界线
	 */
	private void drawTxtAndLine(Canvas canvas){
		Paint paint = new Paint() ;
		paint.setStrokeWidth(3f) ;
		paint.setTextSize(getResources().getDimension(R.dimen.text_size_16)); 
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.RIGHT);
		Rect rect = new Rect() ;
		paint.getTextBounds("年", 0, 1, rect);
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		// Centres the text box vertically: e.g. height 300 with font top -20 and bottom 5 gives
		// (300 - 25) / 2 + 20 = 157.
		int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
		// The year label is right-aligned 5 dp inside the right edge; the day label sits a further
		// 5 dp to the left.
		float startX = (getMeasuredWidth() - DensityUtils.dip2px(5));
		String txt = "年" ; 
		switch(mPluginDateType){
		case DAY : 
			txt = "日" ;
			startX -= DensityUtils.dip2px(5) ;
			break ;
		case MONTH : 
			txt = "月" ;
			paint.setTextAlign(Paint.Align.CENTER);
			// With centre alignment this puts the label's centre at (width + glyphWidth) / 2, e.g.
			// width 300 and glyph 40 give 170, half a glyph right of the middle.
			startX = (getMeasuredWidth() - rect.width() ) / 2 ;
			startX += rect.width() * 1 ;
			break ;
		default :
			txt = "年" ;
			break ;
		}
		canvas.drawText(txt, startX, baseline, paint);
		
		if(isDrawLine){
			//绘制分割线
			paint.reset();
			paint.setColor(getResources().getColor(R.color.color_d5d5d5));
			paint.setStrokeWidth(10f);
			// The divider is drawn at x equal to the view width, along the right edge shared with
			// the next column.
			canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), paint);
		}
	}
	
	/** 不绘制中心的矩形区域 */
	public void hideCenterRect(){
		this.isDrawCenterRect = false ;
		// postInvalidate lets this be called from a non-UI thread.
		postInvalidate() ;
	}
	
	public void showCenterRect(){
		this.isDrawCenterRect = true ;
		postInvalidate() ;
	}

	private void drawShadows(Canvas canvas) {
		// The cover drawable is reloaded and stretched over the whole view on each draw.
		Drawable d = getResources().getDrawable(R.drawable.bg_selector_cover) ;
		d.setBounds(0,0,getWidth(),getHeight()) ;
		d.draw(canvas);
	}
	
	
}
