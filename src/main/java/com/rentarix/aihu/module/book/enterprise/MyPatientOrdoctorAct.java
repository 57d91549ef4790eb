/*
 * Shows a single MyPatientOrDoctorFrg, built from this activity's intent extras, inside the
 * consult_content container, under a title bar set up by initBar. The "identity" extra picks the
 * title: 0 shows my_member and any other value shows my_private_doctor. The bar's left button
 * closes the activity. Each lifecycle override reports the event to the NBS instrumentation
 * classes around its call to super, and onCreate brackets its whole body between startTracing and
 * exitMethod.
 */
package com.rentarix.aihu.module.book.enterprise;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.annotate.BindLayout;

/**
 * @ClassName:MyPatientOrdoctorAct
 * @Description:我的会员或我的私人医生
 */
@BindLayout(id = R.layout.act_doctor_or_patient)
@NBSInstrumented
public class MyPatientOrdoctorAct extends AbsActivity {
	public NBSTraceUnit _nbs_trace;
	private int mIdentity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// super.onCreate runs first, so the transaction comes after the base activity's own setup.
		// The fragment gets the extras bundle unchanged, which lets it read the same identity flag
		// as the title.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.consult_content,
						MyPatientOrDoctorFrg.newInstance(getIntent().getExtras()),
						MyPatientOrDoctorFrg.class.getSimpleName()).commit();
		initBar();
		NBSTraceEngine.exitMethod();
	}
	
	private void initBar(){
		View barView = BarUtil.getBarView();
		barView.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				MyPatientOrdoctorAct.this.finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// getExtras() must be non-null at this point. getInt returns 0 when the key is missing, so
		// a missing identity gives the member title.
		mIdentity=getIntent().getExtras().getInt("identity");
		if(mIdentity==0){
			((TextView)barView.findViewById(R.id.tv_title)).setText(R.string.my_member);
		}else{
			((TextView)barView.findViewById(R.id.tv_title)).setText(R.string.my_private_doctor);
		}		
		// The bar is handed to the base activity only after its title text and click handler are
		// in place.
		setBar(barView);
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
