/*
 * Holds the views of one telemedicine record row: a bound patient-info text view, plus the ids of
 * the other views the row uses. AppointAdapter writes the patient line into tvPatientInfo and
 * attaches its click handlers to the detail, cancel and diagnosis-detail ids listed here.
 */
package com.rentarix.aihu.module.workbench.adapter;

import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.HolderBase;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.List;

@BindLayout(id = R.layout.item_teleclinic_record)
public class AppointHolder extends HolderBase {
    /**
     * Filled only by AppointAdapter with the composed name, sex, age and phone line.
     */
    @BindView(id = R.id.tv_patient_info)
    public TextView tvPatientInfo;

    /**
     * A new list is built on each call, so callers may keep or change it without affecting later
     * calls.
     */
    @Override
    public List<Integer> getBindViewIds() {
        List<Integer> list = new ArrayList<>();
        list.add(R.id.tv_doctor);
        list.add(R.id.tv_status);
        list.add(R.id.tv_hos);
        list.add(R.id.tv_time);
        list.add(R.id.tv_start_time);
        list.add(R.id.tv_end_time);
        list.add(R.id.tv_diagnosis);
        list.add(R.id.tv_appoint_detail);
        list.add(R.id.tv_appoint_cancel);
        list.add(R.id.tv_diagnosis_detail);
        return list;
    }
}
