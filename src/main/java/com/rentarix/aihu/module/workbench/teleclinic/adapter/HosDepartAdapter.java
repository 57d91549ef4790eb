/*
 * Fills department list rows by passing each DepartInfo and its row view to
 * AnnotateUtil.bindViewDataValue, while HosDepartHolder supplies the row layout.
 */
package com.rentarix.aihu.module.workbench.teleclinic.adapter;

import android.view.View;

import com.rentarix.aihu.model.DepartInfo;
import com.rentarix.aihu.module.base.ABAdapterBase;
import com.rentarix.aihu.util.AnnotateUtil;

public class HosDepartAdapter extends ABAdapterBase<DepartInfo, HosDepartHolder> {

    @Override
    protected void process(int pos, DepartInfo item, HosDepartHolder holder, View view) {
        AnnotateUtil.bindViewDataValue(item, view);
    }
}
