/*
 * ViewGroup whose children are sized and placed entirely by a LayoutInterface. setViews replaces
 * the children with the given list, onMeasure gives each child the exact width and height the
 * interface returns for its index, and onLayout places it at the interface's x and y. Without an
 * interface set, children are neither measured nor laid out.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 在该界面添加的view，会根据规则自动布局
 */
public class AnyLayoutView extends ViewGroup{
	private List<? extends View> mVs;
	private int mViewsSize = -1;
	private int mWidth;//布局的宽度
	private int mHeight;//布局高度
	private LayoutInterface mLayoutInterface;
	private boolean isOneThreeLayout = false;
	
	public AnyLayoutView(Context context) {
		super(context);
	}

	public AnyLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnyLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 添加view集合
	 * @param vs
	 * @param viewSize
	 */
	public void setViews(List<? extends View> vs,int viewSize){
		// Existing children are dropped first, so each call replaces rather than appends.
		this.removeAllViews();
		this.mViewsSize = viewSize;
		// This clears the caller's previous list when a different list instance is passed.
		if (mVs != null && mVs != vs) {
			mVs.clear();
			mVs = null;
		}
		this.mVs = vs;
		// A null or empty list leaves the view with no children.
		if (mVs != null && mVs.size() > 0) {
			for (View view : mVs) {
				addView(view);
			}
		}
	}
	
	/**
	 * 获取适配控件的子控件集合，
	 * @return
	 */
	public List<? extends View> getChildViews(){
		return mVs;
	}
	
	public void setOneThree(boolean isOneThreeLayout){
		this.isOneThreeLayout = isOneThreeLayout;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Spec sizes are taken whatever the mode and become this view's measured size; the same
		// values are reused in onLayout.
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Measuring needs both a list from setViews and an interface, but it then measures every
		// child by its index, including any added outside setViews.
		if (mVs != null) {
			if (mLayoutInterface != null) {
				int count = getChildCount();
				for (int i = 0; i < count; i++) {
					View child = getChildAt(i);
					if (child != null) {
						int childWidth = mLayoutInterface.getChildWidth(mWidth, i);//获取子控件的宽度
						int childHeight = mLayoutInterface.getChildHeight(mHeight, i);//获取子控件的高度
						child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
					}
				}
			}
		}
		setMeasuredDimension(mWidth, mHeight);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mLayoutInterface == null) {
			return;
		}
		int count = getChildCount();
		for (int i=0;i<count;i++) {
			View child = getChildAt(i);
			int childHeight = mLayoutInterface.getChildHeight(mHeight, i);
			int childWidth = mLayoutInterface.getChildWidth(mWidth, i);
			int layoutX = mLayoutInterface.getLayoutX(mWidth, i);
			int layoutY = mLayoutInterface.getLayoutY(mHeight, i);
			// Positions are relative to this view; e.g. x 100 and width 50 give a child spanning
			// 100 to 150.
			child.layout(layoutX, layoutY, layoutX+childWidth, layoutY+childHeight);
		}
	}
	
	public void setLayoutInterface(LayoutInterface layoutInterface){
		this.mLayoutInterface = layoutInterface;
	}
	
	public interface OnAddAllViews{
		void onAddAllViews(List<? extends View> views);
	} 
}
