/*
 * Shows an AlertDialog with a DatePicker above a 24-hour TimePicker, opening at the last selected
 * time, else at the start limit, else now. The date picker is bounded by the limits at day level
 * only. On confirm, select re-checks the exact minute and then either shows a toast, or stores the
 * time and passes its formatted string to the ResultHandler. Limits and the preselected time go
 * through DateUtil when set, and the setters return this for chaining.
 */
package com.rentarix.aihu.util.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.ToastUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择框: 可限定起止时间, 选定后以 yyyy-MM-dd HH:mm:ss(秒为 00) 交给 ResultHandler
 */
public class TimeSelector {

	public interface ResultHandler {
		void handle(String time);
	}

	private final Context mContext;
	private final ResultHandler mHandler;
	private Date mStart;
	private Date mEnd;
	private Date mSelected;

	public TimeSelector(Context context, ResultHandler handler, String startDate, String endDate) {
		mContext = context;
		mHandler = handler;
		setTimeLimit(startDate, endDate);
	}

	/** 起止时间, null 表示不限 */
	public TimeSelector setTimeLimit(String startDate, String endDate) {
		mStart = DateUtil.getDateByString(startDate);
		mEnd = DateUtil.getDateByString(endDate);
		return this;
	}

	public TimeSelector setSelectedTime(String time) {
		mSelected = DateUtil.getDateByString(time);
		return this;
	}

	public void show() {
		Calendar c = Calendar.getInstance();
		if (mSelected != null) {
			c.setTime(mSelected);
		} else if (mStart != null) {
			c.setTime(mStart);
		}
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(mContext);
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		if (mStart != null) {
			// A day-level bound at midnight of the start day; the minute-level check is left to
			// select.
			datePicker.setMinDate(startOfDay(mStart));
		}
		if (mEnd != null) {
			datePicker.setMaxDate(mEnd.getTime());
		}
		final TimePicker timePicker = new TimePicker(mContext);
		timePicker.setIs24HourView(true);
		timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(c.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);
		new AlertDialog.Builder(mContext)
				.setView(layout)
				.setPositiveButton(R.string.util_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar picked = Calendar.getInstance();
						// Seconds and milliseconds are zeroed, so every result is a whole minute.
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getHour(), timePicker.getMinute(), 0);
						picked.set(Calendar.MILLISECOND, 0);
						select(picked.getTime());
					}
				})
				.setNegativeButton(R.string.util_cancel, null)
				.show();
	}

	/** 在起止范围内才交给 ResultHandler */
	void select(Date time) {
		// One minute of slack covers the zeroed seconds. With a start of 10:30:45, picking 10:30
		// gives 10:30:00, which is 45 s early and still passes. The end check has no slack.
		if ((mStart != null && time.getTime() < mStart.getTime() - 60 * 1000L)
				|| (mEnd != null && time.after(mEnd))) {
			ToastUtil.shows(R.string.util_time_out_of_range);
			return;
		}
		// Remembered so the next show opens at this choice.
		mSelected = time;
		mHandler.handle(DateUtil.getFullDateTime(time));
	}

	private static long startOfDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
