/*
 * Holds the views of one item_doctor_service row, each bound by id through BindView: an avatar
 * image and an entity-card image, the name and state, the label views mFirstTv, mSecondTv and
 * mThirdTv, the service name, content and time views, and an evaluation-end text.
 */
package com.rentarix.aihu.module.workbench.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * Row of ServiceAdapter: a member service, or a service card with its own three labels.
 */
@BindLayout(id = R.layout.item_doctor_service)
public class ServiceHolder {
    @BindView(id = R.id.iv_avator)
    public ImageView mAvatorIv;
    @BindView(id = R.id.iv_entity_card)
    public ImageView mEntityCardIv;
    @BindView(id = R.id.tv_name)
    public TextView mNameTv;
    @BindView(id = R.id.tv_state)
    public TextView mStateTv;
    @BindView(id = R.id.tv_first)
    public TextView mFirstTv;
    @BindView(id = R.id.tv_service_name)
    public TextView mServiceNameTv;
    @BindView(id = R.id.tv_second)
    public TextView mSecondTv;
    @BindView(id = R.id.tv_service_content)
    public TextView mServiceContentTv;
    @BindView(id = R.id.tv_third)
    public TextView mThirdTv;
    @BindView(id = R.id.tv_service_time)
    public TextView mServiceTimeTv;
    @BindView(id = R.id.tv_evaluation_end)
    public TextView mEvaluationEndTv;
}
