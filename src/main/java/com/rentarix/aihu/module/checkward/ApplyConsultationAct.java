/*
 * Lets a clinician fill in and submit a remote consultation request for one patient, then opens
 * the consultation group chat. onCreate picks inpatient or outpatient mode from the user's
 * permissions and the launch intent, and initData wires up the form. Patient and member choices
 * come back from separate picker screens through onActivityResult. Every input change funnels into
 * setApplyBtn, which rebuilds the comma-joined permission codes in mOpenAuth and enables submit
 * only when the form is complete. Submitting validates the text and time, createConsultation sends
 * the request, and onUpdateUI stores the returned ids locally, schedules a group notice and
 * switches to the chat.
 */
package com.rentarix.aihu.module.checkward;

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
import com.rentarix.aihu.module.checkward.adapter.ConMembersAdapter;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtCenter;
import com.rentarix.aihu.module.self.setting.PrivacyAct;
import com.rentarix.aihu.module.workbench.select_people.DelPeopleAct;
import com.rentarix.aihu.module.workbench.select_people.SelectPeopleAct;
import com.rentarix.aihu.request.working.request.impl.ConsultationRequest;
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
 * 申请远程会诊
 *
 */
@BindLayout(id = R.layout.act_apply_consultation, barId = R.layout.bar)
@NBSInstrumented
public class ApplyConsultationAct extends AbsActivity implements View.OnClickListener {
    /**
     * Sent as the "source" extra to every patient picker launched from the patient row.
     */
    public static final String APPLY_CONSULTATION = "applyConsultation";
    /**
     * Shared by the add-member and delete-member pickers; onActivityResult tells the two apart by
     * which ALREADY_SELECTED extra the result carries.
     */
    public static final int REQUEST_CODE_DEL_OR_INVITE = 0x111;
    /**
     * Request code for both patient pickers; their result replaces every patient field and may
     * switch type.
     */
    public static final int SELECT_PATIENT = 0x112;

    //患者类型
    public static final String EXTRA_TYPE = "ApplyConsultationAct.type";
    //医点类型(住院)
    public static final int TYPE_YDCF = 0;
    //门诊类型(门诊)
    public static final int TYPE_MZ = 1;

    public NBSTraceUnit _nbs_trace;

    /**
     * The label and its row both open ConsultationMembersAct with the full mMembers list; the
     * label also shows the member count.
     */
    @BindView(id = R.id.check_all_people_tv, click = true)
    private TextView mCheckAllPeopleTv;
    @BindView(id = R.id.check_all_people_rl, click = true)
    private RelativeLayout mCheckAllPeopleRl;
    /**
     * Toggles selection of every permission tag; its text flips between 全选 and 取消全选 to match the
     * state after the toggle.
     */
    @BindView(id = R.id.tv_select_all, click = true)
    private TextView mSelectAllTv;
    /**
     * Holds the permission menus the applicant opens to consultants; the menu codes of the
     * selected tags become mOpenAuth.
     */
    @BindView(id = R.id.fl_consideration)
    private TagFlowLayout mTagFlowLayout;

    /**
     * Loaded for the current type by setAuthorityListener; stays null when type matches neither
     * constant, in which case the tag list gets no adapter.
     */
    private ArrayList<CheckWardAuthenMenu> mCheckWardAuthenMenus;

    @BindView(id = R.id.tv_title, txt = R.string.apply_consultation_title)
    private TextView mTitleTv;
    @BindView(id = R.id.rl_left, click = true)
    private RelativeLayout mBackIv;

    /**
     * Shows name/gender/age of the chosen patient; a TextWatcher on it re-checks the submit button
     * whenever a patient is chosen.
     */
    @BindView(id = R.id.patient_info_tv)
    private TextView mPatienInfoTv;

    /**
     * mVisitNo, mAdmNo and mVisitDate are read from the launch intent or the picker result only
     * when type is TYPE_MZ, and createConsultation sends them only in that mode.
     */
    private String mVisitNo; // 门诊号
    private String mAdmNo;
    private String mVisitDate; // 门诊就诊日期

    @BindView(id = R.id.patient_info_rl, click = true)
    private RelativeLayout mPatienInfoRl;

    @BindView(id = R.id.basic_diagnosis_et)
    private EditText mBasicDiagnosisEt;

    /**
     * Entries are real members followed by "add" and sometimes "del" entries whose voip field
     * holds that word; tapping one of those opens the matching picker.
     */
    @BindView(id = R.id.gv_consultation_people, click = true)
    private CaseGridView mConsultationPeopleGv;

    @BindView(id = R.id.consultation_purpose_et)
    private EditText mconsultationPurposeEt;

    /**
     * Starts disabled in initData; only setApplyBtn enables it.
     */
    @BindView(id = R.id.btn_consultation, click = true)
    private Button mApplyConsultationBtn;

    /**
     * Checked by default in setmAgreement before its listener is attached, so that first check
     * does not re-run setApplyBtn.
     */
    @BindView(id = R.id.consultation_agreement_cb)
    private CheckBox mAgreementCb;

    @BindView(id = R.id.consultation_agreement_tv, click = true)
    private TextView consultationAgreementTv;

    /**
     * Scope selector: "0" for within the hospital, "1" for between hospitals; the chosen key is
     * kept in consulationScope.
     */
    @BindView(id = R.id.ssv_scope)
    private SingleSeletedView ssvScope;

    /**
     * Type selector: "0" for a scheduled consultation, "1" for an urgent one; the chosen key is
     * kept in consulationType.
     */
    @BindView(id = R.id.ssv_type)
    private SingleSeletedView ssvType;

