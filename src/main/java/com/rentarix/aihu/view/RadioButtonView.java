/*
 * A Button that keeps its own checked flag and does not toggle when clicked. setChecked copies the
 * flag into the selected state, refreshes drawables and notifies the listener, but only when the
 * value actually changes. Both setViewText overloads set the text and then apply a fixed size,
 * color, gray background and centered gravity.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Checkable;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.DensityUtils;

public class RadioButtonView extends Button implements Checkable {

	/**
	 * Changed only by setChecked; toggle leaves it as it is, so checking must come from code.
	 */
	private boolean isChecked;
	/**
	 * Set to true by the three-argument constructor, which the two-argument one reaches; the
	 * one-argument constructor leaves it false.
	 */
	private boolean isCheckable;
	
	private OnCCPRadioButtonListener mRadioButtonListener;

	public RadioButtonView(Context context) {
		super(context);
	}

	public RadioButtonView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public RadioButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		isCheckable = true;
	}

	public final void setOnCCPRadioButtonListener(
			OnCCPRadioButtonListener radiobuttonlistener) {
		mRadioButtonListener = radiobuttonlistener;
	}

	@Override
	public void setChecked(boolean ischecked) {
		// Equal values return early, so repeated calls with the same value do not notify the
		// listener again.
		if (isChecked != ischecked) {
			isChecked = ischecked;
			setSelected(isChecked);
			refreshDrawableState();
			if (mRadioButtonListener != null) {
				mRadioButtonListener.onCheckChanged(this);
			}
		}
	}

	public final boolean isCheckable() {
		return isCheckable;
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void toggle() {
		// nothing to do
	}

	public final void setCheckable(boolean flag) {
		isCheckable = flag;
	}

	public static interface OnCCPRadioButtonListener {

		public abstract void onCheckChanged(RadioButtonView radiobuttonview);

		public abstract void onToggle(RadioButtonView radiobuttonview);
	}

	public final void setViewText(CharSequence text) {
		setText(text);
        setTextColorSize();
	}

    private void setTextColorSize(){
        // Both parts are in pixels: the text_size_12 dimension plus 2dp converted to pixels.
        int shapeGray = DensityUtils.dip2px(2f);
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.text_size_12)+shapeGray);
        setTextColor(getResources().getColor(R.color.color_ff636363));
        setBackgroundResource(R.drawable.shape_enterprise_gray);
        setGravity(Gravity.CENTER);
    }
	public final void setViewText(int resid) {
		setText(resid);
        setTextColorSize();
	}

}
