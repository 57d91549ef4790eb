/*
 * Holds the views of one item_entity row: BindLayout names the layout and each BindView field is
 * matched to the view with that id. EntityAdapter writes the title, name, time and follow-count
 * fields.
 */
package com.rentarix.aihu.module.team.work.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_entity)
public class EntityHolder {
    @BindView(id = R.id.rl_entity)
    public RelativeLayout rlEntity;
    /**
     * Carries the edit icon, colour and click for feature "999" rows.
     */
    @BindView(id = R.id.tv_title)
    public TextView tvTitle;
    @BindView(id = R.id.tv_name)
    public TextView tvName;
    @BindView(id = R.id.tv_edit)
    public TextView tvEdit;
    @BindView(id = R.id.tv_del)
    public TextView tvDel;
    @BindView(id = R.id.tv_time)
    public TextView tvTime;
    @BindView(id = R.id.tv_follow_num)
    public TextView tvFollowNum;
}
