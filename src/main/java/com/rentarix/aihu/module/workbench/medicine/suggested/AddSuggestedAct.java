/*
 * Screen for writing a medication suggestion for one patient. It opens either with a saved
 * suggestion to edit, or with a draft cache that the static startAct(voip) takes from a stored
 * draft or builds from the local user record. onCreate fills the form from whichever extra it got,
 * and mMedicalSuggestCache then carries the patient voip that submission and the success handler
 * read. Back or the left bar button offers to drop the form, save it as a draft row, or keep
 * editing. Submit first requires at least one drug, then runs field validation, a confirm dialog
 * and a create request; a successful response produces a local chat message pointing at the new
 * advice id.
 */
package com.rentarix.aihu.module.workbench.medicine.suggested;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.DrugsDetail;
import com.rentarix.aihu.model.MedicalSuggestCache;
import com.rentarix.aihu.model.MedicalSuggestDetail;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.model.SimpleDrugsDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.message.chatting.chattingitems.MedicineSuggestedT;
import com.rentarix.aihu.module.workbench.medicine.suggested.assistant.DrugInfoListView;
import com.rentarix.aihu.module.workbench.medicine.suggested.assistant.NoticeKeywordUtil;
import com.rentarix.aihu.request.working.request.impl.MedicineSuggestedRequest;
import com.rentarix.aihu.sdk.helper.MsgHelper;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.IdcardInfoExtractor;
import com.rentarix.aihu.util.MenusUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.SexSelectDialog;
import com.rentarix.aihu.view.flowlayout.FlowLayout;
import com.rentarix.aihu.view.flowlayout.TagAdapter;
import com.rentarix.aihu.view.flowlayout.TagFlowLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Description:添加或编辑用药建议页面
 */
@BindLayout(barId = R.layout.bar, id = R.layout.act_add_suggested)
public class AddSuggestedAct extends AbsActivity implements View.OnClickListener {

    /**
     * Intent key for the MedicalSuggestCache that seeds the form; both startAct(voip) paths set
     * it.
     */
    private static final String EXTRA_CACHE = "AddSuggestedAct.cache";

    /**
     * Intent key for the flag that decides whether initCache restores the whole draft or just the
     * patient's name, sex and age.
     */
    private static final String EXTRA_IS_CACHE_USEABLE = "AddSuggestedAct.cache.useable";

    /**
     * Intent key for an existing suggestion to edit; when it is present, onCreate ignores both
     * cache extras.
     */
    public static final String EXTRA_MEDICINE_SUGGESTED_DETAIL = "AddSuggestedAct.medicalSuggestDetail";

    /**
     * Key of the SimpleDrugsDetail in the result Intent that onActivityResult reads after a drug
     * is picked.
     */
    public static final String EXTRA_DRUG_DETAIL_FOR_RET = "AddSuggestedAct.drug.detail.forret";

