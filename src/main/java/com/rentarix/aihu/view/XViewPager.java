package com.rentarix.aihu.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;
import java.util.HashMap;

public class XViewPager extends ViewPager {

	public XViewPager(Context context) {
		super(context);
	}

	public XViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Maps a page's adapter position to the natural height measured for that page's child.
	 */
	private HashMap<Integer, Integer> childHeights = new HashMap<Integer, Integer>();
	private int height = 0;

	/** ViewPager keeps a child's page position in its package-private LayoutParams.position; looked up once. */
	private static Field pagePosition;
	static {
		try {
			pagePosition = ViewPager.LayoutParams.class.getDeclaredField("position");
			pagePosition.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Counts onMeasure calls; getCnt exposes the count.
		cnt++;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An UNSPECIFIED height gives each child its natural height, independent of the
			// pager's current height.
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int h = child.getMeasuredHeight();
			try {
				childHeights.put(pagePosition.getInt(child.getLayoutParams()), h);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The pager is always exactly the last height applied by setCurrentItem, and 0 before any.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
		// Nothing is resized unless a height was already measured for this page position.
		if(this.getLayoutParams() != null && childHeights.get(item) != null) {
			this.getLayoutParams().height = childHeights.get(item);
			height = childHeights.get(item);
			requestLayout();
		}
	}
	
	private int cnt = 0;
	public int getCnt() {
		return cnt;
	}


}
