/*
 * Shows one ExamItem of a template as a row: name, unit, minimum and maximum are always written.
 * Type "1" (numeric) shows the unit, minimum and maximum rows and hides the description row; any
 * other type, null included, does the opposite.
 */
package com.rentarix.aihu.module.team.work.adapter;

import android.view.View;

import com.rentarix.aihu.model.mtmrecord.ExamItem;
import com.rentarix.aihu.module.base.AdapterBase;

/**
 * 模板步骤适配器
 */
public class FollowTableTempleteAdapter extends AdapterBase<ExamItem, FollowTableTempleteHolder> {

    @Override
    protected void process(int position, ExamItem data, FollowTableTempleteHolder holder) {

        holder.tvName.setText(data.getExamProjectName());

        holder.tvUnit.setText(data.getExamProjectUnit());

        // Min and max are set even for text items; visibility below decides whether they are seen.
        holder.tvMin.setText(data.getMinValue());

        holder.tvMax.setText(data.getMaxValue());

        // type 1数字 	2文字
        if ("1".equals(data.getType())) {
            // Both branches set all four rows, so a recycled row never keeps the previous item's
            // layout.
            holder.rlDiscribe.setVisibility(View.GONE);

            holder.rlExamMax.setVisibility(View.VISIBLE);
            holder.rlExamMin.setVisibility(View.VISIBLE);
            holder.rlExamUnit.setVisibility(View.VISIBLE);
        } else {
            holder.rlDiscribe.setVisibility(View.VISIBLE);
            holder.rlExamMax.setVisibility(View.GONE);
            holder.rlExamMin.setVisibility(View.GONE);
            holder.rlExamUnit.setVisibility(View.GONE);
        }



    }
}
