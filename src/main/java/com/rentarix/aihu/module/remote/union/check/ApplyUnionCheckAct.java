/*
 * Runs the screen where the current user applies for a remote ward round: it gathers a patient, a
 * basic diagnosis and purpose, a member list, a set of authority menu codes, a scope and a type
 * with an optional appointment time, then submits them through RemoteUnionRequest.createWardround.
 * Patient and member choices come back from picker activities through onActivityResult, which
 * refreshes the shared fields. Every input change funnels into setApplyBtn, which rebuilds
 * mOpenAuth and enables the submit button only when all inputs are present. The server reply
 * arrives in onUpdateUI, which stores the consultation locally, opens the group chat, schedules a
 * group notice and closes the screen. The type field (TYPE_YDCF or TYPE_MZ) decides which extra
 * visit fields are read and sent and which authority menu list is offered.
 */
package com.rentarix.aihu.module.remote.union.check;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.rentarix.aihu.db.manager.CompanySQLManager;
import com.rentarix.aihu.db.manager.ConsultationExtendManager;
import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.UserAuthenSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.CheckWardAuthenMenu;
import com.rentarix.aihu.model.ConsultationExtendInfo;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.book.user.DoctorPageAct;
import com.rentarix.aihu.module.book.user.PatientPageAct;
import com.rentarix.aihu.module.checkward.CheckWardAct;
import com.rentarix.aihu.module.checkward.ConsultationMembersAct;
import com.rentarix.aihu.module.checkward.MzPatientListAct;
import com.rentarix.aihu.module.checkward.adapter.ConMembersAdapter;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtCenter;
import com.rentarix.aihu.module.self.setting.PrivacyAct;
import com.rentarix.aihu.module.workbench.select_people.DelPeopleAct;
import com.rentarix.aihu.module.workbench.select_people.SelectPeopleAct;
import com.rentarix.aihu.request.working.request.impl.RemoteUnionRequest;
import com.rentarix.aihu.sdk.helper.MsgHelper;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.BusinessUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.MenusUtil;
import com.rentarix.aihu.util.ServerPropertiesCfgUtil;
import com.rentarix.aihu.util.SpannableUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.util.datepicker.TimeSelector;
import com.rentarix.aihu.view.CaseGridView;
import com.rentarix.aihu.view.flowlayout.FlowLayout;
import com.rentarix.aihu.view.flowlayout.TagAdapter;
import com.rentarix.aihu.view.flowlayout.TagFlowLayout;
import com.rentarix.aihu.view.singleselet.SingleSeletedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请远程会诊界面
 */
@BindLayout(barId = R.layout.bar, id = R.layout.act_apply_remote_union_check)
@NBSInstrumented
public class ApplyUnionCheckAct extends AbsActivity implements View.OnClickListener {
    /**
     * Intent key for the patient type; it is read in onCreate only when the user holds both
     * permissions, and it is also put into the picker intents and read back from their results.
     */
    public static final String EXTRA_TYPE = "ApplyConsultationAct.type"; //患者类型标识 0移动处方,1门诊
    /**
     * Request code shared by the add-member and delete-member pickers; onActivityResult tells the
     * two apart by which extra key the result carries.
     */
    public static final int REQUEST_CODE_DEL_OR_INVITE = 0X111;
    public static final int SELECT_PATIENT = 0X112;
    /**
     * Value passed as the "source" extra to the patient pickers, so they can tell this screen
     * started them.
     */
    public static final String APPLY_CONSULTATION = "applyConsultation";
    /**
     * Tracing handle kept by the instrumentation hooks; this class never reads it.
     */
    public NBSTraceUnit _nbs_trace;
    // 基本信息
    @BindView(id = R.id.tv_title, txt = R.string.act_title_apply_union_check)
    private TextView mTitleTv;
    @BindView(id = R.id.btn_consultation, click = true)
    private Button mApplyConsultationBtn;
    @BindView(id = R.id.rl_left, click = true)
    private RelativeLayout mBackIv;
    @BindView(id = R.id.patient_info_tv)
    private TextView mPatienInfoTv;
    // 基本的诊断
    @BindView(id = R.id.basic_diagnosis_et)
    private EditText mBasicDiagnosisEt;
    // 会诊目的
    @BindView(id = R.id.consultation_purpose_et)
    private EditText mconsultationPurposeEt;
    // 会诊成员
    @BindView(id = R.id.gv_consultation_people, click = true)
    private CaseGridView mConsultationPeopleGv;
    // 开通权限
    @BindView(id = R.id.fl_consideration)
    private TagFlowLayout mTagFlowLayout;
    @BindView(id = R.id.check_all_people_rl, click = true)
    private RelativeLayout mCheckAllPeopleRl;
    @BindView(id = R.id.check_all_people_tv, click = true)
    private TextView mCheckAllPeopleTv;
    @BindView(id = R.id.patient_info_rl, click = true)
    private RelativeLayout mPatienInfoRl;// 选择用户的可点击区域
    @BindView(id = R.id.tv_select_all, click = true)
    private TextView mSelectAllTv;
    @BindView(id = R.id.consultation_agreement_cb)
    private CheckBox mAgreementCb;
    @BindView(id = R.id.consultation_agreement_tv, click = true)
    private TextView consultationAgreementTv;
    /**
     * Adapter for the member grid; its list can differ from mMembers, since after a picker result
     * it holds the capped, sorted list with "add" and "del" sentinel entries.
     */
    private ConMembersAdapter mAdapter;
    /**
     * mSelectedVoips holds member ids joined as "id1,id2," with a trailing comma; several helpers
     * overwrite it as a side effect.
     */
    private String mSelectedVoips, mVoip, mPatientAge, mPatientName, mPatientGender, mPatientID, mVisited, mBasicDiagnosis, mConsultationPurpose;
    private String inpDate;
    private String fromSource;
    private String mInpNo;
    private String mPatientTitle;
    private String mPatienParams;
    /**
     * Scope and type are "0" or "1" codes matching the keys given to ssvScope and ssvType; the
     * appointment string is filled in setCheckListener.
     */
    private String consulationScope = "0", consulationType = "0", consulationAppointment = "";
    /**
     * Filled only from the patient picker result in onActivityResult; until then they are sent as
     * empty strings.
     */
    private String wardCode = "", wardName = "", deptCode = "", deptName = "", dateBirth = "";
    @BindView(id = R.id.ssv_scope)
    private SingleSeletedView ssvScope;
    @BindView(id = R.id.ssv_type)
    private SingleSeletedView ssvType;
    @BindView(id = R.id.time_order_tv)
    private TextView mTimeOrderTv;
    @BindView(id = R.id.time_order_ll, click = true)
    private LinearLayout mTimeOrderLl;
    private TimeSelector timeSelector;
    /**
     * Comma-joined menu codes of the selected authority tags, rebuilt by every setApplyBtn call.
     */
    private String mOpenAuth;
    /**
     * Members as ids; holds the current user plus an "add" sentinel after initConsulationPeople,
     * and only real deduplicated ids after a member picker result.
     */
    private ArrayList<GroupMember> mMembers;
    private Dialog clearMemberDialog;
    /**
     * Number of members counted after the last reset or picker result; the scope dialog only
     * appears when it exceeds one.
     */
    private int count;
    private String mVisitDate;
    private String mAdmNo;
    private String mVisitNo;

