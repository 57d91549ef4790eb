/*
 * Views of one item_health_records row, bound by id: title, subtitle, description, time and a
 * CaseGridView for photos. HealthRecordAdapter fills every field except subTitle.
 */
package com.rentarix.aihu.module.team.work.adapter;

import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.CaseGridView;

@BindLayout(id= R.layout.item_health_records)
public class HealthRecordHolder {
	@BindView(id= R.id.service_sick_case_item_title)
	public TextView title;

	@BindView(id= R.id.service_sick_case_item_subtitle)
	public TextView subTitle;

	@BindView(id= R.id.service_sick_case_item_description)
	public TextView description;

	@BindView(id= R.id.service_sick_case_item_time)
	public TextView time;

	/**
	 * Photo grid, hidden by the adapter when a record has no photos.
	 */
	@BindView(id = R.id.service_sick_case_item_gridview)
	public CaseGridView gridView;



}
