/*
 * Binds patient rows with name, sex, age computed from the birth date, and visit date and time,
 * plus one action icon whose picture and click meaning depend on isAdd. A click reports the row
 * position to the registered CallBack as either an add or a delete.
 */
package com.rentarix.aihu.module.record.adapter;

import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.MedicalRecordDetail;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.util.DateUtil;

public class PatientListAdapter extends AdapterBase<MedicalRecordDetail, PatientListHolder> {
    private boolean isAdd = false;
    private CallBack callBack;

    /**
     * Does not refresh the list itself; rows already shown keep their icon and click meaning until
     * they are bound again.
     */
    public void setAdd(boolean add) {
        isAdd = add;
    }

    @Override
    protected void process(int pos, MedicalRecordDetail item, PatientListHolder holder) {

        holder.mNameTv.setText(item.getName());
        holder.mSexTv.setText(item.getSex());
        int age = DateUtil.getAge(item.getDateOfBirth());
        holder.mAgeTv.setText(String.valueOf(age));

        if(!TextUtils.isEmpty(item.getVisitDateTime())){
            // A visit value containing whitespace splits into a date part and a time part; with no
            // whitespace only the date is shown and the time is cleared.
            String[] array = item.getVisitDateTime().split("\\s+");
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

        if (isAdd) {
            holder.mHandleIv.setImageResource(R.drawable.ic_patient_add);

        } else {
            holder.mHandleIv.setImageResource(R.drawable.ic_patient_del);
        }

        // A new listener is set on every bind, so a recycled view reports the position of the row
        // it now shows; with no callBack set the click does nothing.
        holder.mHandleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (isAdd) {
                    if (callBack != null) {
                        callBack.addCallBack(pos);
                    }
                } else {
                    if (callBack != null) {
                        callBack.delCallBack(pos);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void addCallBack(int pos);

        void delCallBack(int pos);
    }
}
