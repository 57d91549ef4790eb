/*
 * Builds SpannableStrings for display text with part or all of it tinted in the app's
 * color_33a5cc. An empty or null input always yields an empty SpannableString, and text with
 * nothing to match is returned untinted.
 */
package com.rentarix.aihu.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;

public class SpannableUtil {
	
	/**
	 * 将第一次出现《 到最后一次出现》的子串染色
	 * @param str
	 * @return
	 */
	public static SpannableString getAgreeMentHigher(String str){
		if(TextUtils.isEmpty(str)){
			return new SpannableString("");
		}else{
			SpannableString mStyledTextStr = new SpannableString(str); // 用需要显示的内容初始化一个SpannableSpring
			if(str.contains("《")&&str.contains("》")){
				int start = str.indexOf("《");
				// The span end is exclusive, hence +1. For "agree 《A》 and 《B》" the span runs from
				// the first 《 through the last 》, covering " and " too.
				int end = str.lastIndexOf("》")+1;
				mStyledTextStr.setSpan(new ForegroundColorSpan(SLDApplication.getInstance().getResources().getColor(R.color.color_33a5cc)),start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 作用于指定的索引
			}
			return mStyledTextStr;
		}
		
	}
	
	/**
	 * 全部染色
	 * @param str
	 * @return
	 */
	public static SpannableString setTxtHigher(String str){
		if(TextUtils.isEmpty(str)){
			return new SpannableString("");
		}
		SpannableString mStyledTextStr = new SpannableString(str); // 用需要显示的内容初始化一个SpannableSpring
			// Spans the whole string, from 0 to its length.
			mStyledTextStr.setSpan(new ForegroundColorSpan(SLDApplication.getInstance().getResources().getColor(R.color.color_33a5cc)),0,mStyledTextStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 作用于指定的索引
		return mStyledTextStr;
	}
	/**
	 * 根据keyword 染色
	 * @param str
	 * @return
	 */
	public static SpannableString setTxtHigher(String str, String keyWord){
		if(TextUtils.isEmpty(str)){
			return new SpannableString("");
		}
		SpannableString mStyledTextStr = new SpannableString(str); // 用需要显示的内容初始化一个SpannableSpring
		if(TextUtils.isEmpty(keyWord)){
			return new SpannableString(str); 
		}
		// This matches characters, not the keyword as a substring. For "abcXYZ" and "XYZ", start
		// is indexOf('X') = 3 and end is indexOf('Z') + 1 = 6, coloring "XYZ".
		int start =str.indexOf(keyWord.charAt(0));
		int end = str.indexOf(keyWord.charAt(keyWord.length() -1))+1;
		// If the last character occurs before the first, e.g. keyword "ab" in "ba", start 1 is not
		// less than end 1, so no span is set.
		if(start >= 0 && end > start){
			mStyledTextStr.setSpan(new ForegroundColorSpan(SLDApplication.getInstance().getResources().getColor(R.color.color_33a5cc)),start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 作用于指定的索引
		}
		return mStyledTextStr;
	}
}
