/*
 * Edits the current doctor's hospital name and area. On create it registers for the area-choice
 * broadcast, then fills the hospital field and area from the stored doctor record. Tapping the
 * area row opens AreaChoiceAct, whose result comes back as a broadcast with an int code.
 * inflateArea turns that code into an address string, shows it, and re-broadcasts the city id and
 * name. Save needs both fields non-empty and returns only the hospital name to the caller.
 */
package com.rentarix.aihu.module.self.doctorauth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.DoctorSQLManager;
import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.wallet.AreaChoiceAct;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.DataUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 医院编辑Act
 */
@BindLayout(barId = R.layout.bar_my_page_save, id = R.layout.act_edit_hospital)
@NBSInstrumented
public class EditHospitalAct extends AbsActivity implements View.OnClickListener {

	public NBSTraceUnit _nbs_trace;

	@BindView(clickClose=true,id = R.id.rl_left)
	private LinearLayout mLeftTv;

	@BindView(click = true, id = R.id.tv_right)
	private TextView mRightTv;

	@BindView(id = R.id.tv_title,txt=R.string.region)
	private TextView mTitleTv;

	@BindView(click = true, id = R.id.layoutArea)
	private RelativeLayout mAreaRl;

	@BindView(id = R.id.txtArea)
	private TextView mAreaTv;

	@BindView(id = R.id.editHospital)
	private EditText mHospitalEt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// handleReceive only sees actions registered here, so this must stay in place for area
		// choices to reach the screen.
		register("com.rentarix.aihu.intent.select.area.id");
		inflateData();
		NBSTraceEngine.exitMethod();
	}

	/**
	 * 填充当前医生的医院和地区
	 */
	public void inflateData() {
		String identity = AccountSQLManager.getInstance().getUserIdentity();
		Doctor doctor = DoctorSQLManager.getInstance().queryDoctor(identity);
		if(doctor==null){
			return;
		}
		// A null or empty stored hospital shows as an empty field.
		mHospitalEt.setText(TextUtils.isEmpty(doctor.getHospital())?"":doctor.getHospital());
		// Showing the stored city also sends the uploadongcityid broadcast when its address
		// resolves, so simply opening this screen notifies those receivers.
		inflateArea(doctor.getCityId());
	}

	@Override
	protected void handleReceive(Context context, Intent intent) {
		if (intent == null)
			return;
		if ("com.rentarix.aihu.intent.select.area.id".equals(intent.getAction())) {
			// The default of -1 marks a missing extra; the area is then left unchanged.
			int selectCode = intent.getIntExtra("AreaChoiceAct.RET",
					-1);
			if(selectCode==-1){
				return;
			}
			inflateArea(selectCode);
		}
	}
	
	private void inflateArea(int selectCode){
		// A code of 0 means no area: the text and any broadcast are skipped, so the layout's
		// default text stays.
		if(selectCode==0){
			return;
		}
		String cityName = DataUtil.getAddress(selectCode);
		// The text is set even when the name is empty, which clears the area and makes saveData
		// reject the save.
		mAreaTv.setText(cityName);
		// Broadcasts only a resolved name; the extras match the ones CitySelectAct sends for the
		// same action.
		if(!TextUtils.isEmpty(cityName)){
			Intent st = new Intent("com.rentarix.aihu.intent.uploadongcityid");
			st.putExtra("cityId", selectCode);
			st.putExtra("cityName", cityName);
			BroadCastUtil.sendBroadCast(st);
		}
	}

	@Override
	public void onClick(View c) {
		NBSActionInstrumentation.onClickEventEnter(c, this);
		switch (c.getId()) {
		case R.id.layoutArea:
			Bundle extras = new Bundle();
			// AreaChoiceAct is started with area id 0, the value inflateArea treats as no area.
			extras.putInt("AreaChoiceAct.area_id", 0);
			ActManager.startAct(extras, AreaChoiceAct.class);
			break;
		case R.id.tv_right:
			saveData();
			break;
		default:
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}
	
	/**
	 * 保存数据
	 */
	public void saveData() {
		String hospital = mHospitalEt.getText().toString();
		// The area is read back from the displayed text, so validation depends on inflateArea
		// having set a non-empty name.
		String area = mAreaTv.getText().toString();
		if (TextUtils.isEmpty(hospital)) {
			ToastUtil.shows(getString(R.string.input_hospital_name));
		} else if (TextUtils.isEmpty(area)) {
			ToastUtil.shows(getString(R.string.choose_urban_areas));
		}else{
			Intent intent = new Intent();
			intent.putExtra("Hospital", hospital);
			// Only the hospital name goes back through the result; the chosen area reaches other
			// screens only through the broadcast.
			setResult(RESULT_OK, intent);
			finish();
		}
	}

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
