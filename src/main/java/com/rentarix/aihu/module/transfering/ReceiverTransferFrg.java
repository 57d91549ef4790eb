/*
 * Shows the transfers this user has received for one status tab, as a subclass of
 * TransferRecordFrg. It changes four steps: the adapter is built in RECEIVE mode, the server list
 * is requested from the receiver endpoint, local rows are matched on receiver_voip instead of the
 * sender, and tapping a row opens the detail screen.
 */
package com.rentarix.aihu.module.transfering;

import android.os.Bundle;
import android.text.TextUtils;

import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.TransferRecord;
import com.rentarix.aihu.module.transfering.adapter.TransferRecordListAdapter;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;

import java.util.List;

/**
 * 转诊记录列表（接收的）
 *
 */
public class ReceiverTransferFrg extends TransferRecordFrg {
	
	/**
	 * Stores the tab index under "position", the key that the base class reads into mPosition.
	 */
	public static ReceiverTransferFrg newInstance(int position){
		ReceiverTransferFrg ctf = new ReceiverTransferFrg();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		ctf.setArguments(bundle);
		return ctf;
	}
	
	@Override
	protected void initAdapter(){
		// Unlike OldTransferRecordFrg, no empty-list text is set on the adapter here.
		mAdapter = new TransferRecordListAdapter();
		mAdapter.setTransferFormType(TransferRecordListAdapter.TransferFormType.RECEIVE);
	}
	
	@Override
    protected void getNetData(){
    	// Sends the request directly on the calling thread, with no background switch and no
    	// loading dialog.
    	ComplexReq.getReceiverTransferFormInfoList("tyfzqq_receiver_transfer_form_list", getCallback());
    }
	
	@Override
	protected List<TransferRecord> getLocalData() {
		String sqlWhere = "";
    	String sqlOrder = "";
        switch (mPosition) {
		case 0: // 全部
			sqlWhere = "";
			sqlOrder = " update_state desc ";
			break;
		case 1://待接收
			sqlWhere = " referral_state='"+1+"' ";
			sqlOrder = " update_state desc ";
			break;
		case 2://待就诊
			sqlWhere = " referral_state='"+2+"' ";
			sqlOrder = " full_date asc ";
			break;
		case 3://已拒绝
			sqlWhere = " referral_state='"+3+"' ";
			sqlOrder = " update_state desc ";
			break;
		case 4://已完结
			sqlWhere = " referral_state='"+4+"' ";
			sqlOrder = " update_state desc ";
			break;
		default:
			break;
		}
        // The same status switch as the sender list, but restricted to rows whose receiver_voip is
        // the current user. For example, tab 2 gives " referral_state='2'  and receiver_voip =
        // '<meVoip>' ", ordered by full_date ascending.
        sqlWhere = TextUtils.isEmpty(sqlWhere) ? " receiver_voip = '" + meVoip + "' " : sqlWhere + " and receiver_voip = '" + meVoip + "' ";
        return SqlManager.getInstance().findAllByWhere(TransferRecord.class, sqlWhere, sqlOrder);
    }
	
	@Override
    protected void startDetailAct(TransferRecord tr){
    	// A null row opens nothing.
    	if(tr!=null){
			TransferRecordDetailAct.startAct(tr.getId(), TransferRecordDetailAct.FROM_PAGE_JZ);
		}
    }
	
}
