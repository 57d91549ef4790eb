/*
 * Fills one follow-up record row with the table name and update time. A small red dot is drawn to
 * the right of the time when the record is critical.
 */
package com.rentarix.aihu.module.team.work.adapter;

import android.graphics.drawable.Drawable;

import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.model.mtmrecord.PatientFollowRecord;
import com.rentarix.aihu.module.base.AdapterBase;

public class PatientFollowTableRecordAdapter extends AdapterBase<PatientFollowRecord, PatientFollowTableRecordHolder> {

    @Override
    protected void process(int position, PatientFollowRecord data, PatientFollowTableRecordHolder holder) {
        holder.tvTitle.setText(data.getFollowTableName());
        holder.tvTime.setText(data.getUpdateTime());
        Drawable drawable = SLDApplication.getInstance().getResources().getDrawable(R.drawable.shape_red_small_point);
        // setCompoundDrawables draws nothing for a drawable without bounds, so its minimum size is
        // applied first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (data.isCritical()){
            // Padding 5 is in pixels and separates the dot from the time text.
            holder.tvTime.setCompoundDrawables(null, null, drawable, null);
            holder.tvTime.setCompoundDrawablePadding(5);
        }else {
            // Clears the dot so a reused row that showed a critical record loses it.
            holder.tvTime.setCompoundDrawables(null, null, null, null);
        }
    }
}
