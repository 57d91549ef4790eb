package com.rentarix.aihu.sdk.helper;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.sdk.SDKHelper;
import com.rentarix.aihu.util.DoctorStatueOrVipRelationUtil;
import com.rentarix.aihu.util.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class StoragedMsgContactIds {
	
	public static final String 
		CLINIC_NOTICE_ID="clinicNoticeId", //诊间预约提醒
		HOSPITAL_NOTICE_ID="hospitalNoticeId", //住院预约提醒
		NURSE_NOTICE_MSG_ID="nurseNoticeMsgId", //护士消息
		RECEIVE_TRIAGE_MSG_ID="receiveAndTriageMsgId", //转诊提醒消息
		TRANSFER_APPLY_MSG_ID="applyMsgId", //医疗团队申请消息
		TRANSFER_MSG_ID="transferMsgId", //医疗团队消息
		FOLLOW_TABLE_MSG_ID="followTableMsgId", //随访消息
		EXAM_ID="examId", //检验消息
		PAYED_MSG_ID="payedMsgId", //支付状态消息变更消息
		HEPLER_MSG_ID="helperMessageId", //小助手消息
		NOTICE_MSG_ID="noticeMessageId", //通知类消息
	    NORMAL_CONSULT_ID="normalConsultId_", //医生患者的会话ID  存储到会话的ext字段中
	    SYSTEM_NOTICE_ID = "systemNoticeId";//系统消息
	
	
	public static final List<String> ALLIDS = new ArrayList<String>();
	static {
		// Reflection collects the value of every String field declared in this class, so a new id
		// constant joins ALLIDS without editing this block. Any field that throws on read is
		// skipped silently.
		Field[] fields = StoragedMsgContactIds.class.getDeclaredFields();
		for(Field field: fields) {
			if (field.getType() != String.class) continue;
			try {
				field.setAccessible(true);
				ALLIDS.add(field.get(null).toString());
			} catch (Exception e) {}
		}
	}
	
	
	/**
	 * 判断某个消息的联系人是否是医患聊天
	 * 注意:将当所有的会话请求发完后,调用此方法
	 * @param sessionId
	 * @return
	 */
	public static boolean isNormalConsult(String sessionId) {
		// True only for a numeric, non-group id, a doctor as current user, and a contact who is
		// not one of the doctor's own patients and is a patient or has no local record.
		if(SDKHelper.isGroup(sessionId)) {
			return false; //群
		}
		if (!StringUtil.isOnlyNum(sessionId)) {
			return false; // 非数字类型用户ID 一般为就诊人
		}
		if (TextUtils.isEmpty(sessionId)) {
			return false;
		}
		boolean isDocter = UserSQLManager.getInstance().isDoctor();
		
		if (!isDocter) {
			return false;  //病人只显示医生
		}
		boolean mySick = DoctorStatueOrVipRelationUtil.getInstance().isMySick(sessionId);
		if (mySick) {
			return false; //本人的患者
		}
		People people = UserSQLManager.getInstance().queryUser(sessionId);
		// A contact with no local record is counted as a patient.
		return people == null || people.isPatient();
	}

}
