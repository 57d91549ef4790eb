/*
 * Shows the user's doctor list, first from the local database and then refreshed from the server.
 * onCreate fills ServiceAdapter from VipSQLManager, shows a loading dialog only when nothing is
 * cached, registers this screen's callback with GetMyDoctorsListData and starts its request.
 * onUpdateUI closes the dialog and, when the response matches that request and carries true, reads
 * the database again. New data therefore reaches the list through the database, not from the
 * response body.
 */
package com.rentarix.aihu.module.workbench;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.VipSQLManager;
import com.rentarix.aihu.model.ComInfo;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.workbench.adapter.ServiceAdapter;
import com.rentarix.aihu.request.working.request.complex.impl.GetMyDoctorsListData;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.List;

@BindLayout(barId=R.layout.bar,id=R.layout.act_patient_service)
@NBSInstrumented
public class PatientServiceAct extends AbsActivity implements OnClickListener{

	public NBSTraceUnit _nbs_trace;
	
	/**
	 * The title text and the closing back area are set up by the BindView attributes, so onCreate
	 * does no bar work.
	 */
	@BindView(id=R.id.tv_title,txt=R.string.service_ui_vip_name)
	private TextView mTitleTv;
	@BindView(id=R.id.rl_left,clickClose=true)
	private RelativeLayout mBackRl;
	
	@BindView(id=R.id.lv_patient_service)
	private ListView mLv;
	private ServiceAdapter mServiceAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		
		mServiceAdapter=new ServiceAdapter();
		// Text the adapter shows in place of rows when the list is empty.
		mServiceAdapter.setShowTxtWhenEmpty(getString(R.string.service_my_doctor_empty));
		mLv.setAdapter(mServiceAdapter);
		List<ComInfo> myDoctorData=VipSQLManager.getInstance().queryMyDoctor();
		mServiceAdapter.setDatas(myDoctorData);
		// With cached doctors the list shows at once and the refresh runs without a dialog.
		if(myDoctorData==null||myDoctorData.size()==0){
			showLoadingDialog();
		}
		// The callback is set before getData so the response reaches this screen's onUpdateUI.
		GetMyDoctorsListData.getInstance().setFinalCallBack(getCallback());
		GetMyDoctorsListData.getInstance().getData();
		NBSTraceEngine.exitMethod();
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
		}
		NBSActionInstrumentation.onClickEventExit();
	}
	
	@Override
	public void onUpdateUI(SLDResponse resp) {
		// The dialog is closed first on every response, null included, so it does not stay open
		// once a reply arrives.
		closedLoadingDialog();
		if(resp==null){
			return;
		}
		if(resp.isMethodKey(GetMyDoctorsListData.METHOD_KEY)){
			// Only a non-null Boolean true payload triggers a reload; false, or a response for
			// another method key, leaves the current list as it is.
			if(resp.getData()!=null&&resp.obtainData(Boolean.class)){
				List<ComInfo> myDoctorData=VipSQLManager.getInstance().queryMyDoctor();
				mServiceAdapter.setDatas(myDoctorData);
			}
		}
	};

	/**
	 * The lifecycle overrides below only report events to the instrumentation library and call
	 * super.
	 */
	@Override
	protected void onPostCreate(Bundle bundle) {
		NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
	}

	@Override
	protected void onPostResume() {
		NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}
