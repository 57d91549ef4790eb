/*
 * Collects alert settings into one SLDAlertDialog.CustomView and turns them into an
 * SLDAlertDialog. Each setter writes into that config and returns the builder for chaining, and
 * create passes the config to a new dialog, so settings meant for a dialog are made before its
 * create call. Resource-id overloads resolve their text through the builder's context and then go
 * through the CharSequence versions.
 */
package com.rentarix.aihu.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class SLDAlertBuilder {

	private Context mContext;
	private SLDAlertDialog.CustomView mCustomView;
	/**
	 * Each builder gets a fresh CustomView, so separate builders never share settings.
	 */
	public SLDAlertBuilder(Context context) {
		mContext = context;
		mCustomView = new SLDAlertDialog.CustomView();
		mCustomView.setMessageSize(-1);
	}

	public SLDAlertBuilder setCustomView(View view){
		mCustomView.setCustomView(view);
		return this ;
	}
	
	public SLDAlertBuilder setBottomView(View view){
		mCustomView.setButtomView(view);
		return this ;
	}
	
	public SLDAlertBuilder setOkClickDismiss(boolean isDismiss){
		mCustomView.setOkDismiss(isDismiss);
		return this ;
	}
	
	/**
	 * The bottom view is set first, through setBottomView, and its layout params after.
	 */
	public SLDAlertBuilder setBottomViewWhthLayoutParams(View view, ViewGroup.LayoutParams lp){
		setBottomView(view) ;
		mCustomView.setButtomLayoutParams(lp);
		return this ;
	}
	public SLDAlertDialog create(){
		// Each call makes a new dialog but passes the same CustomView object held by this builder.
		SLDAlertDialog dialog = new SLDAlertDialog(mContext);
		dialog.setCustomView(mCustomView);
		return dialog ;
	}
	
	/**
	 * Only turns the super-cancel flag on; the builder offers no way to turn it off again.
	 */
	public SLDAlertBuilder setSuperCancle() {
		mCustomView.setSuperCancleable(true);
		return this;
	}

	public SLDAlertBuilder setPositiveButton(int positive,
			DialogInterface.OnClickListener onPositiveListener) {
		// The string is resolved through mContext at call time, so the builder's context must be
		// non-null to use the int overloads.
		return setPositiveButton(mContext.getString(positive),
				onPositiveListener);
	}

	public SLDAlertBuilder setPositiveButton(CharSequence positive,
			DialogInterface.OnClickListener onPositiveListener) {
		// Text and listener are stored together, and a later call replaces both, including with a
		// null listener.
		mCustomView.setPositive(positive);
		mCustomView.setOnPositiveListener(onPositiveListener);
		return this;
	}

	public SLDAlertBuilder setNegativeButton(int negative,
			DialogInterface.OnClickListener onNegativeListener) {
		return setNegativeButton(mContext.getString(negative), onNegativeListener);
	}

	public SLDAlertBuilder setNegativeButton(CharSequence negative,
			DialogInterface.OnClickListener onNegativeListener) {
		mCustomView.setNegative(negative);
		mCustomView.setOnNegativeListener(onNegativeListener);
		return this;
	}

	public SLDAlertBuilder setMessageDrawable(Drawable icon) {
		mCustomView.setMessageIcon(icon);
		return this;
	}
	public SLDAlertBuilder setCancleble(boolean cancleble){
		mCustomView.setCancleble(cancleble);
		return this ;
	}
	public SLDAlertBuilder setTitle(int title) {
		return setTitle(mContext.getString(title));
	}

	public SLDAlertBuilder setTitle(CharSequence title) {
		mCustomView.setTitle(title);
		return this;
	}

	public SLDAlertBuilder setMessage(int message) {
		return setMessage(mContext.getString(message));
	}

	public SLDAlertBuilder setMessage(CharSequence message) {
		mCustomView.setMessage(message);
		return this;
	}

	public SLDAlertBuilder setSubMessage(int subMessage) {
		return setSubMessage(mContext.getString(subMessage));
	}

	public SLDAlertBuilder setSubMessage(CharSequence subMessage) {
		mCustomView.setSubMessage(subMessage);
		return this;
	}

	public SLDAlertBuilder setOnCancelListener(DialogInterface.OnCancelListener cancle) {
		mCustomView.setOnCancelListener(cancle);
		return this;
	}
	
	public SLDAlertBuilder setOnDismissListener(DialogInterface.OnDismissListener dismiss){
		mCustomView.setOnDismissListener(dismiss);
		return this ;
	}
	
}
