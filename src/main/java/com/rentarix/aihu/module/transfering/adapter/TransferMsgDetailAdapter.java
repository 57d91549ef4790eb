/*
 * Binds referral message detail rows. process reads the message's referral id and looks up the
 * matching TransferRecord through SqlManager to learn the referral's current state. It then fills
 * the plain text fields, and refreshView picks a layout from the message subtype and that state.
 * TransferMsgDetailHolder supplies the layout presets, and resetView runs before refreshView so
 * each reused row starts from the same baseline. The receive, refuse and confirm buttons report
 * the referral id to an OnMsgStateClickListener set through setOnMsgStateClickListener, which may
 * be left unset.
 */
package com.rentarix.aihu.module.transfering.adapter;

import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.TransferMsgDetail;
import com.rentarix.aihu.model.TransferRecord;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.util.DateUtil;

/**
 * 转诊消息详情列表适配器
 *
 */
public class TransferMsgDetailAdapter extends AdapterBase<TransferMsgDetail, TransferMsgDetailHolder> {

    /**
     * Optional; every click handler checks it for null, so clicks before
     * setOnMsgStateClickListener is called are ignored.
     */
    private OnMsgStateClickListener listener;

    public void setOnMsgStateClickListener(OnMsgStateClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void process(int position, final TransferMsgDetail data, TransferMsgDetailHolder holder) {
        // A null message leaves the holder as it was.
        if (data == null) return;
        final String referralId = data.getReferralId(); //转诊ID
        // The referral state comes from the locally stored TransferRecord, not from the message,
        // so buttons reflect the record's state at bind time.
        TransferRecord transferRecord = SqlManager.getInstance().findById(referralId, TransferRecord.class);
        final String referralState;
        // With no stored record the state is an empty string, which matches none of the "1", "2"
        // or "4" checks below. No state-specific button appears, and a confirm click does nothing.
        if(transferRecord != null){
            referralState = transferRecord.getReferralState();
        } else {
            referralState = "";
        }
        // Clears visibility left by a previously bound row before the subtype layout is applied,
        // since refreshView only sets the parts its case needs.
        holder.resetView();
        holder.tvTitle.setText(data.getTitle());  //标题
        holder.tvTime.setText(data.getReceiveMsgTime()); //消息处理时间
        holder.tvPatientName.setText(data.getName()); //患者姓名
        holder.tvApplyTime.setText(data.getCreateTime()); //转诊申请时间
        // tvReceiveTime gets fullDate untrimmed; only the formatted sentences in refreshView use
        // the shortened form.
        holder.tvReceiveTime.setText(data.getFullDate()); //完整的转诊时间
        holder.tvRefuseReason.setText(data.getRefuseReason()); //拒诊原因
        holder.tvResult.setText(data.getDiagnosisResult()); //诊断结果
        holder.tvInstructions.setText(data.getReferralInstructions()); //转诊说明
        // Runs after the text fields are filled, so the chosen layout only toggles visibility and
        // labels.
        refreshView(holder, data.getSubType(), referralState, data);

        // Refuse and receive pass the referral id rather than the message, so the listener acts on
        // the referral the row points to.
        holder.tvRefuse.setOnClickListener(new View.OnClickListener() {  //拒绝接诊
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onRefuseClick(referralId);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.tvReceive.setOnClickListener(new View.OnClickListener() {  //接受接诊
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onReceiveClick(referralId);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The action depends on the referral state captured at bind time, not on the button label.
        // "4" requests a new application and "2" confirms the visit; any other state makes the
        // click a no-op.
        holder.tvConform.setOnClickListener(new View.OnClickListener() {  //再次发起、确认就诊
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (referralState.equals("4")) {
                    if (listener != null) {
                        listener.onApplyAgain(referralId);
                    }
                } else if (referralState.equals("2")) {
                    if (listener != null) {
                        listener.onConformClick(referralId);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }


    /**
     * Chooses the row layout from subType. A subtype not listed below keeps resetView's baseline:
     * the detail block is visible, and the confirm button, accept row and check-detail link are
     * hidden.
     */
    private void refreshView(TransferMsgDetailHolder holder, String subType, String referralState, TransferMsgDetail data) {
        String patientName = data.getName(); //患者姓名
        String receiveHospital = data.getReceiveHospital(); //接诊医院
        String receiveDepartment = data.getReceiverDepart(); //接诊科室
        String receiveDoctor = data.getReceiverName(); //接诊医生
        String fullDate = data.getFullDate(); //转诊时间
        // 去掉末尾 6 个字符后再格式化
        if(!TextUtils.isEmpty(fullDate) && fullDate.length() > 6){
            // Drops six trailing characters only when the string is longer than six; for example a
            // 16-character value keeps its first 10. Shorter or empty values pass on unchanged.
            fullDate = fullDate.substring(0, fullDate.length() - 6);
        }
        switch (subType) {
            case "receiveReferralApply":
                // Text-only row built from format1 with patient, receiving hospital, department,
                // doctor and the trimmed date through DateUtil.formatDate2.
                holder.msgViewOnlyText(String.format(mContext.getResources().getString(R.string.transfer_msg_format1),
                        patientName, receiveHospital, receiveDepartment, receiveDoctor, DateUtil.formatDate2(fullDate)));
                break;
            // A refused application shows the refuse layout with the receiving side's hospital,
            // department and doctor, and offers 再次发起. Its click fires onApplyAgain only when the
            // stored state is "4".
            case "refuseReferralApply":
                holder.msgViewRefuse();
                holder.llCheckDetail.setVisibility(View.GONE);
                holder.tvConform.setVisibility(View.VISIBLE);
                holder.tvConform.setText("再次发起");
                holder.tvHospital.setText(data.getReceiveHospital());
                holder.tvDepartment.setText(data.getReceiverDepart());
                holder.tvDoctor.setText(data.getReceiverName());
                break;
            // Both success subtypes share format2 and render the confirmed visit time through
            // DateUtil.formatDate1 instead of the trimmed full date.
            case "successReferralApply":
                String confirmReferralTime = data.getConfirmReferralTime(); //实际就诊时间
                holder.msgViewOnlyText(String.format(mContext.getResources().getString(R.string.transfer_msg_format2),
                        patientName, DateUtil.formatDate1(confirmReferralTime),
                        receiveHospital, receiveDepartment, receiveDoctor));
                break;
            // A refused triage uses the same refuse layout but offers the check-detail link
            // instead of a button.
            case "refuseReferralTriage":
                holder.msgViewRefuse();
                holder.llCheckDetail.setVisibility(View.VISIBLE);
                holder.tvConform.setVisibility(View.GONE);
                holder.tvHospital.setText(data.getReceiveHospital());
                holder.tvDepartment.setText(data.getReceiverDepart());
                holder.tvDoctor.setText(data.getReceiverName());
                break;
            case "successReferralTriage":
                String confirmReferralTime1 = data.getConfirmReferralTime(); //实际就诊时间
                holder.msgViewOnlyText(String.format(mContext.getResources().getString(R.string.transfer_msg_format2),
                        patientName, DateUtil.formatDate1(confirmReferralTime1),
                        receiveHospital, receiveDepartment, receiveDoctor));
                break;
            case "beforeHalfHourReferralReceive"://仅文字提示展示
                holder.msgViewOnlyText(String.format(mContext.getResources().getString(R.string.transfer_msg_format3), patientName));
                break;
            case "beforeAnHourReferralTriage"://仅文字提示展示
                holder.msgViewOnlyText(String.format(mContext.getResources().getString(R.string.transfer_msg_format4),
                        patientName, receiveDepartment, receiveDoctor));
                break;
            // Unlike the other text rows, format5 also names the originating hospital and doctor
            // ahead of the patient.
            case "receiveReferralTriage":
                holder.msgViewOnlyText(String.format(mContext.getResources().getString(R.string.transfer_msg_format5),
                        data.getFromHospital(), data.getFromName(), patientName, receiveHospital, receiveDepartment,
                        receiveDoctor, DateUtil.formatDate2(fullDate)));
                break;
            // A new referral to receive shows the accept/refuse row only while the stored state is
            // "1". Any other state, including a missing record, shows the check-detail link
            // instead.
            case "createReferralReceive":
                holder.msgViewUndeal();
                if(referralState.equals("1")){
                    holder.llCheckDetail.setVisibility(View.GONE);
                    holder.llReceive.setVisibility(View.VISIBLE);
                } else {
                    holder.llCheckDetail.setVisibility(View.VISIBLE);
                    holder.llReceive.setVisibility(View.GONE);
                }
                holder.tvHospital.setText(data.getFromHospital()); //转诊患者初诊医院
                holder.tvDoctor.setText(data.getFromName()); //初诊医生
                break;
            // A new triage referral never offers accept or refuse, only the check-detail link.
            case "createReferralTriage":
                holder.msgViewUndeal();
                holder.llCheckDetail.setVisibility(View.VISIBLE);
                holder.llReceive.setVisibility(View.GONE);
                holder.tvHospital.setText(data.getFromHospital()); //转诊患者初诊医院
                holder.tvDoctor.setText(data.getFromName()); //初诊医生
                break;
            // Once received, the 确认就诊 button appears only when the state is "2", which is also the
            // state its click handler needs to fire onConformClick.
            case "receiveReferralReceive":
                holder.msgViewReceived();
                if(referralState.equals("2")){
                    holder.llCheckDetail.setVisibility(View.GONE);
                    holder.tvConform.setVisibility(View.VISIBLE);
                    holder.tvConform.setText("确认就诊");
                } else {
                    holder.llCheckDetail.setVisibility(View.VISIBLE);
                    holder.tvConform.setVisibility(View.GONE);
                }
                holder.tvHospital.setText(data.getFromHospital()); //转诊患者初诊医院
                holder.tvDoctor.setText(data.getFromName()); //初诊医生
                break;

        }
    }


    /**
     * 转诊消息状态点击事件监听器
     */
    public interface OnMsgStateClickListener {
        //接受接诊
        void onReceiveClick(String referralId);

        //拒绝接诊
        void onRefuseClick(String referralId);

        //确认就诊
        void onConformClick(String referralId);

        //再次发起
        void onApplyAgain(String referralId);

    }
}