    /**
     * Visible only for a scheduled consultation; tapping it opens the time picker.
     */
    @BindView(id = R.id.time_order_ll, click = true)
    private LinearLayout mTimeOrderLl;

    @BindView(id = R.id.time_order_tv)
    private TextView mTimeOrderTv;


    /**
     * After initConsulationPeople it holds the applicant and an "add" entry; after a member-picker
     * result it holds only real, de-duplicated ids. It feeds the members screen, the submitted
     * voip list and the group notice.
     */
    private ArrayList<GroupMember> mMembers;
    /**
     * Replaced with a new instance every time initConsulationPeople runs.
     */
    private ConMembersAdapter mAdapter;
    /**
     * Comma-joined voip ids with a trailing comma, e.g. "v1,v2,". Both selectdMembersVoips methods
     * and onActivityResult overwrite it, so it holds whatever the last of them produced.
     */
    private String mSelectedVoips; //已经选择的人员voip id
    /**
     * The applicant's own voip id; it is excluded from the submitted member list and from the
     * names in the group notice.
     */
    private String mVoip;
    /**
     * Selected menu codes joined by commas with no trailing comma, e.g. "JBXX,MZGRXX"; rebuilt by
     * setApplyBtn and sent as the authority id.
     */
    private String mOpenAuth;
    private String mPatientID;
    private String mPatientName;
    private String mPatientGender;
    private String mPatientAge;
    private String mPatientTitle;
    //就诊ID
    private String mVisited;
    /**
     * Filled from the launch intent, then replaced by each patient-picker result.
     */
    private String mInpNo;
    private String inpDate;
    private String mConsultationPurpose;
    private String mBasicDiagnosis;

    //会诊范围
    private String consulationScope = "0";
    //会诊类型
    private String consulationType = "0";
    /**
     * Defaulted in setCheckListener and changed only through the time picker; it is sent and
     * stored even for an urgent consultation whose time row is hidden.
     */
    private String consulationAppointment = "";

    private String fromSource = null;
    /**
     * JSON text of the patient details built by createConsultation; saveConsultationInfo stores it
     * with the record, so it must be built before the response arrives.
     */
    private String mPatienParams;
    /**
     * 病区编码
     */
    private String wardCode = "";
    /**
     * 病区名称
     */
    private String wardName = "";
    /**
     * 科室编码
     */
    private String deptCode = "";
    /**
     * 科室名称
     */
    private String deptName = "";
    /**
     * 出生年月
     */
    private String dateBirth = "";
    /**
     * Created on first use in showDateDialog and reused; each show refreshes its limits.
     */
    private TimeSelector timeSelector;
    /**
     * A non-null value means the privacy tip was already shown for the current selection; the code
     * sets it to null when the sensitive tags are cleared so the tip can appear again.
     */
    private Dialog ptipsDialog;
    /**
     * Built on the first switch back to intra-hospital scope and reused afterwards.
     */
    private Dialog clearMemberDialog;
    /**
     * TYPE_YDCF or TYPE_MZ; chooses the permission menus, the outpatient extras and the "addType"
     * value, and may change after a patient is picked.
     */
    private int type = TYPE_YDCF;
    /**
     * Number of distinct ids from the last member-picker result, reset to 1 by
     * initConsulationPeople; the scope switch asks before clearing members only when it is above
     * 1.
     */
    private int count;

    /**
     * Type is fixed before initData because initPatienInfo and setAuthorityListener depend on it.
     * With both permission checks true, the caller's EXTRA_TYPE decides, defaulting to TYPE_YDCF;
     * with only one true, the matching type is forced; with neither, type keeps its default
     * TYPE_YDCF.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (UserAuthenSQLManager.getInstance().hasYdcf() && UserAuthenSQLManager.getInstance().hasXtmz()) {
            type = intent.getIntExtra(EXTRA_TYPE, TYPE_YDCF);
        } else if (UserAuthenSQLManager.getInstance().hasYdcf() && !UserAuthenSQLManager.getInstance().hasXtmz()) {
            type = TYPE_YDCF;
        } else if (!UserAuthenSQLManager.getInstance().hasYdcf() && UserAuthenSQLManager.getInstance().hasXtmz()) {
            type = TYPE_MZ;
        }

        initData();
        NBSTraceEngine.exitMethod();
    }

    /**
     * Order matters: the patient text is set before its TextWatcher is attached and the agreement
     * box is checked before its listener, so neither initial value triggers setApplyBtn. The
     * member adapter and permission tags also exist before any listener can call setApplyBtn.
     */
    private void initData() {
        mVoip = AccountSQLManager.getInstance().getUserIdentity();
        mApplyConsultationBtn.setEnabled(false);
        mCheckAllPeopleRl.setClickable(true);

        fromSource = getIntent().getStringExtra("source");
        initPatienInfo();
        initConsulationPeople();
        setConPeopleOnClickListener();
        setAuthorityListener();
        setTextViewListenner();
        setEditTextProperty();
        setmAgreement();
        setCheckListener();
    }

