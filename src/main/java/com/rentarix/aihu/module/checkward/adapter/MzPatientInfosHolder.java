/*
 * Holds the seven views of one item_mz_patient_info row; the annotations tie the class to that
 * layout and each public field to the view id it names, so adapter code can fill name, sex and
 * age, diagnosis, time, am/pm, type icon and charge type.
 */
package com.rentarix.aihu.module.checkward.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_mz_patient_info)
public class MzPatientInfosHolder {
    @BindView(id = R.id.tv_name)
    public TextView mNameTv;
    @BindView(id = R.id.tv_sex_age)
    public TextView mSexAgeTv;
    @BindView(id = R.id.tv_diagnosis)
    public TextView mDiagnosisTv;
    @BindView(id = R.id.tv_time)
    public TextView mTimeTv;
    @BindView(id = R.id.tv_ampm)
    public TextView mAmPmTv;
    @BindView(id = R.id.iv_type)
    public ImageView mTypeIv;
    @BindView(id = R.id.tv_charge_type)
    public TextView mChargeTypeTv;
}
