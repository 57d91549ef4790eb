/*
 * Lets the doctor write or edit the referral notes and returns the trimmed text to the calling
 * screen as the "result" extra with RESULT_OK. The text starts from the EXTRA_STR extra when that
 * is non-empty, or else from the cached record's referral instructions.
 */
package com.rentarix.aihu.module.transfering;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.TransferRecord;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * Description:医生转诊详情备注
 */
@BindLayout(id = R.layout.act_transfer_notes, barId = R.layout.bar)
@NBSInstrumented
public class TransferNotesAct extends AbsActivity implements View.OnClickListener {

    /**
     * Intent extra holding existing notes to show for editing.
     */
    public static final String EXTRA_STR = "TransferNotesAct.str";

    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.rl_left, clickClose = true)
    private RelativeLayout mBackRl;
    @BindView(id = R.id.tv_title, txt = R.string.transfer_notes)
    private TextView mTitleTv;
    @BindView(id = R.id.tv_right, txt = R.string.app_save)
    private TextView mTvRight;
    @BindView(id = R.id.et_transfer_notes)
    private EditText mEtTransferNotes;
    @BindView(id = R.id.rl_right, click = true)
    private RelativeLayout mRlRight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Makes the save label on the bar white.
        mTvRight.setTextColor(getResources().getColor(R.color.white));
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_STR))){
            mEtTransferNotes.setText(getIntent().getStringExtra(EXTRA_STR));
            // Places the cursor after the text so typing continues at the end.
            mEtTransferNotes.setSelection(mEtTransferNotes.getText().length());
        }else {
            // The cache may have no record, and then the field stays empty.
            TransferRecord cacheRecord = TransferFileCache.obtainRecordCacheInfo();
            if (cacheRecord != null){
                mEtTransferNotes.setText(cacheRecord.getReferralInstructions());
                mEtTransferNotes.setSelection(mEtTransferNotes.getText().length());
            }
        }
        NBSTraceEngine.exitMethod();
    }

    /**
     * Only the right bar area is bound for clicks here, so save is the only action; the back
     * button closes through its binding.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.rl_right:
                saveInfo();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 保存再写的备注信息
     */
    private void saveInfo(){
        // Trimmed, so notes of spaces alone count as empty.
        String content = mEtTransferNotes.getText().toString().trim();
        if (TextUtils.isEmpty(content)){
            // Empty notes are rejected with a prompt and the screen stays open.
            ToastUtil.shows("请填写转诊说明");
            return;
        }else {
            Intent intent = new Intent();
            intent.putExtra("result", content);
            setResult(Activity.RESULT_OK,intent);
            // The keyboard is hidden before finish so it does not stay up over the previous
            // screen.
            hideSoftKeyboard();
            finish();
        }
    }

    /**
     * This and the lifecycle overrides below only report each stage to the instrumentation library
     * around the superclass call.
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
