/*
 * Holds the views of one transfer record row, each field tied by @BindView to a view id in
 * item_transfer_record. The fields have package access, so only code in this adapter package can
 * read or fill them. The holder itself sets no text or visibility.
 */
package com.rentarix.aihu.module.transfering.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_transfer_record)
public class TransferRecordHolder {


    @BindView(id = R.id.tv_name)
        TextView tvName;
    @BindView(id = R.id.iv_sex)
        ImageView ivSex;
    @BindView(id = R.id.tv_age)
        TextView tvAge;
    @BindView(id = R.id.tv_state)
        TextView tvState;
    @BindView(id = R.id.tv_opt_time)
        TextView tvOptTime;
    @BindView(id = R.id.tv_early_ret)
        TextView tvEarlyRet;
    @BindView(id = R.id.tv_early_hospital)
        TextView tvEarlyHospital;
    @BindView(id = R.id.tv_early_doctor)
        TextView tvEarlyDoctor;
    /**
     * Four action containers for confirm, again, accept/reject and cancel. Nothing here chooses
     * which one shows, so the binding code must set each one's visibility.
     */
    @BindView(id = R.id.ll_confirm)
        LinearLayout llConfirm;
    @BindView(id = R.id.ll_again)
        LinearLayout llAgain;
    @BindView(id = R.id.ll_accept_reject)
        LinearLayout llAcceptReject;
    @BindView(id = R.id.ll_cancle)
        LinearLayout llCancle;
    @BindView(id = R.id.tv_accept)
        TextView tvAccept;
    @BindView(id = R.id.tv_reject)
        TextView tvReject;
    @BindView(id = R.id.tv_last_name)
        TextView tvLastName;

    @BindView(id = R.id.tv_accept_time)
        TextView tvAcceptTime;
    @BindView(id = R.id.tv_hospital_tips)
        TextView tvHospitalTips;
    @BindView(id = R.id.tv_doctor_tips)
        TextView tvDoctorTips;

    @BindView(id = R.id.tv_referral_instructions)
        TextView tvReferralInstruction;


}
