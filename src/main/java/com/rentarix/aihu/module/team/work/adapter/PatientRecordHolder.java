/*
 * Views of one item_follow_patient row, bound by id: sex icon, name, badge, age, manage count and
 * follow time.
 */
package com.rentarix.aihu.module.team.work.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_follow_patient)
public class PatientRecordHolder {
    @BindView(id = R.id.iv_sex)
    public ImageView mIvSex;

    @BindView(id = R.id.tv_name)
    public TextView mTvName;

    /**
     * Badge holding "新" or a critical count, hidden when neither applies.
     */
    @BindView(id = R.id.tv_emerge)
    public TextView mTvEmerge;

    @BindView(id = R.id.tv_age)
    public TextView mTvAge;

    @BindView(id = R.id.visit_time)
    public TextView mTvVisitTime;

    @BindView(id = R.id.tv_follow_time)
    public TextView mTvFollowTime;
}
