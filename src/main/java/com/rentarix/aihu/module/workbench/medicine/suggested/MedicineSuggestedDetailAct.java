/*
 * Shows one medicine suggestion: the patient header, illness analysis, drug list, notes, total
 * price and a purchase-state view. The id arrives as a launch extra. initData reads the row from
 * the local database on an IO thread, then on the main thread either renders it or, when the row
 * is missing, asks the server for it. When a response with key getMedicineAdviceDetail arrives,
 * initData runs again, so the screen is only ever rendered from the stored row. Launching through
 * startActForAgain adds a reason extra. That reveals a reason panel and a submit button, which
 * opens AddSuggestedAct with the current row and closes this screen.
 */
package com.rentarix.aihu.module.workbench.medicine.suggested;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.MedicalSuggestDetail;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.workbench.medicine.suggested.assistant.DrugInfoListView;
import com.rentarix.aihu.module.workbench.medicine.suggested.view.MedicineStateView;
import com.rentarix.aihu.request.working.request.impl.MedicineSuggestedRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.IdcardInfoExtractor;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 配药建议详情
 */
@BindLayout(id = R.layout.act_medicine_suggested_detail,barId = R.layout.bar)
@NBSInstrumented
public class MedicineSuggestedDetailAct extends AbsActivity{
    /**
     * Extra key for the suggestion id. onCreate requires it.
     */
    public static final String EXTRA_ID = "MedicineSuggestedDetailAct.id";
    /**
     * Extra key whose mere presence turns on the buy-again mode, even when its value is null.
     */
    public static final String EXTRA_AGAIN_REASON = "MedicineSuggestedDetailAct.again.reason";
    public NBSTraceUnit _nbs_trace;
    @BindView(id=R.id.iv_head)
    private ImageView mHeadIv;
    @BindView(id=R.id.tv_name)
    private TextView mNameTv;
    @BindView(id=R.id.iv_sex)
    private ImageView mSexIv;
    @BindView(id=R.id.tv_age)
    private TextView mAgeTv;
    @BindView(id = R.id.ll_buy_again_reasion)
    private LinearLayout mBuyAgainReasionLl;
    @BindView(id = R.id.tv_buy_again_reason)
    private TextView mBuyAgainTv;
    @BindView(id=R.id.tv_title,txt=R.string.medicine_suggested_detail_page_title_medicine_suggested)
    private TextView mTitleTv;
    @BindView(id=R.id.tv_disease_analysis)
    private TextView mDiseaseAnalysisTv;
    @BindView(id=R.id.drug_info_list_view)
    private DrugInfoListView mDrugs;
    //备注
    @BindView(id=R.id.tv_considerations)
    private TextView mConsiderationTv;
    @BindView(id=R.id.tv_amount)
    private TextView mAmountTv;
    @BindView(id = R.id.msv)
    private MedicineStateView msv;
    @BindView(clickClose = true, id=R.id.rl_left)
    private RelativeLayout mLeftTv;
    @BindView(id = R.id.tv_submit)
    private TextView mSubmitTv;
    private MedicalSuggestDetail mMedicalSuggestDetail;
    /**
     * Read from the intent in onCreate. Both the local lookup and the server requests use it.
     */
    private String id;
    /**
     * Set only when the reason extra is present. It decides whether initView shows the reason
     * panel and the submit button.
     */
    private boolean isAgain = false;
    private String reason;
    /**
     * 启动页面
     * @param id
     */
    public static void startAct(String id){
        // An empty or null id launches nothing.
        if(TextUtils.isEmpty(id)){
            return;
        }
        Bundle arg=new Bundle();
        arg.putSerializable(MedicineSuggestedDetailAct.EXTRA_ID, id);
        ActManager.startAct(arg,MedicineSuggestedDetailAct.class);
    }

