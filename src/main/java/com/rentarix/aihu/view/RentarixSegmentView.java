/*
 * Builds a horizontal segmented control from an array of titles, inflating one radio button per
 * title, and draws divider lines between equal-width segments after the children are drawn. Check
 * changes from the underlying RadioGroup are passed to an OnItemCheckedListener as the checked
 * button, its id and its text. The cached childCount field is shared by setTabs, addTab,
 * selectItemIndex and drawing, so setTabs must run before addTab can pick the right backgrounds.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.DensityUtils;

public class RentarixSegmentView extends RadioGroup {
	private OnItemCheckedListener mCheckedListener;
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Counter for button ids, never reset, so repeated setTabs calls keep counting: two calls with
	 * three titles give ids 0 to 2, then 3 to 5.
	 */
	int ids = 0;
	int childCount = 0;
	int linePadding = 0;
	int lastSelectedPos = 0;
	private float textSize = -1;
	boolean isShowBadge = false;
	private float strokeWidth;
	private Context context;

	public RentarixSegmentView(Context context) {
		this(context, null);
	}

	public RentarixSegmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		mPaint.setColor(context.getResources().getColor(R.color.color_33a5cc));
		strokeWidth = DensityUtils.dip2px(1.5f);
		mPaint.setStrokeWidth(strokeWidth);
		setupOnItemClickListener();
		this.context = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RentarixSegmentView);
		// The dimension arrives in pixels with -1 meaning unset; it is turned into sp because
		// TextView.setTextSize(float) reads its argument as sp.
		textSize = typedArray.getDimensionPixelSize(R.styleable.RentarixSegmentView_segment_text_size, -1);
		if (textSize!= -1){
			textSize = DensityUtils.px2sp(textSize);
		}
		typedArray.recycle();
	}

	public void showBadge(boolean isShowBadge)
	{
		this.isShowBadge = isShowBadge;
	}
	
	private void setupOnItemClickListener() {
		super.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (mCheckedListener != null) {
					// checkedId is one of the ids assigned in addTab, so the button is found among
					// this group's children.
					RadioButton rb = (RadioButton) findViewById(checkedId);
					mCheckedListener.onCheck(rb, checkedId, rb.getText().toString());
				}
			}
		});
	}

	public void setTabs(String[] titles) {
		removeAllViews();
		// childCount is set before any addTab call because addTab compares position with
		// childCount - 1 to spot the last item; with three titles, positions 0 and 2 keep the
		// layout background and position 1 gets the middle one.
		childCount = titles.length;
		int index = 0;
		for (String string : titles) {
			addTab(string, index);
			index++;
		}

	}

	public RadioButton getRadioButton(int index) {
		// Unlike selectItemIndex, this reads the live child count and throws instead of logging.
		int childCount = getChildCount();
		if ((index < 0) || (index >= childCount))
			throw new RuntimeException("从" + getClass().getSimpleName() + "获取子视图越界啦! 最大index为 " + (childCount - 1));
		return (RadioButton) getChildAt(index);
	}

	public void selectItemIndex(int position) {
		// The range check uses the cached childCount, so it matches the count from the last
		// setTabs call or draw.
		if (position >= 0 && position < childCount) {
			((RadioButton) getChildAt(position)).setChecked(true);
		} else {
			Log.e("View", "### selectItemIndex 无效索引, " + "childcount = " + childCount + ", position = " + position);
		}
	}

	public void addTab(String title, int position) {
		RadioButton rb = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.item_radio_button, this, false);
		rb.setId(ids++);
		rb.setText(title);
		// 首尾项保留布局中的背景，中间项使用中间段背景
		if (position != 0 && position != (childCount - 1)) {
			rb.setBackgroundResource(R.drawable.bg_segment_shape_middle);
		}
		if (textSize != -1){
			rb.setTextSize(textSize);
		}
		addView(rb);
	}

	private void drawSeparateLines(Canvas canvas) {
		// The childCount field is refreshed here, on each draw, and in setTabs; addTab and
		// selectItemIndex read this cached value.
		childCount = getChildCount();
		if (childCount == 0) {
			// An empty group has no separators to draw.
			return;
		}
		int or = getOrientation();
		if (or == LinearLayout.HORIZONTAL) {
			// horizontal
			int averageWidth = getWidth() / childCount;
			for (int m = 1; m < childCount; m++) {
				float x0 = averageWidth * m;
				canvas.drawLine(x0 + strokeWidth / 2, linePadding, x0 + strokeWidth / 2, getHeight() - linePadding,
						mPaint);
				// Only children before each line get resized, so the last child's width is never
				// set here.
				if (getChildAt(m - 1) instanceof RadioButton) {
					RadioButton rb = ((RadioButton) getChildAt(m - 1));
					rb.setWidth(averageWidth);
				}

			}

		} else {
			// vertical
			int averageHeight = getHeight() / childCount;
			for (int m = 1; m < childCount; m++) {
				float y = averageHeight * m;
				canvas.drawLine(linePadding, y, getWidth() - linePadding, y, mPaint);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing children first puts the separators on top of them.
		super.dispatchDraw(canvas);
		drawSeparateLines(canvas);
	}

	public interface OnItemCheckedListener {
		void onCheck(RadioButton button, int id, String text);
	}

	// 屏蔽父类的监听设置，请使用 setOnItemCheckedListener
	@Deprecated
	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		
	}

	public void setOnItemCheckedListener(OnItemCheckedListener l) {
		this.mCheckedListener = l;
	}
}
