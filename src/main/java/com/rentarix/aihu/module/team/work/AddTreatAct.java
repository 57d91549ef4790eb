/*
 * Screen where a doctor writes a treatment advice for the patient whose VoIP id arrives in the
 * intent, with name, sex and age prefilled from the local user database. Drugs come back from the
 * prescription screen as a JSON string and become rows of the drug list view. Submitting runs
 * three checks in turn: the drug rows, then that there is at least one drug or some other advice,
 * then the annotated form fields. Only onValidationSucceeded sends the request. A reply with a
 * non-zero id posts a chat message pointing to the advice and closes the screen.
 */
package com.rentarix.aihu.module.team.work;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Max;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Optional;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.model.TreatDrugsDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.message.chatting.chattingitems.TreatSuggestedT;
import com.rentarix.aihu.module.team.work.assistant.TreatDrugInfoListView;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;
import com.rentarix.aihu.sdk.helper.MsgHelper;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.IdcardInfoExtractor;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.SexSelectDialog;
import com.rentarix.aihu.view.flowlayout.FlowLayout;
import com.rentarix.aihu.view.flowlayout.TagAdapter;
import com.rentarix.aihu.view.flowlayout.TagFlowLayout;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问医生的时对患者的创建的疾病进行治疗
 *
 */
@BindLayout(barId = R.layout.bar, id = R.layout.act_add_treated)
@NBSInstrumented
public class AddTreatAct extends AbsActivity implements View.OnClickListener {
    /**
     * Intent key for the patient's VoIP id, which is used for the local user lookup, as sickVoip
     * in the request and as the receiver of the chat message.
     */
    public static final String EXTRA_VOIP = "extra_voip";
    /**
     * Intent key for an int record id; when it is absent the value is -1 and managementRecordId is
     * left out of the request.
     */
    public static final String EXTRA_FOLLOW_RECORD_ID = "extra_follow_record_id";
    public NBSTraceUnit _nbs_trace;

    // 返回按钮
    @BindView(click = true, id = R.id.rl_left) private RelativeLayout mLeftTv;
    // 标题布局
    @BindView(id = R.id.tv_title, txt = R.string.treat_page_title) private TextView mTitleTv;

    @Order(1)
    @NotEmpty(messageResId = R.string.tips_validate_please_input_name, sequence = 1)
    @Length(max = 4, messageResId = R.string.tips_validate_name_nomore_4, sequence = 2)
    @BindView(id = R.id.et_name) private EditText mNameEt;

    @BindView(id = R.id.tv_sex) private TextView mSexTv;
    @BindView(click = true, id = R.id.ll_sex) private LinearLayout mSexLl;

    /**
     * Age must be non-empty and at most 150; the value is also passed on to the prescription
     * screen as text.
     */
    @Order(2)
    @BindView(id = R.id.et_age)
    @NotEmpty(messageResId = R.string.tips_validate_please_input_age, sequence = 1)
    @Max(messageResId = R.string.tips_validate_age_nomore_150, sequence = 2, value = 150)
    private EditText mAgeEt;

    /**
     * Required and capped at 500 characters; the text goes to the server as diseaseAnalysis and is
     * also copied into the chat message's userdata.
     */
    @Order(3)
    @NotEmpty(messageResId = R.string.tips_validate_please_input_disease_analysis, sequence = 1)
    @Length(max = 500, messageResId = R.string.tips_validate_disease_analysis, sequence = 2)
    @BindView(id = R.id.et_medicine_analysis) private EditText mMedicineAnalysisEt;

    @Order(4)
    @Optional
    @Length(max = 200, messageResId = R.string.tips_validate_considerations)
    @BindView(id = R.id.et_considerations) private EditText mConsiderationsEt;

    /**
     * Optional for the validator, but onClick refuses to submit when this is blank and no complete
     * drug row exists; the text is sent as orderAdvice.
     */
    @Optional
    @Order(5)
    @Length(max = 1000, messageResId = R.string.tips_validate_please_input_other_advices)
    @BindView(id = R.id.et_treat_suggest) private EditText mTreatSuggest;

