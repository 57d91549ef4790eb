/*
 * Shows the details of one signed person passed in through the intent, and offers four entry
 * points that open other screens for that person. onCreate reads the SignedPerson extra and closes
 * the page at once if it is missing; otherwise initView fills the text and image views a single
 * time. onClick reuses the same stored person, keyed by its sick voip, to start the health-record
 * list, the patient-record list, the add-treatment flow or a chat. The remaining lifecycle
 * overrides only wrap the superclass calls with tracing hooks.
 */
package com.rentarix.aihu.module.team.work;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.rentarix.aihu.model.SignedPerson;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 签约人员详情
 */

@BindLayout(id = R.layout.act_signed_person_detail, barId = R.layout.bar)
@NBSInstrumented
public class SignedPersonDetailAct extends AbsActivity implements View.OnClickListener{

    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.tv_title, txt = R.string.act_title_signed_person_detail)
    private TextView mTitleTv;
    @BindView(id = R.id.rl_jkda, click = true)
    private RelativeLayout   mJkdaRl;
    @BindView(id = R.id.rl_mbsf, click = true)
    private RelativeLayout   mMbsfRl;
    @BindView(id = R.id.rl_yscf, click = true)
    private RelativeLayout   mYscfRl;
    @BindView(id = R.id.rl_jkzx, click = true)
    private RelativeLayout   mJkzxRl;
    @BindView(click = true, id = R.id.rl_left)
    private RelativeLayout mBackRl;

    @BindView(id = R.id.tv_name)
    public TextView mNameTv;
    @BindView(id = R.id.tv_age)
    public TextView mAgeTv;
    @BindView(id = R.id.iv_sex)
    public ImageView  mSexIv;
    @BindView(id = R.id.tv_mark)
    public TextView mMarkTv;
    @BindView(id = R.id.tv_address)
    public TextView mAddrTv;
    @BindView(id = R.id.tv_phone)
    public TextView mPhoneTv;
    @BindView(id = R.id.tv_nation)
    public TextView mNationTv;
    @BindView(id = R.id.tv_id_card)
    public TextView mIdCardTv;
    @BindView(id = R.id.iv_avatar)
    public ImageView mAvatarIv;

    /** Act接收的参数类型为SignedPerson的当前对象 */
    public static final String EXTRA_DATA_SIGNED_PERSON    = "SignedPersonDetailAct.sperson";

    /**
     * Set in onCreate from the intent extra, and read by every click branch in onClick.
     */
    private SignedPerson signedPerson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        // With no extra this yields null, which the next check handles; an extra of another type
        // would fail the cast.
        signedPerson = (SignedPerson) getIntent().getSerializableExtra(EXTRA_DATA_SIGNED_PERSON);
        if (signedPerson == null) {
            // With no person there is nothing to show, so the page closes. exitMethod is called on
            // this early path too, so each startTracing still has its matching exit.
            finish();
            NBSTraceEngine.exitMethod();
            return;
        }

        initView(signedPerson);
        NBSTraceEngine.exitMethod();
    }

    /**
     * Fills the views once from the given person. Nothing here refreshes them later, so later
     * changes to the object are not shown.
     */
    private void initView(SignedPerson signedPerson){
        mNameTv.setText(signedPerson.getSickName());
        // Concatenating with an empty string turns the age into text, so the CharSequence overload
        // of setText is used.
        mAgeTv.setText(""+signedPerson.getSickAge());

        // Only a sex value of 0 shows the male icon; any other value shows the female icon.
        if (signedPerson.getSickSex() == 0){
            mSexIv.setImageResource(R.drawable.male);
        }else {
            mSexIv.setImageResource(R.drawable.female);
        }

        // The mark is first made visible and then hidden when the type is null or empty, so its
        // visibility always matches the current type.
        mMarkTv.setVisibility(View.VISIBLE);
        mMarkTv.setText(signedPerson.getType());
        if (TextUtils.isEmpty(signedPerson.getType()))
            mMarkTv.setVisibility(View.GONE);

        mAddrTv.setText("家庭住址: " +signedPerson.getAddr());
        mNationTv.setText(signedPerson.getNation());
        // The phone is shown after a fixed label and goes through StringUtil.displayNumber, rather
        // than being shown raw.
        mPhoneTv.setText("联系方式: " + StringUtil.displayNumber(signedPerson.getPhone()));
        mIdCardTv.setText("身份证号: "+ signedPerson.getIdCard());

        // The avatar is loaded from the person's header value through the shared
        // AvatarImageDisplayer instance.
        AvatarImageDisplayer.getInstance().get(signedPerson.getSickHeader(), mAvatarIv);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // A fresh bundle is made for each click. Only the two record-list branches fill it, and
        // both use the same key.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            // Both record screens get the person's voip under the PatientRecordListAct.sick.voip
            // key, including this health-record list.
            case R.id.rl_jkda:
                bundle.putString("PatientRecordListAct.sick.voip", signedPerson.getSickVoip());
                ActManager.startAct(bundle, HealthRecordListAct.class);
                break;
            case R.id.rl_mbsf:
                bundle.putString("PatientRecordListAct.sick.voip", signedPerson.getSickVoip());
                ActManager.startAct(bundle, PatientRecordListAct.class);
                break;
            // The add-treatment screen is started through ActManager with the voip and a null
            // second argument.
            case R.id.rl_yscf:
                ActManager.startAddTreatAct(signedPerson.getSickVoip(), null);
                break;
            // The chat opens with this person's voip as the other side. It names this class as the
            // caller and sets the judge-send-message flag to false.
            case R.id.rl_jkzx:
                Intent intent = new Intent(SignedPersonDetailAct.this, ChattingAct.class);
                intent.putExtra("ChattingAct.from.class", getClass().getName());
                intent.putExtra("ChattingAct.is.judge.send.msg", false);
                intent.putExtra("opposite.side.voip.contactid", signedPerson.getSickVoip());
                startActivity(intent);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * This override and the ones below it only report the lifecycle event to the tracing hooks
     * around the superclass call. onRestart brackets its call with a begin and an end call.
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
