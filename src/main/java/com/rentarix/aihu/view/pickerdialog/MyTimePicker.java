/*
 * Dialog with hour and minute wheels that keeps the chosen values in selectHour and selectMinute
 * for reading through the getters. onCreate inflates the layout and calls init, which builds the 0
 * to 23 and 0 to 59 lists, attaches listeners that update each adapter's highlight and the
 * selected value, and moves each wheel to the starting time given to the constructor.
 */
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
	private WheelView mHourWheel;
	private WheelView mMinuteWheel;
	private TosAdapterView.OnItemSelectedListener hourListener;
	private TosAdapterView.OnItemSelectedListener minuteListener;
	public TimePickerAdapter hourAdapter;
	public TimePickerAdapter minuteAdapter;
	private List<Integer> hours;
	private List<Integer> minutes;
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
		hours = new ArrayList<Integer>();
		minutes = new ArrayList<Integer>();
		// Hour wheel holds 0 through 23, 24 entries.
		for (int i = 0; i < 24; i++) {
			hours.add(i);
		}
		
		
		// Parsing "0" plus i yields the plain integer i, so this loop and the next together give
		// minutes 0 through 59 as 60 integers.
		for(int i = 0; i < 10; i++){
			minutes.add(Integer.valueOf("0" + i));
		}
		
		for (int i = 10; i < 60; i++) {
			minutes.add(i);
		}
		mHourWheel = (WheelView) findViewById(R.id.my_wheelview);
		mMinuteWheel = (WheelView) findViewById(R.id.my_wheelview3);
		
		// The listeners use hourAdapter and minuteAdapter only when they fire, after those fields
		// are assigned below.
		hourListener = new TosAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				hourAdapter.setSelectPos(position);
				hourAdapter.notifyDataSetChanged();
				selectHour = hours.get(position);
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
				
			}
		};
		
		minuteListener = new TosAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				minuteAdapter.setSelectPos(position);
				minuteAdapter.notifyDataSetChanged();
				selectMinute = minutes.get(position);
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {

			}
		};
		
		mHourWheel.setOnItemSelectedListener(hourListener);
		mMinuteWheel.setOnItemSelectedListener(minuteListener);
		
		hourAdapter = new TimePickerAdapter(hours, mContext, "时");
		minuteAdapter = new TimePickerAdapter(minutes, mContext, "分");
		
		mHourWheel.setAdapter(hourAdapter);
		mMinuteWheel.setAdapter(minuteAdapter);
		
		// A starting hour or minute outside the list ranges matches nothing, so that wheel is not
		// moved while selectHour or selectMinute keeps the constructor value.
		for(int i = 0; i < hours.size(); i++){
			if(selectHour == hours.get(i)){
				mHourWheel.setSelection(i);
			}
		}
		
		for (int i = 0; i < minutes.size(); i++) {
			if (selectMinute == minutes.get(i)) {
				mMinuteWheel.setSelection(i);
			}
		}
		
		// Only the hour wheel receives setScrollCycle(true); the minute wheel is left with its
		// default.
		mHourWheel.setScrollCycle(true);
		
	}
	
	public int getSelectHour(){
	    return selectHour;
	}
	
	public int getSelectMinute(){
        return selectMinute;
    }

	
	
}
