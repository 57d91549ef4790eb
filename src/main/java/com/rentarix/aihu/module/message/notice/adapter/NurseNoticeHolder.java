/*
 * Row holder for a nurse notice: title and time text, plus a container that the bed and name lines
 * are added to.
 */
package com.rentarix.aihu.module.message.notice.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_nurse_notice)
public class NurseNoticeHolder {

	@BindView(id = R.id.nurse_notice_title)
	public TextView title;

	@BindView(id = R.id.nurse_notice_time)
	public TextView time;

	//床号/姓名行
	@BindView(id = R.id.nurse_notice_content)
	public LinearLayout content;
}
