/*
 * Fills each call-detail row with the entry's time, formatted with DateUtil style 3, and a
 * direction label: type 0 gets the outgoing string, and every other type gets the incoming string.
 */
package com.rentarix.aihu.module.dial.adapter;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.CallHistory;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.util.DateUtil;

/***
 * 通话记录详情Adapter
 */
public class CallDetailsAdapter extends AdapterBase<CallHistory,CallDetailsHolder>{

    @Override
    protected void process(int position, CallHistory entry, CallDetailsHolder holder) {
        holder.mCallHours.setText(DateUtil.getDateString(entry.getTime(), 3));
        if(entry.getType() == 0){
            holder.mCallType.setText(R.string.exhale_phone);
        }else{
            holder.mCallType.setText(R.string.incoming_phone);
        }
    }

}
