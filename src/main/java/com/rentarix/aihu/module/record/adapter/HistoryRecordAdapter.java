package com.rentarix.aihu.module.record.adapter;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.MedicalRecordDetail;
import com.rentarix.aihu.model.ServiceMarkDetail;
import com.rentarix.aihu.module.base.AdapterBase;

/**
 * 历史治疗记录adpater
 */
public class HistoryRecordAdapter extends AdapterBase<ServiceMarkDetail, HistoryRecordHolder> {

    @Override
    protected void process(int position, ServiceMarkDetail item, HistoryRecordHolder holder) {

        // Looks up the patient record for each row by its record id; a record missing locally
        // leaves the name empty.
        MedicalRecordDetail record = SqlManager.getInstance().findById(item.getRecordId(), MedicalRecordDetail.class);
        holder.mPatientNameTv.setText(record != null ? record.getName() : "");

        holder.mServiceNameTv.setText(item.getServiceItemName());


        String doctorName = UserSQLManager.getInstance().queryUserName(item.getOperVoip());

        // Falls back to the operator's voip id when no local user name is found.
        if (TextUtils.isEmpty(doctorName)){
            doctorName = item.getOperVoip();

        }

        holder.mDoctorNameTv.setText(doctorName);

        if(!TextUtils.isEmpty(item.getCreateTime())){
            // Splits on whitespace: a value like "date time" fills both the date and the time
            // field. Without whitespace, only the date is set and the time is cleared.
            String[] array = item.getCreateTime().split("\\s+");
            if(!TextUtils.isEmpty(array[0])){
                holder.mStartDateTv.setText(array[0]);
            }

            if(array.length > 1 && !TextUtils.isEmpty(array[1])){
                holder.mStartTimeTv.setText(array[1]);
            }else{
                holder.mStartTimeTv.setText("");
            }
        }else{
            holder.mStartDateTv.setText("");
            holder.mStartTimeTv.setText("");
        }

    }

}
