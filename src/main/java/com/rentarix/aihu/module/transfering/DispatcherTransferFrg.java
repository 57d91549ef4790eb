/*
 * Lists transfer records from the dispatcher side, with one fragment per status tab. getLocalData
 * builds a SQL where clause from the tab position and the current user's voip, then reads the
 * matching TransferRecord rows from the local database. getNetData asks the server for the
 * dispatcher list. Tapping a record opens its detail in dispatcher mode.
 */
package com.rentarix.aihu.module.transfering;

import android.os.Bundle;
import android.text.TextUtils;

import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.TransferRecord;
import com.rentarix.aihu.module.transfering.adapter.TransferRecordListAdapter;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;

import java.util.List;

public class DispatcherTransferFrg extends TransferRecordFrg{

    /**
     * Stores the tab index under "position" in the arguments; DispatcherTransferingAct creates
     * indexes 0 to 4.
     */
    public static DispatcherTransferFrg newInstance(int postion) {
        DispatcherTransferFrg frg = new DispatcherTransferFrg();
        Bundle bundle = new Bundle();
        bundle.putInt("position", postion);
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    protected void initAdapter() {
        mAdapter = new TransferRecordListAdapter();
        mAdapter.setTransferFormType(TransferRecordListAdapter.TransferFormType.DISPATCH);
    }

    @Override
    protected List<TransferRecord> getLocalData() {
        String where = "";
        String order = "";
        // Position 0 filters on no state and sorts by update_state descending. Positions 1, 3 and
        // 4 filter on that referral_state. Position 2 filters on state '2' and sorts by full_date
        // ascending. Any other position leaves both where and order empty.
        switch (mPosition) {
            case 0:
                order = " update_state desc ";
                break;
            case 1:
                where = " referral_state='1' ";
                order = " update_state desc ";
                break;
            case 2:
                where = " referral_state='2' ";
                order = " full_date asc ";
                break;
            case 3:
                where = " referral_state='3' ";
                order = " update_state desc ";
                break;
            case 4:
                where = " referral_state='4' ";
                order = " update_state desc ";
                break;
        }
        // Records whose from_voip is the current user are always excluded. For position 2 and voip
        // 1001, the clause becomes " referral_state='2'  and from_voip != '1001' ".
        if(TextUtils.isEmpty(where)) {
            where = " from_voip != '"+ meVoip +"' ";
        } else {
            where += " and from_voip != '"+ meVoip +"' ";
        }
        return SqlManager.getInstance().findAllByWhere(TransferRecord.class, where, order);
    }

    @Override
    protected void getNetData() {
        ComplexReq.getDispatcherTransferFormInfoList("tyfzqq_dispatcher_transfer_form_list", getCallback());
    }

    @Override
    protected void startDetailAct(TransferRecord record) {
        // A null record is ignored and no screen opens.
        if(record!=null) {
            TransferRecordDetailAct.startAct(record.getId(), TransferRecordDetailAct.FROM_PAGE_FZ);
        }
    }
}
