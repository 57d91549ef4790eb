/*
 * Shows one treatment advice record: patient header, disease analysis, precautions, other advice
 * and a list of prescribed drugs. onCreate reads the treatment id and management record id from
 * the intent, shows a loading dialog and starts FamilyDoctorRequest.getFxylTreatmentAdviceDetail
 * with the base activity's callback. When the response arrives, onUpdateUI closes the dialog and
 * hands the TreatMentDetail to initView. initView fills the views and sends the drug list JSON
 * through getListFromJson into the adapter.
 */
package com.rentarix.aihu.module.team.work;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.model.TreatDrugsDetail;
import com.rentarix.aihu.model.mtmrecord.TreatMentDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.team.work.adapter.TreatDrugsAdapter;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * fxyl医生治疗建议列表详情界面
 *
 */
@NBSInstrumented
@BindLayout(barId = R.layout.bar, id = R.layout.act_treat_suggest_detail)
public class TreatSuggestDetailAct extends AbsActivity {

    public static final String EXTRA_TREAT_ID = "extra_treat_id";
    public static final String EXTRA_MANAGE_RECORD_ID = "extra_manage_record_id";
    public NBSTraceUnit _nbs_trace;
    @BindView(clickClose = true, id = R.id.rl_left)
    private RelativeLayout mback;
    @BindView(id = R.id.tv_title, txt = R.string.treat_suggest_detail)
    private TextView mTitleTv;

    @BindView(id = R.id.iv_head)
    private ImageView mHeadIv;
    @BindView(id = R.id.tv_name)
    private TextView mNameTv;
    @BindView(id = R.id.iv_sex)
    private ImageView mSexIv;
    @BindView(id = R.id.tv_age)
    private TextView mAgeTv;
    @BindView(id = R.id.tv_disease_analysis)
    private TextView mDiseaseAnalysisTv;
    @BindView(id = R.id.tv_considerations)
    private TextView mConsiderationTv;
    @BindView(id = R.id.lv)
    private XListView mLv;
    @BindView(id = R.id.tv_other_advice)
    private TextView mOtherAdviceTv;


    private TreatDrugsAdapter treatDrugsAdapter;
    /**
     * Both ids default to 0 when the intent lacks the extra and are sent to the request as
     * strings, so 0 becomes "0".
     */
    private int treadId = 0;
    private int manageRecordId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        treadId = getIntent().getIntExtra(EXTRA_TREAT_ID, 0);
        manageRecordId = getIntent().getIntExtra(EXTRA_MANAGE_RECORD_ID, 0);

        // The adapter is attached before the request, so initView only has to replace its data.
        treatDrugsAdapter = new TreatDrugsAdapter();
        mLv.setAdapter(treatDrugsAdapter);


        showLoadingDialog();
        FamilyDoctorRequest.getFxylTreatmentAdviceDetail("" + treadId, "" + manageRecordId, getCallback());
        NBSTraceEngine.exitMethod();
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // The dialog is closed before the null check, so a null response still dismisses it.
        closedLoadingDialog();
        if (response == null)
            return;
        super.onUpdateUI(response);

        // The response data is cast straight to TreatMentDetail, and initView reads its fields
        // without a null check.
        TreatMentDetail detail = (TreatMentDetail) response.getData();

        initView(detail);

    }

    private void initView(TreatMentDetail detail) {
        AvatarImageDisplayer.getInstance().get(detail.getSickCode(), mHeadIv);
        mNameTv.setText(detail.getSickName());
        // A sex value of 1 selects the female icon; any other value, including 0, selects the male
        // icon.
        mSexIv.setImageResource(1 == detail.getSickSex() ? R.drawable.female : R.drawable.male);
        // Age gets the 岁 suffix, so 45 displays as "45岁".
        mAgeTv.setText(detail.getSickAge() + "岁");
        mDiseaseAnalysisTv.setText(detail.getDiseaseAnalysis());

        // With a non-empty attention the text is attention, a comma, then other attention, so
        // "rest" and "diet" give "rest,diet"; otherwise only the other-attention value is shown.
        if (!TextUtils.isEmpty(detail.getAttention())) {
            mConsiderationTv.setText(detail.getAttention() + "," + detail.getOtherAttention());
        } else {
            mConsiderationTv.setText("" + detail.getOtherAttention());
        }

        mOtherAdviceTv.setText(detail.getOrderAdvice());

        List<TreatDrugsDetail> list  = getListFromJson(detail.getDrugList());
        treatDrugsAdapter.setDatas(list);

    }

    /**
     * Maps each array object's drugName, drugCount and usage onto a TreatDrugsDetail; the opt
     * getters give an empty string or 0 for missing keys. Any exception stops parsing and returns
     * the items built so far, or an empty list if the array itself could not be read.
     */
    private List<TreatDrugsDetail> getListFromJson(String drugList) {
        List<TreatDrugsDetail> list = new ArrayList<TreatDrugsDetail>();
        try {

            JSONArray array = NBSJSONArrayInstrumentation.init(drugList);

            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                TreatDrugsDetail item = new TreatDrugsDetail();
                item.setName(obj.optString("drugName"));
                item.setNum(obj.optInt("drugCount"));
                item.setDescription(obj.optString("usage"));
                list.add(item);
            }
        } catch (Exception e) {
        }

        return list;
    }

    /**
     * These lifecycle overrides only report each event to the tracing instrumentation around the
     * superclass call.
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
