/*
 * Lays out three vertical number wheels side by side for year, month and day, each fed by its own
 * DateWvAdapter, with one shared DateAssistant holding the current selection. Selecting an item on
 * any wheel parses its text and stores it in the assistant's CURYEAR, CURMONTH or CURDAY. When the
 * year or month wheel stops flinging, the day list is rebuilt for that year and month and the day
 * wheel is reselected. getSelectedDate reads the assistant, and setDate moves all three wheels.
 */
package com.rentarix.aihu.view.date_wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.view.date_wheel.adapter.DateAssistant;
import com.rentarix.aihu.view.date_wheel.adapter.DateWvAdapter;
import com.rentarix.aihu.view.date_wheel.adapter.PluginDateType;
import com.rentarix.aihu.view.wheel.TosAdapterView;
import com.rentarix.aihu.view.wheel.TosGallery;

import java.util.List;

public class DateWheelView extends ViewGroup implements
		TosAdapterView.OnItemSelectedListener , TosGallery.OnEndFlingListener {
	private DateAssistant mDateAssistant ; 
	//年
	private NumberWheelView mWvYear ;
	//月
	private NumberWheelView mWvMonth ;
	//日
	private NumberWheelView mWvDay ;
	private int mWidth, mHeight, mItemWidth;
	private DateWvAdapter mYearAdapter, mMonthAdapter, mDayAdapter, mMinAdapter, mSecondAdapter;
	public DateWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initWv();
	}
	
	public DateWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWv() ;
	}
	
	public DateWheelView(Context context) {
		super(context);
		initWv() ;
	}
	
	private void initWv() {
		mDateAssistant = new DateAssistant() ;
		// The second argument enables the divider on the right edge, so year and month draw one
		// and the rightmost day wheel does not.
		mWvYear = new NumberWheelView(getContext(), true) ;
		mWvYear.setPluginDateType(PluginDateType.YEAR);
		
		mWvMonth = new NumberWheelView(getContext() , true) ;
		mWvMonth.setPluginDateType(PluginDateType.MONTH);
		
		mWvDay = new NumberWheelView(getContext() , false) ;
		mWvDay.setPluginDateType(PluginDateType.DAY);
		
		mYearAdapter = new DateWvAdapter() ;
		mMonthAdapter = new DateWvAdapter() ;
		mDayAdapter = new DateWvAdapter() ;
		
		mWvYear.setAdapter(mYearAdapter);
		mWvMonth.setAdapter(mMonthAdapter);
		mWvDay.setAdapter(mDayAdapter);
		
		mYearAdapter.setDatas(mDateAssistant.getYears());
		mMonthAdapter.setDatas(mDateAssistant.getMonths());
		// At this point the day list is built for today's year and month, since the assistant
		// starts on today's date.
		mDayAdapter.setDatas(mDateAssistant.getDays());
		mWvYear.setOnItemSelectedListener(this);
		mWvMonth.setOnItemSelectedListener(this);
		mWvDay.setOnItemSelectedListener(this);
		// Only year and month get the end-fling listener, because only they can change how many
		// days the day wheel must offer.
		mWvYear.setOnEndFlingListener(this);
		mWvMonth.setOnEndFlingListener(this); 
		
		//设置当前日期
		mWvYear.setSelection(100 , true);
		// CURMONTH and CURDAY are one-based, hence the minus one. Index 100 above is the current
		// year, the last of the 101 years.
		mWvMonth.setSelection(mDateAssistant.CURMONTH - 1 , true);
		mWvDay.setSelection(mDateAssistant.CURDAY - 1 ,true) ;
		
		// Add order is the column order used by onLayout: year left, month middle, day right.
		addView(mWvYear) ;
		addView(mWvMonth) ;
		addView(mWvDay) ;
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int pureWidth = MeasureSpec.getSize(widthMeasureSpec);
		int pureHeight = MeasureSpec.getSize(heightMeasureSpec);
		mWidth = pureWidth;
		mHeight = pureHeight;
		  
		// Each child gets exactly a third of the width, e.g. 900 px gives 300 each; a remainder is
		// dropped, so 901 also gives 300.
		mItemWidth = mWidth / 3;
		int childWidthSpec = MeasureSpec.makeMeasureSpec(mItemWidth, MeasureSpec.EXACTLY);
		int childCount = getChildCount();
		for (int childIdx = 0; childIdx < childCount; childIdx++) {
            View item = getChildAt(childIdx);
            item.measure(childWidthSpec, heightMeasureSpec);
        }
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2,
			int paramInt3, int paramInt4) {
		int childCount = getChildCount();
		for(int i = 0 ; i < childCount ;i++){
			View child = getChildAt(i);
			// Child i spans i*mItemWidth to (i+1)*mItemWidth at full measured height, e.g. the day
			// wheel at 600..900 for a 900 px width.
			int l = 0 + i * mItemWidth ;
			int t = 0 ;
			int r = l + mItemWidth ;
			int b = t + mHeight ;
			child.layout(l, t, r, b);
		}
	}
	
	


	@Override
	public void onItemSelected(TosAdapterView<?> parent, View view,
			int position, long id) {
		
		// Ignores a missing parent or a position past the end of the list.
		if(parent == null || position >= parent.getCount())
			return ;
		Object itemAtPosition = parent.getItemAtPosition(position);
		if(itemAtPosition != null){
			// The cast holds for the three wheels registered in initWv. Items are numeric strings
			// from the assistant, so parseInt yields the year, the one-based month or the day.
			switch(((NumberWheelView)parent).getPluginDateType()){
			case YEAR :
				mDateAssistant.CURYEAR = Integer.parseInt(itemAtPosition.toString());
				break ;
			case MONTH :	
				mDateAssistant.CURMONTH = Integer.parseInt(itemAtPosition.toString()) ;
				break ;
			case DAY :
				mDateAssistant.CURDAY = Integer.parseInt(itemAtPosition.toString());
				break ;
			default : 
				break ;
			}
		}
	}

	@Override
	public void onNothingSelected(TosAdapterView<?> parent) {
		
	}

	public interface OnDateSelect{
		void onDateSelected(String date) ;
	}
	
	/**
	 * 获取日期，格式yyyy-MM-dd
	 * @return 格式yyyy-MM-dd
	 */
	public String getSelectedDate(){
		return mDateAssistant.getSelectedDate() ;
	}
	
	//---------------------年月监听，为改变日的数据源----------------------------
	
	private void resetDays(){
		// Rebuilds the day list from the assistant's current year and month and hands the work to
		// SLDThread.
		SLDThread.getInstance().localTask(new Runnable() {
			@Override
			public void run() {
				int curDay = mDateAssistant.CURDAY;
				List<String> days = mDateAssistant.getDays();
				final int lastPo = days.size() - 1 ;
				mDayAdapter.setDatas(days);
				// If the old day no longer exists, the last day is chosen instead, e.g. day 31
				// when switching to April selects index 29, which is day 30; otherwise index
				// curDay - 1 is kept.
				if(!days.contains(String.valueOf(curDay))){
					setDaySelect(lastPo);
				}else{
					setDaySelect(curDay - 1); 
				}
			}
		}) ;
	   
	}
	
	private void setDaySelect(final int pos){
		// Selection is posted to the view's message queue, so it runs on the UI thread after the
		// adapter has received the new list.
		post(new Runnable() {
			@Override
			public void run() {
				mWvDay.setSelection(pos ,true) ;
			}
		}) ;
	}
	
	@Override
	public void onEndFling(TosGallery parent) {
		resetDays();
	}

	/**
	 * Each get*Selection call converts a value to a wheel index and updates the assistant's field
	 * only when the value is found; otherwise it returns its fallback index.
	 */
	public void setDate(int year , int month ,int day){
		mWvYear.setSelection(mDateAssistant.getYearSelection(year)) ;
		mWvMonth.setSelection(mDateAssistant.getMonthSelection(month)) ;
		mWvDay.setSelection(mDateAssistant.getDaySelection(day)) ;
	}
}
