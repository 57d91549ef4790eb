package com.rentarix.aihu.view.pickerdialog;

import android.content.Context;

import java.util.List;

/**
 * Hour and minute wheel rows: the same rows as DatePickerAdapter, with the unit ("时", "分") shown
 * beside the selected number.
 */
public class TimePickerAdapter extends DatePickerAdapter {
	public TimePickerAdapter(List<Integer> list, Context context, String unit) {
		super(list, context, unit);
	}
}
