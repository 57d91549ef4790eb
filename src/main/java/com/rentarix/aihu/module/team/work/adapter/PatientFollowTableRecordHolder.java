/*
 * Views of one item_follow_table row, bound by id: record title and update time.
 */
package com.rentarix.aihu.module.team.work.adapter;

import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_follow_table)
public class PatientFollowTableRecordHolder {
    @BindView(id = R.id.tv_title)
    public TextView tvTitle;
    @BindView(id = R.id.tv_time)
    public TextView tvTime;
}