    /**
     * Holds the editable drug rows; onActivityResult replaces them and validateDrugs reads them
     * back.
     */
    @BindView(id = R.id.drug_info_list_view) private TreatDrugInfoListView mDrugs;
    @BindView(click = true, id = R.id.tv_add_drug) private TextView mAddDrugTv;
    /**
     * Tag choices come from R.array.medicine_conditionary; the selected tags are joined with
     * commas into the attention field.
     */
    @BindView(id = R.id.fl_consideration) private TagFlowLayout mTagFlowLayout;
    @BindView(click = true, id = R.id.tv_submit) private TextView mSubmitTv;

    /**
     * 添加药品页面的request_code
     */
    public static final int REQUEST_CODE_ADD_TREAT = 0x1111;
    /**
     * Current user's identity, read once in onCreate and sent as doctorVoip.
     */
    String doctorVoip;
    /**患者的VoipId**/
    private String voip;
    private int manageRecordId ;

    /**
     * Rows that have both a name and a description, refilled by every validateDrugs call; the
     * submit check and listToJosn both read this list, so validateDrugs must run before them.
     */
    List<TreatDrugsDetail> treatDrugsDetailsResult = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        doctorVoip = AccountSQLManager.getInstance().getUserIdentity();
        initView();
        NBSTraceEngine.exitMethod();
    }

    /** 初始化view*/
    private void initView() {

        // Each tag is inflated with attachToRoot false and returned unattached, so the flow layout
        // places it itself while still using the parent for layout params.
        String[] mVals = getResources().getStringArray(R.array.medicine_conditionary);
        mTagFlowLayout.setAdapter(new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(AddTreatAct.this).inflate(R.layout.item_flow_tv, mTagFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        });
        voip = getIntent().getStringExtra(EXTRA_VOIP);
        manageRecordId = getIntent().getIntExtra(EXTRA_FOLLOW_RECORD_ID,-1);
        People patientPeople = UserSQLManager.getInstance().queryUser(voip);

        // With no local record for this VoIP id, name, sex and age stay empty, and the validator
        // will then ask for name and age.
        if(patientPeople != null) {
            // 设置名字
            mNameEt.setText(patientPeople.getUserName());

            // 设置性别
            if(!TextUtils.isEmpty(patientPeople.getSex()+""))
                mSexTv.setText("0".equals(patientPeople.getSex()+"")?"男":"女");

            // 设置年龄
            if(!TextUtils.isEmpty(patientPeople.getIdCard())){
                // Age is taken from the ID card number when one is stored; otherwise
                // StringUtil.calcAge computes it from the birthday.
                IdcardInfoExtractor extractor = new IdcardInfoExtractor(patientPeople.getIdCard());
                int age  = extractor.getAge();
                mAgeEt.setText(age+"");
            }else{
                mAgeEt.setText(StringUtil.calcAge(patientPeople.getBirthday()));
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
            case R.id.ll_sex:
                showSelectSexDialog();
                break;
            case R.id.tv_submit:
                // Drug rows are checked first because this call also rebuilds
                // treatDrugsDetailsResult. For example, a row with a name but an empty usage fails
                // the check and shows the toast.
                if(!validateDrugs()){
                    ToastUtil.showl("请补全药品名称或者用法用量");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // For example, with no complete drug row and an empty other-advice field, the
                // screen shows the toast and nothing is validated or sent.
                if(!(treatDrugsDetailsResult.size() > 0) &&
                        TextUtils.isEmpty(mTreatSuggest.getText().toString())){
                    ToastUtil.showl("您需要添加药品或填写其他治疗建议");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Field validation runs last; the request itself is built only in
                // onValidationSucceeded.
                validator.validate();
                break;
            case R.id.tv_add_drug:
                // 点击了添加药品
                Intent intent = new Intent(this,SLDPrescriptionOnlineAct.class);
                // The prescription screen receives the current age and sex text and replies
                // through onActivityResult with REQUEST_CODE_ADD_TREAT.
                intent.putExtra("use.page.title",true);
                intent.putExtra("SLDPrescriptionOnlineAct.age",mAgeEt.getText().toString());
                intent.putExtra("SLDPrescriptionOnlineAct.sex",mSexTv.getText().toString());
                startActivityForResult(intent,REQUEST_CODE_ADD_TREAT);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**  显示性别选择框*/
    private void showSelectSexDialog() {
        // The dialog starts with the sex currently shown, and its callback writes the chosen text
        // back. onValidationSucceeded later compares that text with "男".
        SexSelectDialog dialog = new SexSelectDialog(this);
        dialog.setSex(mSexTv.getText().toString());
        dialog.setOnSexClickLister(new SexSelectDialog.OnSexSelectLister() {
            @Override
            public void sexSelectClick(String sex) {
                mSexTv.setText(sex);
            }
        });
    }

    @Override
    public void onUpdateUI(SLDResponse response) {

        // A null response only closes the loading dialog.
        if(response == null){
            closedLoadingDialog();
            return;
        }

        // Only replies to createTreatAdvice are handled; responses with any other method key are
        // ignored here.
        if(response.isMethodKey("icallapi/system/3.0.0/fxylService/createTreatAdvice")){
            int treatAdviceId = response.obtainData(Integer.class,"id").intValue();
            if(treatAdviceId != 0){// 等于0 为失败
                String iden = AccountSQLManager.getInstance().getUserIdentity();

                // The message goes from the current user to the patient. It has a fixed tip body
                // and userdata such as {"id":"57","diseaseAnalysis":"..."}, where the id is stored
                // as a string, and it names TreatSuggestedT as its view class.
                Message msg = new Message();
                msg.setSender(iden);
                msg.setReceiver(voip);
                msg.setBody(getString(R.string.msg_treat_suggest_tips));
                HashMap<String, String> tmpMap = new HashMap<String, String>();
                tmpMap.put("id", treatAdviceId + "");
                tmpMap.put("diseaseAnalysis",""+mMedicineAnalysisEt.getText());

                JSONObject object = new JSONObject(tmpMap);

                // object is always a JSONObject at this point, so the instrumented toString branch
                // is the one taken.
                msg.setUserdata(!(object instanceof JSONObject) ? object.toString()
                        : NBSJSONObjectInstrumentation.toString(object));
                msg.setMsgViewClass(TreatSuggestedT.class.getName());
                MsgHelper.getInstance();
                MsgHelper.fakeSendMsg(msg);

                ToastUtil.shows("发送成功!");
                // The screen closes only on success; on a zero id it stays open so the advice can
                // be sent again.
                finish();
            }else{
               ToastUtil.shows("发送失败，请重新发送");
            }
        }
    }

    @Override
    public void onError(HttpRequestParams request, String error) {
        // After the base handling, the loading dialog is closed so the form can be used again.
        super.onError(request, error);
        closedLoadingDialog();
    }

    /** 验证通过*/
    @Override
    public void onValidationSucceeded() {
        super.onValidationSucceeded();
        String name = mNameEt.getText().toString();
        boolean male = "男".equals(mSexTv.getText().toString());
        String age = mAgeEt.getText().toString();
        String medicineAnalysis = mMedicineAnalysisEt.getText().toString();
        String consideration = mConsiderationsEt.getText().toString();
        String attention = "";
        String suggestion = mTreatSuggest.getText().toString();// 医嘱
        String drugList = listToJosn();

        // Selected positions are mapped to their tag text in the set's iteration order. For
        // example, positions {0,2} over tags A,B,C give "A,C," and then "A,C" once the trailing
        // comma is cut. With no selection, attention stays empty.
        Set<Integer> selectedList = mTagFlowLayout.getSelectedList();

        if(selectedList.size() > 0 ){
            String tmpSelect = "";
            for (Integer integer : selectedList) {
                if(integer != null)
                tmpSelect = tmpSelect + mTagFlowLayout.getAdapter().getItem(integer)+",";
            }

            // 如果有逗号，去掉末尾的逗号
            if(tmpSelect.contains(",")){
                attention = tmpSelect.substring(0,tmpSelect.length()-1);
            }
        }

                HashMap<String, Object> map = new HashMap<String, Object>();
                // The record id is included only when the caller passed one; -1 means it is
                // absent.
                if (manageRecordId != -1) {
                    map.put("managementRecordId", manageRecordId);
                }
                map.put("doctorVoip", doctorVoip);
                map.put("sickVoip", voip);
                map.put("diseaseAnalysis", medicineAnalysis);
                map.put("orderAdvice",suggestion);
                map.put("attention",attention);
                map.put("otherAttention",consideration);
                // drugList is the JSON array text built from the rows kept by the last
                // validateDrugs call.
                map.put("drugList",drugList);
                // onUpdateUI picks out the reply to this call by its createTreatAdvice method key.
                FamilyDoctorRequest.createTreatAdvice(map,getCallback());
    }

    // 验证药品
    private boolean validateDrugs() {

        // A row that is blank in both name and description is skipped, and a row filled in both is
        // kept. A row filled in only one of them makes the whole check fail at once. The list is
        // cleared first so repeated submits don't pile up rows. For example, rows (A,"1片"),
        // ("",""), ("B","") return false at the third row, leaving only A in the list.
        List<TreatDrugsDetail> drugsDetails = mDrugs.getData();
        treatDrugsDetailsResult.clear();
        for (TreatDrugsDetail item : drugsDetails) {

            if(!TextUtils.isEmpty(item.getName()) || !TextUtils.isEmpty(item.getDescription())){
                 if(TextUtils.isEmpty(item.getName()) || TextUtils.isEmpty(item.getDescription())){
                     return false;
                 }
                treatDrugsDetailsResult.add(item);
            }
        }
        return true;
    }

    /**
     * Each kept row becomes {"drugName","drugCount","usage"}. An empty list gives "[]", and any
     * exception leaves the returned string empty.
     */
    private String listToJosn(){
        String drag = "";
        JSONArray array = new JSONArray();
        try{
            for (TreatDrugsDetail detail : treatDrugsDetailsResult) {
               JSONObject object = new JSONObject();
               object.put("drugName",detail.getName());
               object.put("drugCount",detail.getNum());
               object.put("usage",detail.getDescription());
                array.put(object);
            }
            drag = !(array instanceof JSONArray) ? array.toString()
                    : NBSJSONArrayInstrumentation.toString(array);
        }catch (Exception e){}
        return drag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the prescription screen is handled. Existing rows are
        // removed before parsing, so the list is replaced rather than added to, and it stays empty
        // when no data or result comes back.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_TREAT) {
            mDrugs.removeAllViews();
            if (data != null) {
                String result = data.getStringExtra("SLDPrescriptionOnlineAct.result");
                if(!TextUtils.isEmpty(result)){
                    try {
                        JSONArray array = NBSJSONArrayInstrumentation.init(result);
                        int length = array.length();
                        for (int i=0; i<length; i++) {
                            JSONObject object = array.optJSONObject(i);
                            String drugName = object.optString("drugName");
                            String frequency = object.optString("frequency");
                            String dose = object.optString("dose");
                            String doseUnit = object.optString("doseUnit");

                            TreatDrugsDetail detail = new TreatDrugsDetail();
                            detail.setName(drugName);
                            // Missing keys read as empty strings with optString. For example, dose
                            // "2", doseUnit "片" and frequency "每日3次" give the description
                            // "2片/每日3次".
                            detail.setDescription(dose+doseUnit+"/"+frequency);
                            mDrugs.addView(detail);
                        }
                    } catch (Exception e) {
                        // Bad JSON or a non-object entry throws, is caught and logged here; rows
                        // added before that point stay in the list.
                        L.e(e.toString());
                    }
                }
            }
        }
    }

    /**
     * These lifecycle overrides only report each event to the NBS agent around the superclass
     * call.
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
