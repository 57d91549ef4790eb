/*
 * Shows a clear icon in the end compound-drawable slot whenever the field is focused and holds
 * text, re-checking on every text change and focus change. Releasing a tap over the icon's strip
 * at the right edge empties the text, which hides the icon again through the text watcher.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.rentarix.aihu.R;

/**
 * EditText with a clear icon at its end while it is focused and holds text; tapping the icon
 * empties it.
 */
public class ClearEditText extends AppCompatEditText {
	private Drawable mClear;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mClear = getResources().getDrawable(R.drawable.ic_edit_clear);
		// setCompoundDrawables doesn't size drawables, so the bounds are set here once.
		mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClear();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		updateClear();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClear();
	}

	private void updateClear() {
		if (mClear == null) {
			return;
		}
		Drawable[] d = getCompoundDrawables();
		boolean show = hasFocus() && length() > 0;
		// The other compound drawables are kept; only the end slot toggles.
		setCompoundDrawables(d[0], d[1], show ? mClear : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight() - mClear.getBounds().width()) {
			setText("");
			// Consuming the release keeps super from handling it as an ordinary tap.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
