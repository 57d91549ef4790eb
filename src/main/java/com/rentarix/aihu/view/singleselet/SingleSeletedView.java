/*
 * Builds a vertical single-choice list from a key-value map, with one inflated row per entry. Each
 * row's click listener clears every row's check icon, shows its own icon, stores the entry's key
 * and value string and notifies the callback. setDatas ends by clicking the first row, so the
 * callback fires before setDatas returns. select reaches a row through the same click path, and
 * getCurKey and getCurValue report the last click.
 */
package com.rentarix.aihu.view.singleselet;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.common.log.L;

import java.util.HashMap;

public class SingleSeletedView extends LinearLayout {
	/**
	 * Listener from the latest setDatas call that got a non-null map; the click handlers read this
	 * field, so every row reports to it.
	 */
	private OnSelected mOnSelected;
	/**
	 * Set only by a row click; the getters turn null or empty into "".
	 */
	private String curKey,curValue;
	
	public interface OnSelected{
		void onSelected(String key,Object value);
	}
	
	public SingleSeletedView(Context context) {
		this(context, null);
	}
	
	public SingleSeletedView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SingleSeletedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
	}
	
	/**
	 * 
	 * @param datas key-value类型数据源
	 */
	public void setDatas(final HashMap<String, Object>datas,final OnSelected mOnSelected) {
		// A null map leaves the existing rows, selection and listener untouched.
		if (datas==null) {
			return;
		}
		this.mOnSelected = mOnSelected;
		removeAllViews();
		// HashMap keys come in no set order, so row order and which entry is auto-selected below
		// can differ from insertion order.
		for(final String key:datas.keySet()){
			View view = LayoutInflater.from(getContext()).inflate(R.layout.view_single_selected, null);
			((TextView)ViewUtil.findView(view, R.id.tv_item)).setText(datas.get(key).toString());
			view.findViewById(R.id.iv_icon).setVisibility(View.INVISIBLE);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					reset();
					v.findViewById(R.id.iv_icon).setVisibility(View.VISIBLE);
					curKey = key;
					curValue = datas.get(key).toString();
					if (mOnSelected!=null) {
						mOnSelected.onSelected(key, datas.get(key));
					}
					NBSActionInstrumentation.onClickEventExit();
				}});
			addView(view);
		}
		// Clicking the first row marks it and calls the listener at once, so there is always a
		// current selection when rows exist.
		if (getChildCount() > 0) {
			getChildAt(0).performClick();
		}
	}
	
	private void reset(){
		int size=getChildCount();
		for(int i=0;i<size;i++){
			View view = getChildAt(i);
			view.findViewById(R.id.iv_icon).setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 选中指定下标的项。
	 * @param index 下标
	 */
	public void select(int index){
		try{
			getChildAt(index).performClick();
		}catch(Exception e){
			L.e(e.toString());
		}
	}
	public String getCurKey(){
		if (TextUtils.isEmpty(curKey)) {
			curKey = "";
		}
		return curKey;
	}
	
	public String getCurValue(){
		if (TextUtils.isEmpty(curValue)) {
			curValue = "";
		}
		return curValue;
	}
	
}
