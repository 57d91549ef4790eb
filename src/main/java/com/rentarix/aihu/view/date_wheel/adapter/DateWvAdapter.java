/*
 * Adapter that puts each date string into its holder's text view for the wheels.
 */
package com.rentarix.aihu.view.date_wheel.adapter;

import com.rentarix.aihu.module.base.AdapterBase;

/**
 * 给日期滚轮用，年月日等填充
 */
public class DateWvAdapter extends AdapterBase<String, DateWvHolder>{
	@Override
	protected void process(int position, String item, DateWvHolder holder) {
		holder.tv.setText(item);
	}
}