    /**
     * Shows the time row with a default appointment from DateUtil.getHourAfterTime(), then wires
     * the scope and type selectors.
     */
    private void setCheckListener() {
        mTimeOrderLl.setVisibility(View.VISIBLE);
        consulationAppointment = DateUtil.getHourAfterTime();
        mTimeOrderTv.setText(DateUtil.formatDate2(consulationAppointment));

        HashMap<String, Object> map = new HashMap<>();
        map.put("0", "院内会诊");
        map.put("1", "院间会诊");
        ssvScope.setDatas(map, new SingleSeletedView.OnSelected() {
            // Going from inter-hospital ("1") back to intra-hospital ("0") with more than one
            // member asks whether to drop the invitees. The dialog does not block, so
            // consulationScope becomes "0" at once; the first listener puts it back to "1" and
            // reselects that option, and the second resets the members to the applicant and
            // re-checks the submit button.
            @Override
            public void onSelected(String state, Object flag) {
                //选从 院间 -> 院内
                if("1".equals(consulationScope)) {
                    if("0".equals(state)) {
                        if(count > 1) {
                            if (clearMemberDialog == null) {
                                clearMemberDialog = DialogUtil.DialogBuilder.create().setContent("已选择的与会人员会被全部移除，是否确认此操作 。").
                                        setLeftRight(getString(R.string.dialog_cancel_button), "确认").setClickLis(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NBSActionInstrumentation.onClickEventEnter(v, this);
                                        consulationScope = "1";
                                        ssvScope.select(1);
                                        NBSActionInstrumentation.onClickEventExit();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NBSActionInstrumentation.onClickEventEnter(v, this);
                                        initConsulationPeople();
                                        setApplyBtn();
                                        NBSActionInstrumentation.onClickEventExit();
                                    }
                                }).build();
                            }
                            // With both cancel paths off, the dialog closes only through its
                            // buttons, so scope and members cannot be left out of step by a back
                            // press or an outside tap.
                            clearMemberDialog.setCancelable(false);
                            clearMemberDialog.setCanceledOnTouchOutside(false);
                            clearMemberDialog.show();
                        }
                    }
                }
                consulationScope = state;
            }
        });

        HashMap<String, Object> map1 = new HashMap<>();
        map1.put("0", "预约会诊");
        map1.put("1", "急会诊");
        ssvType.setDatas(map1, new SingleSeletedView.OnSelected() {
            // Urgent ("1") hides the time row; scheduled ("0") shows it again with the kept
            // appointment, which switching to urgent never clears.
            @Override
            public void onSelected(String state, Object flag) {
                consulationType = state;
                if("1".equals(consulationType)){
                    mTimeOrderLl.setVisibility(View.GONE);
                }else if("0".equals(consulationType)){
                    mTimeOrderLl.setVisibility(View.VISIBLE);
                    mTimeOrderTv.setText(DateUtil.formatDate2(consulationAppointment));
                }
            }
        });
    }

    /**
     * Missing name, gender and age become "" so the summary text and the gender and age parsing in
     * createConsultation get non-null strings. The summary appears only when a patient id came in,
     * e.g. "name/女/45岁".
     */
    private void initPatienInfo() {
        if (getIntent() != null) {
            mPatientID = getIntent().getStringExtra("patientId");
            mPatientName = getIntent().getStringExtra("patientName");
            mPatientAge = getIntent().getStringExtra("patientAge");
            mPatientGender = getIntent().getStringExtra("patientGentle");
            mPatientTitle = getIntent().getStringExtra("title");
            mVisited = getIntent().getStringExtra("visitId");
            mInpNo = getIntent().getStringExtra("inpNo");
            inpDate = getIntent().getStringExtra("inpDate");
            if(TYPE_MZ == type) {
                mAdmNo = getIntent().getStringExtra("admNo");
                mVisitNo = getIntent().getStringExtra("visitNo");
                mVisitDate = getIntent().getStringExtra("visitDate");
            }
        }

        if (TextUtils.isEmpty(mPatientName)) {
            mPatientName = "";
        }
        if (TextUtils.isEmpty(mPatientGender)) {
            mPatientGender = "";
        }
        if (TextUtils.isEmpty(mPatientAge)) {
            mPatientAge = "";
        }
        if (!TextUtils.isEmpty(mPatientID)) {
            mPatienInfoTv.setText(mPatientName + "/" + mPatientGender + "/" + mPatientAge);
        }
    }

    /**
     * 设置编辑框与流式列表滚动冲突的监听
     */
    private void setEditTextProperty() {
        // Asking the parent not to intercept lets a multi-line field scroll its own text inside a
        // scrolling parent; returning false keeps the normal EditText touch handling for cursor
        // and focus.
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        };
        mconsultationPurposeEt.setOnTouchListener(listener);
        mBasicDiagnosisEt.setOnTouchListener(listener);
    }

    /**
     * 1、设置申请按钮是否可用 <br>
     */
    private void setTextViewListenner() {
        // Only afterTextChanged acts, so setApplyBtn sees the text after the edit is applied.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setApplyBtn();
            }
        };

        mPatienInfoTv.addTextChangedListener(textWatcher);
        mBasicDiagnosisEt.addTextChangedListener(textWatcher);
        mconsultationPurposeEt.addTextChangedListener(textWatcher);
    }

    /**
     * 设置权限列表
     */
    private void setAuthorityListener() {
        // Runs at start and again after each patient pick, so the tag list gets a fresh adapter
        // for the new type and the select-all label is reset.
        if (type == TYPE_YDCF) {
            mCheckWardAuthenMenus = UserAuthenSQLManager.getInstance().queryCheckWardMenu();
        } else if (type == TYPE_MZ) {
            mCheckWardAuthenMenus = UserAuthenSQLManager.getInstance().queryMzMenu();
        }
        mSelectAllTv.setText("全选");

        if (mCheckWardAuthenMenus != null) {
            TagAdapter<CheckWardAuthenMenu> checkWardAuthenMenuTagAdapter = new TagAdapter<CheckWardAuthenMenu>(mCheckWardAuthenMenus) {
                @Override
                public View getView(FlowLayout parent, int position, CheckWardAuthenMenu o) {
                    TextView topTitleTv = (TextView) LayoutInflater.from(ApplyConsultationAct.this).inflate(R.layout.item_flow_tv, mTagFlowLayout,
                            false);
                    if (o != null) {
                        topTitleTv.setText(o.getName());
                    }
                    return topTitleTv;
                }
            };
            mTagFlowLayout.setAdapter(checkWardAuthenMenuTagAdapter);
            mTagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    boolean flag = false;
                    for (Integer i : mTagFlowLayout.getSelectedList()) {
                        if (i != null) {
                            Object object = mTagFlowLayout.getAdapter().getItem(i);
                            if (object != null) {
                                CheckWardAuthenMenu checkWardAuthenMenu = (CheckWardAuthenMenu) object;
                                if ("JBXX".equals(checkWardAuthenMenu.getMenuCode()) || "MZGRXX".equals(checkWardAuthenMenu.getMenuCode())) {
                                    flag = true;
                                }
                            }
                        }
                    }
                    if (!flag) {
                        ptipsDialog = null;
                    } else {
                        showTipsDialog();
                    }
                }
            });
        }
    }

    /**
     * Checks the box and then attaches a listener that re-checks the submit button on every
     * toggle; the agreement text is highlighted by SpannableUtil.
     */
    private void setmAgreement() {
        mAgreementCb.setChecked(true);
        mAgreementCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                setApplyBtn();
            }
        });
        consultationAgreementTv.setText(SpannableUtil.getAgreeMentHigher(getString(R.string.consultation_agreement)));
    }

    /**
     * Every case falls through to the closing trace call, including the early breaks in the submit
     * case.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int viewId = v.getId();
        switch (viewId) {
            case R.id.rl_left:
                this.finish();
                break;
            case R.id.check_all_people_rl:
            case R.id.check_all_people_tv:
                Bundle bundle = new Bundle();
                bundle.putSerializable("consultationMembers", mMembers);
                ActManager.startAct(bundle, ConsultationMembersAct.class);
                break;
            case R.id.tv_select_all:
                if (mTagFlowLayout != null && mTagFlowLayout.getAdapter() != null) {
                    // Example with 3 tags, 2 selected: isAllSelected is false, so selectAll(true)
                    // selects all three; the label becomes 取消全选 and the tip shows. A second tap
                    // deselects all, restores 全选 and clears the tip dialog.
                    mTagFlowLayout.getAdapter().selectAll(!mTagFlowLayout.getAdapter().isAllSelected());
                    if (mTagFlowLayout.getAdapter().isAllSelected()) {
                        mSelectAllTv.setText("取消全选");
                        showTipsDialog();
                    } else {
                        mSelectAllTv.setText("全选");
                        ptipsDialog = null;
                    }
                }
                break;
            case R.id.patient_info_rl:
                // With both permission checks true, the user picks the list from a menu and the
                // matching EXTRA_TYPE goes with it. With only hasYdcf, type and menus switch to
                // inpatient before launch and no EXTRA_TYPE is sent. With only hasXtmz, TYPE_MZ is
                // sent and type changes when the result comes back.
                if (UserAuthenSQLManager.getInstance().hasXtmz() && UserAuthenSQLManager.getInstance().hasYdcf()) {
                    LinkedHashMap<String, View.OnClickListener> map = new LinkedHashMap<>();
                    map.put("选择门诊患者", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            Intent intent = new Intent(ApplyConsultationAct.this, MzPatientListAct.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("source", ApplyConsultationAct.APPLY_CONSULTATION);
                            bundle.putString("patientId", mPatientID);
                            bundle.putInt(EXTRA_TYPE, ApplyConsultationAct.TYPE_MZ);
                            intent.putExtras(bundle);
                            ApplyConsultationAct.this.startActivityForResult(intent, ApplyConsultationAct.SELECT_PATIENT);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    map.put("选择住院患者", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            Intent intent = new Intent(ApplyConsultationAct.this, CheckWardAct.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("source", ApplyConsultationAct.APPLY_CONSULTATION);
                            bundle.putString("patientId", mPatientID);
                            bundle.putInt(EXTRA_TYPE, ApplyConsultationAct.TYPE_YDCF);
                            intent.putExtras(bundle);
                            ApplyConsultationAct.this.startActivityForResult(intent, ApplyConsultationAct.SELECT_PATIENT);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    MenusUtil.createMenuList("选择患者类型", map).show();
                } else if (UserAuthenSQLManager.getInstance().hasYdcf()) {
                    type = ApplyConsultationAct.TYPE_YDCF;
                    setAuthorityListener();
                    Intent intent = new Intent(this, CheckWardAct.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("source", ApplyConsultationAct.APPLY_CONSULTATION);
                    bundle1.putString("patientId", mPatientID);
                    intent.putExtras(bundle1);
                    startActivityForResult(intent, ApplyConsultationAct.SELECT_PATIENT);
                } else if (UserAuthenSQLManager.getInstance().hasXtmz()) {
                    Intent intent = new Intent(this, MzPatientListAct.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("source", ApplyConsultationAct.APPLY_CONSULTATION);
                    bundle1.putString("patientId", mPatientID);
                    bundle1.putInt(EXTRA_TYPE, TYPE_MZ);
                    intent.putExtras(bundle1);
                    startActivityForResult(intent, ApplyConsultationAct.SELECT_PATIENT);
                } else {
                    ToastUtil.shows("没权限");
                }
                break;
            case R.id.consultation_agreement_tv:
                openConsultationAgreement();
                break;
            case R.id.btn_consultation:
                // setApplyBtn only checks for non-empty text, so lengths are checked here on
                // trimmed text: "   " enabled the button but trims to 0 and is rejected, and 501
                // characters are rejected too. Each break leaves without sending anything.
                mBasicDiagnosis = mBasicDiagnosisEt.getText().toString();
                mConsultationPurpose = mconsultationPurposeEt.getText().toString();

                if(mBasicDiagnosis.trim().length() > 500 || mBasicDiagnosis.trim().length() < 1) {
                    ToastUtil.shows("基本诊断字数要求在1-500之间");
                    break;
                }
                if(mConsultationPurpose.trim().length() > 500 || mConsultationPurpose.trim().length() < 1) {
                    ToastUtil.shows("会诊目的字数要求在1-500之间");
                    break;
                }

                // Only a scheduled consultation checks its time: the stored appointment as a
                // timestamp must not be earlier than the current time. Urgent ones skip this.
                if(consulationType.equals("0")){
                    long currentTimeLong = DateUtil.getTimeToTimestamp(consulationAppointment);
                    long nextTimeLong = DateUtil.getTimeToTimestamp(DateUtil.getCurrentTime());
                    if(currentTimeLong < nextTimeLong) {
                        ToastUtil.shows("会诊时间最早可提前一小时预约，请重新设置时间");
                        break;
                    }
                }

                // The loading dialog is closed in onUpdateUI. Only invitee ids are sent, e.g.
                // members [v1 (applicant), v2, v3] give "v2,v3,".
                showLoadingDialog();
                String voips = selectdMembersVoipsWithoutSelf(mMembers);
                createConsultation(mPatientName, mPatientAge, mPatientGender, voips, mOpenAuth, mBasicDiagnosis, mConsultationPurpose);
                break;
            case R.id.time_order_ll:
                showDateDialog();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 创建远程会诊
     *
     * @param patienName
     * @param patientAge
     * @param gender
     * @param members
     * @param authorityId
     * @param consullationCase
     * @param consullationPurpose
     */
    private void createConsultation(String patienName, String patientAge, String gender,
                                    String members, String authorityId, String consullationCase, String consullationPurpose) {
        // Builds the patient JSON, keeps its text in mPatienParams and sends it with the arguments
        // plus scope, type, appointment and mode; the reply reaches onUpdateUI through
        // getCallback(). org.json put with a null value removes the key, so missing ids are left
        // out instead of being sent as null.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("patientId", mPatientID);
            jsonObject.put("visitId", mVisited);
            jsonObject.put("inpNo", mInpNo);
            if (TextUtils.isEmpty(inpDate)) {
                inpDate = "";
            }
            jsonObject.put("inpDate", inpDate);
            jsonObject.put("title", mPatientTitle);
            // "type" is always 1, while "addType" carries the mode chosen in onCreate or by the
            // patient picker.
            jsonObject.put("type", 1);
            jsonObject.put("addType", type);
            // Organization id, image IP and port are added only when the company lookup returns
            // exactly three values; otherwise all three are left out.
            String[] compData = CompanySQLManager.getInstance().queryOrganizationIdIPPort(PersonalInfoSQLManager.getInstance().get("comp_id"));
            if(compData != null && compData.length == 3) {
                jsonObject.put("organizationId", compData[0]);
                jsonObject.put("imageIp", compData[1]);
                jsonObject.put("imagePort", compData[2]);
            }

            jsonObject.put("departId", deptCode);
            jsonObject.put("departName", deptName);
            jsonObject.put("areaId", wardCode);
            jsonObject.put("areaName", wardName);
            jsonObject.put("dateOfBirth", dateBirth);
            jsonObject.put("supplier", CompanySQLManager.getInstance().getSupplier());

            if(type == TYPE_MZ) {
                jsonObject.put("admNo", mAdmNo);
                jsonObject.put("visitNo", mVisitNo);
                jsonObject.put("visitDate", mVisitDate);
            }
        } catch (JSONException e) {
            // On a JSONException the object built so far is still serialized and sent.
            e.printStackTrace();
        }
        mPatienParams = NBSJSONObjectInstrumentation.toString(jsonObject);
        // Gender "女" maps to 1 and anything else to 0. A trailing "岁" is cut off, so "45岁" becomes
        // 45. Any other age text, e.g. empty or in months or days, is sent as the whole years from
        // the date of birth (0 when that is unknown).
        int sex = gender.equals("女") ? 1 : 0;
        String age = patientAge;
        if (patientAge.contains("岁")) {
            age = patientAge.substring(0, patientAge.length() - 1);
        }
        int ageValue;
        try {
            ageValue = Integer.valueOf(age);
        } catch (NumberFormatException e) {
            ageValue = DateUtil.getAge(dateBirth);
        }
        // The mode is passed as a string, "0" or "1".
        ConsultationRequest.createConsultation(mPatienParams, patienName, ageValue, sex, members, authorityId,
                consullationCase, consullationPurpose, consulationScope, consulationType, consulationAppointment, "" + type, getCallback());
    }

    /**
     * Resets the members to the applicant plus an "add" entry with a new adapter, count 1 and the
     * label "(1)", and clears mSelectedVoips. Used at start and when the scope switch is
     * confirmed.
     */
    private void initConsulationPeople() {
        mSelectedVoips = "";
        mAdapter = new ConMembersAdapter();
        mConsultationPeopleGv.setAdapter(mAdapter);

        mMembers = new ArrayList<GroupMember>();

        addMember(mVoip);
        count = 1;
        addOperation("add");

        mAdapter.setDatas(mMembers);
        mCheckAllPeopleTv.setText("查看全部人员(1)");
    }

    private void setConPeopleOnClickListener() {
        // Taps on real members do nothing here. "add" opens SelectPeopleAct with the current ids
        // and scope, "del" opens DelPeopleAct with the current ids, and both return through
        // REQUEST_CODE_DEL_OR_INVITE. The ids are recomputed on every tap.
        mConsultationPeopleGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);

                GroupMember member = mAdapter.getItem(position);
                if (member == null) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                Intent intent = new Intent();
                mSelectedVoips = selectdMembersVoips(mMembers);
                if ("add".equals(member.getVoip())) {
                    intent.setClass(ApplyConsultationAct.this, SelectPeopleAct.class);
                    intent.putExtra("SelectPeopleAct.ALREADY_SELECTED", mSelectedVoips);
                    intent.putExtra("SelectPeopleAct.SCOPE_SELECTED", consulationScope);
                    ApplyConsultationAct.this.startActivityForResult(intent, REQUEST_CODE_DEL_OR_INVITE);
                } else if ("del".equals(member.getVoip())) {
                    intent.setClass(ApplyConsultationAct.this, DelPeopleAct.class);
                    intent.putExtra("DelPeopleAct.ALREADY_SELECTED", mSelectedVoips);
                    ApplyConsultationAct.this.startActivityForResult(intent, REQUEST_CODE_DEL_OR_INVITE);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    /**
     * 跳转会诊人员个人信息
     *
     * @param member
     */
    private void conMemberDetail(GroupMember member) {
        if (!AccountSQLManager.getInstance().getUserIdentity().equals(
                member.getVoip())) {
            Intent intent = new Intent();
            intent.putExtra("otherVoipId", member.getVoip());
            intent.putExtra("ifConnect", 0);
            if (member.isPatient()) { // 患者档案页
                intent.setClass(this, PatientPageAct.class);
            } else { // 醫生档案页
                intent.setClass(this, DoctorPageAct.class);
            }
            this.startActivity(intent);
        } else {
            ToastUtil.shows(R.string.not_check_my);
        }
    }

    /**
     * 在会诊里已选人员voip id， 逗号分隔字符串
     *
     * @param members
     */
    private String selectdMembersVoips(ArrayList<GroupMember> members) {
        // Skips the "add" and "del" entries but keeps the applicant and leaves a trailing comma,
        // e.g. [v1, v2, add] gives "v1,v2,"; a null list gives "".
        mSelectedVoips = "";

        if (members != null) {
            for (GroupMember member : members) {
                if (!member.getVoip().equals("add")
                        && !member.getVoip().equals("del")) {
                    mSelectedVoips = mSelectedVoips + member.getVoip() + ",";
                }
            }
        }

        return mSelectedVoips;
    }

    /**
     * -- not include mine
     *
     * @param members
     */
    private String selectdMembersVoipsWithoutSelf(ArrayList<GroupMember> members) {
        // Same as selectdMembersVoips but also drops mVoip, so the applicant is never sent as an
        // invitee.
        mSelectedVoips = "";

        if (members != null) {
            for (GroupMember member : members) {
                if (!member.getVoip().equals("add")
                        && !member.getVoip().equals("del")
                        && !member.getVoip().equals(mVoip)) {
                    mSelectedVoips = mSelectedVoips + member.getVoip() + ",";
                }
            }
        }

        return mSelectedVoips;
    }

    /**
     * Name and photo are filled only when the local user table knows the voip; otherwise only the
     * voip is set, and the member is added either way.
     */
    private void addMember(String voip) {
        GroupMember member = new GroupMember();
        People people = null;

        people = UserSQLManager.getInstance().queryUser(voip);
        if (people != null) {
            member.setPhoto(people.getPhoto());
            member.setUserName(people.getUserName());
        }
        member.setVoip(voip);

        mMembers.add(member);
    }

    /**
     * Same lookup, but adds to the given list so sortMembersData can build grid data without
     * touching mMembers.
     */
    private void addMember(ArrayList<GroupMember> memberses, String voip) {
        GroupMember member = new GroupMember();
        People people = null;

        people = UserSQLManager.getInstance().queryUser(voip);
        if (people != null) {
            member.setPhoto(people.getPhoto());
            member.setUserName(people.getUserName());
        }
        member.setVoip(voip);

        memberses.add(member);
    }

    /**
     * Adds entries whose voip is the operation word itself; the grid click listener matches these
     * words.
     */
    private void addOperation(String... operations) {
        for (String operation : operations) {
            GroupMember member = new GroupMember();
            member.setVoip(operation);
            mMembers.add(member);
        }
    }

    /**
     * 远程会诊免责声明
     */
    private void openConsultationAgreement() {
        // Opens the disclaimer page at a fixed path under the configured web server address, with
        // zoom turned off.
        Intent intent = new Intent(this, PrivacyAct.class);
        intent.putExtra("rawUrl", ServerPropertiesCfgUtil.getWebServerAddr() + "/license/fxyy.html");
        intent.putExtra("title", "免责声明");
        intent.putExtra("zoom", false);
        this.startActivity(intent);
    }

    /**
     * 设置申请会诊按钮是否可用
     */
    private void setApplyBtn() {
        // Rebuilds mOpenAuth from the selected tags: codes A and B give "A,B," and then "A,B". The
        // button is enabled only when there is a patient id, more than two grid entries, at least
        // one code, a checked agreement and two non-empty text fields; any other case disables it.
        mOpenAuth = "";
        Set<Integer> integerSet = mTagFlowLayout.getSelectedList();
        if (integerSet.size() > 0) {
            for (Integer i : integerSet) {
                if (i != null) {
                    Object object = mTagFlowLayout.getAdapter().getItem(i);
                    if (object != null) {
                        CheckWardAuthenMenu checkWardAuthenMenu = (CheckWardAuthenMenu) object;
                        mOpenAuth = mOpenAuth + checkWardAuthenMenu.getMenuCode() + ",";
                    }
                }
            }
        }

        if (mOpenAuth.trim().length() > 1 && mOpenAuth.endsWith(",")) {
            mOpenAuth = mOpenAuth.substring(0, mOpenAuth.length() - 1);
        }

        if (!TextUtils.isEmpty(mPatientID)) {
            // The lists given to the adapter start with the applicant and end with "add", so a
            // third entry appears only once a member-picker result holds an id other than the
            // applicant.
            if (mAdapter.getCount() > 2) {
                if (!TextUtils.isEmpty(mOpenAuth)) {
                    if (mAgreementCb.isChecked()) {
                        if (!TextUtils.isEmpty(mBasicDiagnosisEt.getText().toString())) {
                            if (!TextUtils.isEmpty(mconsultationPurposeEt.getText().toString())) {
                                mApplyConsultationBtn.setEnabled(true);
                                return;
                            }
                        }
                    }
                }
            }
        }

        mApplyConsultationBtn.setEnabled(false);
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        super.onUpdateUI(response);
        closedLoadingDialog();
        if (response == null) {
            return;
        }
        if (response.isMethodKey("icallapi/mobileConsultation/1.0/createConsultation")) {
            Map<String, String> result = response.obtainData(Map.class);
            if (result != null) {
                final String groupId = result.get("groupId");
                String consultationId = result.get("consultationId");
                // The record is stored locally before the chat opens. With an empty groupId or
                // consultationId it only shows a toast, and the chat is not opened.
                saveConsultationInfo(groupId, consultationId);
                if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(consultationId)) {
                    return;
                }

                //延迟发送通知消息
                SLDThread.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendGroupNOticeMsg(groupId);//发送通知消息
                    }
                },2000L);

                //进入会诊群聊，并发送广播通知申请会诊列表数据变化
                Bundle bundle = new Bundle();
                bundle.putString("opposite.side.voip.contactid", groupId);
                ActManager.startAct(bundle, ChattingAct.class);
                // Tells receivers of this action that the consultation list changed.
                BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.update.consultation");
                finish();
            }
        }
    }

    /**
     * 伪造会诊开始了
     *
     * @param groupId
     */
    private void sendFakeMsg(String groupId) {
        Message message = new Message();
        message.setContactId(groupId);
        message.setSender(mVoip);
        message.setReceiver(groupId);
        message.setBody("会诊开始了");
        message.setMsgViewClass(TxtCenter.class.getName());
        MsgHelper.getInstance().fakeReceiveMsg(message);
    }

    /**
     * 发送会诊群邀请通知
     *
     * @param groupId
     */
    private void sendGroupNOticeMsg(String groupId) {
        // Builds text like "<applicant>邀请 n1,n2, 加入群聊" from the names of every member except the
        // applicant, and attaches the extra data {"msgType":"groupNotice"}.
        StringBuffer sb = new StringBuffer();
        String reqUser = UserSQLManager.getInstance().queryUserName(mVoip);
        sb.append(reqUser);
        sb.append("邀请 ");
        if (mMembers != null) {
            for (int i = 0; i < mMembers.size(); i++) {
                String memberName = UserSQLManager.getInstance().queryUserName(mMembers.get(i).getVoip());
                if (!mVoip.equals(mMembers.get(i).getVoip())) {
                    sb.append(memberName + ",");
                }
            }
        }
        sb.append(" 加入群聊");
        Map<String, String> p = new HashMap<>();
        p.put("msgType", "groupNotice");
        JSONObject jsonObject = new JSONObject(p);
        String exData = NBSJSONObjectInstrumentation.toString(jsonObject);

        MsgHelper.getInstance().sendGroupNoticeMsg(groupId, sb.toString(),
                exData);
    }

    /**
     * With an empty id it only shows a toast and saves nothing. Otherwise it stores patient
     * params, applicant and company id, authority codes, scope, appointment, type and state "0"
     * through insertOrUpdateConsultationInfo.
     */
    private void saveConsultationInfo(String groupId, String consultationId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(consultationId)) {
            ToastUtil.shows("会诊创建失败，GroupId:" + groupId);
            return;
        }
        // Group data is requested from the network only when BusinessUtil.isNotGroupData(groupId)
        // returns false.
        if (!BusinessUtil.isNotGroupData(groupId)) {
            BusinessUtil.queryNetGroupData(groupId);
        }
        ConsultationExtendInfo onRegisterConInfo = new ConsultationExtendInfo();
        onRegisterConInfo.setGroupId(groupId);
        onRegisterConInfo.setConsultationId(consultationId);
        onRegisterConInfo.setPatientInfoParams(mPatienParams);
        onRegisterConInfo.setPatientId(mPatientID);
        onRegisterConInfo.setPatientName(mPatientName);
        onRegisterConInfo.setPatientAge(mPatientAge);
        onRegisterConInfo.setPatientGender(mPatientGender);
        onRegisterConInfo.setApplicantVoip(mVoip);
        String copyId = EmployeeSQLManager.getInstance().queryCompanyIdByVoip(mVoip);
        onRegisterConInfo.setApplicantCompanyId(copyId);
        onRegisterConInfo.setAuthorityId(mOpenAuth);
        onRegisterConInfo.setConsulationScope(consulationScope);
        onRegisterConInfo.setConsulationAppointment(consulationAppointment);
        onRegisterConInfo.setConsulationType(consulationType);
        onRegisterConInfo.setConsultationState("0");
        ConsultationExtendManager.getInstance().insertOrUpdateConsultationInfo(onRegisterConInfo);
    }

    /**
     * Grid data: the applicant first, then up to nine other ids in order (index starts at 1 and
     * the loop stops once it passes 9), then "add", plus "del" when the split yields more than one
     * id. Example with applicant v1 and "v1,v2,v3,": [v1, v2, v3, add, del]. Duplicates are not
     * filtered here.
     */
    private ArrayList<GroupMember> sortMembersData(String memberVoips) {
        ArrayList<GroupMember> list = new ArrayList<>();
        addMember(list, mVoip);
        String[] members = memberVoips.split(",");
        int index = 1;
        for (String member : members) {
            if (index > 9) {
                break;
            }
            if (mVoip.equals(member)) {
                continue;
            }
            addMember(list, member);
            index++;
        }

        GroupMember addMember = new GroupMember();
        addMember.setVoip("add");
        list.add(addMember);
        if (members.length > 1) {
            GroupMember delMember = new GroupMember();
            delMember.setVoip("del");
            list.add(delMember);
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled picker changes nothing.
        if (RESULT_OK == resultCode) {
            if (REQUEST_CODE_DEL_OR_INVITE == requestCode) {
                if (data != null) {
                    // The delete result is checked before the select result. An empty or missing
                    // list leaves the members as they were.
                    if (data.hasExtra("DelPeopleAct.ALREADY_SELECTED")) {
                        mSelectedVoips = data.getStringExtra("DelPeopleAct.ALREADY_SELECTED");
                    } else if (data.hasExtra("SelectPeopleAct.ALREADY_SELECTED")) {
                        mSelectedVoips = data.getStringExtra("SelectPeopleAct.ALREADY_SELECTED");
                    }
                    if (!TextUtils.isEmpty(mSelectedVoips)) {
                        // The grid gets the raw string through sortMembersData, while mMembers
                        // gets the de-duplicated copy built below.
                        mAdapter.setDatas(sortMembersData(mSelectedVoips));
                        String[] members = mSelectedVoips.split(",");
                        mMembers.clear();
                        String str = "";
                        if(members != null && members.length > 0) {
                            for (String s : members) {
                                // Wrapping in commas compares whole ids, so "v1" is not matched
                                // inside "v11,". Example: "v1,v2,v1,,v3" gives str "v1,v2,v3," and
                                // a count of 3.
                                if(!TextUtils.isEmpty(s) && !("," + str).contains("," + s + ",")) {
                                    str = str +s + ",";
                                }
                            }
                        }
                        members = str.split(",");
                        for (String member : members) {
                            addMember(member);
                        }

                        mCheckAllPeopleTv.setText("查看全部人员(" + str.split(",").length + ")");
                        count = str.split(",").length;
                        setApplyBtn();
                    }
                }
            } else if (SELECT_PATIENT == requestCode) {
                if (data != null) {
                    // Replaces every patient field from the picker; a missing "visited" int
                    // becomes "0". setText fires the watcher first, and after type and menus are
                    // updated setApplyBtn runs again against the new menus.
                    mPatientID = data.getStringExtra("patientId");
                    mPatientName = data.getStringExtra("patientName");
                    mPatientAge = data.getStringExtra("patientAge");
                    mPatientGender = data.getStringExtra("patientGentle");
                    mVisited = String.valueOf(data.getIntExtra("visited", 0));
                    mInpNo = data.getStringExtra("inpNo");
                    mPatientTitle = data.getStringExtra("PatientTitle");
                    wardCode = data.getStringExtra("areaId");
                    wardName = data.getStringExtra("areaName");
                    deptCode = data.getStringExtra("departId");
                    deptName = data.getStringExtra("departName");
                    dateBirth = data.getStringExtra("dateOfBirth");
                    inpDate = data.getStringExtra("inpDate");
                    mPatienInfoTv.setText(mPatientName.trim() + "/" + mPatientGender + "/" + mPatientAge);

                    // A result without EXTRA_TYPE falls back to TYPE_YDCF.
                    type = data.getIntExtra(EXTRA_TYPE, TYPE_YDCF);
                    if(type == TYPE_MZ) {
                        mAdmNo = data.getStringExtra("admNo");
                        mVisitNo = data.getStringExtra("visitNo");
                        mVisitDate = data.getStringExtra("visitDate");
                    }
                    setAuthorityListener();
                    setApplyBtn();
                }
            }
        }
    }

    /**
     * 显示时间选择器
     */
    private void showDateDialog() {
        // The picker is built once, with a handler that stores the chosen time and updates the
        // row. Each show resets the selection to the stored appointment and recomputes the bounds
        // from DateUtil.getHourAfterTime() and getMonthAfter(), so the limits follow the current
        // time.
        if (timeSelector == null) {
            timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                @Override
                public void handle(String time) {
                    consulationAppointment = time;
                    mTimeOrderTv.setText(DateUtil.formatDate2(time));
                }
            }, DateUtil.getHourAfterTime(), DateUtil.getMonthAfter());
        }
        timeSelector.setSelectedTime(consulationAppointment).setTimeLimit(DateUtil.getHourAfterTime(), DateUtil.getMonthAfter()).show();
    }

    private void showTipsDialog() {
        // Shows only while no tip dialog is tracked; the left button text is "", and only the
        // confirm text is set.
        if (ptipsDialog == null) {
            ptipsDialog = DialogUtil.DialogBuilder.create().setContent("因涉及患者隐私，已经对部分基本信息加密显示").
                    setLeftRight("", "确认").build();
            ptipsDialog.show();
        }
    }

    /**
     * These lifecycle overrides only add trace or state-monitor calls around the matching super
     * call.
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
