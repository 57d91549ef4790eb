/*
 * Binds a PatientRecord to one row of the follow-up patient list: name, age, a sex icon, last
 * follow time, manage count, and a badge. The badge shows "新" for a count of zero, otherwise the
 * number of critical items, or hides when there are none.
 */
package com.rentarix.aihu.module.team.work.adapter;

import android.text.TextUtils;
import android.view.View;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.mtmrecord.PatientRecord;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.util.DateUtil;

/**
 * 随访病人列表适配器
 */
public class PatientRecordAdapter extends AdapterBase<PatientRecord, PatientRecordHolder> {

    @Override
    protected void process(int position, PatientRecord data, PatientRecordHolder holder) {
        holder.mTvName.setText(data.getSickName());
        holder.mTvAge.setText(data.getSickAge());
        // Only sex "0" gets the male icon; every other value, null included, gets the female one.
        if ("0".equals(data.getSickSex())) {
            holder.mIvSex.setImageResource(R.drawable.male);
        } else {
            holder.mIvSex.setImageResource(R.drawable.female);
        }
        // An empty or null update time blanks the field instead of passing it to
        // DateUtil.getShowTime.
        if (!TextUtils.isEmpty(data.getUpdateTime())) {
            holder.mTvFollowTime.setText(DateUtil.getShowTime(data.getUpdateTime()));
        } else {
            holder.mTvFollowTime.setText("");
        }
        // The empty-string prefix turns the count into text, e.g. 4 becomes "4", instead of being
        // read as a resource id by setText(int).
        holder.mTvVisitTime.setText("" + data.getManageCount());
        // A count of 0 shows "新" whatever the critical number is. With count 2 and criticalNum 3
        // the badge reads "3"; with count 2 and criticalNum 0 it is hidden.
        if (data.getManageCount() == 0) {
            holder.mTvEmerge.setText("新");
            holder.mTvEmerge.setVisibility(View.VISIBLE);
        } else {
            if (data.getCriticalNum() != 0) {
                holder.mTvEmerge.setText("" + data.getCriticalNum());
                holder.mTvEmerge.setVisibility(View.VISIBLE);
            } else {
                holder.mTvEmerge.setVisibility(View.GONE);
            }
        }


    }
}