    /**
     * 启动页面
     * @param id
     */
    public static void startActForAgain(String id, String reason){
        if(TextUtils.isEmpty(id)){
            return;
        }
        Bundle arg=new Bundle();
        arg.putSerializable(MedicineSuggestedDetailAct.EXTRA_ID, id);
        // A null reason is still stored under the key, so hasExtra is true. For example,
        // startActForAgain("5", null) opens buy-again mode and shows the panel, with its text left
        // unchanged.
        arg.putSerializable(MedicineSuggestedDetailAct.EXTRA_AGAIN_REASON, reason);
        ActManager.startAct(arg,MedicineSuggestedDetailAct.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Checked before the id, so isAgain is set even on paths that return early.
        if (getIntent() != null && getIntent().hasExtra(MedicineSuggestedDetailAct.EXTRA_AGAIN_REASON)) {
            this.isAgain = true;
            this.reason = getIntent().getStringExtra(EXTRA_AGAIN_REASON);
        }
        // Without an id extra the method returns and nothing is loaded. An id extra that is
        // present but empty closes the screen instead.
        if(getIntent()==null||!getIntent().hasExtra(EXTRA_ID)){
            NBSTraceEngine.exitMethod();
            return;
        }
        id=getIntent().getStringExtra(EXTRA_ID);
        if(TextUtils.isEmpty(id)){
            finish();
            NBSTraceEngine.exitMethod();
            return;
        }
        initData();
        NBSTraceEngine.exitMethod();
    }

    private void initData() {
        ThreadSwitch.subThread(new DataRunnable() {
            @Override
            public void run() {
                // Runs off the main thread. The result is kept in a field that the main-thread
                // step reads.
                mMedicalSuggestDetail = SqlManager.getInstance().findById(id, MedicalSuggestDetail.class);
            }
        }).ioThread().mainThread(new DataRunnable() {
            @Override
            public void run() {
                // Closing the dialog here ends the loading state opened by an earlier server
                // request that led to this reread.
                if(mMedicalSuggestDetail!=null){
                    initView();
                    closedLoadingDialog();
                }else{
                    showLoadingDialog();
                    // The answer arrives in onUpdateUI, which calls initData again to reread the
                    // row.
                    MedicineSuggestedRequest.obtainSingleSuggested(id, getCallback());
                }
            }
        });
    }

    private void initView() {
        if (mMedicalSuggestDetail == null) {
            return;
        }
         // The patient is looked up by voip in the local user table. If no user is found the
         // header stays blank, but the rest of the page is still rendered.
         People people = UserSQLManager.getInstance().queryUser(mMedicalSuggestDetail.getPatientVoip());
         if (people != null) {
            AvatarImageDisplayer.getInstance().get(people.getPhoto(), mHeadIv);
            mNameTv.setText(people.getUserName());
            // Sex 1 selects the female icon; any other value selects the male icon.
            mSexIv.setImageResource(1 == people.getSex() ?R.drawable.female:R.drawable.male);
            String age="";
            if(!TextUtils.isEmpty(people.getIdCard())){
                // An id card number takes priority over the birthday. For example, with no id card
                // and a birthday that calcAge turns into "", the label reads "未知岁".
                age=""+new IdcardInfoExtractor(people.getIdCard()).getAge();
            }else{
                age=StringUtil.calcAge(people.getBirthday());
            }
            if (TextUtils.isEmpty(age)) {
                age = "未知";
            }
            mAgeTv.setText(age + "岁");
        }
        mDiseaseAnalysisTv.setText(mMedicalSuggestDetail.getIllnessAnalysis());
        if (isAgain) {
            mSubmitTv.setVisibility(View.VISIBLE);
            mBuyAgainReasionLl.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(reason)){
                mBuyAgainTv.setText(reason);
            }
            mSubmitTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   NBSActionInstrumentation.onClickEventEnter(v, this);
                   // The current row is handed to the next screen before this one finishes, so
                   // going back does not return here.
                   AddSuggestedAct.startAct(mMedicalSuggestDetail);
                   finish();
                   NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            mSubmitTv.setVisibility(View.GONE);
            mBuyAgainReasionLl.setVisibility(View.GONE);
        }

        // When the countdown fires, the row is fetched again. The response then reruns initData,
        // which redraws the state view.
        msv.setOnCountDown(new Runnable() {
            @Override
            public void run() {
                MedicineSuggestedRequest.obtainSingleSuggested(id, getCallback());
            }
        });

        // "1" means already bought and "2" means expired. Any other value, null included, shows
        // the buy countdown based on the create time.
        if("1".equals(mMedicalSuggestDetail.getState())){//已购买
            msv.alreadyBuy();
        }else if ("2".equals(mMedicalSuggestDetail.getState())) {
            msv.stateOutOfDate();
        } else {
            msv.forBuy(mMedicalSuggestDetail.getCreateTime(), true);
        }

        //药品列表
        mDrugs.setIsEdit(false);
        // The list is read-only here and filled from the medicine list the row holds.
        mDrugs.setJsonParams(mMedicalSuggestDetail.getMedicineList());
        //其它
        StringBuilder sb=new StringBuilder();
        // The keyword and the notice are joined by a line break. A keyword "A" with an empty
        // notice gives "A\n", and both empty gives an empty text.
        if(!TextUtils.isEmpty(mMedicalSuggestDetail.getNoticeKeyword())){
            sb.append(mMedicalSuggestDetail.getNoticeKeyword()).append("\n");
        }
        if(!TextUtils.isEmpty(mMedicalSuggestDetail.getNotice())){
            sb.append(mMedicalSuggestDetail.getNotice());
        }
        mConsiderationTv.setText(sb.toString());
        // The price is shown as returned, with only the currency sign added in front.
        mAmountTv.setText("￥" + mMedicalSuggestDetail.getTotalPrice());
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // A null response clears the dialog. A non-null response with any other key is ignored
        // here and leaves the dialog open.
        if(response==null){
            closedLoadingDialog();
            return;
        }
        if(response.isMethodKey("getMedicineAdviceDetail")){
            initData();
        }
    }

    /**
     * This hook and the other lifecycle overrides below only report the event to the
     * instrumentation agent around the call to super.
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
