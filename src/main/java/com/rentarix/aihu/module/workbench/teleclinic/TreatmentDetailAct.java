/*
 * Teleclinic treatment detail screen. It reads a record id from the intent, requests the case and
 * prescription data, and shows that data across five lazily created tabs: prescription, diagnosis,
 * lab test, examination and treatment plan. Tab selection swaps fragments with hide/show
 * transactions. Data reaches a fragment on selection, when the response arrives for the tab on
 * screen, and through a lifecycle callback once a fragment's activity is created. Only the
 * prescription tab shows the print controls; these request a PDF, and a returned file path is
 * opened in a previewer.
 */
package com.rentarix.aihu.module.workbench.teleclinic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.request.working.request.impl.TeleclinicRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.FileUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.RentarixSegmentView;

import org.json.JSONObject;

/**
 * @Packag: com.rentarix.aihu.module.workbench.teleclinic
 * @Title: 远程门诊诊疗详情
 */
@BindLayout(id = R.layout.act_treatment_main_frg, barId = R.layout.bar)
@NBSInstrumented
public class TreatmentDetailAct extends AbsActivity implements View.OnClickListener{
    /**
     * Key of the int extra read in onCreate. When it is absent, id is -1 and no request is sent.
     */
    public static final String EXTRA_ID = "TeleclinicAppointDetailAct.id";
    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.ssv_consultation_note_segmentview)
    private RentarixSegmentView mTabsegmentView;
    @BindView(clickClose = true, id = R.id.rl_left)
    private RelativeLayout mLeftTv;
    /**
     * 标题
     */
    @BindView(id = R.id.tv_title, txt = R.string.act_treatment_detail_title)
    private TextView mTitleTv;

    /**
     * 底部打印通知文本显示
     */
    @BindView(id = R.id.tv_down_notice, click = true)
    private TextView mDownNoticeTv;

    /**
     * 底部打印按钮
     */
    @BindView(id = R.id.btn_down, click = true)
    private Button mDownBtn;


    private FragmentManager mManager;
    /**
     * Rebuilt on every showFrag call; nothing reuses it across calls.
     */
    private FragmentTransaction mTransaction;

    private PrescriptionFrg prescriptionFrg;
    private TestFrg testFrg;
    private DiagnosisFrg diagnosisFrg;
    private PlanFrg planFrg;
    private ExamFrg examFrg;
    /**
     * pre is the fragment shown before the latest switch and cur the one shown now. Both stay null
     * until the first tab is checked.
     */
    private TreatBaseFrg pre;
    private TreatBaseFrg cur;
    // 底部导航标题
    private String[] mTitles = new String[]{"处方", "诊断", "检验",
            "检查", "诊疗方案"};
    private int id;
    /**
     * Null until the getCaseAndPrescription response arrives, so fragments shown earlier receive
     * null first.
     */
    private JSONObject data = null;
    /**
     * Path from the last createPdf response.
     */
    private String filePath;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so view setup, tab setup and the request all fall
        // inside the traced span.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        id = getIntent().getIntExtra(EXTRA_ID, -1);
        initView();
        queryData();
        NBSTraceEngine.exitMethod();
    }

    private void queryData() {
        // Without an id the tabs still appear, but with no data and no loading dialog.
        if (id != -1) {
            showLoadingDialog();
            TeleclinicRequest.getCaseAndPrescription(id, getCallback());
        }
    }

    private void initView() {

        mManager = getSupportFragmentManager();
        // 移除界面重建时恢复的旧fragment，由下方重新添加
        Fragment restored;
        // After recreation the manager restores old tab fragments into the container. They are
        // removed synchronously with commitNow so they do not stack under the fresh instances that
        // showFrag adds.
        while ((restored = mManager.findFragmentById(R.id.sub_fragmen)) != null) {
            mManager.beginTransaction().remove(restored).commitNow();
        }
        // 注册子fragment callback
        mManager.registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {

                    @Override
                    public void onFragmentActivityCreated(FragmentManager fm, Fragment f,
                                                          Bundle savedInstanceState) {
                        super.onFragmentActivityCreated(fm, f, savedInstanceState);
                        // Fires for every fragment in this manager, including nested ones because
                        // recursive is true, and always feeds cur rather than f. This re-delivers
                        // data once a newly added tab has its view, because the setData in onCheck
                        // runs before the add transaction.
                        cur.setData(data);
                    }
                }, true);

        // The order of these titles fixes the positions used in the switch below.
        mTabsegmentView.setTabs(mTitles);
        mTabsegmentView
                .setOnItemCheckedListener(new RentarixSegmentView.OnItemCheckedListener() {

                    @Override
                    public void onCheck(RadioButton btn, int position, String text) {
                        /**
                         * 其他position隐藏打印相关信息
                         */
                        mDownNoticeTv.setVisibility(View.GONE);
                        // Print controls are hidden for every tab first and shown again only in
                        // case 0.
                        mDownBtn.setVisibility(View.GONE);
                        // Each fragment is created on its first selection and cached, so returning
                        // to a tab reuses the same instance.
                        switch (position) {
                            case 0:
                                if (prescriptionFrg == null) {
                                    prescriptionFrg = new PrescriptionFrg();
                                }
                                cur = prescriptionFrg;

                                /* -------- 开启打印  start --------*/
                                mDownNoticeTv.setVisibility(View.VISIBLE);
                                mDownBtn.setVisibility(View.VISIBLE);
                                /* -------- 开启打印  end--------*/
                                break;
                            case 1:
                                if (diagnosisFrg == null) {
                                    diagnosisFrg = new DiagnosisFrg();
                                }
                                cur = diagnosisFrg;
                                break;
                            case 2:
                                if (testFrg == null) {
                                    testFrg = new TestFrg();
                                }
                                cur = testFrg;
                                break;
                            case 3:
                                if (examFrg == null) {
                                    examFrg = new ExamFrg();
                                }
                                cur = examFrg;
                                break;
                            case 4:

                                if (planFrg == null) {
                                    planFrg = new PlanFrg();
                                }
                                cur = planFrg;
                                break;
                            // An unknown position leaves cur as it was, so the previous tab stays
                            // current.
                            default:
                                break;
                        }
                        // Data is pushed before the show transaction. On a tab's first selection
                        // its view does not exist yet, which the lifecycle callback covers.
                        cur.setData(data);
                        showFrag(pre, cur);
                        // Remembered so the next switch can hide it.
                        pre = cur;
                    }
                });
        // Opens on the prescription tab.
        mTabsegmentView.selectItemIndex(0);
    }


    /**
     * 展示frag
     */
    private void showFrag(Fragment pre, Fragment cur) {
        // Nothing to show before any tab has been picked.
        if (null == cur) {
            return;
        }
        mTransaction = mManager.beginTransaction();

        // Each fragment is added to the container once. Later switches only hide and show it, so
        // its view stays alive.
        if (!cur.isAdded()) {
            mTransaction.add(R.id.sub_fragmen, cur);
        }
        // On first display there is nothing to hide. If pre equals cur, the same fragment is
        // hidden and shown in one transaction and stays visible.
        if (pre == null) {
            mTransaction.show(cur).commit();
        } else if (pre != null && cur != null) {
            mTransaction.hide(pre).show(cur).commit();
        }
    }


    @Override
    public void onUpdateUI(SLDResponse response) {
        // Closed for every response, even a null one.
        closedLoadingDialog();
        if(null == response){
            return;
        }
        // The response is kept for tabs selected later and also pushed into the tab on screen now.
        if (response.isMethodKey("icallapi/remoteClinic/getCaseAndPrescription")) {
            data = response.obtainData(JSONObject.class);
            if(null != cur){
                cur.setData(data);
            }
        }

        // The returned path is stored and handed straight to the file preview intent.
        if (response.isMethodKey("icallapi/remoteClinic/createPdf")) {
            //获取文件路径
            filePath = response.obtainData(String.class);

            //打开文件查看新页面
            FileUtil.doViewFilePrevieIntent(this, filePath);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);

        switch (v.getId()) {

            /**
             * 底部打印按钮
             */
            case R.id.btn_down:
                // Requests a PDF for the same record id. onUpdateUI opens a file when a createPdf
                // response arrives.
                showLoadingDialog();
                TeleclinicRequest.downPdf(id, getCallback());
                break;
            /**
             * 底部打印注意事项
             */
            case R.id.tv_down_notice:
                // Printing notes saying the phone's wifi must be connected to the printer's
                // wireless network, with only a close button.
                DialogUtil.DialogBuilder.create().
                        setTitle("打印注意事项").
                        setContent("手机wifi务必连接打印机的无线").
                        setLeftRight("关闭", null).
                        build().show();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * This override and the ones below only report lifecycle events to tracing hooks around the
     * superclass calls.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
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
