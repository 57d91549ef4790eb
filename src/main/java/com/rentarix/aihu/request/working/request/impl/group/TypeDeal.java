/*
 * Reacts to a group's inform JSON. When its "type" value is "1" and the group is not yet stored as
 * a consultation, it fetches the ward round detail through RemoteUnionRequest. Inside that
 * request's callback, it saves the detail locally as a ConsultationExtendInfo and then sends two
 * broadcasts. The handler carries @AnoChainFun with order 100.
 */
package com.rentarix.aihu.request.working.request.impl.group;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.ConsultationExtendManager;
import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.model.ConsultationExtendInfo;
import com.rentarix.aihu.model.Group;
import com.rentarix.aihu.model.UnionCheckDetail;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.request.impl.RemoteUnionRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.dispatcher.AnoChainFun;

/**
 * 是否是多学科群
 */
public class TypeDeal {

    /**
     * Compared against the "type" value read from the inform JSON. Because the constant is the
     * receiver of equals, a missing type simply fails the match.
     */
    final static String TYPE_REMOTE_UNION_CHECK = "1";

    private String obtainGroupDomainType(String inform) {
        return StringUtil.obtainJsonValue(inform, "type");
    }

    @AnoChainFun(order = 100)
    public void dealRemoteUnionCheck(String inform, Group group) {
        // A null inform is ignored. group is only read once the type matches, so it must be
        // non-null from that point.
        if (inform == null) return;
        String groupType = obtainGroupDomainType(inform);
        if (!TYPE_REMOTE_UNION_CHECK.equals(groupType)) {
            return;
        }
        String groupId = group.getGroupId();
        boolean isConsupationGroup = ConsultationExtendManager.getInstance().isConsultationGroup(groupId);
        // An existing consultation record for this group is kept as is, so a repeated inform
        // neither refetches nor overwrites it.
        if (isConsupationGroup) {// 如果已经存在多学科，不更新该记录
            return;
        }

        RemoteUnionRequest.getWardroundDetail(groupId, null, new SLDUICallback() {
            @Override
            public void onResponse(SLDResponse resp) {
                // A null response is ignored, and nothing is stored or broadcast.
                if (resp != null) {
                    UnionCheckDetail detail = resp.obtainData(UnionCheckDetail.class);
                    ConsultationExtendInfo info = new ConsultationExtendInfo();
                    info.setGroupId(detail.getGroupId());
                    info.setConsultationId(detail.getConsultationId()+"");
                    info.setPatientInfoParams(detail.getPatientInfoParams());
                    info.setPatientName(detail.getPatientName());
                    info.setPatientAge(detail.getPatientAge());
                    info.setPatientGender(detail.getPatientSex());
                    info.setApplicantVoip(detail.getApplicantVoip());
                    // The applicant company comes from the local employee table for the logged-in
                    // user, not from the fetched detail.
                    info.setApplicantCompanyId(EmployeeSQLManager.getInstance().queryCompanyIdByVoip(AccountSQLManager.getInstance().getUserIdentity()));
                    info.setAuthorityId(detail.getOpenAuth());
                    info.setConsulationScope(detail.getConsulationScope());
                    info.setConsulationAppointment(detail.getConsulationAppointment());
                    info.setConsulationType(detail.getConsulationType());
                    info.setConsultationState(detail.getConsultationStatus());
                    info.setDataType("2");// 表示查房信息
                    // The patient id is read by key from the patientInfoParams JSON text, using
                    // the same helper that reads the inform type.
                    info.setPatientId(StringUtil.obtainJsonValue(detail.getPatientInfoParams(), "patientId"));
                    ConsultationExtendManager.getInstance().insertOrUpdateConsultationInfo(info);
                    // Both broadcasts are sent only after the record is written.
                    BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.message.chatting.ChattingAct.ConsultationStatusChanged");
                    BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
                }
            }
        });

    }
}
