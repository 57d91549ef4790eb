/*
 * Shows the detail screen of a union check record. onCreate takes either a serialized
 * UnionCheckDetail or just a consultation id from the Intent, and finishes if neither is present.
 * When only the id is given, it requests the detail, and onUpdateUI fills the views once the
 * getWardroundDetail response arrives. initView fills the text views, builds the applicant label
 * from the local company and department tables, binds the doctor list and, if the matching clinic
 * notice is unread, asks the server to update its status; that response then marks the
 * consultation read locally. A registered broadcast re-requests the detail so the screen refreshes
 * when the consultation changes.
 */
package com.rentarix.aihu.module.remote.union.check;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.ClinicSQLManager;
import com.rentarix.aihu.db.manager.ConsultationExtendManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.ClinicNotice;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.model.UnionCheckDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.clinic.ClinicAct;
import com.rentarix.aihu.module.consultation.adapter.CondetailAdapter;
import com.rentarix.aihu.request.working.request.impl.ClinicRequest;
import com.rentarix.aihu.request.working.request.impl.RemoteUnionRequest;
import com.rentarix.aihu.request.working.request.impl.group.GroupDetailRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BusinessUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.XListView;

/**
 * 联合查房
 */
@BindLayout(id = R.layout.act_remote_union_detial, barId = R.layout.bar_retransmission)
@NBSInstrumented
public class UnionCheckDetailAct extends AbsActivity {
    
    /**
     * Intent key for a serialized UnionCheckDetail; when it is present the screen renders at once,
     * without a network request.
     */
    public static final String EXTRA_UNION_CHECK_DETAIL = "UnionCheckDetailAct.detail";
    /**
     * Intent key for the consultation id string, which is used only when no detail object is
     * passed.
     */
    public static final String EXTRA_UNION_CHECK_DETAIL_ID = "UnionCheckDetailAct.detail.id";
    public NBSTraceUnit _nbs_trace;
    /**
     * The detail currently shown. Every getWardroundDetail response overwrites it, and the group
     * button reads it when clicked.
     */
    private UnionCheckDetail unionCheckDetail;
    
    @BindView(id = R.id.tv_title, txt = R.string.act_title_remote_union_check_detail)
    private TextView mTitleTv;
    @BindView(id = R.id.rl_left, clickClose = true)
    private LinearLayout mLeftLl;
    @BindView(id = R.id.tv_time_title)
    private TextView mTimeTitleTv;    
    @BindView(id = R.id.tv_check_time)
    private TextView mCheckTimeTv;
    @BindView(id = R.id.tv_patient_info)
    private TextView mPatientInfoTv;
    @BindView(id = R.id.tv_apply_voip)
    private TextView mApplyVoipTv;
    @BindView(id = R.id.tv_basic_diagnosis)
    private TextView mBasicDiagnosisTv;    
    @BindView(id = R.id.tv_purpose)
    private TextView mPurposeTv;
    @BindView(id = R.id.tv_scope)
    private TextView mScopeTv;    
    @BindView(id = R.id.tv_type)
    private TextView mTypeTv;
    @BindView(id = R.id.lv_detail_doctor_listview)
    private XListView mLv;
    @BindView(id = R.id.btn_jump_to_group)
    private Button mJumpToGroup;
    @BindView(id = R.id.consultation_detail_scrollview)
    private ScrollView scrollView;
    private CondetailAdapter condetailAdapter;
    
