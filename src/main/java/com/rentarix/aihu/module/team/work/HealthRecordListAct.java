/*
 * Lists a member's health files. onCreate builds the adapter, shows a loading dialog and requests
 * the list for the id passed under the extra "PatientRecordListAct.sick.voip". The reply arrives
 * in onUpdateUI, which closes the dialog and hands the returned list to the adapter.
 */
package com.rentarix.aihu.module.team.work;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.team.work.adapter.HealthRecordAdapter;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.List;

/**
 * 家医工作 -> 会员健康档案列表
 */
@BindLayout(id = R.layout.act_health_record, barId = R.layout.bar)
public class HealthRecordListAct extends AbsActivity {
	@BindView(id = R.id.tv_title, txt = R.string.act_title_health_record)
	private TextView mTitleTv;
	@BindView(clickClose = true, id = R.id.rl_left)
	private RelativeLayout mBackRl;
	@BindView(id=R.id.service_sick_case_listview)
	private ListView mSickCasesLv;
	private HealthRecordAdapter mAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	
	private void initView(){
		mAdapter = new HealthRecordAdapter();
		mAdapter.setAutoRegisterClick(false);
		mAdapter.setContext(this);
		mSickCasesLv.setAdapter(mAdapter);
	}
	
	private void initData(){
		showLoadingDialog();
		FamilyDoctorRequest.getHealthFileList(getIntent().getStringExtra("PatientRecordListAct.sick.voip"), getCallback());
	}
	
	@Override
	public void onUpdateUI(SLDResponse response) {
		// A null response still closes the dialog, so the screen is not left blocked.
		if(null == response){
			closedLoadingDialog();
			return;
		}
		// Only the health file list call is handled; a response for any other method key leaves
		// the dialog open and the list unchanged.
		if(response.isMethodKey("icallapi/system/3.0.0/fxylService/getHealthFileList")){
			closedLoadingDialog();
			// The data is read as a raw List and passed to the adapter without checking its
			// element type.
			List data = response.obtainData(List.class);
			mAdapter.setDatas(data);
		}
	}

}
