/*
 * Parses a clinic message list response into ClinicNotice records and saves them through
 * ClinicSQLManager's insert-or-update call. For each entry, the domain's subType picks a type code
 * and a label. The messageFieldList fields are copied into labelled body and data objects, and a
 * title is built; these are serialized together as the notice's JSON. Entries whose domain has
 * msgContentEventTime also get a schedule slot, weekday, scroll text and read and handled flags,
 * and are then written to the database. The response data starts as false and becomes true once
 * any entry is written.
 */
package com.rentarix.aihu.request.working.parser.impl.clinic;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.db.manager.ClinicSQLManager;
import com.rentarix.aihu.model.ClinicNotice;
import com.rentarix.aihu.module.clinic.ClinicAct;
import com.rentarix.aihu.module.clinic.NoticeEmergency;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.common.log.L;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class GetClinicNoticeList extends BaseParser{

	@Override
	public SLDResponse doParser(HttpRequestParams request, SLDResponse response, HttpURLConnection conn) throws Exception {
		JSONObject jsonObject = getResponseJson(conn);
		// Stays false when the response is not usable, the array is empty, or no entry reaches the
		// database write further down.
		response.setData(new Boolean(false));
		if (isUseable(jsonObject, response)) {
			
			// A failure in one entry skips only that entry and is logged. Any other failure stops
			// parsing and is only logged. Entries stored before it stay in the database, and the
			// result keeps its last value.
			try {
				// The clinicMessage value is read as a string and parsed a second time into the
				// array of entries.
				JSONArray array = NBSJSONArrayInstrumentation.init(jsonObject.getString("clinicMessage"));
				
				
				for(int i = 0;i < array.length();i++){
					try {
					JSONObject object = array.getJSONObject(i);
					
					JSONObject domain = object.getJSONObject("domain");
					String subType = domain.optString("subType");
					String hospitalName = domain.optString("hospitalName");
					String url = domain.optString("url");
					// createTime is converted by DateUtil to a timestamp and kept as its decimal
					// string.
					String time = String.valueOf(DateUtil.getTimeToTimestamp(domain.optString("createTime")));
					String id = "";
					
					String state = "";
					String json;
					String startTime = "";
					String subTypeName = "";
					int type;
					
					// Backslashes are stripped so that an escaped value still matches the names
					// below.
					if(subType.contains("\\")){
						subType = subType.replace("\\", "");
					}
					
					// Each known subType gets a label and a type code, and the codes do not follow
					// the order of the branches: inHospital is 3, changeHospital 4, outHospital 5.
					// mobileConsultation entries are skipped entirely, and any other subType
					// becomes type 8 with an empty label.
					if (subType.equals("consultation")) {
						subTypeName = "会诊";
						type = 0;
					} else if (subType.equals("crisisValue")){
						subTypeName = "危急值";
						type = 2;
					} else if (subType.equals("operation")){
						subTypeName = "手术排班";
						type = 1;
					} else if (subType.equals("inHospital")){
						type = 3;
						subTypeName = "入院";
					} else if (subType.equals("outHospital")){
						type = 5;
						subTypeName = "出院";
					} else if (subType.equals("transferDepart")){
						subTypeName = "转科";
						type = 6;
					} else if (subType.equals("changeHospital")){
						type = 4;
						subTypeName = "转院";
					} else if (subType.equals("death")) {
						subTypeName = "死亡";
						type = 7;
					} else if (subType.equals("mobileConsultation")) {
						//不处理
						continue;
					} else {
						type = 8;
					} 
					// messageFieldList is itself a JSON string holding the patient fields read
					// below; a missing or unparsable value throws and skips the entry.
					JSONObject bMsgBody = NBSJSONObjectInstrumentation.init(domain.optString("messageFieldList"));

					// body and data are filled per type and stored in dataObject as serialized
					// strings, so readers get the nested JSON as text rather than as objects.
					JsonObject body = new JsonObject();
					JsonObject dataJsonObject = new JsonObject();
					JsonObject dataObject = new JsonObject();
					switch (type) {
					case 0://会诊
						
						body.addProperty("病情及治疗情况", bMsgBody.optString("diagnosis"));
						body.addProperty("住院号", bMsgBody.optString("inpNo"));
						body.addProperty("会诊目的", bMsgBody.optString("consAim"));
						body.addProperty("患者姓名", bMsgBody.optString("name"));
						body.addProperty("性别", bMsgBody.optString("sex"));
						body.addProperty("床号", bMsgBody.optString("bedNo"));
						body.addProperty("床号", bMsgBody.optString("bedNo"));
						
						dataJsonObject.addProperty("申请科室", bMsgBody.optString("departName"));
						dataJsonObject.addProperty("申请医生", bMsgBody.optString("reqDoctorName"));
						
						dataObject.addProperty("body", body.toString());
						dataObject.addProperty("data", dataJsonObject.toString());
						
						break;
					case 1://手术排班

						body.addProperty("手术排班时间", bMsgBody.optString("operatingDate"));
						body.addProperty("手术室", bMsgBody.optString("operatingRoom"));
						body.addProperty("住院号", bMsgBody.optString("inpNo"));
						body.addProperty("手术名称", bMsgBody.optString("operatingName"));
						body.addProperty("患者姓名", bMsgBody.optString("name"));
						body.addProperty("性别", bMsgBody.optString("sex"));
						body.addProperty("床号", bMsgBody.optString("bedNo"));

						dataJsonObject.addProperty("手术编码", bMsgBody.optString("operatingCode"));
						dataJsonObject.addProperty("麻醉师", bMsgBody.optString("nesthesiaDoctorName"));
						dataJsonObject.addProperty("一助", bMsgBody.optString("assistantFirstName"));
						dataJsonObject.addProperty("二助", bMsgBody.optString("assistantSecondName"));
						
						dataObject.addProperty("body", body.toString());
						dataObject.addProperty("data", dataJsonObject.toString());
						break;
						
					case 2://危急值

						// For critical values the testNo is passed as the notice's state argument;
						// every other type passes an empty state.
						state = bMsgBody.optString("testNo");
						
						body.addProperty("住院号", bMsgBody.optString("inpNo"));
						body.addProperty("危急值项目", bMsgBody.optString("itemName"));
						body.addProperty("患者姓名", bMsgBody.optString("name"));
						body.addProperty("基本诊断", bMsgBody.optString("diagnosis"));
						body.addProperty("性别", bMsgBody.optString("sex"));
						body.addProperty("床号", bMsgBody.optString("bedNo"));

						dataObject.addProperty("body", body.toString());
						dataObject.addProperty("data", "");
						
						break;
					default://入院、出院、转科、转院、死亡及其他
						
						String age = bMsgBody.optString("age");//年龄
						// When age is missing it is derived from birthday or dateOfBirth. Only the
						// first 10 characters (yyyy-MM-dd) are used, so a shorter value throws and
						// skips that entry.
						if(TextUtils.isEmpty(age)){
							String birthday = bMsgBody.optString("birthday");//生日
							if(TextUtils.isEmpty(birthday)){
								birthday = bMsgBody.optString("dateOfBirth");
							}
							if(!TextUtils.isEmpty(birthday)){
								age = DateUtil.getAge(birthday.substring(0, 10))+"岁";
							}
						}
						
						body.addProperty("诊断", bMsgBody.optString("diagnosis"));//诊断
						body.addProperty("性别", bMsgBody.optString("sex"));//性别
						body.addProperty("入院时间", bMsgBody.optString("admissionDateTime"));//入院时间
						body.addProperty("年龄", age);//年龄
						body.addProperty("床号", bMsgBody.optString("bedNo"));//床号
						body.addProperty("住院号", bMsgBody.optString("inpNo"));//住院号
						body.addProperty("患者姓名", bMsgBody.optString("name"));
						body.addProperty("费别", bMsgBody.optString("chargeType"));
						
						dataObject.addProperty("body", body.toString());
						
						dataJsonObject.addProperty("病情", bMsgBody.optString("patientCondition"));
						dataJsonObject.addProperty("护理等级", bMsgBody.optString("nursingClass"));
						dataObject.addProperty("data", dataJsonObject.toString());
						
						break;
					}
					
					//title
					String txt = "";
					// The title reuses the same fields; type 8 gets an empty title.
					switch(type){
					case 0:
						txt = "请于" + bMsgBody.optString("consDatetime");//时间
						txt += "到" + bMsgBody.optString("departName");//科室
						txt += "会诊";
						break;
					case 1:
						txt = bMsgBody.optString("name") + "患者" + bMsgBody.optString("operatingName");
						break;
					case 2:
						txt = bMsgBody.optString("name") + "患者出现了危急值";
						break;
					case 3:
						txt = bMsgBody.optString("name") + "患者" + "办理了入院手续";
						break;
					case 5:
						txt = bMsgBody.optString("name") + "患者" + "办理了出院手续";
						break;
					case 6:
						txt = bMsgBody.optString("name") + "患者" + "办理了转科手续" + "至" + bMsgBody.optString("departName");
						break;
					case 4:
						txt = bMsgBody.optString("name") + "患者" + "办理了转院手续";
						break;
					case 7:
						txt = bMsgBody.optString("name") + "患者" + "已死亡";
						break;
					case 8:
						txt = "";
						break;
					}
					
					dataObject.addProperty("title", txt);
					dataObject.addProperty("url", url);
					
					json = dataObject.toString();
					json.replace("\\", "");
					
					ClinicNotice noticeDetail = new ClinicNotice<>(json, type, time, hospitalName, state);
					
					// Only entries carrying msgContentEventTime are scheduled and saved; the
					// others are built and then dropped.
					if(domain.has("msgContentEventTime")){
						startTime = domain.getString("msgContentEventTime");
						
						
						//时间处理
						long workDate = DateUtil.getTimeToTimestamp(startTime);
						noticeDetail.setWorkDate(workDate);
						Calendar now = Calendar.getInstance();
						now.setTimeInMillis(workDate);
						int hour = 0;
						hour = now.get(Calendar.HOUR_OF_DAY);
						int workTime;
						// Rounds the event hour up to the end of its two-hour slot: 9:30 gives 10,
						// 13:05 gives 14, hours 20 to 23 give 24, and hours 0 to 5 fall to 6.
						if(hour >= 6 && hour < 8){
							workTime = 8;
						}else if(hour >= 8 && hour < 10){
							workTime = 10;
						}else if(hour >= 10 && hour < 12){
							workTime = 12 ;
						}else if(hour >= 12 && hour < 14){
							workTime = 14 ;
						}else if(hour >= 14 && hour < 16){
							workTime = 16 ;
						}else if(hour >= 16 && hour < 18){
							workTime = 18 ;
						}else if(hour >= 18 && hour < 20){
							workTime = 20 ;
						}else if(hour >= 20 && hour <= 24){
							workTime = 24 ;
						}else{
							workTime = 6 ;
						}
						noticeDetail.setWorkTime(workTime);
						//yyyy-MM-dd HH:mm:ss === 》》》 HH:mm
						String[] tmpTimeStringSp = startTime.split(" ");
						String tmpTimeString = "";
						for(int j = 1;j < tmpTimeStringSp.length;j++){
							tmpTimeString += tmpTimeStringSp[j];
						}
						// When nothing after the first space has a colon, lastIndexOf returns -1,
						// substring throws, and the entry is skipped.
						tmpTimeString = tmpTimeString.substring(0, tmpTimeString.lastIndexOf(":"));

						//滚动条内容需要处理，里面有重复数据
						String title2 = noticeDetail.getSummeryTitle();
						// When the summary title contains a date with hour and minute, the title
						// is split around it and one side is kept as title2.
						Pattern pattern = Pattern.compile("[1-2][0-9][0-9][0-9]-([1][0-2]|0?[1-9])-([12][0-9]|3[01]|0?[1-9]) "
								+ "([01][0-9]|[2][0-3]):[0-5][0-9]");
						Matcher matcher = pattern.matcher(title2);
						if(matcher.find()){
							String dateString = matcher.group(0);
							title2 = title2.replace(dateString, "&&");
							String[] split = title2.split("&&");
							if(split[0].length() > split.length){
								title2 = split[0];
							}else{
								title2 = split[1];
							}
						}

						// The scroll text is the time, the subtype label and title2, separated by
						// spaces.
						noticeDetail.setScrollText(tmpTimeString + " " + subTypeName + " " + title2);
						
						int weekDay = now.get(Calendar.DAY_OF_WEEK);
						// Calendar numbers Sunday as 1, so the stored day runs from 0 for Sunday
						// to 6 for Saturday.
						noticeDetail.setWorkDay(weekDay-1);

						noticeDetail.setWorkDate(workDate);
						
						// msgId becomes the message id that the database write below is named
						// after.
						if (domain.has("msgId")) {
							id = domain.getString("msgId");//id
							noticeDetail.setMessageId(id);
						}
						
						// readStatus "1" marks the notice read; any other value leaves the state
						// as constructed.
						if (object.has("readStatus")) {
							String readStatus = object.getString("readStatus");
							if ("1".equals(readStatus)) {
								noticeDetail.setCurrentState(ClinicAct.NOTICE_STATUES_READED);
							}
						}
						// Only crisisValue entries can be marked handled, and the cast expects
						// their detail body to be a NoticeEmergency.
						if (object.has("processStatus") && "1".equals(object.getString("processStatus")) && subType.equals("crisisValue")) {
							NoticeEmergency detailBody = (NoticeEmergency) noticeDetail.getDetailBody();
							detailBody.setIsHandle(true);
						}


						ClinicSQLManager.getInstance().insertOrUpdateClinciNoticeByMessageID(noticeDetail);

						// Set after each successful write, so a single stored entry is enough to
						// report true.
						response.setData(new Boolean(true));
					}
					} catch (Exception e) {
						L.e(e.toString());
					}
				}

			} catch (Exception e) {
				L.e(e.toString());
			}
			
		}
		return response;
	}
}