    /**
     * Clinic notice row looked up by consultationId; it decides whether a read-status update is
     * sent.
     */
    private ClinicNotice mClinicConversationObj;
    /**
     * Starts empty so the emptiness check in onCreate works. When a detail object is passed, it is
     * replaced by the detail's id concatenated with an empty string.
     */
    private String consultationId = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every return path must pair this start with exitMethod, which is why the early finish
        // branch calls exitMethod before returning.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        this.consultationId = getIntent().getStringExtra(EXTRA_UNION_CHECK_DETAIL_ID);
        this.unionCheckDetail = (UnionCheckDetail) getIntent().getSerializableExtra(EXTRA_UNION_CHECK_DETAIL);
        // With neither a detail nor an id there is nothing to show or fetch, so the screen closes
        // instead of running initView on a null detail.
        if(unionCheckDetail == null && TextUtils.isEmpty(consultationId)) {
            finish();
            NBSTraceEngine.exitMethod();
            return;
        }
        // A passed detail wins over a passed id. Its own id replaces consultationId, so later
        // refreshes and read-state updates use the same id.
        if(unionCheckDetail != null) {
            consultationId = unionCheckDetail.getConsultationId()+"";
            initView();
        } else if(!TextUtils.isEmpty(consultationId)) {
            // The dialog is closed in onUpdateUI, whichever response arrives.
            showLoadingDialog();
            RemoteUnionRequest.getWardroundDetail(null, consultationId, getCallback());
        }
        // Registration happens in the fetch path too, so a refresh broadcast can arrive before the
        // first detail response.
        register("com.rentarix.aihu.intent.update.consultation");
        NBSTraceEngine.exitMethod();
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // Closing first dismisses the dialog even for a null response or an unrelated method key.
        closedLoadingDialog();
        if(response == null) return;
        // The same callback serves the detail fetch, the refresh and the notice status update, so
        // responses are routed by method key.
        if(response.isMethodKey("icallapi/remoteWardround/1.0/getWardroundDetail")) {
            unionCheckDetail = response.obtainData(UnionCheckDetail.class);
            // On a null parse the views are not redrawn, but the field is already null, so the
            // group button does nothing afterwards.
            if(unionCheckDetail != null) {
                initView();
            }
        }
        // The local read state changes whenever this method key comes back; the response's success
        // is not checked here.
        if(response.isMethodKey("icallapi/messageChannel/1.0/modifymessagestatus")) {
            ClinicSQLManager.getInstance().setConsultationReadState(consultationId, ClinicAct.NOTICE_STATUES_READED);
        }
    }
    
    @Override
    protected void handleReceive(Context context, Intent intent) {
        // The refetch uses the current consultationId. Its result returns through onUpdateUI,
        // which runs initView again and recreates the adapter and the click listener.
        if (null != intent && "com.rentarix.aihu.intent.update.consultation".equals(intent.getAction())) {
            RemoteUnionRequest.getWardroundDetail(null, consultationId, getCallback());
        }  
    }
    
    /**
     * Requires unionCheckDetail to be non-null. It runs once per successful load and again on each
     * refresh.
     */
    private void initView() {
        // Making the list unfocusable and focusing the time title gives initial focus to the title
        // rather than the embedded list.
        mLv.setFocusable(false);
        mTimeTitleTv.requestFocus();
        // The start time is the default shown time; the appointment branches below switch it to
        // the appointment time.
        String starttime = unionCheckDetail.getStartTime();
        mJumpToGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The listener reads the field at click time, so a group id changed by a later
                // refresh is used.
                if(unionCheckDetail != null && !TextUtils.isEmpty(unionCheckDetail.getGroupId())) {
                    final String groupId = unionCheckDetail.getGroupId();
                    // A known consultation group opens the chat directly. Otherwise the group
                    // detail is fetched first, and the chat opens whatever the response says.
                    if(ConsultationExtendManager.getInstance().isConsultationGroup(groupId)) {
                        ActManager.startChattingAct(groupId);
                    } else {
                        showLoadingDialog();
                        GroupDetailRequest.queryGroupDetail(groupId, new SLDUICallback() {
                            @Override
                            public void onResponse(SLDResponse response) {
                                closedLoadingDialog();
                                ActManager.startChattingAct(groupId);
                            }
                        });
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Branch order matters. Appointment and invalid-appointment checks show the appointment
        // time. A type other than "0" only changes the title and keeps the start time. A "0" type
        // that matches neither BusinessUtil check keeps the layout's title and the start time.
        if (BusinessUtil.isAppointUnionCheck(unionCheckDetail)) {
            mTimeTitleTv.setText("\u9884\u7ea6\u65f6\u95f4:   ");
            starttime = unionCheckDetail.getConsulationAppointment();
        } else if (BusinessUtil.isInvalidAppointUnionCheck(unionCheckDetail)) {
            mTimeTitleTv.setText("\u67e5\u623f\u65f6\u95f4:   ");
            starttime = unionCheckDetail.getConsulationAppointment();
        } else if (!"0".equals(unionCheckDetail.getConsulationType())) { // 即时查房
            mTimeTitleTv.setText("\u67e5\u623f\u65f6\u95f4:   ");
        }
        mCheckTimeTv.setText(starttime);
        // Sex code "1" picks one label; any other value, including null, picks the other.
        String sex = "1".equals(unionCheckDetail.getPatientSex()) ? "\u5973" : "\u7537";
        mPatientInfoTv.setText(unionCheckDetail.getPatientName()+" "+ sex +" "+unionCheckDetail.getPatientAge()
                + "\u5c81");
        String comp_depart = "";
        String applicantName = "";
        
        // If people is null, the applicant name stays empty.
        People people = UserSQLManager.getInstance().queryUser(unionCheckDetail.getApplicantVoip());
        // The cursors are declared outside the try so the finally block can close whichever ones
        // were opened, even if a query throws.
        Cursor companyCursor = null;
        Cursor departCursor = null;
        try {
            String companyName = "";
            String departName = "";
            String voip = unionCheckDetail.getApplicantVoip();
            // escape single quotes for the SQL literal
            String safeVoip = voip == null ? null : voip.replace("'", "''");
            // The company name comes from the first employee row for the voip and the department
            // from at most one depart_employee row; a missing row leaves that name empty.
            String compSql = "select company_name from employee left join company_info on employee.comp_id=company_info.comp_id where voip='"+safeVoip +"'";
            String departSql = "select depart_name from depart_employee left join depart on depart_employee.depart_id=depart.depart_id where depart_employee.voip='"+safeVoip+"' limit 1";
            companyCursor = SqlManager.getInstance().rawQuery(compSql);
            departCursor = SqlManager.getInstance().rawQuery(departSql);
            if(companyCursor.moveToNext()) {
                companyName = companyCursor.getString(0);
            }
            if(departCursor.moveToNext()) {
                departName = departCursor.getString(0);
            }
            applicantName = people != null ? people.getUserName() : "";
            // Worked example: company "A" with department "B" gives "(A---B)", company only gives
            // "(A)", department only gives "(B)", and neither gives "".
            if(!TextUtils.isEmpty(companyName)) {
                if(!TextUtils.isEmpty(departName)) {
                    comp_depart = "("+companyName + "---";
                } else {
                    comp_depart = "("+companyName + ")";
                }
            }
            if(!TextUtils.isEmpty(departName)) {
                comp_depart += (TextUtils.isEmpty(companyName) ? "(" : "") + departName + ")";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            SqlManager.closeCursor(companyCursor);
            SqlManager.closeCursor(departCursor);
        }
        
        mApplyVoipTv.setText(applicantName + comp_depart);
        mBasicDiagnosisTv.setText(unionCheckDetail.getBasicDiagnosis());
        mPurposeTv.setText(unionCheckDetail.getConsultationPurpose());
        
        // Type "0" maps to one label and any other value, including null, to the other; scope "0"
        // is handled the same way below.
        String consulationTypeStr = "";
        if ("0".equals(unionCheckDetail.getConsulationType())) {
            consulationTypeStr = "\u9884\u7ea6\u67e5\u623f";
        } else {
            consulationTypeStr = "\u5373\u65f6\u67e5\u623f";
        }
        String scopeStr = "";
        if ("0".equals(unionCheckDetail.getConsulationScope())) {
            scopeStr = "\u9662\u5185\u67e5\u623f";
        } else {
            scopeStr = "\u9662\u95f4\u67e5\u623f";
        }
        mScopeTv.setText(scopeStr);
        mTypeTv.setText(consulationTypeStr);
        
        // A new adapter on each run replaces the list with the doctors from the latest detail.
        condetailAdapter = new CondetailAdapter();
        mLv.setAdapter(condetailAdapter);
        condetailAdapter.setDatas(unionCheckDetail.getList());
        mClinicConversationObj = ClinicSQLManager.getInstance().queryByMsgId(consultationId);
        // The status update is sent only for an unread notice that has a message id and a
        // non-empty user identity. Its response triggers the local read mark in onUpdateUI.
        if (mClinicConversationObj != null && ClinicAct.NOTICE_STATUES_READED != mClinicConversationObj.getCurrentState()
                && !TextUtils.isEmpty(mClinicConversationObj.getMessageId())) {
            String userId = AccountSQLManager.getInstance().getUserIdentity();
            if(!TextUtils.isEmpty(userId)) {
                ClinicRequest.updateNoticeStatus(userId, mClinicConversationObj.getMessageId(), "1", "0", getCallback());
            }
        }
    }

    /**
     * Each lifecycle override reports the event to the tracing instrumentation before delegating
     * to super.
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
        // The restart is bracketed by begin and end tracing calls around super.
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
