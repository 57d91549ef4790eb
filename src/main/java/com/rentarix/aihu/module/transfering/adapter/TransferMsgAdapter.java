/*
 * Binds each referral list row. The constructor reads the signed-in user's identity once. process
 * then copies a TransferMsg's text into a TransferMsgHolder and shows or hides the proposer lines
 * depending on whether that user made the request. It also maps the state code to a label and
 * decides which of the cancel, accept and reject buttons are enabled. Each of the four clickable
 * views gets a fresh listener that hands the bound item to the OnOperationListener given at
 * construction, and clicks do nothing when that listener is null.
 */
package com.rentarix.aihu.module.transfering.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.model.TransferMsg;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.util.AnnotateUtil;

/**
 * 转诊列表
 *
 */
public class TransferMsgAdapter extends AdapterBase<TransferMsg,TransferMsgHolder> {
    /**
     * Receives every row action; it is stored once at construction and may be null, in which case
     * each click handler skips the callback.
     */
    private OnOperationListener mOnOperationListener;
    /**
     * Current user's identity, never null after construction, so process can call equals on it
     * directly when comparing with each item's proposer id.
     */
    private String meVoip;
    public TransferMsgAdapter(OnOperationListener mOnOperationListener) {
        this.mOnOperationListener = mOnOperationListener;
        meVoip = AccountSQLManager.getInstance().getUserIdentity();
        // A missing identity becomes an empty string so that meVoip.equals in process never
        // throws.
        if(meVoip == null){
            meVoip = "";
        }
    }

    @Override
    protected void process(int position, final TransferMsg item, TransferMsgHolder holder) {
        // A null item or holder leaves the row untouched rather than failing.
        if(item !=null && holder!=null){
            holder.tvName.setText(item.getName());
            holder.tvTime1.setText(item.getReceiveMsgTime());
            holder.tvHospital.setText(item.getDestinationCompanyName());
            holder.tvReason.setText(item.getReferralReason());
            // When the current user is the proposer, the proposer doctor and company lines are
            // hidden; for example meVoip "u1" with proposer "u1" hides both, while proposer "u2"
            // or null shows them.
            if(meVoip.equals(item.getProposerVoip())){
                holder.tvOdoctor.setVisibility(View.GONE);
                holder.tvProposerCompanyName.setVisibility(View.GONE);
            }else{
                holder.tvOdoctor.setVisibility(View.VISIBLE);
                holder.tvProposerCompanyName.setVisibility(View.VISIBLE);
             }
            String alias = item.getName();
            String sex = item.getSex();
            // Sex code "0" becomes 男 and "1" becomes 女, and any other value passes into the
            // patient line unchanged; for example name "Li", sex "1", age "45" gives "Li 女 45".
            if("0".equals(sex)){
                sex = "男";
            }
            if("1".equals(sex)){
                sex = "女";
            }
            String age = item.getAge();
            holder.tvPinfo.setText(alias+" "+sex+" "+age);
            String doctorName = item.getProposerName();
            String phoneNumber = item.getProposerPhone();
            holder.tvOdoctor.setText("初诊医生："+doctorName+" "+phoneNumber);
            // The state decides the label and the buttons: "0" (待接收) enables cancel and accept,
            // "1" (已接收) enables only reject, and "2" (已取消) and "3" (已退回) disable all three.
            // Enabled buttons use color_33a5cc and disabled ones use color_999999.
            if("0".equals(item.getState())){
                holder.tvState.setText("待接收");
                holder.tvCancle.setEnabled(true);
                holder.tvCancle.setTextColor(holder.tvCancle.getResources().getColor(R.color.color_33a5cc));
                holder.tvAccept.setEnabled(true);
                holder.tvAccept.setTextColor(holder.tvAccept.getResources().getColor(R.color.color_33a5cc));
                holder.tvReject.setEnabled(false);
                holder.tvReject.setTextColor(holder.tvReject.getResources().getColor(R.color.color_999999));
            }else if ("1".equals(item.getState())){
                holder.tvState.setText("已接收");
                holder.tvCancle.setEnabled(false);
                holder.tvCancle.setTextColor(holder.tvCancle.getResources().getColor(R.color.color_999999));
                holder.tvAccept.setEnabled(false);
                holder.tvAccept.setTextColor(holder.tvAccept.getResources().getColor(R.color.color_999999));
                holder.tvReject.setEnabled(true);
                holder.tvReject.setTextColor(holder.tvReject.getResources().getColor(R.color.color_33a5cc));
            }else if ("2".equals(item.getState())){
                holder.tvState.setText("已取消");
                holder.tvCancle.setEnabled(false);
                holder.tvCancle.setTextColor(holder.tvCancle.getResources().getColor(R.color.color_999999));
                holder.tvAccept.setEnabled(false);
                holder.tvAccept.setTextColor(holder.tvAccept.getResources().getColor(R.color.color_999999));
                holder.tvReject.setEnabled(false);
                holder.tvReject.setTextColor(holder.tvReject.getResources().getColor(R.color.color_999999));
            }else if ("3".equals(item.getState())){
                holder.tvState.setText("已退回");
                holder.tvCancle.setEnabled(false);
                holder.tvCancle.setTextColor(holder.tvCancle.getResources().getColor(R.color.color_999999));
                holder.tvAccept.setEnabled(false);
                holder.tvAccept.setTextColor(holder.tvAccept.getResources().getColor(R.color.color_999999));
                holder.tvReject.setEnabled(false);
                holder.tvReject.setTextColor(holder.tvReject.getResources().getColor(R.color.color_999999));
            }
            // Listeners are set again on every bind and capture the final item, so a reused row
            // view reports the item it currently shows, not one bound earlier.
            holder.tvAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if(mOnOperationListener !=null){
                        mOnOperationListener.onAcceptClick(item);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            holder.tvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { 
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if(mOnOperationListener !=null){
                        mOnOperationListener.onShowAllClick(item);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            holder.tvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if(mOnOperationListener !=null){
                        mOnOperationListener.onCancle(item);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            holder.tvReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if(mOnOperationListener !=null){
                        mOnOperationListener.onReject(item);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // This runs as the last step of the bind, so anything it writes into the views inside
            // llInfo replaces values set above.
            AnnotateUtil.bindViewDataValue(item, holder.llInfo);
        }
    }

    /**
     * Row actions the host implements; each receives the whole TransferMsg of the clicked row.
     * onShowAllClick comes from tvDetail, onCancle from tvCancle, onAcceptClick from tvAccept and
     * onReject from tvReject.
     */
    public interface OnOperationListener{
        void onAcceptClick(TransferMsg item);
        void onShowAllClick(TransferMsg item);
        void onCancle(TransferMsg item);
        void onReject(TransferMsg item);
    }
}
