/*
 * Lists one patient's follow-up management records and lets the user start a new one. onCreate
 * reads the patient name, sickVoip, team job id and team id from the intent, puts the name in the
 * title, wires up the list and registers ACTION_UPDATE before the first load. Tapping a record
 * opens its detail through ActManager, and the add button opens entity selection for the team.
 * Each load shows a loading dialog and requests the list for teamJobId; onUpdateUI closes the
 * dialog and replaces the adapter data.
 */
package com.rentarix.aihu.module.team.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.mtmrecord.PatientFollowRecord;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.team.work.adapter.PatientFollowTableRecordAdapter;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.List;

/**
 * 患者的随访管理记录列表；可为患者填写随访表
 */
@BindLayout(id = R.layout.act_patient_follow_table_record, barId = R.layout.bar)
public class PatientFollowTableRecordAct extends AbsActivity implements View.OnClickListener {
	/**
	 * Broadcast action that makes this screen reload; the sender must use exactly this string.
	 */
	private static final String ACTION_UPDATE = "com.rentarix.aihu.intent.action_update_follow_table_record_list";
	@BindView(id = R.id.tv_title)
	private TextView mTitleTv;
	@BindView(id = R.id.rl_left, clickClose = true)
	private RelativeLayout mBackRl;
	@BindView(id = R.id.lv_follow_record)
	private ListView mRecordLv;
	@BindView(id = R.id.btn_add_follow_record, click = true)
	private Button mAddBtn;

	private String teamId, teamJobId, sickVoip, sickName;
	private PatientFollowTableRecordAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sickName = getIntent().getStringExtra("extra_sick_name");
		sickVoip = getIntent().getStringExtra("extra_sick_voip");
		teamJobId = getIntent().getStringExtra("extra_team_job_id");
		teamId = getIntent().getStringExtra("EntityListAct.team.id");
		mTitleTv.setText(getString(R.string.act_patient_follow_record_title, sickName));
		mAdapter = new PatientFollowTableRecordAdapter();
		mAdapter.setShowTxtWhenEmpty(getString(R.string.tips_no_follow_record));
		mRecordLv.setAdapter(mAdapter);
		mRecordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter, and the null check skips any position that
				// yields no record.
				PatientFollowRecord record = (PatientFollowRecord) parent.getItemAtPosition(position);
				if (record != null) {
					ActManager.startFollowTableDetailAct(teamJobId, record, sickName, sickVoip);
				}
			}
		});
		register(ACTION_UPDATE);
		loadData();
	}

	private void loadData() {
		showLoadingDialog();
		FamilyDoctorRequest.getFamilyManaRecordList(teamJobId, null, getCallback());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_add_follow_record) {
			ActManager.startSelectEntityListAct(teamId, teamJobId, sickVoip);
		}
	}

	@Override
	protected void handleReceive(Context context, Intent intent) {
		// Any other received action is ignored.
		if (ACTION_UPDATE.equals(intent.getAction())) {
			loadData();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onUpdateUI(SLDResponse response) {
		// The dialog is closed on every answer, even null or unrelated ones, so any response ends
		// the loading state.
		closedLoadingDialog();
		if (response != null && response.isMethodKey("icallapi/system/3.0.0/fxylService/getFamilyManaRecordList")) {
			// The unchecked cast assumes the list holds PatientFollowRecord items, which the item
			// click handler assumes as well.
			mAdapter.setDatas((List<PatientFollowRecord>) response.obtainData(List.class));
		}
	}
}
