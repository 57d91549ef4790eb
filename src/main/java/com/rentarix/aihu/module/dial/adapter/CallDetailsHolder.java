/*
 * View fields for one call details row, bound by BindView ids: call hours and call type texts.
 */
package com.rentarix.aihu.module.dial.adapter;

import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_call_details)
public class CallDetailsHolder {

	@BindView(id = R.id.call_hours_tv)
	public TextView mCallHours;

	@BindView(id = R.id.call_type_tv)
	public TextView mCallType;
}