    public static final int TYPE_YDCF = 0; //门诊标识: 移动处方
    public static final int TYPE_MZ = 1; //门诊标识: HISMZ
    /**
     * Stays TYPE_YDCF when the user has neither permission, since onCreate then matches none of
     * its branches.
     */
    private int type = TYPE_YDCF;
    /**
     * Authority menus offered as tags; which list is loaded depends on type, and the list is
     * reloaded each time setAuthorityListener runs.
     */
    private ArrayList<CheckWardAuthenMenu> mCheckWardAuthenMenus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before any setup and exitMethod is called after initData, so the trace
        // covers the whole creation.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Only a user with both permissions may choose the type through the intent; with one
        // permission the type is forced to match it, e.g. hasYdcf false and hasXtmz true gives
        // TYPE_MZ whatever the extra says.
        if (UserAuthenSQLManager.getInstance().hasYdcf() && UserAuthenSQLManager.getInstance().hasXtmz()) {
            type = intent.getIntExtra(EXTRA_TYPE, TYPE_YDCF);
        } else if (UserAuthenSQLManager.getInstance().hasYdcf() && !UserAuthenSQLManager.getInstance().hasXtmz()) {
            type = TYPE_YDCF;
        } else if (!UserAuthenSQLManager.getInstance().hasYdcf() && UserAuthenSQLManager.getInstance().hasXtmz()) {
            type = TYPE_MZ;
        }
        // Runs after the type is settled because initData reads type when loading patient extras
        // and authority menus.
        initData();
        NBSTraceEngine.exitMethod();
    }

    /** 初始化数据 **/
    private void initData() {
        this.mVoip = AccountSQLManager.getInstance().getUserIdentity();// 当前用户的账号
        // Submit starts disabled; setApplyBtn is the only place that turns it on.
        mApplyConsultationBtn.setEnabled(false);
        mCheckAllPeopleRl.setClickable(true);
        fromSource = getIntent().getStringExtra("source");
        // The order matters: initConsulationPeople creates mAdapter before setAuthorityListener
        // calls setApplyBtn, which reads mAdapter.getCount(); swapping them would hit a null
        // adapter.
        initPatienInfo();
        initConsulationPeople();
        setConPeopleOnClickListener();
        setAuthorityListener();
        setTextViewListenner();
        setEditTextProperty();
        setmAgreement();
        setCheckListener();
    }

    private void setCheckListener() {
        // The time row is shown at first and the default appointment comes from
        // DateUtil.getHourAfterTime(), matching the "0" type that consulationType starts with.
        mTimeOrderLl.setVisibility(View.VISIBLE);
        consulationAppointment = DateUtil.getHourAfterTime();
        mTimeOrderTv.setText(DateUtil.formatDate2(consulationAppointment));
        HashMap<String, Object> scopes = new HashMap<String, Object>();
        scopes.put("0", "院内查房");
        scopes.put("1", "院间查房");
        // Scope keys are "0" for in-hospital rounds and "1" for inter-hospital rounds;
        // consulationScope is passed to the member picker so it can limit who may be chosen.
        ssvScope.setDatas(scopes, new SingleSeletedView.OnSelected() {
            @Override
            public void onSelected(String key, Object data) {
                // Going from inter-hospital ("1") back to in-hospital ("0") with more than one
                // member asks whether to drop everyone; with only the current user no dialog is
                // shown.
                if ("1".equals(consulationScope) && "0".equals(key)) {
                    if (count > 1) {
                        // The dialog is built once and reused; its buttons act on fields, so a
                        // cached instance stays correct.
                        if (clearMemberDialog == null) {
                            clearMemberDialog = DialogUtil.DialogBuilder.create().setContent("已选择的查房人员会被全部移除，是否确认此操作 。").setLeftRight(getString(R.string.dialog_cancel_button), "确认").setClickLis(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    // Cancel puts the scope back to "1", undoing the assignment at
                                    // the end of onSelected that has already run while the dialog
                                    // was open, and reselects the matching option.
                                    consulationScope = "1";
                                    ssvScope.select(1);
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    // Confirm resets members to just the current user and
                                    // re-evaluates the submit button, which then turns off because
                                    // the grid has only two entries.
                                    initConsulationPeople();
                                    setApplyBtn();
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            }).build();
                        }
                        clearMemberDialog.setCancelable(false);
                        clearMemberDialog.setCanceledOnTouchOutside(false);
                        clearMemberDialog.show();
                    }
                }
                // Runs whether or not the dialog was shown, so the new scope applies at once and
                // the cancel path must restore it.
                consulationScope = key;
            }
        });
        HashMap<String, Object> types = new HashMap<String, Object>();
        types.put("0", "预约查房");
        types.put("1", "即时查房");
        // Type "1" (immediate) hides the appointment row and createConsultation then omits the
        // appointment; type "0" (scheduled) shows it with the last chosen time.
        ssvType.setDatas(types, new SingleSeletedView.OnSelected() {
            @Override
            public void onSelected(String key, Object data) {
                consulationType = key;
                if ("1".equals(consulationType)) {// 即时
                    mTimeOrderLl.setVisibility(View.GONE);
                } else {
                    if ("0".equals(consulationType)) {
                        mTimeOrderLl.setVisibility(View.VISIBLE);
                        mTimeOrderTv.setText(DateUtil.formatDate2(consulationAppointment));
                    }
                }
            }
        });
    }

    private void initPatienInfo() {
        // Reads the patient from the starting intent; the visit fields admNo, visitNo and
        // visitDate are read only for TYPE_MZ, which is why onCreate must set type first.
        if (getIntent() != null) {
            mPatientID = getIntent().getStringExtra("patientId");
            mPatientName = getIntent().getStringExtra("patientName");
            mPatientAge = getIntent().getStringExtra("patientAge");
            mPatientGender = getIntent().getStringExtra("patientGentle");
            mPatientTitle = getIntent().getStringExtra("title");
            mVisited = getIntent().getStringExtra("visitId");
            mInpNo = getIntent().getStringExtra("inpNo");
            inpDate = getIntent().getStringExtra("inpDate");
            if (type == TYPE_MZ) {
                mAdmNo = getIntent().getStringExtra("admNo");
                mVisitNo = getIntent().getStringExtra("visitNo");
                mVisitDate = getIntent().getStringExtra("visitDate");
            }
        }
        // Empty or missing name, gender and age become "" so the later string joins and
        // gender.equals in createConsultation do not meet null.
        if (TextUtils.isEmpty(mPatientName)) {
            mPatientName = "";
        }
        if (TextUtils.isEmpty(mPatientGender)) {
            mPatientGender = "";
        }
        if (TextUtils.isEmpty(mPatientAge)) {
            mPatientAge = "";
        }
        // The summary appears only when a patient id came in, e.g. name "N", gender "女", age "45岁"
        // shows as "N/女/45岁"; setting it also fires the text watcher and so setApplyBtn.
        if (!TextUtils.isEmpty(mPatientID)) {
            mPatienInfoTv.setText(mPatientName + "/" + mPatientGender + "/" + mPatientAge);
        }
    }

    private void setEditTextProperty() {
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the scrolling parent from taking the gesture so the multi-line fields can
                // scroll their own text; returning false lets the field still handle the touch
                // normally.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        };
        mconsultationPurposeEt.setOnTouchListener(listener);
        mBasicDiagnosisEt.setOnTouchListener(listener);
    }

    private void setTextViewListenner() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            // Only the final text matters, so the button check runs once per edit, after the
            // change is applied.
            @Override
            public void afterTextChanged(Editable arg0) {
                setApplyBtn();
            }
        };
        // Watching the patient summary view means a new patient from the picker re-evaluates the
        // button as soon as its text is set.
        mPatienInfoTv.addTextChangedListener(textWatcher);
        mBasicDiagnosisEt.addTextChangedListener(textWatcher);
        mconsultationPurposeEt.addTextChangedListener(textWatcher);
    }

    private void setAuthorityListener() {
        // Loads the menu list for the current type; if type matches neither constant or the query
        // gives null, no adapter is set and the earlier tags stay.
        if (type == TYPE_YDCF) {// 移动处方
            mCheckWardAuthenMenus = UserAuthenSQLManager.getInstance().queryCheckWardMenu();
        } else if (type == TYPE_MZ) {// 门诊
            mCheckWardAuthenMenus = UserAuthenSQLManager.getInstance().queryMzMenu();
        }
        // The select-all label is reset each time the menus are reloaded, for example after a new
        // patient changes the type.
        mSelectAllTv.setText("全选");
        if (mCheckWardAuthenMenus != null) {
            mTagFlowLayout.setAdapter(new TagAdapter<CheckWardAuthenMenu>(mCheckWardAuthenMenus) {
                @Override
                public View getView(FlowLayout parent, int position, CheckWardAuthenMenu o) {
                    TextView tv = (TextView) LayoutInflater.from(ApplyUnionCheckAct.this).inflate(R.layout.item_flow_tv, mTagFlowLayout, false);
                    if (o != null)
                        tv.setText(o.getName());
                    return tv;
                }
            });
            mTagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    // Shows the privacy tip when any selected tag has code "JBXX" or "MZGRXX";
                    // clearing ptipsDialog when none is selected lets the tip appear again on the
                    // next such selection.
                    boolean hasSelected = false;
                    for (Integer postition : mTagFlowLayout.getSelectedList()) {
                        if (postition != null) {
                            Object item = mTagFlowLayout.getAdapter().getItem(postition);
                            if (item != null) {
                                CheckWardAuthenMenu menu = (CheckWardAuthenMenu) item;
                                if ("JBXX".equals(menu.getMenuCode()) || "MZGRXX".equals(menu.getMenuCode())) {
                                    hasSelected = true;
                                }
                            }
                        }
                    }
                    if (!hasSelected) {
                        ptipsDialog = null;
                    } else {
                        showTipsDialog();
                    }
                    // The selection changes mOpenAuth, so the button state is recomputed here as
                    // well.
                    setApplyBtn();
                }
            });
        }
        // Also runs when no menus were loaded, leaving mOpenAuth empty and the button off.
        setApplyBtn();
    }

    private void setmAgreement() {
        // The agreement box is ticked before its listener is attached, so this initial change does
        // not call setApplyBtn.
        mAgreementCb.setChecked(true);
        mAgreementCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean checked) {
                setApplyBtn();
            }
        });
        this.consultationAgreementTv.setText(SpannableUtil.getAgreeMentHigher(getString(R.string.act_union_check_protol_tips)));
    }

    @Override
    public void onClick(View v) {
        // Every exit from this method, including the early returns below, must pair this enter
        // call with onClickEventExit.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
        case R.id.check_all_people_rl:
        case R.id.check_all_people_tv: {
            Bundle b = new Bundle();
            // Passes the full member list, including sentinel entries before any picker result, to
            // the viewer screen.
            b.putSerializable("consultationMembers", mMembers);
            ActManager.startAct(b, ConsultationMembersAct.class);
        }
            break;
        case R.id.rl_left:
            finish();
            break;
        case R.id.consultation_agreement_tv:
            openConsultationAgreement();
            break;
        case R.id.patient_info_rl:
            // With both permissions the user picks the patient kind from a menu, and each picker
            // is told its type through EXTRA_TYPE so the result can report it back.
            if (UserAuthenSQLManager.getInstance().hasXtmz() && UserAuthenSQLManager.getInstance().hasYdcf()) {
                LinkedHashMap<String, View.OnClickListener> menu = new LinkedHashMap<String, View.OnClickListener>();
                menu.put("选择门诊患者", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        Intent intent = new Intent(ApplyUnionCheckAct.this, MzPatientListAct.class);
                        Bundle data = new Bundle();
                        data.putString("source", APPLY_CONSULTATION);
                        data.putString("patientId", mPatientID);
                        data.putInt(EXTRA_TYPE, TYPE_MZ);
                        intent.putExtras(data);
                        ApplyUnionCheckAct.this.startActivityForResult(intent, SELECT_PATIENT);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                menu.put("选择住院患者", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        Intent intent = new Intent(ApplyUnionCheckAct.this, CheckWardAct.class);
                        Bundle data = new Bundle();
                        data.putString("source", APPLY_CONSULTATION);
                        data.putString("patientId", mPatientID);
                        data.putInt(EXTRA_TYPE, TYPE_YDCF);
                        intent.putExtras(data);
                        ApplyUnionCheckAct.this.startActivityForResult(intent, SELECT_PATIENT);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                MenusUtil.createMenuList("选择患者类型", menu).show();
            } else if (UserAuthenSQLManager.getInstance().hasYdcf()) {
                // With only one permission the type is fixed and the matching menus are loaded
                // before the picker opens; this branch sends no EXTRA_TYPE, so onActivityResult
                // falls back to TYPE_YDCF unless the picker returns one.
                type = TYPE_YDCF;
                setAuthorityListener();
                Intent intent = new Intent(this, CheckWardAct.class);
                Bundle data = new Bundle();
                data.putString("source", APPLY_CONSULTATION);
                data.putString("patientId", mPatientID);
                intent.putExtras(data);
                startActivityForResult(intent, SELECT_PATIENT);
            } else if (UserAuthenSQLManager.getInstance().hasXtmz()) {
                Intent intent = new Intent(this, MzPatientListAct.class);
                Bundle data = new Bundle();
                data.putString("source", APPLY_CONSULTATION);
                data.putString("patientId", mPatientID);
                data.putInt(EXTRA_TYPE, TYPE_MZ);
                intent.putExtras(data);
                startActivityForResult(intent, SELECT_PATIENT);
            } else {
                ToastUtil.shows("没权限");
            }
            break;
        case R.id.btn_consultation:
            mBasicDiagnosis = mBasicDiagnosisEt.getText().toString();
            mConsultationPurpose = mconsultationPurposeEt.getText().toString();
            // Both texts must be 1 to 500 characters after trimming; e.g. "   " trims to length 0
            // and is rejected, and each rejection exits the tracing hook itself because it returns
            // before the end of the method.
            if (mBasicDiagnosis.trim().length() > 500 || mBasicDiagnosis.trim().length() < 1) {
                ToastUtil.shows("基本诊断字数要求在1-500之间");
                NBSActionInstrumentation.onClickEventExit();
                return;
            } else if (mConsultationPurpose.trim().length() > 500 || mConsultationPurpose.trim().length() < 1) {
                ToastUtil.shows("会诊目的字数要求在1-500之间");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // Only a scheduled round ("0") checks its time; an appointment earlier than the
            // current time is refused.
            if (consulationType.equals("0") && DateUtil.getTimeToTimestamp(consulationAppointment) < DateUtil.getTimeToTimestamp(DateUtil.getCurrentTime())) {
                ToastUtil.shows("会诊时间最早可提前一小时预约，请重新设置时间");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // The loading dialog stays until onUpdateUI closes it, whatever the response.
            showLoadingDialog();
            String patientName = mPatientName;
            String patientAge = mPatientAge;
            String patientGender = mPatientGender;
            // Sends other members only, e.g. members [self, "u2", "u3"] give "u2,u3," with a
            // trailing comma.
            String consultationPeopleIds = selectdMembersVoipsWithoutSelf(mMembers);
            createConsultation(patientName, patientAge, patientGender, consultationPeopleIds, mOpenAuth, mBasicDiagnosis, mConsultationPurpose);
            break;
        case R.id.time_order_ll:
            showDateDialog();
            break;
        case R.id.tv_select_all:
            if (mTagFlowLayout != null && mTagFlowLayout.getAdapter() != null) {
                // Toggles: when every tag is selected this clears all, otherwise it selects all,
                // and the label and tip follow the new state.
                mTagFlowLayout.getAdapter().selectAll(!mTagFlowLayout.getAdapter().isAllSelected());
                if (mTagFlowLayout.getAdapter().isAllSelected()) {
                    mSelectAllTv.setText("取消全选");
                    showTipsDialog();
                } else {
                    mSelectAllTv.setText("全选");
                    ptipsDialog = null;
                }
                setApplyBtn();
            }
            break;
        default:
            break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /** 创建会诊 **/
    private void createConsultation(String patientName, String age, String gender, String consultationPeopleId, String consultationAuthority, String basicDiagnosis,
            String consultationPurpose) {
        // The patient JSON is both sent and kept in mPatienParams for saveConsultationInfo; "type"
        // is always 1 and "addType" carries the patient type.
        JSONObject patientInfoParams = new JSONObject();
        try {
            patientInfoParams.put("patientId", mPatientID);
            patientInfoParams.put("visitId", mVisited);
            patientInfoParams.put("inpNo", mInpNo);
            // Missing admission date is sent as "" rather than left out of the JSON.
            if (TextUtils.isEmpty(inpDate)) {
                inpDate = "";
            }
            patientInfoParams.put("inpDate", inpDate);
            patientInfoParams.put("title", mPatientTitle);
            patientInfoParams.put("type", 1);
            patientInfoParams.put("addType", type);// 0移动处方1 HISMZ
            String[] orgNames = CompanySQLManager.getInstance().queryOrganizationIdIPPort(PersonalInfoSQLManager.getInstance().get("comp_id"));
            // Organization id, image IP and port are added only when the lookup returns exactly
            // three values; otherwise those keys are absent.
            if (orgNames != null && orgNames.length == 3) {
                patientInfoParams.put("organizationId", orgNames[0]);
                patientInfoParams.put("imageIp", orgNames[1]);
                patientInfoParams.put("imagePort", orgNames[2]);
            }
            patientInfoParams.put("departId", deptCode);
            patientInfoParams.put("departName", deptName);
            patientInfoParams.put("areaId", wardCode);
            patientInfoParams.put("areaName", wardName);
            patientInfoParams.put("dateOfBirth", dateBirth);
            patientInfoParams.put("supplier", CompanySQLManager.getInstance().getSupplier());
            // The outpatient visit fields go into the JSON only for TYPE_MZ, matching the fields
            // read for that type.
            if (type == TYPE_MZ) {
                patientInfoParams.put("admNo", mAdmNo);
                patientInfoParams.put("visitNo", mVisitNo);
                patientInfoParams.put("visitDate", mVisitDate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mPatienParams = NBSJSONObjectInstrumentation.toString(patientInfoParams);
        // Sex is coded 1 only for "女" and 0 for everything else, including "".
        int patientSex = gender.equals("女") ? 1 : 0;
        // A trailing age unit is dropped by cutting the last character, e.g. "45岁" becomes "45".
        if (age.contains("岁")) {
            age = age.substring(0, age.length() - 1);
        }
        HashMap params = new HashMap();
        params.put("patientInfoParams", NBSJSONObjectInstrumentation.toString(patientInfoParams));
        params.put("patientName", patientName);
        params.put("patientAge", age);
        params.put("patientSex", patientSex);
        params.put("consultationMemberVoip", consultationPeopleId);
        params.put("openAuth", consultationAuthority);
        params.put("basicDiagnosis", basicDiagnosis);
        params.put("consultationPurpose", consultationPurpose);
        params.put("consulationScope", consulationScope);
        params.put("consulationType", consulationType);
        // The appointment is sent only for scheduled rounds; immediate rounds carry no time.
        if ("0".equals(consulationType)) {// 预约
            params.put("consulationAppointment", consulationAppointment);
        }
        params.put("addType", "" + type);
        // The reply is delivered through getCallback() to onUpdateUI.
        RemoteUnionRequest.createWardround(params, getCallback());
    }

    private void initConsulationPeople() {
        // Resets the member list to the current user plus the "add" sentinel, giving a grid of two
        // entries, which setApplyBtn treats as not enough.
        mSelectedVoips = "";
        mAdapter = new ConMembersAdapter();
        mConsultationPeopleGv.setAdapter(mAdapter);
        mMembers = new ArrayList<GroupMember>();
        addMember(this.mVoip);// 先加入自己
        // Only the current user is counted, so the scope dialog will not appear until more members
        // are added.
        count = 1;
        addOperation("add");
        mAdapter.setDatas(mMembers);
        mCheckAllPeopleTv.setText("查看全部人员(" + 1 + ")");
    }

    private void setConPeopleOnClickListener() {
        mConsultationPeopleGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                NBSActionInstrumentation.onItemClickEnter(arg1, arg2, this);
                GroupMember item = mAdapter.getItem(arg2);
                if (item == null) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                Intent intent = new Intent();
                // Recomputes the id string from mMembers so the pickers see the current selection
                // without sentinel entries.
                mSelectedVoips = selectdMembersVoips(mMembers);
                if ("add".equals(item.getVoip())) {
                    intent.setClass(ApplyUnionCheckAct.this, SelectPeopleAct.class);
                    intent.putExtra("SelectPeopleAct.ALREADY_SELECTED", mSelectedVoips);
                    intent.putExtra("SelectPeopleAct.SCOPE_SELECTED", consulationScope);
                    startActivityForResult(intent, REQUEST_CODE_DEL_OR_INVITE);
                } else if ("del".equals(item.getVoip())) {
                    intent.setClass(ApplyUnionCheckAct.this, DelPeopleAct.class);
                    intent.putExtra("DelPeopleAct.ALREADY_SELECTED", mSelectedVoips);
                    startActivityForResult(intent, REQUEST_CODE_DEL_OR_INVITE);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    /**
     * 会诊成员详细信息
     */
    private void conMemberDetail(GroupMember member) {
        // Opening a profile is refused for the current user; other members open a patient or
        // doctor page by their isPatient flag.
        if (!AccountSQLManager.getInstance().getUserIdentity().equals(member.getVoip())) {
            Intent intent = new Intent();
            intent.putExtra("otherVoipId", member.getVoip());
            intent.putExtra("ifConnect", 0);
            if (member.isPatient()) {
                intent.setClass(ApplyUnionCheckAct.this, PatientPageAct.class);
            } else {
                intent.setClass(ApplyUnionCheckAct.this, DoctorPageAct.class);
            }
            startActivity(intent);
        } else {
            ToastUtil.shows(R.string.not_check_my);
        }
    }

    /** 已经选择的人员id集合 **/
    private String selectdMembersVoips(ArrayList<GroupMember> members) {
        // Skips the "add" and "del" sentinels and ends every id with a comma, e.g. [self, "u2",
        // "add"] gives "self,u2,"; the field mSelectedVoips is overwritten too.
        mSelectedVoips = "";
        if (members != null) {
            for (GroupMember m : members) {
                if (!m.getVoip().equals("add") && !m.getVoip().equals("del")) {
                    mSelectedVoips += m.getVoip() + ",";
                }
            }
        }
        return mSelectedVoips;
    }

    /** 已经选择的人员id集合(没有包含自己) **/
    private String selectdMembersVoipsWithoutSelf(ArrayList<GroupMember> members) {
        // Same joining as selectdMembersVoips but also drops the current user's id, so the request
        // lists only invited members.
        mSelectedVoips = "";
        if (members != null) {
            for (GroupMember m : members) {
                if (!m.getVoip().equals("add") && !m.getVoip().equals("del")) {
                    if (!m.getVoip().equals(mVoip)) {// 只要是自己 就不添加
                        mSelectedVoips += m.getVoip() + ",";
                    }
                }
            }
        }
        return mSelectedVoips;
    }

    private void addMember(String voip) {
        // Photo and name come from the local user table; an unknown id still gets a member entry
        // holding only its id.
        GroupMember m = new GroupMember();
        People people = UserSQLManager.getInstance().queryUser(voip);
        if (people != null) {
            m.setPhoto(people.getPhoto());
            m.setUserName(people.getUserName());
        }
        m.setVoip(voip);
        mMembers.add(m);
    }

    /**
     * Same lookup as addMember(String), but appends to a caller-supplied list so sortMembersData
     * can build a list apart from mMembers.
     */
    private void addMember(ArrayList<GroupMember> searchMembers, String voip) {
        GroupMember m = new GroupMember();
        People people = UserSQLManager.getInstance().queryUser(voip);
        if (people != null) {
            m.setPhoto(people.getPhoto());
            m.setUserName(people.getUserName());
        }
        m.setVoip(voip);
        searchMembers.add(m);
    }

    /**
     * Each operation word becomes a member whose id is the word itself, which the grid click
     * listener and the id-joining helpers check for.
     */
    private void addOperation(String... operations) {//加人与减人按钮
        for (String operation : operations) {
            GroupMember group = new GroupMember();
            group.setVoip(operation);
            mMembers.add(group);
        }
    }

    /** 打开会诊协议 **/
    private void openConsultationAgreement() {
        // Opens the disclaimer page from the configured web server in PrivacyAct without zoom.
        Intent intent = new Intent(this, PrivacyAct.class);
        intent.putExtra("rawUrl", ServerPropertiesCfgUtil.getWebServerAddr() + "/license/fxyy.html");
        intent.putExtra("title", "免责声明");
        intent.putExtra("zoom", false);
        startActivity(intent);
    }

    /** 是否可用申请按钮 **/
    private void setApplyBtn() {
        // mOpenAuth is rebuilt from scratch on every call, e.g. tags "JBXX" and "MZGRXX" give
        // "JBXX,MZGRXX," and then the trailing comma is cut.
        mOpenAuth = "";
        Set<Integer> selectedSet = mTagFlowLayout.getSelectedList();
        if (selectedSet.size() > 0) {
            for (Integer postition : selectedSet) {
                if (postition != null) {
                    Object item = mTagFlowLayout.getAdapter().getItem(postition);
                    if (item != null) {
                        CheckWardAuthenMenu menu = (CheckWardAuthenMenu) item;
                        mOpenAuth += menu.getMenuCode() + ",";
                    }
                }
            }
        }
        if (mOpenAuth.trim().length() > 1) {
            if (mOpenAuth.endsWith(",")) {
                mOpenAuth = mOpenAuth.substring(0, mOpenAuth.length() - 1);
            }
        }
        // Submit needs a patient id, at least three grid entries (self, one more member and a
        // sentinel), an authority code, the ticked agreement and both texts non-empty; any missing
        // input turns it off again.
        if (!TextUtils.isEmpty(mPatientID) && mAdapter.getCount() > 2 && !TextUtils.isEmpty(mOpenAuth) && mAgreementCb.isChecked() && !TextUtils.isEmpty(mBasicDiagnosisEt.getText().toString())
                && !TextUtils.isEmpty(mconsultationPurposeEt.getText().toString())) {
            mApplyConsultationBtn.setEnabled(true);
        } else {
            mApplyConsultationBtn.setEnabled(false);
        }
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        super.onUpdateUI(response);
        // The loading dialog is closed for every response before the method key is checked.
        closedLoadingDialog();
        if (response == null)
            return;
        // Only the create response is handled; others fall through after the dialog closes.
        if (response.isMethodKey("icallapi/remoteWardround/1.0/createWardround")) {// 创建远程会诊
            Map datas = response.obtainData(Map.class);
            if (datas != null) {
                final String groupId = (String) datas.get("groupId");
                String consultationId = (String) datas.get("consultationId");
                // Called before the id check so that saveConsultationInfo can show its failure
                // toast; with either id empty the screen stays open.
                saveConsultationInfo(groupId, consultationId);
                if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(consultationId)) {
                    return;
                }
                // The group notice is posted on SLDThread 2000 ms later, not sent right away; the
                // chat screen opens and this activity finishes meanwhile.
                SLDThread.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendGroupNOticeMsg(groupId);
                    }
                }, 2000);
                // Opens the chat for the new group, tells listeners via broadcast that
                // consultations changed, then closes this screen.
                Bundle b = new Bundle();
                b.putString("opposite.side.voip.contactid", groupId);
                ActManager.startAct(b, ChattingAct.class);
                BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.update.consultation");
                finish();
            }
        }
    }

    private void sendFakeMsg(String groupId) {
        Message msg = new Message();
        msg.setContactId(groupId);
        msg.setSender(mVoip);
        msg.setReceiver(groupId);
        msg.setBody("会诊开始了");
        msg.setMsgViewClass(TxtCenter.class.getName());
        MsgHelper.getInstance().fakeReceiveMsg(msg);
    }

    /**
     * 群通知
     */
    private void sendGroupNOticeMsg(String groupId) {
        // Builds "<own name>邀请 a,b, 加入群聊" from mMembers, skipping the current user; each other
        // name is followed by a comma.
        StringBuffer sb = new StringBuffer();
        sb.append(UserSQLManager.getInstance().queryUserName(mVoip));
        sb.append("邀请 ");
        if (mMembers != null) {
            for (int i = 0; i < mMembers.size(); i++) {
                String name = UserSQLManager.getInstance().queryUserName(mMembers.get(i).getVoip());
                if (!mVoip.equals(mMembers.get(i).getVoip())) {
                    sb.append(name + ",");
                }
            }
        }
        sb.append(" 加入群聊");
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("msgType", "groupNotice");
        // The extra JSON marks the message with msgType "groupNotice".
        JSONObject ext = new JSONObject(extra);
        MsgHelper.getInstance().sendGroupNoticeMsg(groupId, sb.toString(), NBSJSONObjectInstrumentation.toString(ext));
    }

    private void saveConsultationInfo(String groupId, String consultationId) {
        // With either id missing nothing is stored, and onUpdateUI stays on this screen.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(consultationId)) {
            ToastUtil.shows("会诊创建失败，GroupId:" + groupId);
            return;
        }
        // Group data is fetched from the network only when BusinessUtil.isNotGroupData returns
        // false for this id.
        if (!BusinessUtil.isNotGroupData(groupId)) {
            BusinessUtil.queryNetGroupData(groupId);
        }
        // The local record copies the values sent in the request, including mPatienParams and
        // mOpenAuth, with state "0" and data type "2".
        ConsultationExtendInfo info = new ConsultationExtendInfo();
        info.setGroupId(groupId);
        info.setConsultationId(consultationId);
        info.setPatientInfoParams(mPatienParams);
        info.setPatientId(mPatientID);
        info.setPatientName(mPatientName);
        info.setPatientAge(mPatientAge);
        info.setPatientGender(mPatientGender);
        info.setApplicantVoip(mVoip);
        info.setApplicantCompanyId(EmployeeSQLManager.getInstance().queryCompanyIdByVoip(mVoip));
        info.setAuthorityId(mOpenAuth);
        info.setConsulationScope(consulationScope);
        info.setConsulationAppointment(consulationAppointment);
        info.setConsulationType(consulationType);
        info.setConsultationState("0");
        info.setDataType("2");
        ConsultationExtendManager.getInstance().insertOrUpdateConsultationInfo(info);
    }

    /**
     * Builds the grid list: the current user first, then up to nine other ids in the given order,
     * then "add", and "del" only when the split string has more than one entry.
     */
    private ArrayList<GroupMember> sortMembersData(String mSelectedVoips) {
        ArrayList<GroupMember> searchMembers = new ArrayList<GroupMember>();
        addMember(searchMembers, mVoip);
        int count = 1;
        // The split drops the trailing empty piece, e.g. "self,u2," gives ["self", "u2"], length
        // 2, so "del" is added; "self," gives length 1 and no "del".
        String[] voips = mSelectedVoips.split(",");
        for (String voip : voips) {
            if (count > 9)//只显示前九个
                break;
            if (!mVoip.equals(voip)) {
                addMember(searchMembers, voip);
                count++;
            }
        }
        GroupMember add = new GroupMember();
        add.setVoip("add");
        searchMembers.add(add);
        if (voips.length > 1) {
            GroupMember del = new GroupMember();
            del.setVoip("del");
            searchMembers.add(del);
        }
        return searchMembers;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave all state untouched.
        if (RESULT_OK != resultCode) {
            return;
        }
        if (REQUEST_CODE_DEL_OR_INVITE == requestCode) {
            if (data == null)
                return;
            // The removal picker's key is checked first; whichever key is present supplies the new
            // id string, and an empty result keeps the current members.
            if (data.hasExtra("DelPeopleAct.ALREADY_SELECTED")) {
                mSelectedVoips = data.getStringExtra("DelPeopleAct.ALREADY_SELECTED");
            } else if (data.hasExtra("SelectPeopleAct.ALREADY_SELECTED")) {
                mSelectedVoips = data.getStringExtra("SelectPeopleAct.ALREADY_SELECTED");
            }
            if (TextUtils.isEmpty(mSelectedVoips)) {
                return;
            }
            // The grid is refreshed from the raw string before deduplication, while mMembers below
            // is rebuilt from deduplicated ids.
            mAdapter.setDatas(sortMembersData(mSelectedVoips));
            String[] voips = mSelectedVoips.split(",");
            mMembers.clear();
            StringBuffer mBuffer = new StringBuffer();
            for (String voip : voips) {
                // An id is appended only if the text built so far does not already contain it as a
                // whole id.
                if (!TextUtils.isEmpty(voip) && !("," + mBuffer.toString()).contains("," + voip + ",")) {
                    mBuffer.append(voip + ",");
                }
            }
            voips = mBuffer.toString().split(",");
            for (String voip : voips) {
                addMember(voip);
            }
            // The label and count both use the deduplicated id count, e.g. "a,b,a," gives 2.
            mCheckAllPeopleTv.setText("查看全部人员(" + mBuffer.toString().split(",").length + ")");
            count = mBuffer.toString().split(",").length;
            setApplyBtn();
        } else if (SELECT_PATIENT == requestCode) {
            if (data == null)
                return;
            // A new patient replaces every patient field; visited arrives as an int and is stored
            // as text, 0 when absent.
            mPatientID = data.getStringExtra("patientId");
            mPatientName = data.getStringExtra("patientName");
            mPatientAge = data.getStringExtra("patientAge");
            mPatientGender = data.getStringExtra("patientGentle");
            mVisited = String.valueOf(data.getIntExtra("visited", 0));
            mInpNo = data.getStringExtra("inpNo");
            inpDate = data.getStringExtra("inpDate");
            mPatientTitle = data.getStringExtra("PatientTitle");
            wardCode = data.getStringExtra("areaId");
            wardName = data.getStringExtra("areaName");
            deptCode = data.getStringExtra("departId");
            deptName = data.getStringExtra("departName");
            dateBirth = data.getStringExtra("dateOfBirth");
            mPatienInfoTv.setText(mPatientName.trim() + "/" + mPatientGender + "/" + mPatientAge);
            // The picker reports the patient type, defaulting to TYPE_YDCF, and the visit fields
            // are read only for TYPE_MZ.
            type = data.getIntExtra(EXTRA_TYPE, TYPE_YDCF);
            if (type == TYPE_MZ) {
                mAdmNo = data.getStringExtra("admNo");
                mVisitNo = data.getStringExtra("visitNo");
                mVisitDate = data.getStringExtra("visitDate");
            }
            // Reloads the authority menus for the possibly changed type and re-evaluates the
            // submit button.
            setAuthorityListener();
        }
    }

    /**
     * Stores the picked time string as the appointment and shows it formatted; this is the only
     * place a user choice changes the appointment.
     */
    private TimeSelector.ResultHandler appointmentTimeHandler = new TimeSelector.ResultHandler() {
        @Override
        public void handle(String time) {
            consulationAppointment = time;
            mTimeOrderTv.setText(DateUtil.formatDate2(time));
        }
    };

    private void showDateDialog() {
        // The selector is built once; on every opening the limits are recomputed from the current
        // time, so the allowed range moves with the clock.
        if (timeSelector == null)
            timeSelector = new TimeSelector(this, appointmentTimeHandler, DateUtil.getHourAfterTime(), DateUtil.getMonthAfter());
        timeSelector.setSelectedTime(consulationAppointment).setTimeLimit(DateUtil.getHourAfterTime(), DateUtil.getMonthAfter()).show();
    }

    private Dialog ptipsDialog;

    /**
     * Builds and shows the tip only when none exists; callers set ptipsDialog to null to let it
     * show again.
     */
    private void showTipsDialog() {
        if (ptipsDialog == null) {
            ptipsDialog = DialogUtil.DialogBuilder.create().setContent("因涉及患者隐私，已经对部分基本信息加密显示").setLeftRight("", "确认").build();
            ptipsDialog.show();
        }
    }

    /**
     * These lifecycle overrides only report each stage to the instrumentation hooks around the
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
