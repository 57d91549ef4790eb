/*
 * View fields for one consultation permission row, bound by BindView ids: a label text and the
 * CheckBox paired with it.
 */
package com.rentarix.aihu.module.checkward.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 会诊权限行
 */
@BindLayout(id = R.layout.item_consultation_authority)
public class ConsultationAuthorityHolder {

    @BindView(id = R.id.tv_consultation_right)
    public TextView mConsultationRightTv;

    @BindView(id = R.id.ck_consultation_right)
    public CheckBox mConsultationRightCk;
}
