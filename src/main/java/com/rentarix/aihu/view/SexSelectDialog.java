/*
 * A bottom sheet dialog that offers two sex choices and a cancel option. It is shown as soon as it
 * is built, so the caller sets the current sex and the listener afterwards. A tap on a choice
 * passes that view's own text to the listener, which is the same text setSex compares against.
 * Every tap closes the dialog.
 */
package com.rentarix.aihu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.rentarix.aihu.R;

/**
 * Shows at once from the bottom of the screen: 男, 女 or cancel. The current sex is marked, and a
 * choice is handed to the OnSexSelectLister.
 */
public class SexSelectDialog extends Dialog implements View.OnClickListener {
	private final TextView mMaleTv, mFemaleTv;
	private OnSexSelectLister mLister;

	public interface OnSexSelectLister {
		void sexSelectClick(String sex);
	}

	public SexSelectDialog(Context context) {
		super(context, R.style.selector_dialog);
		setContentView(R.layout.dialog_sex_select);
		mMaleTv = (TextView) findViewById(R.id.tv_male);
		mFemaleTv = (TextView) findViewById(R.id.tv_female);
		mMaleTv.setOnClickListener(this);
		mFemaleTv.setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.selector_dialog_anim);
		show();
	}

	/**
	 * Marks the view whose text equals sex; a value that matches neither, or null, leaves both
	 * unmarked.
	 */
	public void setSex(String sex) {
		mMaleTv.setSelected(mMaleTv.getText().toString().equals(sex));
		mFemaleTv.setSelected(mFemaleTv.getText().toString().equals(sex));
	}

	public void setOnSexClickLister(OnSexSelectLister lister) {
		mLister = lister;
	}

	@Override
	public void onClick(View v) {
		// Cancel, or any other view, closes the dialog without telling the listener.
		if (v != mMaleTv && v != mFemaleTv) {
			dismiss();
			return;
		}
		if (mLister != null) {
			mLister.sexSelectClick(((TextView) v).getText().toString());
		}
		dismiss();
	}
}
