/*
 * Row holder for a system message: time and body text, an operation group with agree and refuse
 * buttons, and a prompt group with its own text view. Both groups are bound for every row.
 */
package com.rentarix.aihu.module.message.notice.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_system_message)
public class SystemMessageHolder {

	@BindView(id = R.id.system_msg_time)
	public TextView time;

	@BindView(id = R.id.system_msg_body)
	public TextView msg;

	@BindView(id = R.id.system_msg_operation)
	public LinearLayout operation;

	@BindView(id = R.id.system_msg_agree)
	public Button agree;

	@BindView(id = R.id.system_msg_refuse)
	public Button refuse;

	@BindView(id = R.id.system_msg_prompt)
	public LinearLayout prompt;

	@BindView(id = R.id.system_msg_prompt_tv)
	public TextView prompt_tv;
}
