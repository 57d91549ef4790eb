/*
 * Builds an unread ClinicNotice from a UnionCheckDetail. The full record goes into the detail body
 * as Gson JSON. The title and scroll text show the type and the time, and the chosen time is
 * sorted into a two-hour work slot and a weekday.
 */
package com.rentarix.aihu.module.remote.union.check.util;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.model.ClinicNotice;
import com.rentarix.aihu.model.UnionCheckDetail;
import com.rentarix.aihu.module.clinic.ClinicAct;
import com.rentarix.aihu.module.clinic.NoticeUnionCheck;
import com.rentarix.aihu.util.DateUtil;

import java.util.Calendar;

@NBSInstrumented
public class ModelConvert {

	public static ClinicNotice convert(UnionCheckDetail uc) {
		ClinicNotice cn = new ClinicNotice<>();
		cn.setNoticeType(ClinicAct.NOTICE_TYPE_UNION_CHECK);
		NoticeUnionCheck b = new NoticeUnionCheck(NBSGsonInstrumentation.toJson(new Gson(), uc), "{}");
		cn.setDetailBody(b);
		
		String timeDesc = uc.getStartTime();
		String typeDesc = "即时查房";
		// For type "0" the appointment time replaces the start time in the title, work date and
		// scroll text. The creation time below still uses the start time.
		if("0".equals(uc.getConsulationType())) {
			timeDesc = uc.getConsulationAppointment();
			typeDesc = "预约查房";
		}
		cn.setSummeryTitle(typeDesc + ": 查房时间:" + timeDesc);
		cn.setCreateTime(DateUtil.dateToStamp(uc.getStartTime()));
		cn.setCurrentState(ClinicAct.NOTICE_STATUES_UNREAD);
		
		String hospId = uc.getApplicantCompanyId();
		cn.setHos(hospId);
		
		cn.setUrl("");
		
		long timeToTimestamp = DateUtil.getTimeToTimestamp(timeDesc);
		cn.setWorkDate(timeToTimestamp);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeToTimestamp);
		// Example: an hour of 5 gives slot 6, 7 gives 8, 13 gives 14, and 21 gives 24.
		int time = c.get(Calendar.HOUR_OF_DAY);
		// hours before 6 fall into the 6 o'clock slot, later ones into the next even-hour slot
		int workTime = 6;
		if(time>=6) {
			workTime = 0;
			if(time<8){
				workTime = 8;
			}else if(time<10){
				workTime = 10;
			}else if(time<12){
				workTime = 12;
			}else if(time<14){
				workTime = 14;
			}else if(time<16){
				workTime = 16;
			}else if(time<18){
				workTime = 18;
			}else if(time<20){
				workTime = 20;
			}else if(time<=24){
				workTime = 24;
			}
		}
		cn.setWorkTime(workTime);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this gives 0 for Sunday through
		// 6 for Saturday.
		int workDay = c.get(Calendar.DAY_OF_WEEK)-1;
		cn.setWorkDay(workDay);
		
		String scrollText = typeDesc +" 查房时间: "+timeDesc+"患者 查房";
		cn.setScrollText(scrollText);
		// The numeric id is turned into a String by appending "".
		cn.setMessageId((uc.getConsultationId())+"");
		return cn;
	}
}
