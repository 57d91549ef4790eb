/*
 * Shows a consent screen before one of three third-party services, chosen by the type extra: LCZN,
 * YYCK or ZXG. The type picks both the message text and the activity opened after consent, and the
 * id extra is sent with the consent request. Commit proceeds only when the checkbox is ticked and
 * a type is set. onUpdateUI reads the CALL_THIRD_AUTH response and, on success, opens the target
 * activity and closes this one.
 */
package com.rentarix.aihu.module.workbench.dk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.request.working.request.DKStepName;
import com.rentarix.aihu.request.working.request.impl.DKProductRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import org.json.JSONException;
import org.json.JSONObject;

@BindLayout(id = R.layout.activity_third_auth)
@NBSInstrumented
public class ThirdAuthAct extends AbsActivity implements View.OnClickListener {

    /**
     * Intent extra keys: callers put the service type under ACT_MTYPE and the id sent to
     * getThirdAuth under ACT_AUTHID.
     */
    public static final String ACT_MTYPE = "ThirdAuthAct.mtype";
    public static final String ACT_AUTHID = "ThirdAuthAct.authid";

    public NBSTraceUnit _nbs_trace;

    /**
     * Overwritten in onCreate with the extras, which are null when not supplied. The checks below
     * use TextUtils.isEmpty and literal-first equals, so a null type is handled.
     */
    private String mType = "";

    private String mId = "";

    @BindView(id = R.id.third_auth_msg)
    private TextView thirdAuthMsg;

    @BindView(id = R.id.third_auth_checkbox)
    private CheckBox thirdAuthCheckbox;

    @BindView(id = R.id.third_auth_rule)
    private TextView thirdAuthRule;

    @BindView(id = R.id.third_auth_commit, click = true)
    private TextView thirdAuthCommit;

    @BindView(id = R.id.third_auth_back, click = true)
    private ImageView thirdAuthBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        mType = getIntent().getStringExtra(ACT_MTYPE);
        mId = getIntent().getStringExtra(ACT_AUTHID);
        setAuthMsg();
        NBSTraceEngine.exitMethod();
    }

    private void setAuthMsg() {
        // An unknown or empty type leaves the message text as it was.
        if (!TextUtils.isEmpty(mType)) {
            if ("LCZN".equals(mType)) {
                thirdAuthMsg.setText("该服务由临床指南提供，向其提供以下\n权限即可以医师身份继续操作。");
            } else if ("YYCK".equals(mType)) {
                thirdAuthMsg.setText("该服务由用药参考提供，向其提供以下\n权限即可以医师身份继续操作。");
            } else if ("ZXG".equals(mType)) {
                thirdAuthMsg.setText("该服务由招贤馆提供，向其提供以下\n权限即可以医师身份继续操作。");
            }
        }
    }

    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.third_auth_checkbox:
                if (thirdAuthCheckbox.isChecked()) {
                    thirdAuthCheckbox.setEnabled(true);
                } else {
                    thirdAuthCheckbox.setEnabled(false);
                }
                break;
            case R.id.third_auth_rule:
                startActivity(new Intent(ThirdAuthAct.this, ThirdAuthRuleAct.class));
                break;
            case R.id.third_auth_commit:
                // A ticked box with an empty type does nothing and shows no message.
                if (thirdAuthCheckbox.isChecked()) {
                    if (!TextUtils.isEmpty(mType)) {
                        callAuth();
                    }
                } else {
                    ToastUtil.showl("同意授权后才能继续操作");
                }
                break;
            case R.id.third_auth_back:
                finish();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void callAuth() {
        // The reply is handled in onUpdateUI, which acts only on responses matching
        // CALL_THIRD_AUTH.
        DKProductRequest.getThirdAuth(mId, getCallback());
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        super.onUpdateUI(response);
        closedLoadingDialog();
        if (response == null) {
            return;
        }
        // Same error check as the web activities: a code field with a non-empty errmsg is toasted
        // and closes the screen. A missing code makes getString throw and counts as no error.
        Object obj = response.obtainData(JSONObject.class);
        String erroCode = "";
        try {
            if (((JSONObject) obj).getString("code") != null) {
                erroCode = ((JSONObject) obj).getString("errmsg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(erroCode)) {
            ToastUtil.showl(erroCode);
            finish();
        } else {
            if (response.isMethodKey(DKStepName.CALL_THIRD_AUTH)) {
                try {
                    // Success means the "success" value, as text, contains "同意". A missing key
                    // throws JSONException and shows the failure toast. For a type other than the
                    // three known ones, the screen still closes without opening anything.
                    if (((JSONObject) obj).get("success").toString().contains("同意")) {
                        if ("LCZN".equals(mType)) {
                            ActManager.startAct(ClinicalGuideAct.class);
                        } else if ("YYCK".equals(mType)) {
                            ActManager.startAct(DrugReferenceAct.class);
                        } else if ("ZXG".equals(mType)) {
                            ActManager.startAct(SeekPotAct.class);
                        }
                        // Finishing here means Back from the opened service does not return to
                        // this consent screen.
                        finish();
                    } else {
                        ToastUtil.showl("授权失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showl("授权失败，请稍后重试");
                }
            }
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
