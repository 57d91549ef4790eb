/*
 * Binds one hospital stay per row, showing the inpatient number, admission date and days in
 * hospital from SickInhisInfo.
 */
package com.rentarix.aihu.module.checkward.adapter;

import android.view.View;

import com.rentarix.aihu.model.SickInhisInfo;
import com.rentarix.aihu.module.base.AdapterBase;

public class SickInhosInfoAdapter extends AdapterBase<SickInhisInfo, SickInhosInfoHolder> {


    @Override
    protected void process(int index, SickInhisInfo item, SickInhosInfoHolder holder) {
        holder.mInhosNumTv.setText(item.getInp_no());
        holder.mInhosDateTv.setText(item.getAdmission_date());

        holder.mInhosDaysTv.setText(item.getHos_day());
        // Hides the separator only on the last row; with 3 items, index 2 hides it. The else
        // branch resets recycled rows.
        if(getCount()-1 == index){
            holder.mLineV.setVisibility(View.GONE);
        }else{
            holder.mLineV.setVisibility(View.VISIBLE);
        }
    }
}
