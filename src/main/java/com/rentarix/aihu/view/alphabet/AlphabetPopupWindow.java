/*
 * A PopupWindow whose dismiss catches any exception thrown by the platform dismiss and logs it, so
 * closing the popup never passes a failure on to the caller.
 */
package com.rentarix.aihu.view.alphabet;

import android.view.View;
import android.widget.PopupWindow;

import com.rentarix.common.log.L;

public class AlphabetPopupWindow extends PopupWindow {

	public AlphabetPopupWindow(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
	}

	public AlphabetPopupWindow(View contentview, int width, int height) {
		// This form is never focusable.
		super(contentview, width, height, false);
	}

	public AlphabetPopupWindow(View contentView) {
		super(contentView);
	}
	
	@Override
	public void dismiss() {
		try {
			super.dismiss();
		}catch (Exception e) {
			L.e(e.toString());
			e.printStackTrace();
		}
	}

}
