/*
 * Fills each row of a list of unfinished service marks. For one item, process looks up the linked
 * medical record by id to get the name and resolves the operator's display name from the local
 * user store. It splits the create time into a first and a second part, one for each time field.
 * It sends clicks on the row's operation view to the listener given at construction.
 */
package com.rentarix.aihu.module.record.adapter;

import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.MedicalRecordDetail;
import com.rentarix.aihu.model.ServiceMarkDetail;
import com.rentarix.aihu.module.base.AdapterBase;

/**
 * Rows are bound as ServiceMarkDetail items into UnfinishHolder views; the listener is fixed at
 * construction and is shared by every row.
 */
public class TreamentUnfinishListAdapter extends AdapterBase<ServiceMarkDetail,UnfinishHolder>{
	private ClickRecordListener mClickListener;
	
	public TreamentUnfinishListAdapter(ClickRecordListener clickListener) {
		mClickListener = clickListener;
		
	}

	@Override
	protected void process(int position, final ServiceMarkDetail item, UnfinishHolder holder) {
		// A record that is not in the local database gives an empty name rather than failing.
		MedicalRecordDetail record = SqlManager.getInstance().findById(item.getRecordId(),MedicalRecordDetail.class);
		//病历名字
		holder.mName.setText(record != null ? record.getName() : "");
		//类型
		holder.mService.setText(item.getServiceItemName());
		//服务医生
		String doctorName = UserSQLManager.getInstance().queryUserName(item.getOperVoip());
		// When no user name is stored for the operator, the raw operator id is shown instead.
		doctorName = TextUtils.isEmpty(doctorName)?item.getOperVoip():doctorName;
		holder.mDoctor.setText(doctorName);
		//服务时间
		String createTime = item.getCreateTime();
		if(!TextUtils.isEmpty(createTime)){
			// The split is on runs of whitespace, so "x   y" gives ["x","y"], while a leading
			// space gives an empty first element that clears the first field.
			String[] times = createTime.split("\\s+");
			if(times.length > 0 && !TextUtils.isEmpty(times[0])){
				holder.mServiceTime.setText(times[0]);
			}else{
				holder.mServiceTime.setText("");
			}
			// Each field is set when its part exists and cleared when it does not. An empty create
			// time clears both fields.
			if(times.length > 1 && !TextUtils.isEmpty(times[1])){
				holder.mServiceTimeSecond.setText(times[1]);
			}else{
				holder.mServiceTimeSecond.setText("");
			}
		}else{
			holder.mServiceTime.setText("");
			holder.mServiceTimeSecond.setText("");
		}
		//操作点击处理
		holder.mOperation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The item is captured final, so the click reports the item bound in this call,
				// not whatever the recycled view shows later.
				mClickListener.onRecordClick(item);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	public interface ClickRecordListener{
		public void onRecordClick(ServiceMarkDetail record);
	}

}
