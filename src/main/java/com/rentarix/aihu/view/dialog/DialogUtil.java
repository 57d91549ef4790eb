/*
 * Builds a date picker dialog around a DateWheelView and reports the picked date when the dialog
 * is cancelled. getDateDialog inflates the layout against the top activity, optionally presets the
 * wheel, then wraps it with getDialog, which sizes a bare Dialog window the same way as
 * DialogManager.getDialog.
 */
package com.rentarix.aihu.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.DensityUtils;
import com.rentarix.aihu.view.date_wheel.DateWheelView;

/**
 * 对话框通用类<br>
 * 	包含时间选择对话框
 * 目前只有时间选择应用
 */
public class DialogUtil {
	
	/**
	 * 获取时间选择对话框
	 * @param dateSelected
	 */
	public static Dialog getDateDialog(final DateWheelView.OnDateSelect dateSelected){
		// The -1 values parse without error but fail the later -1 check, so the wheel keeps its
		// own default date.
		return getDateDialog(dateSelected, -1 , -1 , -1);
	}
	
	/**
	 * 获取时间选择框，年月日任一无法解析时不设置日期
	 * @param year
	 * @param month
	 * @param day
	 */
	public static Dialog getDateDialog(final DateWheelView.OnDateSelect dateSelected,Object year,Object month,Object day){
		int iYear = -1 ;
		int iMonth = -1 ;
		int iDay = -1 ;
		// Parsing stops at the first value that fails, including a null argument; if month is the
		// text x, iYear may already be set but iMonth and iDay stay -1, so setDate is skipped.
		try {
			iYear = Integer.parseInt(year.toString());
			iMonth = Integer.parseInt(month.toString());
			iDay = Integer.parseInt(day.toString());
		} catch (Exception e) {
		}
		View view = LayoutInflater.from(ActivityStack.create().topActivity()).inflate(R.layout.dialog_date, null);
		final DateWheelView dwv = (DateWheelView) view.findViewById(R.id.dwv);
		if(iYear != -1 && iMonth != -1 && iDay != -1){
			dwv.setDate(iYear, iMonth, iDay);
		}
		
		// Width is two thirds of the screen, multiplied before dividing so integer math doesn't
		// truncate early; a width of 1080 gives 720.
		final Dialog dlg = getDialog(R.style.GesturePwdDialog,view, DensityUtils.getScreenW() * 2 / 3, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER,-1,-1,1);
    	dlg.setCanceledOnTouchOutside(true);
		// The date is delivered only through cancel, so closing the dialog, for example by
		// touching outside, is what hands dwv's current selection to the callback.
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(dateSelected != null){
					dateSelected.onDateSelected(dwv.getSelectedDate());
				}
			}
		});
		return dlg;
	}

	public static Dialog getDialog(int styleRes,View view, int width,int height,int gravity,int x,int y,float alpha){
		Activity context = ActivityStack.create().topActivity();
		final Dialog dlg = new Dialog(context,styleRes);
    	dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dlg.setContentView(view);
		Window w = dlg.getWindow();
    	WindowManager.LayoutParams lp = w.getAttributes();
    	lp.width = width;
    	lp.height = height;
    	if(x != -1){
    		lp.x = x;
    	}
    	if(y != -1){
    		lp.y = y;
    	}
    	lp.alpha = alpha;
    	w.setAttributes(lp);
    	w.setGravity(gravity);

		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		return dlg;
	}
}
