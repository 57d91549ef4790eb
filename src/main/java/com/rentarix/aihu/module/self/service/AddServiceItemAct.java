/*
 * Collects a name and description for a custom service item and saves them to the server. onCreate
 * builds a bar with back and save actions and wires the delete icon to clear the name field.
 * saveServiceItem validates the trimmed fields before sending them with the current user's voip.
 * On a true save result the activity returns RESULT_OK, which SelectServiceItemAct uses to refetch
 * its list.
 */
package com.rentarix.aihu.module.self.service;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.request.working.request.impl.ServiceRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 添加服务项目
 */
@BindLayout(id = R.layout.act_custom_service_item)
@NBSInstrumented
public class AddServiceItemAct extends AbsActivity {
    public NBSTraceUnit _nbs_trace;
    @BindView(id = R.id.editName)
    private EditText mNameEt;
    @BindView(id = R.id.imgDelete)
    private ImageView mNameDelIv;
    @BindView(id = R.id.editDescribe)
    private EditText mDescribeEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        initBar();
        mNameDelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                mNameEt.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSTraceEngine.exitMethod();
    }

    private void initBar() {
        View view = BarUtil.getMyDetailView();
        view.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                saveServiceItem();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ((TextView) view.findViewById(R.id.tv_title)).setText("自定义服务");
        ((TextView) view.findViewById(R.id.tv_right)).setText(R.string.my_page_save);
        setBar(view);
    }

    /**
     * Validation order: both fields must be non-empty after trimming, the name at most 6
     * characters, the description at most 200. A 7-character name shows the 6-character warning
     * and nothing is sent. Lengths count Java chars, so six Chinese characters pass.
     */
    private void saveServiceItem() {
        String name = mNameEt.getText().toString().trim();
        String describe = mDescribeEt.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(describe)) {
            ToastUtil.showl("名字和描述不能为空");
        } else if (name.length() > 6) {
            ToastUtil.showl("不能超过6字符");
            return;
        } else if (describe.length() > 200) {
            ToastUtil.showl("描述不能超过200字符");
            return;
        } else {
            // The dialog stays up until onUpdateUI, which closes it on a failed save.
            showLoadingDialog();
            ServiceRequest.saveServiceItem(UserSQLManager.getInstance().obtainCurrentUser().getVoip(), name, describe, getCallback());
        }

    }

    /**
     * Only the saveServiceItem response is handled; a null response or any other key is ignored.
     */
    @Override
    public void onUpdateUI(SLDResponse response) {
        if (response == null) {
            return;
        }
        if ("icallapi/doctor/3.0.0/saveServiceItem".equals(response.getMethodKey())) {

            // Null data counts as failure. Only an explicit true sets RESULT_OK, which
            // SelectServiceItemAct receives under request code 256 and answers by refetching from
            // the network.
            if (response.getData() != null && (boolean) response.getData()) {
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtil.shows(R.string.save_service_item_error);
                closedLoadingDialog();
            }
        }
    }

    /**
     * These lifecycle overrides only report the class name to the NBS agent around the super call.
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
