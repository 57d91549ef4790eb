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
	private WheelView mWheelView1;
	private WheelView mWheelView2;
	private WheelView mWheelView3;
	private TosAdapterView.OnItemSelectedListener listener;
	private TosAdapterView.OnItemSelectedListener listener2;
	private TosAdapterView.OnItemSelectedListener listener3;
	private List<Integer> list;
	private List<Integer> list2;
	private List<Integer> list3;
	public DatePickerAdapter numberAdapter1;
	public DatePickerAdapter numberAdapter2;
	public DatePickerAdapter numberAdapter3;
	private int selectMonth;
	private int selectDay;
	private int selectYear;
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
		list = new ArrayList<Integer>();
		list2 = new ArrayList<Integer>();
		list3 = new ArrayList<Integer>();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int cYear = c.get(Calendar.YEAR);
		// Year wheel spans the current year minus 100 through the current year, 101 entries.
		for (int i = cYear - 100; i <= cYear; i++) {
			list.add(i);
		}
		
		for (int i = 1; i < 13; i++) {
			list2.add(i);
		}
		
		mWheelView1 = (WheelView) findViewById(R.id.my_wheelview);
		mWheelView2 = (WheelView) findViewById(R.id.my_wheelview2);
		mWheelView3 = (WheelView) findViewById(R.id.my_wheelview3);
		
		// The listeners use adapters assigned further down; they must be in place before any
		// selection event fires.
		listener = new TosAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				numberAdapter1.setSelectPos(position);
				numberAdapter1.notifyDataSetChanged();
				selectYear = list.get(position);
				// A year change can alter the day count of month 2, so the day list is rebuilt.
				setDays(selectYear, selectMonth);
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {

			}
		};
		
		listener2 = new TosAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
			
				numberAdapter2.setSelectPos(position);
				numberAdapter2.notifyDataSetChanged();
				selectMonth = list2.get(position);
				// A month change alters the day count, so the day list is rebuilt.
				setDays(selectYear, selectMonth);
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {

			}
		};
		
		
		listener3 = new TosAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				numberAdapter3.setSelectPos(position);
				numberAdapter3.notifyDataSetChanged();
				selectDay = list3.get(position);
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {

			}
		};
		
		mWheelView1.setOnItemSelectedListener(listener);
		mWheelView2.setOnItemSelectedListener(listener2);
		mWheelView3.setOnItemSelectedListener(listener3);
		
		numberAdapter1 = new DatePickerAdapter(list, mContext, "年");
		numberAdapter2 = new DatePickerAdapter(list2, mContext, "月");
		numberAdapter3 = new DatePickerAdapter(list3, mContext, "日");
		
		mWheelView1.setAdapter(numberAdapter1);
		mWheelView2.setAdapter(numberAdapter2);
		mWheelView3.setAdapter(numberAdapter3);
		
		// Values are unique, so at most one index matches.
		for(int i = 0; i < list.size(); i++){
			if(selectYear == list.get(i)){
				mWheelView1.setSelection(i);
			}
		}
		
		for(int i = 0; i < list2.size(); i++){
			if(selectMonth == list2.get(i)){
				mWheelView2.setSelection(i);
			}
		}
		
		setDays(selectYear, selectMonth);
		for (int i = 0; i < list3.size(); i++) {
			if (selectDay == list3.get(i)) {
				mWheelView3.setSelection(i);
				numberAdapter3.setSelectPos(i);
				numberAdapter3.notifyDataSetChanged();
			}
		}
		
		mWheelView2.setScrollCycle(true);
		mWheelView3.setScrollCycle(true);
		mWheelView1.setScrollCycle(true);
		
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

	
	/**
	 * Leap year: divisible by 4 but not by 100, or divisible by 400. A month outside 1..12 leaves
	 * day at its previous value, initially 0, which yields an empty list.
	 */
	public void setDays(int year, int month){
		boolean leap = false;
		// Works only once numberAdapter3 exists, that is, after init.
		leap = (year%4==0&&year%100!=0) || year%400==0;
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
		
		// numberAdapter3 holds list3 itself, so clearing and refilling it here updates the
		// adapter's data directly.
		list3.clear();
		
		for (int i = 1; i < day + 1; i++) {
			list3.add(i);
		}
		
		numberAdapter3.setList(list3);
		numberAdapter3.notifyDataSetChanged();
	}
	
	
	
	
	

}
