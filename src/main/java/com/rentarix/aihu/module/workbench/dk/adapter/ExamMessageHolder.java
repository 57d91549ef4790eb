/*
 * Maps the four views of the exam-message item layout to public fields through BindLayout and
 * BindView ids, so ExamMessageAdapter can set time, description and title text on them.
 */
package com.rentarix.aihu.module.workbench.dk.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_exam_message)
public class ExamMessageHolder {

    @BindView(id = R.id.tv_time)
    public TextView tvTime;
    @BindView(id = R.id.tv_exam_des)
    public TextView tvExamDes;
    @BindView(id = R.id.tv_exam_title)
    public TextView tvExamTitle;
    @BindView(id = R.id.ll_detail)
    public LinearLayout llDetail;

}
