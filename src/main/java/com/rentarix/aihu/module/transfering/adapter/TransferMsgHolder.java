/*
 * Holds the views of one referral list row, each field tied by @BindView to a view id in
 * item_transfer_list. TransferMsgAdapter fills them in process, hiding the proposer lines for the
 * current user's own requests and enabling tvCancle, tvAccept and tvReject by state.
 */
package com.rentarix.aihu.module.transfering.adapter;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_transfer_list)
public class TransferMsgHolder {
    /**
     * Container passed with the row item to AnnotateUtil.bindViewDataValue at the end of each
     * bind.
     */
    @BindView(id = R.id.ll_info)
    public LinearLayout llInfo;

    @BindView(id = R.id.tv_name)
    public TextView tvName;

    @BindView(id = R.id.tv_time1)
    public TextView tvTime1;

    @BindView(id = R.id.tv_pinfo)  //患者信息
    public TextView tvPinfo;

    @BindView(id = R.id.tv_reason) //转诊原因
    public TextView tvReason;

    @BindView(id = R.id.tv_hospital)
    public TextView tvHospital;


    @BindView(id = R.id.tv_state) //转诊状态
    public TextView tvState;

    @BindView(id = R.id.tv_propose_comp_name)
    public TextView tvProposerCompanyName;

    @BindView(id = R.id.tv_odoctor)
    public TextView tvOdoctor;

    @BindView(id = R.id.tv_accept)
    public TextView tvAccept;

    @BindView(id = R.id.rl_show_all)
    public RelativeLayout rl_show_all;

    @BindView(id = R.id.tv_detail)
    public TextView tvDetail;

    @BindView(id = R.id.tv_cancle)
    public TextView tvCancle;

    @BindView(id = R.id.tv_reject)
    public TextView tvReject;
}
