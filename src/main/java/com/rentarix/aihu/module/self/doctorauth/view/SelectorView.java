/*
 * Two-wheel picker panel that inflates view_selector and backs each WheelView with its own
 * SelectorItemAdapter, showing each item's toString text. The caller fills the first wheel and,
 * when a fling on that wheel ends, gets the selected text through onItemChanged so it can supply
 * second-wheel data with setLevel2Datas. OK reports both selected items through onSelected, and
 * Cancel calls onCancel; every callback is skipped until setOnselectedListener has stored a
 * listener. The selected row is drawn black and the other rows grey, both when rows are built and
 * whenever the selection changes.
 */
package com.rentarix.aihu.module.self.doctorauth.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.self.doctorauth.impl.OnSelectorEventListener;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.view.wheel.TosAdapterView;
import com.rentarix.aihu.view.wheel.TosGallery;
import com.rentarix.aihu.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class SelectorView extends RelativeLayout {

	WheelView level1;
	WheelView level2;

	private Context context;

	private Button btnCancel, btnOk;

	private SelectorItemAdapter adapter1;
	private SelectorItemAdapter adapter2;

	/**
	 * Copies the given array into its own list and keeps its wheel, so that building row 0 can
	 * reset that wheel.
	 */
	public class SelectorItemAdapter extends BaseAdapter{

		private List<Object> datas;
		private Context context;
		private WheelView wv;

		public SelectorItemAdapter(Context context,WheelView wv) {
			this.context = context;
			this.wv = wv;
			datas = new ArrayList<Object>();
		}

		public void clear(){
			if(datas != null)datas.clear();
			notifyDataSetChanged();
		}

		/**
		 * A null array leaves the list empty. Any exception is printed and swallowed, so in that
		 * case notifyDataSetChanged may not run.
		 */
		public void setData(Object[] ds){
			try {
				datas.clear();
				if (ds != null) for (Object it : ds) {
					datas.add(it);
				}
				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("ResourceAsColor") 
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView t;
			// The row's TextView is stored as the view's tag, so recycled rows skip findViewById.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_selector, null);
				t = (TextView) convertView.findViewById(R.id.item_text);
				convertView.setTag(t);
			}else{
				t = (TextView) convertView.getTag();
			}

			try {
				t.setText(datas.get(position).toString());
				// Row 0 is drawn black because the wheel is reset to that row, as below.
				if(position != 0){
					t.setTextColor(getResources().getColor(R.color.color_8d8f91));
				}else{
					t.setTextColor(Color.BLACK);
				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}

			// rendering the first item resets the wheel to its start
			if(datas != null && position == 0){
				wv.reSetPosition();
			}
			return convertView;
		}
	}

	public SelectorView(Context context) {
		super(context);
		init(context);
	}

	public SelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SelectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Runs from all three constructors. The adapters are created last, so the setLevel*Datas
	 * methods depend on init having finished.
	 */
	@SuppressLint("NewApi") public void init(Context context){
		this.context = context;
		View v = inflate(context, R.layout.view_selector, this);
		level1 = (WheelView) v.findViewById(R.id.wheel_level1);
		level2 = (WheelView) v.findViewById(R.id.wheel_level2);
		level1.setOnEndFlingListener(selectlistener );
		level1.setOnItemSelectedListener(selectedlistener);
		level2.setOnItemSelectedListener(selectedlistener);

		btnCancel = (Button) v.findViewById(R.id.btnCancel);
		btnOk  = (Button) v.findViewById(R.id.btnOk);

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				if(lis != null)lis.onCancel();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				// Passes the raw selected objects rather than their text, so the listener sees the
				// caller's own item types.
				if(lis != null)lis.onSelected(level1.getSelectedItem(), level2.getSelectedItem());
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		adapter1 = new SelectorItemAdapter(context,level1);
		adapter2 = new SelectorItemAdapter(context,level2);
		level1.setAdapter(adapter1);
		level2.setAdapter(adapter2);
	}

	/**
	 * Only the first wheel has a fling listener. It calls toString on the selected item, so the
	 * first wheel must hold data when a fling ends.
	 */
	private TosGallery.OnEndFlingListener selectlistener = new TosGallery.OnEndFlingListener() {

		@Override
		public void onEndFling(TosGallery gallery) {
			if(lis != null)lis.onItemChanged(level1.getSelectedItem().toString());
		}
	};

	@SuppressLint("ResourceAsColor") 
	public TosAdapterView.OnItemSelectedListener selectedlistener = new TosAdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(TosAdapterView<?> adapterView, View view, int position,
				long id) {
			// Turns every child of the wheel grey and then the selected one black, casting each
			// child to TextView, so row views must be TextViews.
			if(view != null){
				WheelView v = (WheelView) view.getParent();
				for(int i = 0;i<v.getChildCount();i++){
					TextView t = (TextView) v.getChildAt(i);
					t.setTextColor(getResources().getColor(R.color.color_8d8f91));
				}
				TextView t = (TextView) view;
					t.setTextColor(Color.BLACK);
			}
		}
		
		@Override
		public void onNothingSelected(TosAdapterView<?> adapterView) {
		}
	};
	
	/**
	 * For null or empty input the panel is hidden and a toast is shown, but the data still reaches
	 * adapter1, which then ends up empty.
	 */
	public void setLevel1Datas(Object[] datas){
		if(datas == null || datas.length == 0){
			ToastUtil.shows("没数据...");
			setVisiable(false);
		}
		adapter1.setData(datas);
	}
	
	public void setLevel2Datas(Object[] datas){
		if(datas == null ){
			ToastUtil.shows("没数据...");
			setVisiable(false);
			return;
		}
		// An empty array hides the second wheel and its center rect. A non-empty array only
		// restores the rect, and visibility is left to setLevel2Visible or setLevel2Gone.
		if(datas.length == 0){
			level2.setVisibility(View.INVISIBLE);
			level2.hideCenterRect();
		}else{
			level2.showCenterRect();
		}
		adapter2.setData(datas);
	}

	public void clear(){
		adapter1.clear();
		adapter2.clear();
	}

	public void reSetPosition(){
		level1.reSetPosition();
		level2.reSetPosition();
	}

	/**
	 * When shown, the current selections are recoloured black because they may have been drawn
	 * grey.
	 */
	public void setVisiable(boolean visiable){
		if(visiable){
			this.setVisibility(View.VISIBLE);
			setSelectedItemColor();
		}else{
			this.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Hiding also clears both wheels. Showing again resets the first wheel but does not reload
	 * data, so the caller must refill both wheels.
	 */
	public void setLevel2Gone(boolean isGone) {
		if (isGone) {
			adapter1.clear();
			adapter2.clear();
			level2.setVisibility(View.GONE);
		} else {
			level2.setVisibility(View.VISIBLE);
			level1.reSetPosition();
		}
	}
	
	public void setLevel2Visible(boolean visible){
		if(visible){
			level2.setVisibility(View.VISIBLE);
		}else{
			level2.setVisibility(View.INVISIBLE);
		}
	}

	private OnSelectorEventListener lis;
	
	public void setOnselectedListener(OnSelectorEventListener l){
		this.lis = l;
	}
	
	/**
	 * Each wheel is handled in its own try block, so a failure on the first wheel does not stop
	 * recolouring of the second.
	 */
	private void setSelectedItemColor(){
		try {
			View l1 = level1.getSelectedView();
			setTextViewBlack(l1);
		} catch (Exception e) {
		}
		try {
			View l2 = level2.getSelectedView();
			setTextViewBlack(l2);
		} catch (Exception e) {
		}
	}
	
	private void setTextViewBlack(View v){
		try {
			if(v!=null){
				TextView t = (TextView) v;
				t.setTextColor(Color.BLACK);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * For example, selections "A" and "B" give "A - B". If the second wheel is not VISIBLE, or its
	 * text is empty, the result is just "A".
	 */
	public String getValue(){
		String l1 = level1.getSelectedItem().toString();
		String l2 = "";
		if(level2.getVisibility() == View.VISIBLE){
			l2 = level2.getSelectedItem().toString();
		}
		return l1+((TextUtils.isEmpty(l2))?l2:" - "+l2);
	}
}
