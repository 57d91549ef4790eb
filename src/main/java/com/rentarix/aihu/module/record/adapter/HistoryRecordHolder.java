/*
 * Row holder for service history: five text views for patient, service, doctor, start date and
 * start time, each looked up by its BindView id in the item_history_record layout.
 */
package com.rentarix.aihu.module.record.adapter;

import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 服务历史行
 */
@BindLayout(id = R.layout.item_history_record)
public class HistoryRecordHolder {

    @BindView(id = R.id.tv_history_patient_name)
    public TextView mPatientNameTv;

    @BindView(id = R.id.tv_history_service_name)
    public TextView mServiceNameTv;

    @BindView(id = R.id.tv_history_doctor_name)
    public TextView mDoctorNameTv;

    @BindView(id = R.id.tv_history_start_date)
    public TextView mStartDateTv;

    @BindView(id = R.id.tv_history_start_time)
    public TextView mStartTimeTv;
}
