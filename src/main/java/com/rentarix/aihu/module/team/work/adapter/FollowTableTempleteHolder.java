/*
 * Views of one item_follow_table_templete row, bound by id. FollowTableTempleteAdapter switches
 * between the numeric group (unit, min, max) and the description group.
 */
package com.rentarix.aihu.module.team.work.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_follow_table_templete)
public class FollowTableTempleteHolder {
    @BindView(id = R.id.tv_name)
    public TextView tvName;
    @BindView(id = R.id.tv_unit)
    public TextView tvUnit;
    @BindView(id = R.id.tv_min)
    public TextView tvMin;
    @BindView(id = R.id.tv_max)
    public TextView tvMax;
    @BindView(id = R.id.rl_exam)
    public RelativeLayout rlExam;

    /**
     * Shown for non-numeric items, while rlExamUnit, rlExamMin and rlExamMax are hidden, and the
     * reverse for type "1".
     */
    @BindView(id = R.id.rl_discribe)
    public RelativeLayout rlDiscribe;
    @BindView(id = R.id.rl_exam_unit)
    public RelativeLayout rlExamUnit;
    @BindView(id = R.id.rl_exam_min)
    public RelativeLayout rlExamMin;
    @BindView(id = R.id.rl_exam_max)
    public RelativeLayout rlExamMax;

}
