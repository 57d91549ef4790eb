/*
 * Shows a consultation or ward-round notice as a centered tip and opens its details on tap.
 * Whether the body contains "查房" picks both the prompt passed to SpannableUtil and the screen that
 * opens: UnionCheckDetailAct for ward rounds and ConsultationDetailAct otherwise. For
 * consultations the notice is read from ClinicSQLManager. If it is not stored yet, ClinicRequest
 * asks for the details and the local database is read again in the callback.
 */
package com.rentarix.aihu.module.message.chatting.chattingitems;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.ClinicSQLManager;
import com.rentarix.aihu.model.ClinicNotice;
import com.rentarix.aihu.model.Consultation;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.clinic.NoticeConsultation;
import com.rentarix.aihu.module.consultation.ConsultationDetailAct;
import com.rentarix.aihu.module.message.chatting.AMsgView;
import com.rentarix.aihu.module.remote.union.check.UnionCheckDetailAct;
import com.rentarix.aihu.request.working.request.impl.ClinicRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.SpannableUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 会诊消息(内容含“查房”时为查房消息)
 */
@BindLayout(id = R.layout.item_chatting_center_tips)
public class ConsultationTxtCenter extends AMsgView {

    @BindView(id = R.id.tv_center)
    private TextView mContentTv;

    @Override
    public void inflateView(final Message msg) {
        mContentTv.setVisibility(View.VISIBLE);
        if (msg.getBody().contains("查房")) {
            mContentTv.setText(SpannableUtil.setTxtHigher(msg.getBody(), "点击此处查看查房详情"));
        } else {
            mContentTv.setText(SpannableUtil.setTxtHigher(msg.getBody(), "点击此处查看会诊详情"));
        }
        mContentTv.setEnabled(true);
        // The id is read when the view is filled and captured for the click; a missing or empty id
        // makes taps do nothing.
        final String consultationId = msg.obtainUserDataByKey("consultationId");
        mContentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(consultationId)) return;
                // The same body test is repeated at tap time, so the screen that opens always
                // matches the prompt shown.
                if (msg.getBody().contains("查房")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("UnionCheckDetailAct.detail.id", consultationId);
                    ActManager.startAct(bundle, UnionCheckDetailAct.class);
                } else {
                    // The consultation id is used as the message id of the stored notice.
                    ClinicNotice noti = ClinicSQLManager.getInstance().queryByMsgId(consultationId);
                    if (noti != null) {
                        checkConsultationDetail(noti);
                    } else {
                        ClinicRequest.queryConsultationDetail(consultationId, new SLDUICallback() {
                            @Override
                            public void onResponse(SLDResponse response) {
                                // 会诊回调不判断结果，直接查询本地数据库
                                ClinicNotice noti = ClinicSQLManager.getInstance().queryByMsgId(consultationId);
                                // If the notice is still not stored after the request, the tap
                                // ends without opening anything.
                                if (noti != null) {
                                    checkConsultationDetail(noti);
                                }
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * Expects the notice's detail body to be a NoticeConsultation whose body string is JSON. Gson
     * turns that string into a Consultation, which goes into the intent under "consultation" and
     * is started from the activity on top of the stack.
     */
    private void checkConsultationDetail(ClinicNotice noti) {
        NoticeConsultation body = (NoticeConsultation) noti.getDetailBody();
        Consultation consultation = new Gson().fromJson(body.getBody(), Consultation.class);
        Intent intent = new Intent(ActivityStack.create().topActivity(), ConsultationDetailAct.class);
        intent.putExtra("consultation", consultation);
        ActivityStack.create().topActivity().startActivity(intent);
    }
}
