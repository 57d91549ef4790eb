/*
 * Row holder for a search result: a catalogue heading, an icon, name, content and time text, and
 * an identify image, each matched to its view id in item_search through the annotations.
 */
package com.rentarix.aihu.module.search.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_search)
public class SearchHolder {

	@BindView(id = R.id.search_catalogue_tv)
	public TextView catalogue;

	@BindView(id = R.id.search_icon_iv)
	public ImageView icon;

	@BindView(id = R.id.search_name_tv)
	public TextView name;

	@BindView(id = R.id.search_content_tv)
	public TextView content;

	@BindView(id = R.id.search_time_tv)
	public TextView time;

	@BindView(id = R.id.search_identify_iv)
	public ImageView identify;
}
