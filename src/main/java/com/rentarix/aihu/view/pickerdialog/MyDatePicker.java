/*
 * Dialog with three wheels for year, month and day that keeps the chosen values in selectYear,
 * selectMonth and selectDay for reading through the getters. The constructor only stores the
 * starting date; onCreate inflates the layout and init builds the value lists, attaches listeners
 * and adapters, and moves each wheel to the starting value. Changing the year or month calls
 * setDays, which refills the shared day list in place so the day wheel matches that month's
 * length.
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
import java.util.Calendar;
import java.util.List;

public class MyDatePicker extends Dialog{
	private Context mContext;
	private WheelView mYearWheel;
	private WheelView mMonthWheel;
	private WheelView mDayWheel;
	private TosAdapterView.OnItemSelectedListener yearListener;
	private TosAdapterView.OnItemSelectedListener monthListener;
	private TosAdapterView.OnItemSelectedListener dayListener;
	private List<Integer> years;
	private List<Integer> months;
	private List<Integer> days;
	public DatePickerAdapter yearAdapter;
	public DatePickerAdapter monthAdapter;
	public DatePickerAdapter dayAdapter;
	private int selectMonth;
	private int selectDay;
	private int selectYear;
	/**
	 * Month length last computed by setDays; it is kept between calls.
	 */
	private int day;
	public MyDatePicker(Context context, int year, int month, int day) {
		super(context, R.style.ShareDialog);
		mContext = context;
		selectYear = year;
		selectMonth = month;
		selectDay = day;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_date_picker);
		getWindow().setGravity(Gravity.CENTER);
		init();
	}
	
	private void init(){
		years = new ArrayList<Integer>();
		months = new ArrayList<Integer>();
		days = new ArrayList<Integer>();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int cYear = c.get(Calendar.YEAR);
		// One hundred and one years, from a hundred before the current year up to it; a starting
		// year outside this range is never passed to setSelection.
		for (int i = cYear - 100; i <= cYear; i++) {
			years.add(i);
		}
		
		for (int i = 1; i < 13; i++) {
			months.add(i);
		}
		
		mYearWheel = (WheelView) findViewById(R.id.my_wheelview);
		mMonthWheel = (WheelView) findViewById(R.id.my_wheelview2);
		mDayWheel = (WheelView) findViewById(R.id.my_wheelview3);
		
		// The listeners read the adapter fields only when they fire, so they can be created before
		// the adapters are assigned below.
		yearListener = new TosAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				yearAdapter.setSelectPos(position);
				yearAdapter.notifyDataSetChanged();
				selectYear = years.get(position);
				// Recomputing days on a year change lets February switch between 28 and 29
				// entries.
				setDays(selectYear, selectMonth);
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {

			}
		};
		
		monthListener = new TosAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
			
				monthAdapter.setSelectPos(position);
				monthAdapter.notifyDataSetChanged();
				selectMonth = months.get(position);
				setDays(selectYear, selectMonth);
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {

			}
		};
		
		
		dayListener = new TosAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				dayAdapter.setSelectPos(position);
				dayAdapter.notifyDataSetChanged();
				// Only this listener changes selectDay; shrinking the day list does not, so a 31
				// stays in selectDay after switching to a 30-day month until the day wheel reports
				// a selection.
				selectDay = days.get(position);
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {

			}
		};
		
		mYearWheel.setOnItemSelectedListener(yearListener);
		mMonthWheel.setOnItemSelectedListener(monthListener);
		mDayWheel.setOnItemSelectedListener(dayListener);
		
		yearAdapter = new DatePickerAdapter(years, mContext, "年");
		monthAdapter = new DatePickerAdapter(months, mContext, "月");
		dayAdapter = new DatePickerAdapter(days, mContext, "日");
		
		mYearWheel.setAdapter(yearAdapter);
		mMonthWheel.setAdapter(monthAdapter);
		mDayWheel.setAdapter(dayAdapter);
		
		// Year and month use setSelection only; the day loop below also sets the adapter highlight
		// directly.
		for(int i = 0; i < years.size(); i++){
			if(selectYear == years.get(i)){
				mYearWheel.setSelection(i);
			}
		}
		
		for(int i = 0; i < months.size(); i++){
			if(selectMonth == months.get(i)){
				mMonthWheel.setSelection(i);
			}
		}
		
		// Must run before the day loop, because days is empty until filled here.
		setDays(selectYear, selectMonth);
		for (int i = 0; i < days.size(); i++) {
			if (selectDay == days.get(i)) {
				mDayWheel.setSelection(i);
				dayAdapter.setSelectPos(i);
				dayAdapter.notifyDataSetChanged();
			}
		}
		
		mMonthWheel.setScrollCycle(true);
		mDayWheel.setScrollCycle(true);
		mYearWheel.setScrollCycle(true);
		
	}
	
	public int getSelectYear(){
	    return selectYear;
	}

	public int getSelectMonth(){
	    return selectMonth;
	}

	public int getSelectDay(){
        return selectDay;
    }

	
	public void setDays(int year, int month){
		boolean leap = false;
		// Works only once dayAdapter exists, that is, after init.
		leap = (year%4==0&&year%100!=0) || year%400==0;
		// Example: month 2 in a year divisible by 100 but not 400 is not leap, so day becomes 28.
		// A month outside 1 to 12 hits default and keeps the previous count, which is 0 on the
		// first call and yields an empty list.
		switch (month) {
        case 1:
        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12:
            day = 31;
            break;
        case 2:
            if (leap == true)
                day = 29;
            else
                day = 28;
            break;
        case 4:
        case 6:
        case 9:
        case 11:
            day = 30;
            break;
        default:
            break;
		}
		
		// dayAdapter holds days itself, so clearing and refilling it here updates the
		// adapter's data directly.
		days.clear();
		
		// Fills 1 through day inclusive, for example 30 entries for month 4.
		for (int i = 1; i < day + 1; i++) {
			days.add(i);
		}
		
		// Here days is the adapter's own list, so setList skips appending and only notifies.
		dayAdapter.setList(days);
		dayAdapter.notifyDataSetChanged();
	}
	
	
	
	
	

}
