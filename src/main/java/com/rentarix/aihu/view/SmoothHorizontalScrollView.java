package com.rentarix.aihu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that scrolls smoothly, with no scroll bar (the tab strip of a screen).
 */
public class SmoothHorizontalScrollView extends HorizontalScrollView {
	public SmoothHorizontalScrollView(Context context) {
		this(context, null);
	}

	public SmoothHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSmoothScrollingEnabled(true);
		setHorizontalScrollBarEnabled(false);
	}
}
