/*
 * A dial-pad screen that builds the number in a text view and passes it to MakeCallUtil. Key
 * presses append each key's tag text to the display. A tap on delete removes the last character,
 * and a long press clears the display. The call button checks the number first. While a call is
 * attempted, the loading dialog shows and the call button is disabled. The callback set in
 * initView then either finishes the screen or hides the dialog and re-enables the button. The
 * lifecycle overrides report each event to the NBS instrumentation around the super calls.
 */
package com.rentarix.aihu.module.dial;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.MakeCallUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.act_dial)
@NBSInstrumented
public class DialNumberAct extends AbsActivity {
    public NBSTraceUnit _nbs_trace;
    /** 关闭窗口 **/
    @BindView(id = R.id.dial_close)
    private ImageButton mCloseWindowBtn;
    /** 号码显示 **/
    @BindView(id = R.id.dial_input_phone)
    private TextView mInputPhoneTv;
    @BindView(id = R.id.dial_phone_delete)
    private ImageButton mDeletePhoneBtn;
    /**
     * 数字键盘
     **/
    // 1
    @BindView(id = R.id.dial_one)
    private ImageButton mOneBtn;
    // 2
    @BindView(id = R.id.dial_two)
    private ImageButton mTwoBtn;
    // 3
    @BindView(id = R.id.dial_three)
    private ImageButton mThreeBtn;
    // 4
    @BindView(id = R.id.dial_four)
    private ImageButton mFourBtn;
    // 5
    @BindView(id = R.id.dial_five)
    private ImageButton mFiveBtn;
    // 6
    @BindView(id = R.id.dial_six)
    private ImageButton mSixBtn;
    // 7
    @BindView(id = R.id.dial_seven)
    private ImageButton mSeverBtn;
    // 8
    @BindView(id = R.id.dial_eight)
    private ImageButton mEightBtn;
    // 9
    @BindView(id = R.id.dial_nine)
    private ImageButton mNineBtn;
    // 0
    @BindView(id = R.id.dial_zero)
    private ImageButton mZeroBtn;
    // #
    @BindView(id = R.id.dial_well)
    private ImageButton mWellBtn;
    // M
    @BindView(id = R.id.dial_m)
    private ImageButton mMBtn;
    /**
     * 拨出电话
     **/
    @BindView(id = R.id.dial_call)
    private ImageButton mMakeCallBtn;

    /**
     * 拨打电话工具
     **/
    private MakeCallUtil mCallUtil;

    @Override
    public void onCreate(Bundle bundle) {
        // startTracing here is paired with exitMethod at the end of onCreate, so the traced span
        // covers the base setup and initView.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        initView();
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closedLoadingDialog();
        mCallUtil = null;
    }


    private void initView() {
        visibilityActionBar(false);
        // The result listener is attached before any click handler is installed, so every makeCall
        // made from this screen reports back through getBackListener.
        mCallUtil = new MakeCallUtil(this);
        mCallUtil.setPhoneBackListener(getBackListener());

        mDeletePhoneBtn.setOnLongClickListener(getDeleteAllLongListener());
        mDeletePhoneBtn.setOnClickListener(getDeletePhoneListener());

        // Each key gets its own listener instance, but all of them behave the same way, because
        // the appended character comes from the clicked view's tag and not from the listener.
        mOneBtn.setOnClickListener(getOrdinalClickListener());
        mTwoBtn.setOnClickListener(getOrdinalClickListener());
        mThreeBtn.setOnClickListener(getOrdinalClickListener());
        mFourBtn.setOnClickListener(getOrdinalClickListener());
        mFiveBtn.setOnClickListener(getOrdinalClickListener());
        mSixBtn.setOnClickListener(getOrdinalClickListener());
        mSeverBtn.setOnClickListener(getOrdinalClickListener());
        mEightBtn.setOnClickListener(getOrdinalClickListener());
        mNineBtn.setOnClickListener(getOrdinalClickListener());
        mZeroBtn.setOnClickListener(getOrdinalClickListener());
        mWellBtn.setOnClickListener(getOrdinalClickListener());
        mMBtn.setOnClickListener(getOrdinalClickListener());

        mMakeCallBtn.setOnClickListener(getMakeCallListener());
        mCloseWindowBtn.setOnClickListener(getCloseWindowListener());
    }

    /**
     * 拨打电话回调
     */
    private MakeCallUtil.PhoneBackListener getBackListener() {
        return new MakeCallUtil.PhoneBackListener() {
            @Override
            public void back(boolean ok) {
                // On success closeWindow also hides the loading dialog. On failure the dialog is
                // hidden and the call button is enabled again, so the user can retry with the same
                // number.
                if (ok) {
                    closeWindow();
                } else {
                    closedLoadingDialog();
                    enabledMakeCall(true);
                }
            }
        };
    }

    private View.OnClickListener getMakeCallListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // An invalid number only shows the format-error toast: no dialog appears, the
                // button stays enabled, and no call is started.
                if (MakeCallUtil.checkPhoneNumber(getInputPhone())) {
                    showLoadingDialog();
                    // The button is disabled so that repeated taps cannot start a second call
                    // while one is pending. Only the failure branch of the callback enables it
                    // again.
                    enabledMakeCall(false);
                    mCallUtil.makeCall(null,getInputPhone());
                    
                } else {
                    ToastUtil.shows(R.string.regbymobile_reg_mobile_format_err_msg);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
    }

    private View.OnClickListener getCloseWindowListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                closeWindow();
                NBSActionInstrumentation.onClickEventExit();
            }
        };
    }

    private View.OnClickListener getOrdinalClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The layout must give every key a tag, for example "5" or "#". A key without a
                // tag makes getTag() return null, and toString() then throws.
                setInputPhone(v.getTag().toString());
                NBSActionInstrumentation.onClickEventExit();
            }
        };
    }

    private View.OnClickListener getDeletePhoneListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                deletePhoneOneByOne();
                NBSActionInstrumentation.onClickEventExit();
            }
        };
    }

    private View.OnLongClickListener getDeleteAllLongListener() {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteAllPhone();
                // Returning true consumes the long press, so the ordinary click does not also fire
                // and run deletePhoneOneByOne on the text that was just cleared.
                return true;
            }
        };
    }


    /**
     * 拨号按钮点击
     * 
     * @param param
     */
    private void setInputPhone(String param) {
        // The text view is the only place the number is kept, so appending rebuilds it from the
        // current text: "138" plus "5" gives "1385".
        mInputPhoneTv.setText(getInputPhone() + param);
    }

    /**
     * 删除单个字符串
     */
    private void deletePhoneOneByOne() {
        // Without this guard an empty display would call substring(0, -1) and throw.
        if (!TextUtils.isEmpty(getInputPhone())) {
            // This drops the last character, for example "1385" becomes "138".
            mInputPhoneTv.setText((getInputPhone()).substring(0, (getInputPhone()).length() - 1));
        }
    }

    /**
     * 清空呼出电话
     */
    private void deleteAllPhone() {
        mInputPhoneTv.setText("");
    }

    private void enabledMakeCall(final boolean enabled) {
        // The change is queued with post, so it runs on the UI thread whichever thread calls
        // enabledMakeCall, including the call callback.
        mMakeCallBtn.post(new Runnable() {
            @Override
            public void run() {
                mMakeCallBtn.setEnabled(enabled);
            }
        });
    }
    
    
    private void closeWindow() {
        // The loading dialog is hidden before finish, so no dialog is left open when the screen
        // closes on success or on the close button.
        closedLoadingDialog();
        finish();
    }
    
    private String getInputPhone(){
        return mInputPhoneTv.getText().toString();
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
