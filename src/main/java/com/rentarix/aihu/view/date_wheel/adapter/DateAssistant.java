/*
 * Holds the selected year, month and day and builds the wheel lists: 101 years ending at the
 * current year, months 1 to 12, and a day list sized by the current year and month using the
 * Gregorian leap rule. Lookup maps turn a year or day value into a wheel index for setDate, and
 * getSelectedDate formats the three fields.
 */
package com.rentarix.aihu.view.date_wheel.adapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the selected year, month and day and builds the wheel lists. CURMONTH is the one-based
 * displayed month.
 */
public class DateAssistant {
	private final int mYearLen  = 100 ;
	public int CURYEAR ;
	public int CURMONTH ;
	public int CURDAY ;
	private List<String> mY ;
	private List<String> mM ;
	private HashMap<String, Integer> mHY ;
	private HashMap<String, Integer> mHM ;
	private HashMap<String, Integer> mHD ;
	
	public DateAssistant(){
		Calendar instance = Calendar.getInstance();
		instance.setTimeInMillis(System.currentTimeMillis()) ;
		CURYEAR = instance.get(Calendar.YEAR) ;
		CURMONTH = instance.get(Calendar.MONTH) + 1 ; 
		CURDAY = instance.get(Calendar.DAY_OF_MONTH) ;
		mHY = new HashMap<String, Integer>() ;
		mHM = new HashMap<String, Integer>() ;
		mHD = new HashMap<String, Integer>() ;
		
		// Builds the year and month caches and the first day map at construction time.
		getYears() ;
		getMonths() ;
		getDays() ;
	}
	
	/** 
	 * 得到最近100年的年份
	 */
	public List<String> getYears(){
		// The year list is built once and cached, so it stays on the current year at construction
		// time.
		if(mY != null)
			return mY ;
		Calendar instance = Calendar.getInstance();
		instance.setTimeInMillis(System.currentTimeMillis()) ;
		int curYear = instance.get(Calendar.YEAR) ;
		mY = new ArrayList<String>() ;
		// Runs from curYear - 100 to curYear inclusive, e.g. 1924..2024, and mHY maps each year
		// string to its index.
		final int s = curYear - mYearLen ;
		int index = 0 ;
		for(int i = s ; i <= curYear ; i ++){
			String y = String.valueOf(i) ;
			mY.add(y) ;
			mHY.put(y, index) ;
			index++ ;
		}
		return mY ;
	}
	
	/**
	 * 得到12月
	 */
	public List<String> getMonths(){
		if(mM != null)
			return mM ;
		mM = new ArrayList<String>() ; 
		for(int i = 0 ; i < 12 ;i++){
			String month = String.valueOf(i + 1) ;
			mM.add(month) ;
			// mHM maps the zero-based index string to the one-based month, e.g. "0" to 1.
			mHM.put(i+"", i + 1) ;
		}
 		return mM; 
	}
	
	/**
	 * 获取当前年月对应的天数
	 */
	public List<String> getDays(){
		// The day map is cleared and refilled on every call, so it always matches the latest year
		// and month passed through getDays.
		mHD.clear(); 
		final int year = CURYEAR ;
		final int month = CURMONTH ;
		List<String> days = new ArrayList<String>() ; 
		boolean isLeapYear = false ;
		for (int i = 1; i < 29; i++)
		{ 
	        String day = String.valueOf(i) ;
			days.add(day) ;
			mHD.put(day, i) ;
		} 
		
	    // E.g. 2000 is leap because it divides by 400, and 1900 is not because it divides by 100
	    // but not 400.
	    if((0 == year % 4 && 0 != year % 100) || 0 == year % 400)
	    	isLeapYear = true ;
	    
	    // A month outside 1..12 matches no case and keeps only days 1 to 28.
	    switch(month){
	    case 1 :
	    case 3 :
	    case 5 :
	    case 7 :
	    case 8 :
	    case 10 :
	    case 12 : 
			days.add("29");
			mHD.put("29", 29) ;
			days.add("30");
			mHD.put("30", 30) ;
			days.add("31");
			mHD.put("31", 31) ;
	    	break ;
	    case 2 :
	    	if(isLeapYear){
	    		days.add("29");
	    		mHD.put("29", 29) ;
	    	}
	    	break ;
	    case 4 :    
	    case 6 :
	    case 9 :
	    case 11 :
	    	days.add("29");
	    	mHD.put("29", 29) ;
	    	days.add("30");
	    	mHD.put("30", 30) ;
	    	break ;
	    }
		return days;
	}
	
	/**
	 * 格式yyyy-mm-dd
	 * @return 格式yyyy-mm-dd
	 */
	public String getSelectedDate(){
		StringBuilder sb = new StringBuilder() ;
		sb.append(CURYEAR) ;
		sb.append("-") ;
		// Month and day are zero-padded, e.g. 2024, 3, 5 gives "2024-03-05"; the year is not
		// padded.
		sb.append(String.format("%02d", CURMONTH)) ;
		sb.append("-") ;
		sb.append(String.format("%02d", CURDAY)) ;
		return sb.toString() ;
	}
	
	public int getYearSelection(int value){
		List<String> years = getYears();
		String y = String.valueOf(value) ;
		// An unknown year, e.g. 1800, falls back to index 100, which is the current year, and
		// leaves CURYEAR unchanged.
		int pos = mYearLen ;
		if(years.contains(y) && mHY.keySet().contains(y)){
			pos = mHY.get(y) ;
			CURYEAR = value ;
		}
		return pos ;
	}
	
	public int getMonthSelection(int value){
		List<String> months = getMonths();
		String y = String.valueOf(value) ;
		int pos = 0 ;
		if(months.contains(y)){
			pos = value - 1 ;
			CURMONTH = value ;
		}
		return pos ;
	}
	
	public int getDaySelection(int value){
		int pos = 0 ;
		try{
			String y = String.valueOf(value) ;
			// A day missing from mHD makes get return null and the unboxing throws; the catch
			// keeps pos at 0 and CURDAY unchanged, e.g. 31 while mHD holds 1..30.
			pos = mHD.get(y) - 1 ;
			CURDAY = mHD.get(y) ;
		}catch(Exception e){}
		return pos ;
	}
}
