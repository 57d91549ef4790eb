/*
 * Holds the child views of one item_check_ward row, with the layout and each field's view id named
 * by the BindLayout and BindView annotations. CheckWardsAdapter.process writes patient data into
 * these fields. Unlike CheckWardAdapter's ViewHolder, it has no checkbox field.
 */
package com.rentarix.aihu.module.checkward.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_check_ward)
public class CheckWardHolder {

    /**
     * vLine and mOweIv are package-private, which is enough for CheckWardsAdapter in the same
     * package to reach them.
     */
    @BindView(id = R.id.v_line)
    View vLine;
    @BindView(id = R.id.tv_bed_no)
    public TextView mBedNoTv;
    @BindView(id = R.id.tv_name)
    public TextView mPatientName;
    @BindView(id = R.id.iv_owe)
    ImageView mOweIv;
    @BindView(id = R.id.tv_name_extra)
    public TextView mPatientNameExtra;
    @BindView(id = R.id.iv_sex)
    public ImageView mPatientSexIcon;
    @BindView(id = R.id.tv_age)
    public TextView mPatientAgeTv;
    @BindView(id = R.id.tv_hospital_no)
    public TextView mPatientHospitalNoTv;
    @BindView(id = R.id.tv_medical_type)
    public TextView mPatientMedicalTypeTv;
    @BindView(id = R.id.tv_symptoms)
    public TextView mPatientSymptionsTv;
    @BindView(id = R.id.tv_admission_time)
    public TextView mPatientAdmissionTimeTv;
    @BindView(id = R.id.tv_admission_days)
    public TextView mPatientAdmissionDaysTv;
    @BindView(id = R.id.rv_top_layout)
    public RelativeLayout mPatientTopLv;
    @BindView(id = R.id.lv_list_item)
    public LinearLayout mListviewLayout;
}
