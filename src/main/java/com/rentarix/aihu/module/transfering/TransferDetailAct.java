/*
 * Shows one referral (a TransferMsg passed in the launching Intent) and lets the current user
 * cancel, accept or reject it. onCreate reads the extra, binds it to the annotated views and calls
 * initView. initView sets button visibility and enablement from who proposed the referral and from
 * its state, and it requests admission info when the destination hospital's HIS status is "1".
 * Button clicks and the reject-reason result send status changes through TransferRequest, and the
 * responses arrive in onUpdateUI. A broadcast on the detail-update action reloads the record from
 * the database and runs initView again, so initView resets its views before it sets them.
 */
package com.rentarix.aihu.module.transfering;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.CompanyInfo;
import com.rentarix.aihu.model.TCAppointDetail;
import com.rentarix.aihu.model.TransferMsg;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.workbench.teleclinic.EcgDetailAct;
import com.rentarix.aihu.request.working.request.impl.TransferRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 转诊信息详情界面
 */
@BindLayout(id = R.layout.act_transfer_msg_detail, barId = R.layout.bar_transfer)
public class TransferDetailAct extends AbsActivity implements View.OnClickListener {

    /**
     * Request code for the reject-reason screen; onActivityResult sends a rejection only when the
     * result carries this code.
     */
    public final static int REQUEST_CODE_FOR_REJECT_REASON = 0x100;

    /**
     * Intent extra key for the TransferMsg; onCreate finishes the screen when the extra is missing
     * or is of another type.
     */
    public final static String DATA = "TransferDetailAct.TransferMsg";
    @BindView(id = R.id.tv_title)
    private TextView mTitleTv;
    @BindView(id = R.id.tv_treat_time)
    private TextView tvTreatTime;
    @BindView(id = R.id.tv_hospital_title)
    private TextView tvHospitalTitle;
    /**
     * Current user's identity, compared in initView with the proposer's identity to decide which
     * action buttons apply; a null identity is replaced by "" in onCreate.
     */
    private String meVoip;
    @BindView(click = true, id = R.id.tv_cancle)
    public TextView tvCancle;
    @BindView(click = true, id = R.id.tv_reject)
    public TextView tvReject;
    @BindView(click = true, id = R.id.tv_accept)
    private TextView tvAccept;
    @BindView(click = true, id = R.id.tv_right)
    private TextView mRightTv;
    @BindView(click = true, id = R.id.rl_left)
    private LinearLayout mLeftTv;
    @BindView(id = R.id.tv_in_hos_state)/*是否已入院*/
    private TextView tvInHosState;
    @BindView(id = R.id.ll_original_hos_info)
    public LinearLayout llOriginalHosInfo;
    @BindView(click = true, id = R.id.tv_jkda)
    private TextView mJkdaTv;
    @BindView(click = true, id = R.id.tv_tele_heart)
    private TextView mTeleHeartTv;
    @BindView(click = true, id = R.id.tv_tele_img)
    private TextView mTeleImgTv;
    @BindView(id = R.id.rl_return_reason)
    public RelativeLayout rlReturnReason;

