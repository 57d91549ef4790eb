/*
 * Shows a surgery-schedule notice as a list of text lines and marks it read on the server.
 * initView runs from onCreate. It reads the ClinicNotice passed under "clinic" and joins the
 * parsed body and data strings of its NoticeSchedule detail into one list. Unless the notice is
 * already read or has no message id, it sends a status-update request, whose reply reaches
 * onUpdateUI or onError; on success the read state is saved locally by message id. Tapping the
 * patient-cases view opens PatientInfoAct with ids taken from the notice URL and a title built
 * from the schedule JSON.
 */
package com.rentarix.aihu.module.clinic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.ClinicSQLManager;
import com.rentarix.aihu.model.ClinicNotice;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.checkward.PatientInfoAct;
import com.rentarix.aihu.module.clinic.adapter.ClinicViewHolder;
import com.rentarix.aihu.module.clinic.adapter.CommonAdapter;
import com.rentarix.aihu.request.working.request.impl.ClinicRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ClinicListDataParser;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 通告-手术安排
 */
@BindLayout(id = R.layout.activity_operation_scheduling_notice)
@NBSInstrumented
public class ClinicScheduleAct extends AbsActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    private ListView mScheduleLv;
    private TextView mPatientCasesTv;
    /**
     * Set once in initView and read again by showPatientDetail and onUpdateUI; a null value makes
     * the activity finish before anything else uses it.
     */
    private ClinicNotice mClinicConversationObj;
    private NoticeSchedule mNoticeScheduleObj;

    protected void initView() {
        initActionBar();
        mScheduleLv = (ListView) findViewById(R.id.clinci_schedule_listview);
        mPatientCasesTv = (TextView) findViewById(R.id.patient_cases);
        mPatientCasesTv.setOnClickListener(this);

        // The extra must be a ClinicNotice; any other Serializable type fails the cast with a
        // ClassCastException.
        mClinicConversationObj = (ClinicNotice) getIntent().getSerializableExtra("clinic");
        if (mClinicConversationObj == null) {
            ToastUtil.showl(getString(R.string.data_erro));
            finish();
            // Returning here keeps the rest of initView from dereferencing the null notice after
            // finish() has been requested.
            return;
        } else {
            // The cast assumes the notice's detail body is a NoticeSchedule; it is read again with
            // the same cast in showPatientDetail.
            mNoticeScheduleObj = (NoticeSchedule) mClinicConversationObj.getDetailBody();
        }

        // Body lines come before data lines in the list; empty strings are skipped, so the parser
        // is never called on them.
        List<String> listData = new ArrayList<String>();
        if (!TextUtils.isEmpty(mNoticeScheduleObj.getBody())) {
            listData.addAll(ClinicListDataParser.getListData(mNoticeScheduleObj.getBody(), false));
        }
        if (!TextUtils.isEmpty(mNoticeScheduleObj.getData())) {
            listData.addAll(ClinicListDataParser.getListData(mNoticeScheduleObj.getData(), false));
        }

        mScheduleLv.setAdapter(new CommonAdapter<String>(this, listData, R.layout.clinci_default_item) {
            @Override
            public void convert(ClinicViewHolder holder, String item) {
                holder.setText(R.id.clinci_item_text, item);
            }
        });
        // Only an unread notice with a message id needs the server update; otherwise no loading
        // dialog is shown at all.
        if (ClinicAct.NOTICE_STATUES_READED == mClinicConversationObj.getCurrentState() || TextUtils.isEmpty(mClinicConversationObj.getMessageId())) {
            return;
        }

        // The dialog appears before the identity check, so the else branch must close it, since no
        // callback will ever arrive to do so.
        showLoadingDialog();
        String yisheng = AccountSQLManager.getInstance().getUserIdentity();
        if(!TextUtils.isEmpty(yisheng)){
            showLoadingDialog();
            // The reply comes back through getCallback() to onUpdateUI on success or onError on
            // failure, and each of those closes the dialog.
            ClinicRequest.updateNoticeStatus(yisheng,mClinicConversationObj.getMessageId(),
                    "1", "0", getCallback());
        } else {
            closedLoadingDialog();
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.patient_cases) {
            showPatientDetail();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    //标题栏
    public void initActionBar() {
        // Builds the custom title bar: its left area finishes the activity, and setBar hands the
        // view to AbsActivity.
        View bar_res = View.inflate(this, R.layout.bar_retransmission, null);
        bar_res.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        TextView tv_title = (TextView) ViewUtil.findView(bar_res, R.id.tv_title);
        tv_title.setText(R.string.clinci_schedule);

        setBar(bar_res);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate and ends after initView, so the whole setup is
        // measured, including an early finish() on bad input.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        initView();
        NBSTraceEngine.exitMethod();
    }

    /**
     * Strips quotes and braces, splits on commas, keeps only pairs with text after a colon, drops
     * pairs mentioning 床位号, and pads each colon. Example: {"a":"1","b":""} becomes a:1,b:, and
     * "b:" splits to one part, so the result is ["a:  1"]. A comma or colon inside a value splits
     * it too. A null input throws inside the try, which returns an empty list.
     */
    public List getListData(String data) {

        List<String> listData = new ArrayList<String>();
        try {
            String[] split = data.replace("\"", "").replace("{", "").replace("}", "").split(",");
            for (int i = 0; i < split.length; i++) {
                if (split[i].split(":").length > 1) {//去除值为空的数据
                    if (!split[i].contains("床位号")) {//去掉床位号数据(床位 就是 床号)
                        listData.add(split[i].replace(":", ":  "));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listData;
    }

    public void showPatientDetail() {

        if (mClinicConversationObj == null) { //如果所绑定的数据为空
            ToastUtil.showl("危急值数据异常");
            finish(); //退出当前页面
            return;
        }

        Intent intent = new Intent(ClinicScheduleAct.this, PatientInfoAct.class);
        java.lang.String titleName = "";
        // The notice body must be a JSON object; anything else throws inside the try, so only the
        // error toast appears and nothing is started.
        String scheduleJson = ((NoticeSchedule) mClinicConversationObj.getDetailBody()).getBody();
        try {
            // Query-style parts split on "&" are matched with contains, so a key found anywhere in
            // a part counts, and the last match wins. Example: "x?pid=12&vid=3&inp=A7" gives pid
            // "12", vid 3, inp "A7". A non-numeric vid, or a matching part with no "=", throws and
            // lands in the catch.
            String[] patient = mClinicConversationObj.getUrl().split("&");
            String pid = "";
            int vid = 0;
            String inp = "";
            for (int j = 0; j < patient.length; j++) {
                if (patient[j].contains("pid")) {
                    pid = patient[j].split("=")[1];
                }
                if (patient[j].contains("vid")) {
                    vid = Integer.valueOf(patient[j].split("=")[1]);
                }
                if (patient[j].contains("inp")) {
                    inp = patient[j].split("=")[1];
                }
            }

            JSONObject json = NBSJSONObjectInstrumentation.init(scheduleJson);
            // The title is the bed (床号 preferred over 床位号) plus "床", then name, sex and inpatient
            // number, joined by "-". Example: bed "5", name "N", sex "S", no 住院号 gives "5床-N-S-",
            // and the trailing dash is cut below to "5床-N-S".
            if (json.has("床号") && !TextUtils.isEmpty(json.getString("床号"))) {
                titleName = json.getString("床号") + "床" + "-";

            } else if (json.has("床位号") && !TextUtils.isEmpty(json.getString("床位号"))) {
                titleName = json.getString("床位号") + "床" + "-";
            }
            if (json.has("患者姓名") && !TextUtils.isEmpty(json.getString("患者姓名"))) {
                titleName = titleName + json.getString("患者姓名") + "-";
            }
            if (json.has("性别") && !TextUtils.isEmpty(json.getString("性别"))) {
                titleName = titleName + json.getString("性别") + "-";
            }
            if (json.has("住院号") && !TextUtils.isEmpty(json.getString("住院号"))) {
                titleName = titleName + json.getString("住院号");
            }
            if (titleName.endsWith("-")) {
                titleName = titleName.substring(0, titleName.length() - 1);
            }
            // If no field was present, the fixed default text is used as the title instead of an
            // empty string.
            intent.putExtra("PatientTitle", TextUtils.isEmpty(titleName) ? "患者详情" : titleName);
            intent.putExtra("patientId", pid);
            intent.putExtra("visited", vid);
            intent.putExtra("inpNo", inp);
            intent.putExtra("NEED_SIGN_PASSWORD", 1);

            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showl(getString(R.string.data_erro));
        }
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        closedLoadingDialog();
        // The response data is unboxed to boolean, so a null or non-Boolean payload throws here.
        boolean isState = (boolean) response.getData();
        if(isState){//状态改为已读
            // The read state is set in memory and then persisted by message id. Opening this
            // notice with that state later makes the check in initView skip the request.
            mClinicConversationObj.setCurrentState(ClinicAct.NOTICE_STATUES_READED);
            ClinicSQLManager.getInstance().insertOrUpdateClinciNoticeByMessageID(mClinicConversationObj);

        }else{
            ToastUtil.showl(getString(R.string.notice_update_state_fail));
        }
    }


    @Override
    public void onError(String sldError) {
        // The local state stays unread, so the next opening of this notice sends the update again.
        ToastUtil.showl(getString(R.string.notice_update_state_fail));
        closedLoadingDialog();
        L.e("getUpdateNoticeState:FAIL"+sldError);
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
        // The begin and end restart hooks bracket super.onRestart so its duration is captured.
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
        // Start and stop are reported to the state monitor before the superclass handles them.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
