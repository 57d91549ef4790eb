/*
 * Shows whether the team's family-doctor service is switched on, and opens
 * FamilyDoctorServicePacksAct when the toggle or its row is tapped. The toggle's starting state
 * comes from the first TeamInfo row in the local database, and an intent extra can then force it
 * on. Wherever one of those sources supplies a value, the toggle is locked. Edits made through the
 * toggle are sent out as a broadcast carrying its state.
 */
package com.rentarix.aihu.module.team.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.TeamInfo;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.PriceUnitView;
import com.rentarix.aihu.view.ServiceToggleView;

/**
 * 家庭医生服务设置页面
 *
 */
@BindLayout(id = R.layout.act_family_doctor_service_setting, barId = R.layout.bar_my_page_save)
@NBSInstrumented
public class FamilyDoctorServiceSettingAct extends AbsActivity {

    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.rl_left, clickClose = true)
    private LinearLayout mBackRl;
    @BindView(id = R.id.tv_right)
    protected TextView mRightTv;
    @BindView(id = R.id.tv_title, txt = R.string.act_service_setting_title)
    private TextView mTitleTv;
    @BindView(id = R.id.stv_family_doctor_service)
    private ServiceToggleView mFamilyDoctorStv;
    @BindView(id = R.id.ll_family_doctor_sign_service)
    private LinearLayout mFamilyDoctorLl;


    public static final String EXTRA_ACTION_BAR_JUMP = "ServiceSettingAct.action.bar.jump";
    /**
     * 服务包状态
     */
    public static final String EXTRA_TEAM_SERVICE_STATUS = "ServiceSettingAct.team.service.status";
    public static final String EXTRA_GROUP_ID = "ServiceSettingAct.group.id";
    /**
     * 团队id
     */
    public static final String EXTRA_TEAM_ID = "ServiceSettingAct.team.id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The bar's right text is hidden because this page attaches no handler to it.
        mRightTv.setVisibility(View.GONE);
        // The toggle and the row set up below both call jump, so tapping either one opens the
        // service packs page.
        mFamilyDoctorStv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                jump();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Each edit sends the toggle's current state as an int under EXTRA_TEAM_SERVICE_STATUS on
        // the com.rentarix.aihu.data.team.service.status action. Nothing is stored on this page.
        mFamilyDoctorStv.setOnEdit(new PriceUnitView.OnEdit() {
            @Override
            public void onEdit() {
                int state =  mFamilyDoctorStv.getState();
                Intent intent = new Intent("com.rentarix.aihu.data.team.service.status");
                intent.putExtra(EXTRA_TEAM_SERVICE_STATUS, state);
                BroadCastUtil.sendBroadCast(intent);
            }
        });
        mFamilyDoctorLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                jump();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // With no TeamInfo row the switch is set off and its enabled state is left as the view's
        // default. With a row present, the switch mirrors serviceStatus, on only for the string
        // "1", and is locked so the user cannot change it here.
        if(!SqlManager.getInstance().isExists(TeamInfo.class, "")){
            mFamilyDoctorStv.setSwitch(false);
        }else{
            // The " limit 1" suffix reads a single row, so when several TeamInfo rows exist only
            // the first one returned is used.
            TeamInfo team = SqlManager.getInstance().findBySuffix(TeamInfo.class, " limit 1");
            // If the lookup returns null even though isExists was true, the toggle is left
            // untouched.
            if(team != null){
                mFamilyDoctorStv.setSwitch("1".equals(team.getServiceStatus()));
                mFamilyDoctorStv.setSwitchEnabled(false);
            }
        }

        // This runs after the database check so it can override it. The default is -1 when the
        // extra is absent, and only the value 1 has an effect: it turns the switch on and locks
        // it. Values 0 or -1 leave the database result in place.
        int status = getIntent().getIntExtra(EXTRA_TEAM_SERVICE_STATUS, -1);
        if(status == 1 ){
            mFamilyDoctorStv.setSwitch(true);
            mFamilyDoctorStv.setSwitchEnabled(false);
        }
        NBSTraceEngine.exitMethod();
    }
	
    /**
     * Starts the packs page through ActManager without extras; the packs page builds its list in
     * code, so it shows the same four items every time.
     */
    private void jump(){
        ActManager.startAct(FamilyDoctorServicePacksAct.class);
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    /**
     * Same lifecycle reporting pattern as the packs page: a tracing call, then the required super
     * call.
     */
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
