package com.rentarix.aihu.view.pickerdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.rentarix.aihu.R;
import com.rentarix.aihu.view.wheel.TosAdapterView;
import com.rentarix.aihu.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class MyTimePicker extends Dialog{
	private Context mContext;
	private WheelView cWheelView1;
	private WheelView cWheelView2;
	private TosAdapterView.OnItemSelectedListener cListener;
	private TosAdapterView.OnItemSelectedListener cListener2;
	public TimePickerAdapter numberAdapter1;
	public TimePickerAdapter numberAdapter2;
	private List<Integer> list;
	private List<Integer> list2;
	private int selectHour;
	private int selectMinute;
	
	public MyTimePicker(Context context, int hour, int minute) {
		super(context, R.style.ShareDialog);
		mContext = context;
		selectHour = hour;
		selectMinute = minute;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_time_picker);
		getWindow().setGravity(Gravity.CENTER);
		init();
	}
	
	private void init(){
		list = new ArrayList<Integer>();
		list2 = new ArrayList<Integer>();
		// Hour wheel holds 0 through 23, 24 entries.
		for (int i = 0; i < 24; i++) {
			list.add(i);
		}
		
		
		for(int i = 0; i < 10; i++){
			// "0" + i parses back to the plain int i, so together with the next loop the minutes
			// run 0 through 59.
			list2.add(Integer.valueOf("0" + i));
		}
		
		for (int i = 10; i < 60; i++) {
			list2.add(i);
		}
		cWheelView1 = (WheelView) findViewById(R.id.my_wheelview);
		cWheelView2 = (WheelView) findViewById(R.id.my_wheelview3);
		
		// The listeners use adapters assigned further down; they must be in place before any
		// selection event fires.
		cListener = new TosAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				numberAdapter1.setSelectPos(position);
				numberAdapter1.notifyDataSetChanged();
				selectHour = list.get(position);
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
				
			}
		};
		
		cListener2 = new TosAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				numberAdapter2.setSelectPos(position);
				numberAdapter2.notifyDataSetChanged();
				selectMinute = list2.get(position);
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {

			}
		};
		
		cWheelView1.setOnItemSelectedListener(cListener);
		cWheelView2.setOnItemSelectedListener(cListener2);
		
		numberAdapter1 = new TimePickerAdapter(list, mContext, "时");
		numberAdapter2 = new TimePickerAdapter(list2, mContext, "分");
		
		cWheelView1.setAdapter(numberAdapter1);
		cWheelView2.setAdapter(numberAdapter2);
		
		// Values are unique, so at most one index matches; a value not in the list leaves the
		// wheel at its default position.
		for(int i = 0; i < list.size(); i++){
			if(selectHour == list.get(i)){
				cWheelView1.setSelection(i);
			}
		}
		
		for (int i = 0; i < list2.size(); i++) {
			if (selectMinute == list2.get(i)) {
				cWheelView2.setSelection(i);
			}
		}
		
		// Only the hour wheel wraps around; the minute wheel stops at its ends.
		cWheelView1.setScrollCycle(true);
		
	}
	
	public int getSelectHour(){
	    return selectHour;
	}
	
	public int getSelectMinute(){
        return selectMinute;
    }

	
	
}
