/*
 * Row holder for an unfinished service: name, service and doctor text, two separate time text
 * views, and an operation text view, all bound by id from the item_treament_unfinish layout.
 */
package com.rentarix.aihu.module.record.adapter;

import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 未结束服务行
 */
@BindLayout(id = R.layout.item_treament_unfinish)
public class UnfinishHolder {

    @BindView(id = R.id.tv_unfinish_name)
    public TextView mName;

    @BindView(id = R.id.tv_unfinish_service)
    public TextView mService;

    @BindView(id = R.id.tv_unfinish_doctor)
    public TextView mDoctor;

    @BindView(id = R.id.tv_unfinish_time)
    public TextView mServiceTime;

    @BindView(id = R.id.tv_unfinish_time_second)
    public TextView mServiceTimeSecond;

    /**
     * mOperation is a plain TextView, so anything that reacts to it needs a listener set on it.
     */
    @BindView(id = R.id.tv_unfinish_operation)
    public TextView mOperation;
}
