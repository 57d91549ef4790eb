/*
 * Shows a company-structure screen that holds one fragment at a time in a single container, chosen
 * from the stored company invite type. Only the value "2" shows the enterprise list fragment,
 * which receives the launching intent's "extra_type"; any other value shows the permission
 * fragment. The title bar is chosen from the same extra, so the title and the list fragment agree.
 * An ENTERPRISE_INIT broadcast re-runs the whole setup with fresh fragments. A back press is
 * handed to the list fragment while it is shown.
 */
package com.rentarix.aihu.module.book.enterprise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.common.log.L;

/**
 * 类描述：</br> 公司架构
 */
@BindLayout(id = R.layout.frg_department)
@NBSInstrumented
public class EnterpriseStructureAct extends AbsActivity {

    /**
     * Trace unit for the instrumentation agent; this class never reads it.
     */
    public NBSTraceUnit _nbs_trace;
    /**
     * Filled in initview from the personal-info store key "comp_invite_type"; only "2" selects the
     * list fragment.
     */
    public String inviteType = "";
    private FragmentManager mManager;
    private FragmentTransaction mTransaction;
    /**
     * The fragment last placed by showFragment; onKeyDown checks its type to decide where a back
     * press goes.
     */
    private Fragment mCurFragment;
    /**
     * Both fragments are created again on every initview call, so a re-init swaps in new instances
     * rather than reusing the old ones.
     */
    private EnterprisePemissionFrg mEnterprisePemissionUI;
    private EnterpriseListFrg mEnterpriseListUI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        initBar();
        initview();

        // Subscribes to the action that handleReceive answers by rebuilding the screen.
        register("com.rentarix.icall.intent.CASIntent.ACTION_ENTERPRISE_INIT");
        NBSTraceEngine.exitMethod();
    }

    /**
     * 描述：初始化标题
     */
    private void initBar() {
        View rootBar = BarUtil.getBarView();
        rootBar.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The title defaults to the architecture string when the extra is missing, because
        // getIntExtra then returns TYPE_FRAMEWORK; any other extra value gives the all-contacts
        // title.
        int title = R.string.enterprise_architecture;
        if (getIntent() != null) {
            if (getIntent().getIntExtra("extra_type", EnterpriseListFrg.TYPE_FRAMEWORK) == EnterpriseListFrg.TYPE_FRAMEWORK) {
                title = R.string.enterprise_architecture;
            } else {
                title = R.string.enterprise_all_contacts;
            }
        } else {
            title = R.string.enterprise_architecture;
        }

        TextView titleTv = (TextView) rootBar.findViewById(R.id.tv_title);
        titleTv.setText(title);
        setBar(rootBar);
    }

    public void initview() {
        mEnterprisePemissionUI = new EnterprisePemissionFrg();
        mEnterpriseListUI = new EnterpriseListFrg();
        inviteType = PersonalInfoSQLManager.getInstance().get("comp_invite_type");
        if (!inviteType.equals("2")) {
            showJoinFragment();
        } else {
            // The extra is forwarded with the same TYPE_FRAMEWORK default used for the title, so
            // the list fragment's mode matches the title.
            Bundle bundle = new Bundle();
            if (getIntent() != null) {
                bundle.putInt("extra_type", getIntent().getIntExtra("extra_type", EnterpriseListFrg.TYPE_FRAMEWORK));
            }

            // Arguments are set while the fragment is still new and not yet attached, which is
            // before showFragment commits it.
            mEnterpriseListUI.setArguments(bundle);
            showEnterpriseFragment();
        }
    }

    public void showJoinFragment() {
        mCurFragment = mEnterprisePemissionUI;
        showFragment();
    }

    public void showEnterpriseFragment() {
        mCurFragment = mEnterpriseListUI;
        showFragment();
    }

    private void showFragment() {

        // The manager is looked up once and cached for later swaps.
        if (mManager == null) {
            mManager = getSupportFragmentManager();
        }

        // A new transaction is needed on each call, because a committed transaction cannot be
        // reused.
        mTransaction = mManager.beginTransaction();

        if (mCurFragment != null) {
            // replace removes whatever fragment sits in sub_fragmen, so only one of the two is
            // ever shown.
            mTransaction.replace(R.id.sub_fragmen, mCurFragment);
        }

        // Allowing state loss lets the swap commit even after the activity has saved its state,
        // for example when the broadcast arrives in the background; such a swap may be lost on
        // restore.
        mTransaction.commitAllowingStateLoss();

    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        super.handleReceive(context, intent);
        // Only this action triggers a rebuild; the base class still handles every intent first.
        if (null != intent && intent.getAction().equals("com.rentarix.icall.intent.CASIntent.ACTION_ENTERPRISE_INIT")) {
            initview();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        L.e("onKeyDown");
        // Only the first key-down of a back press reaches the list fragment, and held-key repeats
        // are skipped. The list fragment steps back a level or closes the screen itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            L.e("onKeyDown getRepeatCount");
            // While the permission fragment is shown, the key falls through to the default
            // handling and closes the activity as usual.
            if (mCurFragment instanceof EnterpriseListFrg) {
                EnterpriseListFrg enterpriseListFrg = (EnterpriseListFrg) mCurFragment;
                enterpriseListFrg.onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This and the lifecycle overrides below only notify the instrumentation agent and then defer
     * to the base class.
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
