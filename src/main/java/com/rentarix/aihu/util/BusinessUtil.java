/*
 * Static helpers for the messaging and clinic screens. They start network refreshes of user and
 * group data, check the local database for users and groups, and filter out message bodies by
 * marker text. They sort lists in place by date strings that DateUtil converts to timestamps,
 * classify consultation appointments from type, state and time, and convert exam items to and from
 * JSON. They also keep an in-memory list of family-doctor patient voips, send a consultation-note
 * message and resolve the organization id. The only state shared between calls is the static
 * patient list, which stays for the life of the class until clearFamilyDoctorPatient empties it.
 */
package com.rentarix.aihu.util;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.db.manager.ConsultationExtendManager;
import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.ClinicNotice;
import com.rentarix.aihu.model.CompanyInfo;
import com.rentarix.aihu.model.Consultation;
import com.rentarix.aihu.model.MedicalSuggestDetail;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.model.Session;
import com.rentarix.aihu.model.UnionCheckDetail;
import com.rentarix.aihu.model.mtmrecord.ExamItem;
import com.rentarix.aihu.model.mtmrecord.PatientRecord;
import com.rentarix.aihu.model.mtmrecord.ServiceDetail;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.clinic.NoticeConsultation;
import com.rentarix.aihu.request.working.request.complex.impl.GetGroupMemberData;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.request.working.request.impl.group.GroupDetailRequest;
import com.rentarix.aihu.sdk.helper.MsgHelper;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class BusinessUtil {
    /**
     * Shared by addFamilyDoctorsPatient, isFamilyDoctorsPatient and clearFamilyDoctorPatient; the
     * contains check on add keeps each voip at most once.
     */
    private static List<String> familyDoctorsPatients = new ArrayList<>();

    /**
     * An empty or null voip does nothing. Otherwise it asks the server for that user's info, and
     * when the callback runs it broadcasts the IM-receive intent without inspecting the response.
     */
    public static void queryNetUserData(String voip) {
        if (!TextUtils.isEmpty(voip)) {
            ContactRequest.queryOtherUserInfoByVoip(voip, new SLDUICallback() {
                @Override
                public void onResponse(SLDResponse response) {
                    // Sent on every callback, whatever the response holds, so receivers must
                    // reread their own data rather than expect it in the intent.
                    BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
                }
            });
        }
    }

    /**
     * An empty id does nothing. Otherwise it starts both a group-detail request, with no callback,
     * and a member-list fetch, so this method never sees either result.
     */
    public static void queryNetGroupData(String groupId) {
        if (!TextUtils.isEmpty(groupId)) {
            GroupDetailRequest.queryGroupDetail(groupId, null);
            GetGroupMemberData.createNewInstance(groupId).getData();
        }
    }

    /**
     * 判断数据库中是否有该用户的信息
     */
    public static boolean isNotUserData(String voip) {
        if (TextUtils.isEmpty(voip)) {
            return false;
        }
        // Returns true only when the local user table has a row for this voip whose own voip field
        // is non-empty; an empty input, a missing row or a blank voip all give false.
        People people = UserSQLManager.getInstance().queryUser(voip);
        if (people == null || TextUtils.isEmpty(people.getVoip())) {
            return false;
        }

        return true;
    }

    /**
     * True exactly when the local group table already holds this id; an empty id gives false
     * without a query.
     */
    public static boolean isNotGroupData(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        if (GroupSQLManager.getInstance().isExistsGroupId(groupId)) {
            return true;
        }
        return false;
    }

    /**
     * Plain substring match anywhere in the body, not a key lookup: any content containing one of
     * the three markers returns true, and null or empty content returns false.
     */
    public static boolean isDiscard(String content) {
        if (TextUtils.isEmpty(content)) {
          return false;
        }
        if (content.contains("statusBroadcast")
              || content.contains("operationalOrder")
              || content.contains("mutiVideoAndVideo")){
          return true;
        }
        return false;
    }

    /**
     * Sorts in place, ascending by the appointment time stored for each session's contact id. If
     * either session has no appointment, or a lookup or conversion throws, the pair compares as
     * equal. A null list returns unsorted.
     */
    public static void sortSession(List<Session> list) {
        Comparator comparator = new Comparator<Session>() {
            @Override
            public int compare(Session arg0, Session arg1) {
                int rank = 0;
                try {
                    // Each comparison does two database lookups, so sorting n sessions costs on
                    // the order of n log n queries.
                    String appointment0 = ConsultationExtendManager.getInstance().getAppointConsultationGroup(arg0.getContactId());
                    String appointment1 = ConsultationExtendManager.getInstance().getAppointConsultationGroup(arg1.getContactId());
                    if (!TextUtils.isEmpty(appointment0) && !TextUtils.isEmpty(appointment1)){
                      rank = Long.compare(DateUtil.getTimeToTimestamp(appointment0), DateUtil.getTimeToTimestamp(appointment1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return rank;
            }
        };

        if (list == null) {
            return;
        }
        Collections.sort(list, comparator);
    }

    /**
     * Sorts clinic notices in place, ascending by the consulationAppointment field (spelled as in
     * the JSON) of each notice's body. A detail body that is not a NoticeConsultation, or a body
     * that fails to parse, throws inside the try, and that pair compares as equal.
     */
    public static void sortNotice(List<ClinicNotice> list) {
        Comparator comparator = new Comparator<ClinicNotice>() {
            @Override
            public int compare(ClinicNotice arg0, ClinicNotice arg1) {
                int rank = 0;
                try {
                    String appointment0 = NBSJSONObjectInstrumentation.init(((NoticeConsultation) arg0.getDetailBody()).getBody()).optString("consulationAppointment");
                    String appointment1 = NBSJSONObjectInstrumentation.init(((NoticeConsultation) arg1.getDetailBody()).getBody()).optString("consulationAppointment");
                    rank = Long.compare(DateUtil.getTimeToTimestamp(appointment0), DateUtil.getTimeToTimestamp(appointment1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return rank;
            }
        };

        if (list == null) {
            return;
        }
        Collections.sort(list, comparator);
    }

    /**
     * 判断预约有效性
     */
    public static boolean isVaildAppointment(Consultation consultation) {
        String appointType = consultation.getConsulationType();
        String status = consultation.getConsultationState() + "";
        String appointment = consultation.getConsulationAppointment();

        if (TextUtils.isEmpty(appointType) || TextUtils.isEmpty(status) || TextUtils.isEmpty(appointment)) {
            return false;
        }
        if ("0".equals(status) && "0".equals(appointType)) {
            long nowTime = System.currentTimeMillis();
            if (DateUtil.getTimeToTimestamp(appointment) > nowTime) {
                return true;
            }
        }
        return false;
    }

  /**
   * 判断预约有效性
   */
  public static boolean isVaildAppointment(String appointType, String status, String appointment) {
    // The same rule on raw strings; here an empty status is possible and returns false.
    if (TextUtils.isEmpty(appointType) || TextUtils.isEmpty(status) || TextUtils.isEmpty(appointment)) {
      return false;
    }
    if ("0".equals(status) && "0".equals(appointType)) {
      long nowTime = System.currentTimeMillis();
      if (DateUtil.getTimeToTimestamp(appointment) > nowTime) {
        return true;
      }
    }
    return false;
  }

    /**
     * 有效预约
     */
    public static Boolean isAppointConsultation(Consultation consultation) {
        // The same test as isVaildAppointment, returned boxed; the result is never null.
        String appointType = consultation.getConsulationType();
        String status = consultation.getConsultationState() + "";
        String appointment = consultation.getConsulationAppointment();
        if (!TextUtils.isEmpty(appointType) && !TextUtils.isEmpty(status)
                && !TextUtils.isEmpty(appointment)) {
            if ("0".equals(appointType) && "0".equals(status)) {
                long nowTime = System.currentTimeMillis();
                if (DateUtil.getTimeToTimestamp(appointment) > nowTime) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 有效预约
     */
    public static Boolean isAppointUnionCheck(UnionCheckDetail unionCheckDetail) {
        // The same valid-appointment rule, applied to a union check's consultation status.
        String appointType = unionCheckDetail.getConsulationType();
        String status = unionCheckDetail.getConsultationStatus() + "";
        String appointment = unionCheckDetail.getConsulationAppointment();
        if (!TextUtils.isEmpty(appointType) && !TextUtils.isEmpty(status)
                && !TextUtils.isEmpty(appointment)) {
            if ("0".equals(appointType) && "0".equals(status)) {
                long nowTime = System.currentTimeMillis();
                if (DateUtil.getTimeToTimestamp(appointment) > nowTime) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 无效预约
     */
    public static Boolean isInvalidAppointConsultation(Consultation consultation) {
        // Not the negation of isAppointConsultation. Missing fields, or any type other than "0",
        // give false, so such items are neither valid nor invalid. With type "0", it is invalid
        // when the state is not "0" or the time is now or past. For example, state "0" and
        // yesterday's time give true.
        String appointType = consultation.getConsulationType();
        String status = consultation.getConsultationState() + "";
        String appointment = consultation.getConsulationAppointment();
        if (TextUtils.isEmpty(appointType) || TextUtils.isEmpty(status)
                || TextUtils.isEmpty(appointment)) {
            return false;
        }
        if ("0".equals(appointType)) {
            if (!"0".equals(status)) {
                return true;
            }
            long nowTime = System.currentTimeMillis();
            if (DateUtil.getTimeToTimestamp(appointment) <= nowTime) {
                return true;
            }
        }
        return false;
    }

    /**
     * 无效预约
     */
    public static Boolean isInvalidAppointUnionCheck(UnionCheckDetail unionCheckDetail) {
        // The same invalid-appointment rule as isInvalidAppointConsultation, applied to a union
        // check.
        String appointType = unionCheckDetail.getConsulationType();
        String status = unionCheckDetail.getConsultationStatus() + "";
        String appointment = unionCheckDetail.getConsulationAppointment();
        if (TextUtils.isEmpty(appointType) || TextUtils.isEmpty(status)
                || TextUtils.isEmpty(appointment)) {
            return false;
        }
        if ("0".equals(appointType)) {
            if (!"0".equals(status)) {
                return true;
            }
            long nowTime = System.currentTimeMillis();
            if (DateUtil.getTimeToTimestamp(appointment) <= nowTime) {
                return true;
            }
        }
        return false;
    }

    public static Boolean isNotAppointConsultation(Consultation consultation) {
        // True for every type other than "0", including null and empty.
        String appointType = consultation.getConsulationType();
        if ("0".equals(appointType)) {
            return false;
        }
        return true;
    }

    /**
     * Sorts newest first: Long.compare takes the second item's createTime before the first's. If a
     * conversion throws, that pair compares as equal.
     */
    public static void sortMedicalSuggest(List<MedicalSuggestDetail> list) {
        Comparator comparator = new Comparator<MedicalSuggestDetail>() {

            @Override
            public int compare(MedicalSuggestDetail arg0, MedicalSuggestDetail arg1) {
                int rank = 0;
                try {
                    String appointment0 = arg0.getCreateTime();
                    String appointment1 = arg1.getCreateTime();
                    rank = Long.compare(DateUtil.getTimeToTimestamp(appointment1), DateUtil.getTimeToTimestamp(appointment0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return rank;
            }
        };

        if (list == null) {
            return;
        }
        Collections.sort(list, comparator);
    }

    /**
     * Flags an exam value as critical. Only type "1" items with a non-empty value are checked;
     * anything else is not critical.
     */
    public static boolean checkCritical(ExamItem item) {
        if (item == null) {
            return false;
        }
        if (!"1".equals(item.getType())) {
            return false;
        }

        if (TextUtils.isEmpty(item.getProjectValue())) {
            return false;
        }

        // With numeric bounds, a value outside the inclusive range is critical. For example, min
        // 3.5 and max 5.5 give true for 6 and false for 5.5. A value that is not a number makes
        // parseDouble throw, which also counts as critical.
        if (StringUtil.isNum(item.getMinValue(), item.getMaxValue())) {
            try {
                double value = Double.parseDouble(item.getProjectValue());
                double min = Double.parseDouble(item.getMinValue());
                double max = Double.parseDouble(item.getMaxValue());
                if (value < min || value > max) {
                    return true;
                }
            } catch (Exception e) {
                return true;
            }
        } else {
            // With non-numeric bounds, the value is critical unless it exactly equals the min text
            // or the max text.
            if (!item.getProjectValue().equals(item.getMinValue())
                    && !item.getProjectValue().equals(item.getMaxValue())) {
                return true;
            }

        }

        return false;
    }

    /**
     * Parses a JSON array into ExamItems. The name falls back to describeProjectName and the value
     * to describeProjectContext when the primary keys are empty, so numeric and descriptive items
     * share fields. optString yields "" for any missing key. Because the list is created before
     * the try, a parse failure returns an empty or partial list, never null.
     */
    public static List<ExamItem> parseExamItem(String str) {

        List<ExamItem> list = new ArrayList<ExamItem>();
        try {
            JSONArray array = NBSJSONArrayInstrumentation.init(str);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ExamItem item = new ExamItem();
                if (!TextUtils.isEmpty(object.optString("examProjectName"))) {
                    item.setExamProjectName(object.optString("examProjectName"));
                } else {
                    item.setExamProjectName(object.optString("describeProjectName"));
                }
                item.setMaxValue(object.optString("maxValue"));
                item.setMinValue(object.optString("minValue"));
                if (!TextUtils.isEmpty(object.optString("projectValue"))) {
                    item.setProjectValue(object.optString("projectValue"));
                } else {
                    item.setProjectValue(object.optString("describeProjectContext"));
                }
                item.setType(object.optString("type"));
                item.setExamProjectUnit(object.optString("examProjectUnit"));
                item.setUpdateBy(object.optString("updateBy"));
                item.setUpdateTime(object.optString("updateTime"));
                item.setId(object.optString("id"));
                list.add(item);
            }
        } catch (Exception e) {
        }

        return list;
    }

    /**
     * Template form. Type "1" items keep name, bounds and unit but drop the value, id and
     * timestamps; other items keep only type, name and value under the describe keys. A null list
     * throws inside the try and yields "[]". On any failure, the objects added before it are kept.
     */
    public static String parserListToJson(List<ExamItem> list) {
        JSONArray array = new JSONArray();
        try {
            for (ExamItem item : list) {
                JSONObject jsonObject = new JSONObject();
                if ("1".equals(item.getType())) {
                    jsonObject.put("type", item.getType());
                    jsonObject.put("examProjectName", item.getExamProjectName());
                    jsonObject.put("maxValue", item.getMaxValue());
                    jsonObject.put("minValue", item.getMinValue());
                    jsonObject.put("examProjectUnit", item.getExamProjectUnit());
                    array.put(jsonObject);
                } else {
                    jsonObject.put("type", item.getType());
                    jsonObject.put("describeProjectName", item.getExamProjectName());
                    jsonObject.put("describeProjectContext", item.getProjectValue());
                    array.put(jsonObject);
                }
            }
        } catch (Exception e) {
        }
        // array is a non-null JSONArray here, so the instrumented toString branch is the one used.
        return !(array instanceof JSONArray) ? array.toString()
                : NBSJSONArrayInstrumentation.toString(array);
    }

    /**
     * Sorts in place, oldest first by updateTime. An empty timestamp on either side makes the pair
     * compare as equal.
     */
    public static void sortRecordEsc(List<PatientRecord> list) {
        Comparator comparator = new Comparator<PatientRecord>() {
            @Override
            public int compare(PatientRecord arg0, PatientRecord arg1) {
                int rank = 0;
                try {
                    String appointment0 = arg0.getUpdateTime();
                    String appointment1 = arg1.getUpdateTime();

                    if (TextUtils.isEmpty(appointment0) || TextUtils.isEmpty(appointment1)) {
                        return rank;
                    }
                    rank = Long.compare(DateUtil.getTimeToTimestamp(appointment0), DateUtil
                            .getTimeToTimestamp(appointment1));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return rank;
            }
        };

        if (list == null) {
            return;
        }
        Collections.sort(list, comparator);
    }

    /**
     * Sorts newest first by updateTime, by swapping the arguments to Long.compare; empty
     * timestamps compare as equal.
     */
    public static void sortRecordDesc(List<PatientRecord> list) {
        Comparator comparator = new Comparator<PatientRecord>() {
            @Override
            public int compare(PatientRecord arg0, PatientRecord arg1) {
                int rank = 0;
                try {
                    String appointment0 = arg0.getUpdateTime();
                    String appointment1 = arg1.getUpdateTime();
                    if (TextUtils.isEmpty(appointment0) || TextUtils.isEmpty(appointment1)) {
                        return rank;
                    }
                    rank = Long.compare(DateUtil.getTimeToTimestamp(appointment1), DateUtil
                            .getTimeToTimestamp(appointment0));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return rank;
            }
        };

        if (list == null) {
            return;
        }
        Collections.sort(list, comparator);
    }

    /**
     * Full record form, with value, id, updateTime and updateBy. It uses the same keys that
     * parseExamItem reads, so parsing this output restores those fields. Under org.json, put with
     * a null value removes the key, so null fields are left out.
     */
    public static String parserListToRecordJson(List<ExamItem> list) {
        JSONArray array = new JSONArray();
        try {
            for (ExamItem item : list) {
                JSONObject jsonObject = new JSONObject();
                if ("1".equals(item.getType())) {
                    jsonObject.put("type", item.getType());
                    jsonObject.put("examProjectName", item.getExamProjectName());
                    jsonObject.put("maxValue", item.getMaxValue());
                    jsonObject.put("minValue", item.getMinValue());
                    jsonObject.put("projectValue", item.getProjectValue());
                    jsonObject.put("examProjectUnit", item.getExamProjectUnit());
                    jsonObject.put("id", item.getId());
                    jsonObject.put("updateTime", item.getUpdateTime());
                    jsonObject.put("updateBy", item.getUpdateBy());
                    array.put(jsonObject);
                } else {
                    jsonObject.put("type", item.getType());
                    jsonObject.put("describeProjectName", item.getExamProjectName());
                    jsonObject.put("describeProjectContext", item.getProjectValue());
                    jsonObject.put("id", item.getId());
                    jsonObject.put("updateTime", item.getUpdateTime());
                    jsonObject.put("updateBy", item.getUpdateBy());
                    array.put(jsonObject);
                }
            }
        } catch (Exception e) {
        }
        return !(array instanceof JSONArray) ? array.toString()
                : NBSJSONArrayInstrumentation.toString(array);
    }

    public static boolean isTreatSuggest(List<ServiceDetail> list) {
        // The list must be non-null. It returns true at the first detail whose serviceType is 1;
        // an empty list gives false.
        Iterator<ServiceDetail> iterator = list.iterator();
        while (iterator.hasNext()) {
            ServiceDetail detail = iterator.next();
            if (detail.getServiceType() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * A linear contains check skips voips already present, so repeated adds leave a single entry.
     */
    public static void addFamilyDoctorsPatient(String voip) {
          if (!familyDoctorsPatients.contains(voip)){
            familyDoctorsPatients.add(voip);
          }
    }

    public static boolean isFamilyDoctorsPatient(String voip){
        return familyDoctorsPatients.contains(voip);
    }

    /**
     * After this, isFamilyDoctorsPatient returns false for every voip until voips are added again.
     */
    public static void clearFamilyDoctorPatient(){
        familyDoctorsPatients.clear();
    }

  public static void teleClinicSendMsg(String userVoip, String recordId, String state) {
    // 电子问诊单
    HashMap<String, String> telemedicineSuggestMsgMap = new HashMap<String, String>();
    // The msgType header marks the message as a queue consultation note. The recordId and the
    // given state, under the key operation, go in a separate JSON body, and both are sent as text
    // through MsgHelper without a local database write.
    telemedicineSuggestMsgMap.put("msgType", "queueConsultationNote");
    HashMap<String, String> extendMsgMap = new HashMap<String, String>();
    extendMsgMap.put("recordId", recordId);
    extendMsgMap.put("operation", state);
    MsgHelper.getInstance().sendTxtWithOutSaveDb(userVoip,
            new JSONObject(extendMsgMap).toString(),
            new JSONObject(telemedicineSuggestMsgMap).toString());
  }

  /**
   * Reads comp_id from personal info, loads that CompanyInfo and returns its organization id. If
   * any step throws, for example because there is no company row, it logs the error and returns
   * what companyId held then: the comp_id if it was read, otherwise "".
   */
  public static String getOrganizationId(){
      String companyId = "";
      try {
        companyId = PersonalInfoSQLManager.getInstance().get("comp_id");
        CompanyInfo companyInfo = SqlManager.getPubInstance().findById(companyId,
            CompanyInfo.class);
        companyId = companyInfo.getOrganizationId();
      } catch (Exception e) {
        L.e(e.toString());
      }

      return companyId;
    }
}
