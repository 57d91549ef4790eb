/*
 * Holds the two views of one hospital search row, each bound by id through BindView from
 * item_search_hospital: the index letter and the hospital name.
 */
package com.rentarix.aihu.module.transfering.adapter;

import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 医院行
 */
@BindLayout(id = R.layout.item_search_hospital)
public class SearchHospitalHolder {

    @BindView(id = R.id.tv_search_hospital_letter)
    public TextView Letter;

    @BindView(id = R.id.tv_search_hospital_name)
    public TextView HospitalName;
}
