/*
 * Views of one item_follow_table_more row, bound by id for FollowTableAdapter to fill title,
 * creator and time.
 */
package com.rentarix.aihu.module.team.work.adapter;

import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_follow_table_more)
public class FollowTableHolder {
    @BindView(id = R.id.tv_title)
    public TextView tvTitle;
    @BindView(id = R.id.tv_name)
    public TextView tvName;
    @BindView(id = R.id.tv_time)
    public TextView tvTime;
}
