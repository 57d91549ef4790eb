/*
 * Fills hospital list rows by passing each CompanyInfo and its row view to
 * AnnotateUtil.bindViewDataValue, while HospitalHolder supplies the row layout.
 */
package com.rentarix.aihu.module.workbench.teleclinic.adapter;

import android.view.View;

import com.rentarix.aihu.model.CompanyInfo;
import com.rentarix.aihu.module.base.ABAdapterBase;
import com.rentarix.aihu.util.AnnotateUtil;

public class HospitalAdapter extends ABAdapterBase<CompanyInfo, HospitalHolder> {

    @Override
    protected void process(int pos, CompanyInfo item, HospitalHolder holder, View view) {
        AnnotateUtil.bindViewDataValue(item, view);
    }
}
