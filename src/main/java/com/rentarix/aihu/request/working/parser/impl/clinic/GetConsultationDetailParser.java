/*
 * Parses either one consultation object or an array of them into Consultation models. Each is
 * wrapped as a type-9 ClinicNotice with a schedule slot and scroll text, and a matching
 * ConsultationExtendInfo is built. parseSingle only collects these into the two instance lists;
 * doParser writes both lists to the database once parsing ends, whether it finished or failed. The
 * isPull flag given to the constructor decides whether new notices start read or unread. The
 * response data is each consultation's summary title, comma-terminated for arrays, or null on
 * failure.
 */
package com.rentarix.aihu.request.working.parser.impl.clinic;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.db.manager.ClinicSQLManager;
import com.rentarix.aihu.db.manager.ConsultationExtendManager;
import com.rentarix.aihu.model.ClinicNotice;
import com.rentarix.aihu.model.Consultation;
import com.rentarix.aihu.model.ConsultationExtendInfo;
import com.rentarix.aihu.module.clinic.ClinicAct;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BusinessUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.common.log.L;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class GetConsultationDetailParser extends BaseParser {

    /**
     * Fixed per instance; true marks every notice from this parser as read, false as unread.
     */
    private boolean isPull = true;

    /**
     * Filled by parseSingle and not cleared here, so each doParser call writes everything this
     * instance has collected so far.
     */
    private List<ClinicNotice> mClinicNotices = new ArrayList<>();
    private List<ConsultationExtendInfo> mConsultationExtendInfos = new ArrayList<>();

    public GetConsultationDetailParser(boolean isPull) {
        this.isPull = isPull;
    }


    @Override
    public SLDResponse doParser(HttpRequestParams request, SLDResponse response, HttpURLConnection conn) throws Exception {
        try {
            String json = getResponseStr(conn);
            StringBuffer buffer = new StringBuffer();
            // A body starting with { is one consultation and the data is its title. A body
            // starting with [ is an array, and each title is followed by a comma, so two items
            // give "a,b,". Any other body leaves the data unchanged.
            if (json.trim().startsWith("{")) {
                String parseSingle = parseSingle(NBSJSONObjectInstrumentation.init(json));
                response.setData(parseSingle);
            } else if (json.trim().startsWith("[")) {
                JSONArray jsonArray = NBSJSONArrayInstrumentation.init(json);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    buffer.append(parseSingle(jsonObject) + ",");
                }
                response.setData(buffer.toString());
            }
        } catch (Exception e) {
            // Any failure, including a non-numeric consultationStatus, sets the data to null;
            // items parsed before it are still saved below.
            L.e(e.toString());
            response.setData(null);
        }
        ClinicSQLManager.getInstance().insertOrUpdate(mClinicNotices);
        ConsultationExtendManager.getInstance().insertOrUpdate(mConsultationExtendInfos);
        return response;
    }

    private String parseSingle(JSONObject obj) throws Exception {

        Consultation consultation = new Consultation();
        consultation.setApplicant(obj.optString("applicantVoip"));
        consultation.setBasicDiagnosis(obj.optString("basicDiagnosis"));
        String status = obj.optString("consultationStatus");
        if (!TextUtils.isEmpty(status)) {
            // Integer.valueOf throws on a non-numeric status, which ends the whole response in
            // doParser.
            consultation.setConsultationState(Integer.valueOf(status));
        } else {
            consultation.setConsultationState(0);//如果网络消息的会诊状态字段为空，则会诊状态默认为0
        }
        consultation.setGroupId(obj.optString("groupId"));
        // patientSex "0" gives one label, and any other value, empty included, gives the other.
        consultation.setSex("0".equals(obj.optString("patientSex")) ? "男" : "女");
        consultation.setPatientAge(obj.optString("patientAge"));
        consultation.setPatientName(obj.optString("patientName"));
        consultation.setPurpose(obj.optString("consultationPurpose"));
        consultation.setTime(obj.optString("startTime"));
        consultation.setCompanyId(obj.optString("applicantCompanyId"));
        consultation.setConsultationId(obj.optString("consultationId"));
        consultation.setConsulationScope(obj.optString("consulationScope"));
        consultation.setConsulationAppointment(obj.optString("consulationAppointment"));
        consultation.setConsulationType(obj.optString("consulationType"));
        // queryNetGroupData is called only when isNotGroupData returns false for this group id.
        if (!BusinessUtil.isNotGroupData(consultation.getGroupId())) {
            BusinessUtil.queryNetGroupData(consultation.getGroupId());
        }
        Gson gson = new Gson();
        //是预约会诊还是急会诊
        String type = consultation.getConsulationType();
        String notificationTitle = "会诊通知";
        String notificationTime = consultation.getTime();
        // Type "0" shows the appointment time, while type "1" or any other value shows the start
        // time; only the title differs between "1" and the other values.
        if (type.equals("0")) {//预约会诊
            notificationTitle = "预约会诊";
            notificationTime = consultation.getConsulationAppointment();
        } else if (type.equals("1")) {//急会诊
            notificationTitle = "急会诊";
        }

        // The notice JSON is assembled by hand with flag 6, mflag 0, an empty url and data, and
        // the consultation serialized by Gson as the body.
        String str = " {\"title\":\"" + notificationTitle + ": 会诊时间:" + notificationTime + "\",\"mflag\":0,\"url\":\"\",\"flag\":6,\"body\":" + gson.toJson(consultation) + ",\"data\":{}}";
        String time = String.valueOf(DateUtil.getTimeToTimestamp(consultation.getTime()));
        String companyId = consultation.getCompanyId();

        // Passes type code 9, the start time as a timestamp, the company id where the clinic list
        // parser passes the hospital name, and an empty state.
        ClinicNotice notice = new ClinicNotice<>(str, 9, time, companyId, "");

        // The schedule uses notificationTime, so an appointment notice is placed at its
        // appointment time, not at its start time.
        long workDate = DateUtil.getTimeToTimestamp(notificationTime);
        notice.setWorkDate(workDate);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(workDate);
        int hour;
        hour = now.get(Calendar.HOUR_OF_DAY);
        int workTime;
        // Uses the same two-hour slots as the clinic notice list: 13:40 gives 14, hours 0 to 5
        // give 6, and 20 to 23 give 24.
        if (hour < 6) {
            workTime = 6;
        } else if (hour < 8) {
            workTime = 8;
        } else if (hour < 10) {
            workTime = 10;
        } else if (hour < 12) {
            workTime = 12;
        } else if (hour < 14) {
            workTime = 14;
        } else if (hour < 16) {
            workTime = 16;
        } else if (hour < 18) {
            workTime = 18;
        } else if (hour < 20) {
            workTime = 20;
        } else {
            workTime = hour > 24 ? 0 : 24;
        }

        notice.setWorkTime(workTime);

        // Keeps the text after the first space and cuts it at the last colon, so "yyyy-MM-dd
        // HH:mm:ss" gives "HH:mm". A time with no colon is left uncut.
        String[] tmpTimeStringSp = notificationTime.split(" ");
        String tmpTimeString = "";
        for (int j = 1; j < tmpTimeStringSp.length; j++) {
            tmpTimeString += tmpTimeStringSp[j];
        }

        int lastIndexOf = tmpTimeString.lastIndexOf(":");
        if (lastIndexOf >= 0) {
            tmpTimeString = tmpTimeString.substring(0, lastIndexOf);
        }

        String title2 = notice.getSummeryTitle();
        Pattern pattern = Pattern.compile("[1-2][0-9][0-9][0-9]-([1][0-2]|0?[1-9])-([12][0-9]|3[01]|0?[1-9]) ([01][0-9]|[2][0-3]):[0-5][0-9]");
        Matcher matcher = pattern.matcher(title2);
        if (matcher.find()) {
            String dateString = matcher.group(0);
            title2 = title2.replace(dateString, "&&");
            String[] split = title2.split("&&");
            if (split[0].length() > split.length) {
                title2 = split[0];
            } else {
                title2 = split[1];
            }
        }

        // The scroll text repeats the title and the full notification time.
        notice.setScrollText(notificationTitle + " 会诊时间: " + notificationTime + "患者 会诊");

        int weekDay = now.get(Calendar.DAY_OF_WEEK);
        // Sunday gives 0 and Saturday 6, since Calendar numbers Sunday as 1.
        notice.setWorkDay(weekDay - 1);

        notice.setWorkDate(workDate);

        // The consultation id also serves as the notice's message id.
        notice.setMessageId(obj.optString("consultationId"));

        if (isPull) {
            notice.setCurrentState(ClinicAct.NOTICE_STATUES_READED);// 消息默认为已读状态
        } else {
            notice.setCurrentState(ClinicAct.NOTICE_STATUES_UNREAD);//消息默认为未读状态
        }
        //会诊相关扩展信息，随后保存到数据库
        ConsultationExtendInfo consultationExtendInfo = new ConsultationExtendInfo();
        consultationExtendInfo.setPatientName(consultation.getPatientName());
        consultationExtendInfo.setApplicantVoip(consultation.getApplicant());
        consultationExtendInfo.setApplicantCompanyId(consultation.getCompanyId());
        consultationExtendInfo.setPatientAge(consultation.getPatientAge());
        consultationExtendInfo.setGroupId(consultation.getGroupId());
        consultationExtendInfo.setPatientGender(consultation.getSex());
        consultationExtendInfo.setPatientGender(consultation.getSex());
        consultationExtendInfo.setConsultationAppointment(consultation.getConsulationAppointment());
        consultationExtendInfo.setConsultationType(consultation.getConsulationType());
        consultationExtendInfo.setConsultationState(consultation.getConsultationState() + "");
        consultationExtendInfo.setAuthorityId(obj.optString("openAuth"));

        String patientInfoParams = obj.optString("patientInfoParams");
        // An empty patientInfoParams gives an empty object; a non-empty one must be valid JSON, or
        // the whole response fails.
        JSONObject patientInfoParamsObj = TextUtils.isEmpty(patientInfoParams) ? new JSONObject() : NBSJSONObjectInstrumentation.init(patientInfoParams);
        if (patientInfoParamsObj != null) {
            // A top-level addType is copied in only when the params lack their own.
            if (!patientInfoParamsObj.has("addType") && obj.has("addType")) {
                patientInfoParamsObj.put("addType", obj.opt("addType"));
            }
        }
        consultationExtendInfo.setPatientInfoParams(patientInfoParamsObj.toString());

        consultationExtendInfo.setConsultationId(obj.optString("consultationId"));

        //待入库的数据
        mClinicNotices.add(notice);
        // Nothing is written here; doParser saves both lists after parsing.
        mConsultationExtendInfos.add(consultationExtendInfo);

        // The returned title is what doParser puts into the response data.
        return notice.getSummeryTitle();
    }
}
