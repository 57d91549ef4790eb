/*
 * Lets the current user enter a referrer's phone number once, or shows the referrer already on
 * record. initData picks the mode from the stored user's recommend voip. When it is empty,
 * initData arms the input and the save button. Otherwise it looks the referrer up locally and, if
 * that fails, asks the server behind a loading dialog. Saving validates the number and sends it
 * with the user's voip; on success onUpdateUI stores it locally and closes the screen, and a
 * returned referrer lookup re-runs initData to redraw.
 */
package com.rentarix.aihu.module.self.referees;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.request.working.request.impl.PersonInfoRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.CheckUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(barId = R.layout.bar_my_page_save, id = R.layout.act_referrer)
@NBSInstrumented
public class ReferrerAct extends AbsActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;

    /**
     * Marked click = true; onClick handles this id by finishing the activity.
     */
    @BindView(click = true, id = R.id.rl_left)
    private LinearLayout mLeftTv;
    @BindView(id = R.id.txtPhone)
    private TextView mPhoneTv;
    @BindView(id = R.id.mobile_input)
    private EditText mMobileEt;
    @BindView(click = true, id = R.id.btnSave)
    private Button mSaveBtn;
    /**
     * Also marked for clicks, but initView hides it and onClick has no case for its id.
     */
    @BindView(click = true, id = R.id.tv_right)
    private TextView mRightTv;
    @BindView(id = R.id.tv_title)
    private TextView mTitleTv;
    @BindView(id = R.id.layoutInput)
    private LinearLayout mInputLl;
    @BindView(id = R.id.layoutResult)
    private LinearLayout mResultLl;

    /**
     * Current user read in initData. Its recommend voip decides the mode, and its voip identifies
     * the user in the save request and in the local update.
     */
    private People mPeople;
    /**
     * Number typed at the last save tap. onUpdateUI writes this value as the recommend voip when
     * the server accepts it, so it must be set before savaPhone sends the request.
     */
    private String phone;

    /**
     * initView and initData touch the bound views, so they follow super.onCreate. initView runs
     * first so the right button is hidden before the data-driven layout switch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        initView();
        initData();
        NBSTraceEngine.exitMethod();
    }

    public void initView() {
        mRightTv.setVisibility(View.GONE);
    }

    /**
     * Called from onCreate and again after a referrer lookup returns; each call re-reads the
     * current user from the local table.
     */
    public void initData() {
        mPeople = UserSQLManager.getInstance().obtainCurrentUser();

        if (TextUtils.isEmpty(mPeople.getRecommendVoip())) {
            mTitleTv.setText(R.string.reference);
            mMobileEt.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Save is enabled exactly when the field holds at least one character, so
                    // clearing the last digit disables it; format checks wait until savaPhone.
                    if (s.toString().length() == 0) {
                        mSaveBtn.setEnabled(false);
                    } else {
                        mSaveBtn.setEnabled(true);
                    }
                }
            });
        } else {//已经填写过推荐人信息
            // The recommend voip holds the referrer's phone (what btnSave sent and stored).
            People people = UserSQLManager.getInstance().queryUserByPhone(mPeople.getRecommendVoip());
            // The referrer is not in the local user table, so it is requested by that number behind
            // a loading dialog.
            if (null == people) {

                // The dialog is closed by onUpdateUI or onError, whichever the callback reaches.
                showLoadingDialog();
                ContactRequest.queryOtherUserInfoByVoip(mPeople.getRecommendVoip(), getCallback());
            } else {
                // Referrer found: hide the input and save button and show the result panel with
                // the referrer's phone.
                mTitleTv.setText(R.string.aleardy_referrer);
                mInputLl.setVisibility(View.GONE);
                mSaveBtn.setVisibility(View.GONE);
                mResultLl.setVisibility(View.VISIBLE);
                String text = "已经填写推荐人~\n" + people.getPhone();
                mPhoneTv.setText(text);
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.btnSave:
                // The untrimmed input is stored in phone, and savaPhone validates it.
                phone = mMobileEt.getText().toString();
                savaPhone();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Checks run in order and stop at the first failure: empty, rejected by CheckUtil.checkMDN, or
     * equal to the logged-in account's own phone. Only a number passing all three is sent, with
     * the user's voip, behind a loading dialog.
     */
    private void savaPhone() {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.shows(getString(R.string.enter_the_reference_number));
        } else if (!CheckUtil.checkMDN(phone)) {
            ToastUtil.shows(getString(R.string.enter_the_reference_number_illegal));
        } else if (AccountSQLManager.getInstance().getAccountData().getPhone().equals(phone)) {
            ToastUtil.shows(getString(R.string.enter_the_reference_number_is_yourself));
        } else {
            showLoadingDialog();
            PersonInfoRequest.queryRecommend(mPeople.getVoip(), phone, getCallback());
        }
    }

    /**
     * The loading dialog is closed first for any response, including null; responses are then told
     * apart by method key.
     */
    @Override
    public void onUpdateUI(SLDResponse response) {
        closedLoadingDialog();
        if (response != null) {
            if ("icallapi/user/3.0.0/recommend".equals(response.getMethodKey())) {
                // The data is unboxed as the server's verdict. True stores the number as this
                // user's recommend voip in the local table and then finishes, while false only
                // shows the failure message.
                boolean result = (boolean) response.getData();
                if (result) {
                    UserSQLManager.getInstance().updateRecommendVoip(mPeople.getVoip(), phone);
                    ToastUtil.shows(getString(R.string.modify_the_success));
                    finish();
                } else {
                    ToastUtil.shows(getString(R.string.modify_the_failure));
                }
            } else if ("getOtherUserInfo".equals(response.getMethodKey())) {
                // Null data stops here with no UI change. Otherwise initData repeats the local
                // lookup by phone, showing the result panel if it now finds the referrer and
                // sending the request again if not.
                if (response.getData() == null) {
                    return;
                }
                initData();
            }
        }
    }

    /**
     * Every error, from either request, closes the dialog and shows the R.string.unregistered
     * message.
     */
    @Override
    public void onError(String errString) {
        closedLoadingDialog();
        ToastUtil.shows(getString(R.string.unregistered));
    }

    /**
     * These lifecycle overrides only report the activity's class name to the NBS agent around the
     * super call; keep each hook paired with its super call.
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
