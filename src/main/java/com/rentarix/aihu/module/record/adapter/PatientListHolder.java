/*
 * Row holder for a patient: name, sex, age, start date and start time text views plus a handle
 * image. BindView pairs each field with its view id, and BindLayout names the row layout.
 */
package com.rentarix.aihu.module.record.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 患者行
 */
@BindLayout(id = R.layout.item_record_patient)
public class PatientListHolder {

    @BindView(id = R.id.tv_record_patient_name)
    public TextView mNameTv;

    @BindView(id = R.id.tv_record_patient_sex)
    public TextView mSexTv;

    @BindView(id = R.id.tv_record_patient_age)
    public TextView mAgeTv;

    @BindView(id = R.id.tv_record_patient_date)
    public TextView mStartDateTv;

    @BindView(id = R.id.tv_record_patient_time)
    public TextView mStartTimeTv;

    @BindView(id = R.id.iv_record_patient_handle)
    public ImageView mHandleIv;
}
