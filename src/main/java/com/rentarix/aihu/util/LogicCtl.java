/*
 * Abstract base holding a model of type T for view-binding helpers, offering an empty inflate
 * hook, an unchecked view lookup and text helpers that treat null as empty.
 */
package com.rentarix.aihu.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public abstract class LogicCtl <T> {
	protected T m;
	
	public LogicCtl(T m){
		this.m = m;
	}
	
	protected void inflate(){
	}
	
	/**
	 * The cast to W is unchecked, so a wrong target type fails at the caller's assignment.
	 */
	protected <W> W find(int resId, View root){
		return (W) root.findViewById(resId);
	}
	
	protected void setTxt(TextView tagCtl, String txt){
		if(TextUtils.isEmpty(txt)){
			tagCtl.setText("");
		}else{
			tagCtl.setText(txt);
		}
	}
	
	protected boolean isNull(String s){
		return TextUtils.isEmpty(s);
	}
}
