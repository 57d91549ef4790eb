/*
 * Row holder for a department: the name text and the point image are bound to these fields by the
 * ids in the annotations.
 */
package com.rentarix.aihu.module.record.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 科室行
 */
@BindLayout(id = R.layout.item_record_department)
public class DepartmentHolder {

    @BindView(id = R.id.tv_record_department_name)
    public TextView mDepartmentNameTv;

    @BindView(id = R.id.iv_record_department_point)
    public ImageView mSelectedPOintIv;
}
