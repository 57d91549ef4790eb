/*
 * Holder for one date wheel row; its BindLayout and BindView annotations name the row layout and
 * the text view it fills.
 */
package com.rentarix.aihu.view.date_wheel.adapter;

import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.HolderBase;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * One row of a date wheel: the number.
 */
@BindLayout(id = R.layout.item_date_wv)
public class DateWvHolder extends HolderBase {
	@BindView(id = R.id.tv)
	public TextView tv;
}
