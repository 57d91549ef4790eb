/*
 * Holds the views of one referral message detail row and the visibility presets that
 * TransferMsgDetailAdapter switches between. resetView sets a baseline. Then msgViewOnlyText,
 * msgViewRefuse, msgViewUndeal or msgViewReceived shows either a single text line or the
 * structured detail block with a chosen set of sections. The three detail presets also set the
 * hospital and doctor title labels, so tvHospital and tvDoctor read as the receiving side after
 * msgViewRefuse and as the originating side after the other two.
 */
package com.rentarix.aihu.module.transfering.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_transfer_msg_adapter)
public class TransferMsgDetailHolder {

    @BindView(id = R.id.title)  //标题
    public TextView tvTitle;

    @BindView(id = R.id.time) //消息时间
    public TextView tvTime;

    @BindView(id = R.id.content_tv) //消息详情展示
    public TextView tvContent;

    @BindView(id = R.id.patient_name_tv) //患者姓名
    public TextView tvPatientName;

    @BindView(id = R.id.apply_time_tv) //申请时间
    public TextView tvApplyTime;

    @BindView(id = R.id.receive_time_tv) //转诊时间
    public TextView tvReceiveTime;

    @BindView(id = R.id.receive_ll)
    public LinearLayout llReceive;

    @BindView(id = R.id.receive_tv)  //接受接诊
    public TextView tvReceive;

    @BindView(id = R.id.refuse_tv) //拒绝接诊
    public TextView tvRefuse;

    @BindView(id = R.id.content_detail_ll) //转诊详情
    public LinearLayout llContentDetail;

    @BindView(id = R.id.refuse_reason_ll) //拒绝原因
    public LinearLayout llRefuseReason;

    @BindView(id = R.id.refuse_reason_tv) //拒绝原因
    public TextView tvRefuseReason;

    @BindView(id = R.id.department_ll) //转诊科室
    public LinearLayout llDepartment;

    @BindView(id = R.id.department_tv) //转诊科室
    public TextView tvDepartment;

    @BindView(id = R.id.doctor_tv) //转诊（初诊）医生
    public TextView tvDoctor;
    
    @BindView(id=R.id.doctor_title_tv)
    public TextView tvDoctorTitle;

    @BindView(id = R.id.result_ll) //诊断结果
    public LinearLayout llResult;

    @BindView(id = R.id.result_tv) //诊断结果
    public TextView tvResult;

    @BindView(id = R.id.instructions_ll) //转诊说明
    public LinearLayout llInstructions;

    @BindView(id = R.id.instructions_tv) //转诊说明
    public TextView tvInstructions;

    @BindView(id = R.id.conform_tv)  //确认就诊
    public TextView tvConform;
    
    @BindView(id=R.id.hospital_tv)
    public TextView tvHospital;
    
    @BindView(id=R.id.hospital_title_tv)
    public TextView tvHospitalTitle;

    @BindView(id=R.id.check_detail_ll)
    public LinearLayout llCheckDetail;
    
    
    /**
     * Hides the text line, confirm button, accept row and check-detail link and shows the detail
     * block. The four inner sections and the title labels are left as they were, so a preset must
     * follow to set them.
     */
    public void resetView() {
        tvContent.setVisibility(View.GONE);
        llContentDetail.setVisibility(View.VISIBLE);
        
        tvConform.setVisibility(View.GONE);
        
        llReceive.setVisibility(View.GONE);

        llCheckDetail.setVisibility(View.GONE);
    }
    
    /**
     * Replaces the detail block with one line of text; buttons keep resetView's hidden state
     * because nothing here shows them.
     */
    public void msgViewOnlyText(String comment) {
        tvContent.setVisibility(View.VISIBLE);
        llContentDetail.setVisibility(View.GONE);
        tvContent.setText(comment);
        
    }
    
    /**
     * Refusal preset: refuse reason and department are shown, result and instructions are hidden,
     * and the titles read as the receiving hospital and doctor.
     */
    public void msgViewRefuse() {
        tvContent.setVisibility(View.GONE);
        llContentDetail.setVisibility(View.VISIBLE);
        llReceive.setVisibility(View.GONE);
        
        llRefuseReason.setVisibility(View.VISIBLE);
        llDepartment.setVisibility(View.VISIBLE);
        
        llResult.setVisibility(View.GONE);
        llInstructions.setVisibility(View.GONE);

        tvHospitalTitle.setText("接诊医院：");
        tvDoctorTitle.setText("接诊医生：");
    }

    /**
     * Pending preset: the confirm button is hidden again, and only result and instructions are
     * shown, with originating-side titles.
     */
    public void msgViewUndeal() {
        tvContent.setVisibility(View.GONE);
        llContentDetail.setVisibility(View.VISIBLE);
        tvConform.setVisibility(View.GONE);
        llRefuseReason.setVisibility(View.GONE);
        llDepartment.setVisibility(View.GONE);
        llResult.setVisibility(View.VISIBLE);
        llInstructions.setVisibility(View.VISIBLE);

        tvHospitalTitle.setText("初诊医院：");
        tvDoctorTitle.setText("初诊医生：");
    }

    /**
     * Received preset: every inner section is hidden, leaving hospital and doctor with
     * originating-side titles.
     */
    public void msgViewReceived() {
        tvContent.setVisibility(View.GONE);
        llContentDetail.setVisibility(View.VISIBLE);
        llReceive.setVisibility(View.GONE);
        llRefuseReason.setVisibility(View.GONE);
        llDepartment.setVisibility(View.GONE);
        llResult.setVisibility(View.GONE);
        llInstructions.setVisibility(View.GONE);

        tvHospitalTitle.setText("初诊医院：");
        tvDoctorTitle.setText("初诊医生：");
    }
    
}