    public static void startAct(MedicalSuggestDetail medicalSuggestDetail){
        // A null detail opens nothing.
        if(medicalSuggestDetail == null) return;
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_MEDICINE_SUGGESTED_DETAIL, medicalSuggestDetail);
        ActManager.startAct(bundle,AddSuggestedAct.class);
    }

    /**
     * Opens the page for the patient with this voip, offering to resume a stored draft when one
     * exists.
     */
    public static void startAct(final String voip){
        // An empty voip opens nothing.
        if(TextUtils.isEmpty(voip)) return;
        // Drafts are looked up by the patient voip, the same value showConfirmSave copies into
        // every draft it saves.
        final MedicalSuggestCache finalMedicalSuggestCache = SqlManager.getInstance()
                .findById(voip, MedicalSuggestCache.class);
        if(finalMedicalSuggestCache != null){
            // The left button starts over and the right button resumes the draft; either way the
            // stored row is deleted right after the page is launched, so it is not offered again
            // unless the user saves a new draft.
            DialogUtil.DialogBuilder.create()
                    .setContent(R.string.medicine_suggested_page_confirm_use_last_cache)
                    .setLeftRight(R.string.medicine_suggested_page_confirm_use_last_cache_select_again,R.string.medicine_suggested_page_confirm_use_last_cache_use_immediate)
                    .setClickLis(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts over: with the flag false only the draft's patient is restored.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(EXTRA_CACHE, finalMedicalSuggestCache);
                            bundle.putBoolean(EXTRA_IS_CACHE_USEABLE,false);
                            ActManager.startAct(bundle,AddSuggestedAct.class);
                            // 需要删除缓存
                            if(finalMedicalSuggestCache!=null) SqlManager.getInstance().delete(finalMedicalSuggestCache);
                        }
                    },new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(EXTRA_CACHE, finalMedicalSuggestCache);
                            // Resuming: true makes initCache restore the analysis, drugs, selected
                            // notice tags and considerations as well.
                            bundle.putBoolean(EXTRA_IS_CACHE_USEABLE,true);
                            ActManager.startAct(bundle,AddSuggestedAct.class);
                            // 需要删除缓存
                            SqlManager.getInstance().delete(finalMedicalSuggestCache);
                        }
                    })
                    .build()
                    .show();

        }else{
            // With no draft, a fresh cache is filled from the local user record so the patient
            // fields start filled in; if no record is found, only the voip is set.
            MedicalSuggestCache medicalSuggestCache = new MedicalSuggestCache();
            medicalSuggestCache.setPatientVoip(voip);
            People people = UserSQLManager.getInstance().queryUser(voip);
            if(people != null){
                medicalSuggestCache.setPatientName(people.getUserName());
                // Sex is stored as the string form of the user's sex value, which initCache shows
                // as 男 only when it equals "0".
                medicalSuggestCache.setPatientSex(people.getSex()+"");
                if(!TextUtils.isEmpty(people.getIdCard())){
                    // With an ID card number the age comes from it; otherwise it is calculated
                    // from the stored birthday.
                    IdcardInfoExtractor extractor=new IdcardInfoExtractor(people.getIdCard());
                    medicalSuggestCache.setPatientAge(extractor.getAge()+"");
                }else{
                    medicalSuggestCache.setPatientAge(StringUtil.calcAge(people.getBirthday()));
                }
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_CACHE,medicalSuggestCache);
            bundle.putBoolean(EXTRA_IS_CACHE_USEABLE,true);
            ActManager.startAct(bundle,AddSuggestedAct.class);
        }
    }

    /**
     * Request code 1001 for the drug search page; onActivityResult only accepts results that carry
     * it.
     */
    private static final int REQUESTCODE_CHOICE_DRUG = 0x3e9;

    /**
     * Validated first: the name must be non-empty, then at most 4 characters; sequence sets the
     * order of the two rules.
     */
    @NotEmpty(messageResId = R.string.tips_validate_please_input_name,sequence = 1)
    @Length(max = 4, messageResId = R.string.tips_validate_name_nomore_4,sequence = 2)
    @Order(1)
    @BindView(id = R.id.et_name)
    private EditText mNameEt;

    @BindView(id = R.id.tv_sex)
    private TextView mSexTv;

    @BindView(id = R.id.ll_sex,click = true)
    private LinearLayout mSexLl;

    /**
     * Age must be non-empty and at most 150.
     */
    @NotEmpty(messageResId = R.string.tips_validate_please_input_age,sequence = 1)
    @Max(value = 150,messageResId = R.string.tips_validate_age_nomore_150,sequence = 2)
    @Order(2)
    @BindView(id = R.id.et_age)
    private EditText mAgeEt;

    /**
     * Disease analysis must be non-empty and at most 50 characters.
     */
    @NotEmpty(messageResId = R.string.tips_validate_please_input_disease_analysis,sequence = 1)
    @Length(max = 50, messageResId = R.string.tips_validate_disease_analysis,sequence = 2)
    @Order(3)
    @BindView(id = R.id.et_medicine_analysis)
    private EditText mMedicineAnalysisEt;

    /**
     * Holds the chosen drugs as JSON, which is restored from drafts or saved suggestions, stored
     * in drafts and sent on submit; "[]" means no drug was added.
     */
    @BindView(id = R.id.drug_info_list_view)
    private DrugInfoListView mDrugs;

    @BindView(id = R.id.tv_add_drug,click = true)
    private TextView mAddDrugTv;

    /**
     * Notice tags built from the medicine_conditionary array; the selection is kept as item
     * positions.
     */
    @BindView(id = R.id.fl_consideration)
    private TagFlowLayout mTagFlowLayout;

    /**
     * Considerations may be left empty but are limited to 200 characters when filled.
     */
    @Length(max = 200, messageResId = R.string.tips_validate_considerations)
    @Optional
    @Order(4)
    @BindView(id = R.id.et_considerations)
    private EditText mConsiderationsEt;

    @BindView(id = R.id.rl_left,click = true)
    private RelativeLayout mLeftTv;

    @BindView(id = R.id.tv_title,txt = R.string.medicine_suggested_page_title_add_medicine_suggested)
    private TextView mTitleTv;

    @BindView(id = R.id.tv_submit,click = true)
    private TextView mSubmitTv;

    /**
     * Set only from the intent flag; false, which is also the value when the flag is absent,
     * limits initCache to the patient fields.
     */
    private boolean isUseCache = false;

    /**
     * Source of the patient voip used on save, on submission and after success; built by
     * initDetail or passed in by startAct(voip).
     */
    private MedicalSuggestCache mMedicalSuggestCache;

    /**
     * The suggestion being edited, when the page was opened through
     * startAct(MedicalSuggestDetail).
     */
    private MedicalSuggestDetail mMedicalSuggestDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initDetail and initCache set the tag selection through
        // the adapter it installs.
        initView();
        if(getIntent() != null && getIntent().hasExtra(EXTRA_MEDICINE_SUGGESTED_DETAIL)){
            mMedicalSuggestDetail = (MedicalSuggestDetail) getIntent()
                    .getSerializableExtra(EXTRA_MEDICINE_SUGGESTED_DETAIL);
            initDetail(mMedicalSuggestDetail);
        }else{
            // The flag is read before the cache is applied because initCache branches on
            // isUseCache.
            if(getIntent() != null && getIntent().hasExtra(EXTRA_IS_CACHE_USEABLE)){
                isUseCache = getIntent().getBooleanExtra(EXTRA_IS_CACHE_USEABLE,false);
            }
            if(getIntent() != null && getIntent().hasExtra(EXTRA_CACHE)){
                mMedicalSuggestCache = (MedicalSuggestCache) getIntent()
                        .getSerializableExtra(EXTRA_CACHE);
                initCache(mMedicalSuggestCache);
            }
        }
    }

    /**
     * Fills the form from a saved suggestion and mirrors it into mMedicalSuggestCache so that
     * later code can read the patient voip.
     */
    private void initDetail(MedicalSuggestDetail medicalSuggestDetail) {
        mNameEt.setText(medicalSuggestDetail.getPatientName());
        if(!TextUtils.isEmpty(medicalSuggestDetail.getPatientSex())) {
            // Sex "0" shows 男 and any other non-empty value shows 女; an empty value leaves the
            // label as laid out.
            mSexTv.setText("0".equals(medicalSuggestDetail.getPatientSex())? "男" : "女");
        }
        mAgeEt.setText(medicalSuggestDetail.getPatientAge());
        mMedicineAnalysisEt.setText(medicalSuggestDetail.getIllnessAnalysis());
        if(!TextUtils.isEmpty(medicalSuggestDetail.getMedicineList())){
           mDrugs.setJsonParams(medicalSuggestDetail.getMedicineList());
        }
        // Saved suggestions keep notice tags as keyword text, so NoticeKeywordUtil maps them back
        // to positions in the same array the tag adapter uses.
        Set<Integer> pos = NoticeKeywordUtil.getPos(this.getResources()
                .getStringArray(R.array.medicine_conditionary)
                ,medicalSuggestDetail.getNoticeKeyword());
        mTagFlowLayout.getAdapter().setSelectedList(pos);
        mConsiderationsEt.setText(medicalSuggestDetail.getNotice());

        mMedicalSuggestCache = new MedicalSuggestCache();
        mMedicalSuggestCache.setCreateVoip(medicalSuggestDetail.getCreateVoip());
        mMedicalSuggestCache.setPatientVoip(medicalSuggestDetail.getPatientVoip());
        mMedicalSuggestCache.setPatientName(medicalSuggestDetail.getPatientName());
        mMedicalSuggestCache.setPatientAge(medicalSuggestDetail.getPatientAge());
        mMedicalSuggestCache.setPatientSex(medicalSuggestDetail.getPatientSex());
        mMedicalSuggestCache.setIllnessAnalysis(medicalSuggestDetail.getIllnessAnalysis());
        mMedicalSuggestCache.setMedicineList(medicalSuggestDetail.getMedicineList());
        mMedicalSuggestCache.setSelectNotice(medicalSuggestDetail.getNoticeKeyword());
        mMedicalSuggestCache.setNotice(medicalSuggestDetail.getNotice());
    }

    /**
     * Fills the form from a draft: the patient fields always, the rest only when isUseCache is
     * true.
     */
    private void initCache(MedicalSuggestCache medicalSuggestCache) {
        mNameEt.setText(medicalSuggestCache.getPatientName());
        if(!TextUtils.isEmpty(medicalSuggestCache.getPatientSex())) {
            mSexTv.setText("0".equals(medicalSuggestCache.getPatientSex())? "男" : "女");
        }
        mAgeEt.setText(medicalSuggestCache.getPatientAge());
        if(isUseCache) {
            mMedicineAnalysisEt.setText(medicalSuggestCache.getIllnessAnalysis());
            if(!TextUtils.isEmpty(medicalSuggestCache.getMedicineList())){
                mDrugs.setJsonParams(medicalSuggestCache.getMedicineList());
            }
            // Drafts store tag positions as a comma list, so "0,2" becomes the set {0, 2}; null or
            // empty selects nothing.
            String selNotice = medicalSuggestCache.getSelectNotice();
            Set<Integer> selectedList  = new HashSet<>();
            if(selNotice != null && !selNotice.isEmpty()){
                String[] selectedNotices = selNotice.split(",");
                for (int i = 0; i < selectedNotices.length; i++) {
                    selectedList.add(TypeParseUtil.parseInt(selectedNotices[i]));
                }
            }
            mTagFlowLayout.getAdapter().setSelectedList(selectedList);
            mConsiderationsEt.setText(medicalSuggestCache.getNotice());
        }
    }

    /**
     * Installs a tag adapter over the medicine_conditionary strings, inflating one item_flow_tv
     * label per entry.
     */
    private void initView() {
        String[] stringArr = this.getResources()
                .getStringArray(R.array.medicine_conditionary);

        mTagFlowLayout.setAdapter(new TagAdapter<String>(stringArr){

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(AddSuggestedAct.this).inflate(R.layout.item_flow_tv,
                        mTagFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_add_drug:
                Intent intent = new Intent(this,SearchDrugAct.class);
                startActivityForResult(intent,REQUESTCODE_CHOICE_DRUG);
                break;
            case R.id.ll_sex:
                showSelectSexDialog();
                break;
            case R.id.rl_left:
                showConfirmSave();
                break;
            // Drugs are checked before field validation, so an empty drug list stops submission
            // with its own toast and the validator never runs.
            case R.id.tv_submit:
                String params  = mDrugs.getJsonParams();
                if("[]".equals(params)){
                    ToastUtil.shows(R.string.tips_validate_drugs_unright);
                    break;
                }
                // When validation passes, control goes to onValidationSucceeded, the Saripaar
                // validation listener callback overridden below.
                validator.validate();
                break;
        }
    }

    /**
     * Preselects the current label in the dialog and writes back the chosen text, which save and
     * submit compare with 男.
     */
    private void showSelectSexDialog() {
        SexSelectDialog dialog = new SexSelectDialog(this);
        dialog.setSex(mSexTv.getText().toString());
        dialog.setOnSexClickLister(new SexSelectDialog.OnSexSelectLister() {

            @Override
            public void sexSelectClick(String sex) {
                mSexTv.setText(sex);
            }
        });
    }

    /**
     * Offers three actions keyed by their label: give up finishes without saving, save stores a
     * draft and finishes, and keep editing does nothing, so the page stays open.
     */
    private void showConfirmSave(){
        HashMap<String,View.OnClickListener> map = new HashMap<>();
        map.put(getString(R.string.tips_action_give_up_suggest), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        map.put(getString(R.string.tips_action_save_suggest), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存草稿
                MedicalSuggestCache medicalSuggestCache = new MedicalSuggestCache();
                // Only the patient voip is taken from the cache; everything else is read from the
                // form as it stands.
                if(mMedicalSuggestCache != null){
                    medicalSuggestCache.setPatientVoip(mMedicalSuggestCache
                            .getPatientVoip());
                }
                medicalSuggestCache.setPatientName(mNameEt.getText().toString());
                medicalSuggestCache.setPatientAge(mAgeEt.getText().toString());
                // Any label other than 男, including an empty one, is stored as "1".
                medicalSuggestCache.setPatientSex("男".equals(mSexTv.getText().toString())
                        ? "0" : "1");
                medicalSuggestCache.setIllnessAnalysis(mMedicineAnalysisEt.getText().toString());
                medicalSuggestCache.setMedicineList(mDrugs.getJsonParams());
                //直接获取选择的tag
                Set<Integer> selectedList = mTagFlowLayout.getSelectedList();
                // Positions are joined with commas and the trailing comma is removed, so {1, 3}
                // gives "1,3"; no selection gives an empty string.
                String notice = "";
                for (Integer i : selectedList) {
                    if(i == null) continue;
                    notice +=i+",";
                }
                medicalSuggestCache.setSelectNotice(notice.contains(",")
                        ? notice.substring(0,notice.length()-1):notice);
                medicalSuggestCache.setNotice(mConsiderationsEt.getText().toString());
                // Saved so that startAct(voip) can offer it the next time this patient's page is
                // opened.
                SqlManager.getInstance().save(medicalSuggestCache);
                finish();
            }
        });
        map.put(getString(R.string.tips_action_edit_suggest), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        MenusUtil.createMenuList(getString(R.string.tips_confirm_give_up_suggest),map,true,true).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to the same save prompt as the bar button; other keys return
        // false without reaching the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            showConfirmSave();
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored, whatever their request or result code.
        if(data == null){
            return;
        }
        if(resultCode == RESULT_OK && requestCode == REQUESTCODE_CHOICE_DRUG){
            if(data.hasExtra(EXTRA_DRUG_DETAIL_FOR_RET)){
                SimpleDrugsDetail simpleDrugsDetail= (SimpleDrugsDetail) data.getSerializableExtra(EXTRA_DRUG_DETAIL_FOR_RET);
                // The picked entry is only a summary, so the full drug record is read by id from
                // the public database before it is added with an empty second argument.
                DrugsDetail drugsDetail = SqlManager.getPubInstance()
                        .findById(
                                simpleDrugsDetail.getId(),DrugsDetail.class);
                mDrugs.addData(drugsDetail,"");
            }
        }
    }

    /**
     * Runs after field validation passes; the left button of the confirm dialog has no listener,
     * so only the right one submits.
     */
    @Override
    public void onValidationSucceeded() {
        //确认后提交用药建议
        DialogUtil.DialogBuilder.create()
                .setContent(R.string.medicine_suggested_page_confirm_complete)
                .setLeftRight(R.string.medicine_suggested_page_confirm_complete_contine,R.string.medicine_suggested_page_confirm_complete_ok)
                .setClickLis(null,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        // Relies on mMedicalSuggestCache, which onCreate sets through initDetail
                        // or initCache.
                        params.put("patientVoip", mMedicalSuggestCache.getPatientVoip());
                        params.put("patientName", mNameEt.getText()
                                .toString());
                        params.put("patientAge", mAgeEt.getText()
                                .toString());
                        params.put("patientSex", "男".equals(mSexTv
                                .getText().toString()) ? "0" : "1");
                        params.put("illnessAnalysis", mMedicineAnalysisEt
                                .getText().toString());
                        params.put("medicineList", mDrugs.getJsonParams());

                        Set<Integer> selectedList = mTagFlowLayout.getSelectedList();
                        // Unlike drafts, the server gets the tag texts rather than positions:
                        // positions {0, 2} send items 0 and 2 joined by a comma, and with no
                        // selection noticeKeyword is left out entirely.
                        if(selectedList.size() > 0){
                            String notice = "";
                            for (Integer i : selectedList) {
                                if(i == null){
                                    continue;
                                }
                                notice += mTagFlowLayout.getAdapter().getItem(i)+",";
                            }
                            params.put("noticeKeyword",notice.contains(",")
                                    ? notice.substring(0,notice.length()-1):notice);
                        }
                        params.put("notice",mConsiderationsEt.getText()
                                .toString());
                        MedicineSuggestedRequest.createTransfer(params,getCallback());
                    }
                }).build().show();

    }

    /**
     * Handles the create request's response; a null response only closes the loading dialog.
     */
    @Override
    public void onUpdateUI(SLDResponse response) {
        if(response == null){
            closedLoadingDialog();
            return;
        }
        if(response.isMethodKey("icallapi/medicineAdvice/createMedicineAdvice")){
            String result = response.obtainData(String.class,"result");
            // A result of "1" means the advice was created; any other value shows a failure toast
            // and leaves the form open for resending.
            if("1".equals(result)){
                int adviceId  = response.obtainData(Integer.class,"id");
                String patientVoip = mMedicalSuggestCache.getPatientVoip();
                String createVoip = AccountSQLManager.getInstance().getUserIdentity();
                // Builds a chat message from the current account to the patient, with the new
                // advice id as userdata and MedicineSuggestedT as its view class, then posts it
                // locally through fakeSendMsg.
                Message message = new Message();
                message.setSender(createVoip);
                message.setReceiver(patientVoip);
                message.setBody(getString(R.string.msg_medical_suggest_tips));
                message.setUserdata(String.valueOf(adviceId));
                message.setMsgViewClass(MedicineSuggestedT.class.getName());
                //本地生成一条用药建议消息
                MsgHelper.getInstance();
                MsgHelper.fakeSendMsg(message);
                ToastUtil.shows("发送成功!");
                // Requests the newly created advice by id with a null callback before closing the
                // page.
                MedicineSuggestedRequest.obtainSingleSuggested(adviceId+"",null);
                finish();
            }else{
                ToastUtil.shows("发送失败，请重新发送");
            }
        }
    }

}
