/*
 * Binds each telemedicine appointment row: it builds the patient line from name, sex, age and
 * phone, then wires three row actions. The detail action opens either the apply screen or the
 * detail screen, depending on consultation status. The diagnosis action opens the treatment detail
 * screen. The cancel action asks for confirmation, then sends a status update to the server. Only
 * a positive reply changes the item, notifies the doctor and broadcasts list refreshes.
 */
package com.rentarix.aihu.module.workbench.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.TCAppointDetail;
import com.rentarix.aihu.module.base.ABAdapterBase;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.workbench.teleclinic.TeleclinicAppointApplyAct;
import com.rentarix.aihu.module.workbench.teleclinic.TeleclinicAppointDetailAct;
import com.rentarix.aihu.module.workbench.teleclinic.TreatmentDetailAct;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.TeleclinicRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.AnnotateUtil;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.BusinessUtil;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.StringUtil;

/**
 * Row adapter over TCAppointDetail items whose views are held in AppointHolder; process is called
 * once per row with the row's root view.
 */
public class AppointAdapter extends ABAdapterBase<TCAppointDetail, AppointHolder> {
	@Override
	protected void process(int whichOne, final TCAppointDetail tcAppointDetail, AppointHolder holder, View view) {
	    AnnotateUtil.bindViewDataValue(tcAppointDetail, view);

        String name = tcAppointDetail.getSickName();
        String sex = tcAppointDetail.getSickSex();
        // Building age by string concatenation means it is never empty, so the year suffix and the
        // trailing space from filter are always added.
        String age = "" + tcAppointDetail.getSickAge();
        String phone = tcAppointDetail.getPhone();
        age = filter(!TextUtils.isEmpty(age) ? (age + "岁") : age);
        // Each part ends in one space and empty parts add nothing, so a missing sex does not leave
        // a double gap; with sex empty and age 35 the middle reads "35岁 ".
        holder.tvPatientInfo.setText(filter(name) + filter(sex) + ((TextUtils.isEmpty(age)) ?  "" : (age)) + filter(StringUtil.displayNumber(phone)));

        // Items waiting or being asked go to the apply screen with the doctor's voip, name and
        // company id; every other status goes to the read-only detail screen, and both receive the
        // appointment id.
        setOnClick(view, R.id.tv_appoint_detail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The monitoring agent's enter and exit calls bracket each click handler and must
                // stay paired around the handler body.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Bundle bundle = new Bundle();
                bundle.putInt("TeleclinicAppointDetailAct.id", tcAppointDetail.getId());
                if (TCAppointDetail.isWaitOrAsking(tcAppointDetail.getConsultationStatus())) {
                    bundle.putString("TeleclinicAppointApplyAct.doctorvoip", tcAppointDetail.getDoctorVoip());
                    bundle.putString("TeleclinicAppointApplyAct.doctorname", tcAppointDetail.getDoctorName());
                    // The company id is boxed, and Bundle.putInt takes a primitive, so unboxing a
                    // null would throw; the key is simply left out instead.
                    if (tcAppointDetail.getCompId() != null) {
                        bundle.putInt("TeleclinicAppointApplyAct.doctorcompid", tcAppointDetail.getCompId());
                    }
                    ActManager.startAct(bundle, TeleclinicAppointApplyAct.class);
                }else  {
                    ActManager.startAct(bundle, TeleclinicAppointDetailAct.class);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        setOnClick(view, R.id.tv_diagnosis_detail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Bundle bundle = new Bundle();
                bundle.putInt("TeleclinicAppointDetailAct.id", tcAppointDetail.getId());
                ActManager.startAct(bundle, TreatmentDetailAct.class);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        setOnClick(view, R.id.tv_appoint_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                DialogUtil.DialogBuilder
                        .create()
                        .setTitle("确认取消排队？")
                        .setContent("取消后需要重新预约")
                        .setLeftRight("关闭", "确定")
                        .setClickLis(null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                showLoadingDialog();
                                // The loading dialog is closed in both callbacks so it cannot stay
                                // up after a reply or a network failure.
                                TeleclinicRequest.updateClinicStatus(tcAppointDetail.getId(), 4, new SLDUICallback() {
                                    @Override
                                    public void onResponse(SLDResponse response) {
                                        closedLoadingDialog();
                                        // The item is changed only when the server answers true,
                                        // so a false, null or failed reply leaves the row as it
                                        // was and sends no message. On success the local status is
                                        // set to match the value sent, the doctor is sent a cancel
                                        // message, and two broadcasts ask the record and doctor
                                        // lists to reload.
                                        if (response != null && response.obtainData(Boolean.class)) {
                                            tcAppointDetail.setConsultationStatus("4");
                                            BusinessUtil.teleClinicSendMsg(tcAppointDetail.getDoctorVoip(), tcAppointDetail.getId()+"", "cancel");
                                            //取消提醒刷新列表
                                            BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.action_update_teleclinic_record_list");
                                            BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.action_update_teleclinic_doctor_list");
                                        }

                                    }

                                    @Override
                                    public void onException(HttpRequestParams params, String e) {
                                        closedLoadingDialog();
                                    }
                                });
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        })
                        .build().show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
	}

	/**
	 * Appends one separator space to a non-empty value and turns null or empty into "", so "abc"
	 * becomes "abc " and the parts can be joined directly.
	 */
	public String filter(String value){
		return !TextUtils.isEmpty(value) ? (value + " ") : "";
	}
}
