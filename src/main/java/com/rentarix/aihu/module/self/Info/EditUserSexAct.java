/*
 * Lets the current user pick male or female, saves the choice to the server, and then saves it to
 * the local user store. initView reads the stored user and marks the matching option. A tap on an
 * option moves the check mark at once, records the value in sign and sends the update through
 * initData. The reply comes back to onUpdateUI, which reads sign again, so that field links the
 * tap to the local write. On success the screen closes; on failure the loading dialog is dismissed
 * and a toast is shown, while the check mark stays on the tapped option.
 */
package com.rentarix.aihu.module.self.Info;

import android.os.Bundle;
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
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.request.working.request.impl.PersonInfoRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 编辑用户性别页面
 *
 */
@BindLayout(barId = R.layout.bar_my_page_save, id = R.layout.act_edit_usersex)
@NBSInstrumented
public class EditUserSexAct extends AbsActivity implements View.OnClickListener{
    public NBSTraceUnit _nbs_trace;
    @BindView(id = R.id.tv_title)
    private TextView mTitleTv;
    @BindView(click = true, id = R.id.rl_left)
    private LinearLayout mLeftTv;
    @BindView(click = true, id = R.id.tv_right)
    private TextView mRightTv;
    @BindView(click = true, id = R.id.layoutWomen)
    private RelativeLayout mWoManRl;
    @BindView(id = R.id.imgRightWomen)
    private ImageView mWomanIv;
    @BindView(click = true, id = R.id.layoutMan)
    private RelativeLayout mManRl;
    @BindView(id = R.id.imgRightMan)
    private ImageView mManIv;

    /**
     * Current user loaded in initView; its voip value identifies the user both in the server
     * request and in the local sex update.
     */
    private People mPeople;
    /**
     * Last chosen value: 0 for the man option and 1 for the woman option. It is set before
     * initData runs because onUpdateUI writes this field, not the request argument, to the local
     * store.
     */
    private int sign;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        initView();
        NBSTraceEngine.exitMethod();
    }

    public void initView() {
        mTitleTv.setText(R.string.settings_sex);
        // The save button is hidden because a tap on an option sends the update immediately.
        mRightTv.setVisibility(View.GONE);
        mPeople = UserSQLManager.getInstance().obtainCurrentUser();
        if (mPeople != null) {
            // Only 0 maps to the man option; any other stored value, e.g. 1 or 2, shows the woman
            // check mark, the same split PersonBaseInfoAct uses for its label.
            if (mPeople.getSex() == 0) {
                mManIv.setVisibility(View.VISIBLE);
                mWomanIv.setVisibility(View.INVISIBLE);
            } else {
                mManIv.setVisibility(View.INVISIBLE);
                mWomanIv.setVisibility(View.VISIBLE);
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
            case R.id.layoutWomen:
                mManIv.setVisibility(View.INVISIBLE);
                mWomanIv.setVisibility(View.VISIBLE);
                sign = 1;
                initData(sign);
                break;
            case R.id.layoutMan:
                mManIv.setVisibility(View.VISIBLE);
                mWomanIv.setVisibility(View.INVISIBLE);
                sign = 0;
                initData(sign);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onUpdateUI(SLDResponse resp) {
        // A null response only dismisses the dialog; the screen stays open and nothing is stored
        // locally.
        if(resp == null) {
            closedLoadingDialog();
            return;
        }
        // The reply is read as a Boolean telling whether the server accepted the change.
        boolean isUpdate = resp.obtainData(Boolean.class);
        if (isUpdate) {
            // The local copy changes only after the server confirms, so PersonBaseInfoAct, which
            // re-reads the store on resume, shows the new value when this screen finishes.
            UserSQLManager.getInstance().updateSex(mPeople.getVoip(), sign);
            finish();
        } else {
            closedLoadingDialog();
            ToastUtil.shows(R.string.img_save_fail);
        }
    }

    /**
     * Shows the loading dialog; onUpdateUI dismisses it on failure or a null reply, and closes the
     * screen on success.
     */
    public void initData(int sign) {
        showLoadingDialog();
        // The value goes as a string in the third argument, e.g. "1" for woman. Every argument
        // except the voip value, this string and the callback is null, and the reply is routed
        // through getCallback() to onUpdateUI.
        PersonInfoRequest.updateUserName(mPeople.getVoip(), null, String.valueOf(sign), null, null, null, null, null, null, null, null, null, null, null,null,null,null,null,getCallback());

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
