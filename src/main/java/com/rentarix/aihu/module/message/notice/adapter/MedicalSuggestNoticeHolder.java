/*
 * Holder for the item_medical_notice row layout; each public field is tied by BindView to a view
 * id so the adapter can write to it directly.
 */
package com.rentarix.aihu.module.message.notice.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_medical_notice)
public class MedicalSuggestNoticeHolder {

	@BindView(id = R.id.name)
	public TextView paitentName;
	
	@BindView(id = R.id.message_time)
	public TextView messageTime;
	
	@BindView(id = R.id.sick_name)
	public TextView sickName;
	
	@BindView(id = R.id.total_money)
	public TextView totalMoney;
	
	@BindView(id=R.id.detail)
	public RelativeLayout detail;

}
