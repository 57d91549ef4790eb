/*
 * View fields for one inpatient record row, bound by BindView ids: number, date and days texts,
 * plus a plain View bound to v_inhos_line.
 */
package com.rentarix.aihu.module.checkward.adapter;

import android.view.View;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 住院记录行
 */
@BindLayout(id = R.layout.item_sick_inhos_info)
public class SickInhosInfoHolder {

    @BindView(id = R.id.tv_inhos_num)
    public TextView mInhosNumTv;

    @BindView(id = R.id.tv_inhos_date)
    public TextView mInhosDateTv;

    @BindView(id = R.id.tv_inhos_days)
    public TextView mInhosDaysTv;

    @BindView(id = R.id.v_inhos_line)
    public View mLineV;
}