    @BindView(id = R.id.ll_inhos_info)
    private LinearLayout llInhosInfo;/* 入院信息*/
    /**
     * The referral on screen. A detail-update broadcast replaces it with the stored copy, and the
     * admission-info response updates it in place.
     */
    private TransferMsg mData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTv.setText("转诊申请详情");
        mRightTv.setVisibility(View.GONE);
        Serializable serializable = getIntent().getSerializableExtra(DATA);
        if (serializable != null && serializable instanceof TransferMsg) {
            meVoip = AccountSQLManager.getInstance().getUserIdentity();
            // Normalized to "" so the equals call in initView cannot throw.
            if (meVoip == null) {
                meVoip = "";
            }
            mData = (TransferMsg) serializable;
            // Subscribes to the same action that handleReceive checks, so later updates to this
            // referral refresh the screen.
            register("com.rentarix.aihu.module.transfering.update.detail");
            AnnotateUtil.bindViewDataValue(mData, getSourceView());
            initView();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_tele_heart:
                // Only the three ECG fields of mData are copied into a new TCAppointDetail for the
                // ECG screen.
                TCAppointDetail tcAppoinDetail = new TCAppointDetail();
                tcAppoinDetail.setEcgReportId(mData.getEcgReportId());
                tcAppoinDetail.setEcgImgCode(mData.getEcgImgCode());
                tcAppoinDetail.setEcgReportResult(mData.getEcgReportResult());

                Bundle bundle = new Bundle();
                bundle.putSerializable("TxtShowAct.content", tcAppoinDetail);
                ActManager.startAct(bundle, EcgDetailAct.class);
                break;
            case R.id.tv_tele_img:
                String teleImg = mData.getExamImgUrl();
                // An empty URL does nothing; initView also disables this button in that case.
                if (!TextUtils.isEmpty(teleImg)) {
                    ActManager.startSLDWebView(teleImg, "远程影像");
                }
                break;
            case R.id.tv_jkda:
                String jkGa = mData.getBaseHisUrl();
                if (!TextUtils.isEmpty(jkGa)) {
                    ActManager.startSLDWebView(jkGa, "健康档案");
                }
                break;
            case R.id.tv_cancle:
                // Cancel and accept differ only in the status code they send, "2" or "1"; a
                // rejection sends "3" from onActivityResult. The loading dialog is closed in
                // onUpdateUI on a null response or after a detail-update broadcast in
                // handleReceive.
                showLoadingDialog();
                TransferRequest.handleTransfer(mData.getReferralId(), "2", getCallback());
                break;
            case R.id.tv_accept:
                showLoadingDialog();
                TransferRequest.handleTransfer(mData.getReferralId(), "1", getCallback());
                break;
            case R.id.tv_reject:
                // A rejection needs a reason, so the request waits until the reason screen returns
                // through onActivityResult.
                Intent intent = new Intent(TransferDetailAct.this, OldInputRejectReasonAct.class);
                startActivityForResult(intent, REQUEST_CODE_FOR_REJECT_REASON);
                break;
            default:
                break;
        }
    }

    public void initView() {
        // Starts from disabled shortcut buttons, a hidden return-reason row and hidden admission
        // views, so a rerun after a broadcast keeps nothing from the previous record.
        mTeleHeartTv.setEnabled(false);
        mTeleImgTv.setEnabled(false);
        mJkdaTv.setEnabled(false);
        rlReturnReason.setVisibility(View.GONE);
        resetInHosInfo();
        if (mData != null) {
            String jkGaurl = mData.getBaseHisUrl();
            String teleImgurl = mData.getExamImgUrl();
            // The heart button depends on the ECG report id rather than a URL, which matches what
            // the tv_tele_heart click passes on.
            String teleHurl = mData.getEcgReportId();

            if (!TextUtils.isEmpty(jkGaurl)) {
                mJkdaTv.setEnabled(true);
            }
            if (!TextUtils.isEmpty(teleImgurl)) {
                mTeleImgTv.setEnabled(true);
            }
            if (!TextUtils.isEmpty(teleHurl)) {
                mTeleHeartTv.setEnabled(true);
            }

            //处理期望转诊日期，去掉后面时分秒，只显示日期
            if (mData.getTreatmentTime() != null&&mData.getTreatmentTime().contains(" ")) {
                // Only the text before the first space is kept, so a value "day time" shows as
                // "day". A value without a space is shown whole, and a null is passed straight to
                // setText.
                String[] dateToSplit=mData.getTreatmentTime().split(" ");
                tvTreatTime.setText(dateToSplit[0]);
            }else{
                tvTreatTime.setText(mData.getTreatmentTime());
            }

            // This sets the hospital title; the accept visibility set here is overwritten by the
            // proposer check below.
            if ("referralHandler".equals(mData.getMsgType())) {
                tvAccept.setVisibility(View.VISIBLE);
                tvHospitalTitle.setText(R.string.first_hospital);
            } else {
                tvAccept.setVisibility(View.GONE);
                tvHospitalTitle.setText(R.string.second_hospital);
            }
            llOriginalHosInfo.setVisibility(View.GONE);
            // The user who proposed the referral can only cancel it. Anyone else gets accept and
            // reject and sees the originating hospital block.
            if (meVoip.equals(mData.getProposerVoip())) {
                tvCancle.setVisibility(View.VISIBLE);
                tvAccept.setVisibility(View.GONE);
                tvReject.setVisibility(View.GONE);
                llOriginalHosInfo.setVisibility(View.GONE);
                tvCancle.setEnabled(true);

            } else {
                tvCancle.setVisibility(View.GONE);
                tvAccept.setVisibility(View.VISIBLE);
                tvReject.setVisibility(View.VISIBLE);
                llOriginalHosInfo.setVisibility(View.VISIBLE);
                tvAccept.setEnabled(true);
                tvReject.setEnabled(true);
            }
            // State "0" enables all three buttons in the active colour. "1", "2" and "3" disable
            // them in grey, and "3" also shows the return-reason row. Any other state keeps the
            // enablement chosen above.
            if ("0".equals(mData.getState())) {
                tvCancle.setEnabled(true);
                tvCancle.setTextColor(tvCancle.getResources().getColor(R.color.color_33a5cc));
                tvAccept.setEnabled(true);
                tvAccept.setTextColor(tvAccept.getResources().getColor(R.color.color_33a5cc));
                tvReject.setEnabled(true);
                tvReject.setTextColor(tvReject.getResources().getColor(R.color.color_33a5cc));
            } else if ("1".equals(mData.getState())) {
                tvCancle.setEnabled(false);
                tvCancle.setTextColor(tvCancle.getResources().getColor(R.color.color_999999));
                tvAccept.setEnabled(false);
                tvAccept.setTextColor(tvAccept.getResources().getColor(R.color.color_999999));
                tvReject.setEnabled(false);
                tvReject.setTextColor(tvReject.getResources().getColor(R.color.color_999999));
            } else if ("2".equals(mData.getState())) {
                tvCancle.setEnabled(false);
                tvCancle.setTextColor(tvCancle.getResources().getColor(R.color.color_999999));
                tvAccept.setEnabled(false);
                tvAccept.setTextColor(tvAccept.getResources().getColor(R.color.color_999999));
                tvReject.setEnabled(false);
                tvReject.setTextColor(tvReject.getResources().getColor(R.color.color_999999));
            } else if ("3".equals(mData.getState())) {
                tvCancle.setEnabled(false);
                tvCancle.setTextColor(tvCancle.getResources().getColor(R.color.color_999999));
                tvAccept.setEnabled(false);
                tvAccept.setTextColor(tvAccept.getResources().getColor(R.color.color_999999));
                tvReject.setEnabled(false);
                tvReject.setTextColor(tvReject.getResources().getColor(R.color.color_999999));
                rlReturnReason.setVisibility(View.VISIBLE);
            }

            /** 是否入院操作*/
            StringBuilder tester = new StringBuilder();
            String referraId = mData.getReferralId();/* 转诊信息的id*/
            String destinationCompanyId = mData.getDestinationCompany();/* 目标医院的id*/
            String idCard = mData.getIdCard();/* 患者的身份证件号*/
            // Admission info is requested only when the destination hospital is found in the
            // public database with HIS status "1". An empty id or a missing record leaves this
            // false.
            boolean reqflag = false;
            /*判断目标公司是否接入HIS*/
            if (!TextUtils.isEmpty(destinationCompanyId)) {
                CompanyInfo info = SqlManager.getPubInstance().findById(destinationCompanyId, CompanyInfo.class);
                if (info != null) {
                    String hisStatus = info.getHisStatus();//*1:已接入
                    String hisType = info.getHisType();//* his类型
                    tester.append("hisStatus=" + hisStatus + "\r\n");
                    tester.append("hisType=" + hisType + "\r\n");
                    if ("1".equals(hisStatus))
                        reqflag = true;/*只有接入HIS了，才发此请求*/
                }
            }
            tester.append("reqflag=" + reqflag + "\r\n");
            if (reqflag) {
                // The request carries the current user's ID card number and the organization code
                // of the user's own company, which stays "" when that company is not stored.
                String userId = PersonalInfoSQLManager.getInstance().get("idCard");/* 接收人的身份证件号*/
                String compId = PersonalInfoSQLManager.getInstance().get("comp_id");
                CompanyInfo company = SqlManager.getPubInstance().findById(compId, CompanyInfo.class);
                String orgcode = "";
                if (company != null)
                    orgcode = company.getOrganizationId();/* 组织机构代码*/
                tester.append("userId=" + userId + "\r\n")
                        .append("orgCode=" + orgcode + "\r\n");
                // The answer is handled in onUpdateUI under the getInHospitalInfo method key.
                TransferRequest.getInHospitalInfo(referraId, destinationCompanyId, idCard, orgcode, userId, getCallback());
            }
        }
    }

    /**
     * 恢复到默认值
     */
    private void resetInHosInfo() {
        // The admission views stay hidden until a getInHospitalInfo response makes them visible.
        tvInHosState.setEnabled(false);
        tvInHosState.setText("未入院");
        setInHosInfos(View.GONE);
    }

    /**
     * Shows or hides the state label and the admission-detail block together.
     */
    private void setInHosInfos(int visibility) {
        tvInHosState.setVisibility(visibility);
        llInhosInfo.setVisibility(visibility);
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // A null response only closes the loading dialog.
        if (response == null) {
            closedLoadingDialog();
            return;
        }
        // A status change is forwarded as a broadcast to the list screen's update action.
        if(response.isMethodKey("icallapi/referral/3.7.0/modifyReferralStatus")){
            BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.transfering.update.TransferingAct");
        }
        if (response.isMethodKey("icallapi/referral/3.7.0/getInHospitalInfo")) {//获取入院信息返回
            JSONObject json = response.obtainData(JSONObject.class);
            // The payload may arrive wrapped in a "data" object, and one level of that wrapping is
            // removed.
            if (json.has("data")) {
                json = json.optJSONObject("data");
            }
            // optInt yields 0 when the key is missing or not numeric, so such a response is
            // handled as not admitted.
            int inHosFlag = json.optInt("inHosFlag");/*入院标志：1已入院，0:未入院*/
            if (inHosFlag == 1) {//入院
                setInHosInfos(View.VISIBLE);
                String bedNo = json.optString("bedNo");/* 床号*/
                String inpNo = json.optString("inpNo");/* 住院号*/
                String deptName = json.optString("deptName");/* 科室*/
                String admissionDate = json.optString("admissionDate");/* 入院时间*/
                // The admission fields are stored on mData and then bound again, so the bound
                // views show them.
                mData.setBedNo(bedNo);
                mData.setInpNo(inpNo);
                mData.setDeptName(deptName);
                mData.setAdmissionDate(admissionDate);
                mData.setInHosFlag(1);
                AnnotateUtil.bindViewDataValue(mData, getSourceView());
                tvInHosState.setEnabled(true);
                /*同意和拒绝按钮*/
                tvCancle.setEnabled(false);
                // Once the patient is admitted, cancel and reject stay disabled whatever initView
                // chose.
                tvCancle.setTextColor(tvCancle.getResources().getColor(R.color.color_999999));
                tvAccept.setEnabled(false);
                tvAccept.setTextColor(tvAccept.getResources().getColor(R.color.color_999999));
                if (mData != null && "0".equals(mData.getState())) {
                    /*转诊单状态为0,待接受时,入院信息同意按钮可点*/
                    tvAccept.setEnabled(true);
                    tvAccept.setTextColor(tvAccept.getResources().getColor(R.color.color_33a5cc));
                }
                tvReject.setEnabled(false);
                tvReject.setTextColor(tvReject.getResources().getColor(R.color.color_999999));

            } else if (inHosFlag == 0) {//未入院标志
                // A not-admitted answer still reveals the admission views, with the state label
                // disabled.
                mData.setInHosFlag(0);
                setInHosInfos(View.VISIBLE);
                AnnotateUtil.bindViewDataValue(mData, getSourceView());
                tvInHosState.setEnabled(false);
            }
        }
    }

    /**
     * Only the detail-update action registered in onCreate is handled; a null intent or any other
     * action is ignored.
     */
    @Override
    protected void handleReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.rentarix.aihu.module.transfering.update.detail".equals(action)) {
            // The database lookup runs off the main thread, and the views are touched only in the
            // main-thread step. If no stored record has this id, mData keeps its current value and
            // the screen is redrawn from it.
            ThreadSwitch.subThread(new DataRunnable() {
                @Override
                public void run() {
                    String id = mData.getReferralId();
                    TransferMsg stored = SqlManager.getInstance().findById(id, TransferMsg.class);
                    if (stored != null) {
                        mData = stored;
                    }
                }
            }).mainThread(new DataRunnable() {
                @Override
                public void run() {
                    AnnotateUtil.bindViewDataValue(mData, getSourceView());
                    initView();
                    closedLoadingDialog();
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the reason screen is cancelled or returns without the reason extra, nothing is sent
        // and no dialog is shown.
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CODE_FOR_REJECT_REASON == requestCode && null != data
                    && data.hasExtra(OldInputRejectReasonAct.EXTRA_REASON)) {
                String reason = data.getStringExtra(OldInputRejectReasonAct.EXTRA_REASON);
                showLoadingDialog();
                // This overload carries the typed reason along with status code "3".
                TransferRequest.handleTransfer(mData.getReferralId(), "3", reason, getCallback());
            }
        }
    }
}
