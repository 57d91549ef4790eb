/*
 * Turns a pushed clinic notice into a ClinicNotice row and a one-line description. doParser
 * unwraps the nested domain and messageFieldList JSON, maps subType to a numeric type and a
 * Chinese label, and fills label/value maps and a title for that type. When an event time is
 * present, it also derives a two-hour work slot, a weekday and a scroll line from it. The notice
 * is written through ClinicSQLManager and the description becomes the response data; all steps
 * before storage share one try block whose failures are only logged.
 */
package com.rentarix.aihu.request.working.parser.impl.clinic;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.rentarix.aihu.db.manager.ClinicSQLManager;
import com.rentarix.aihu.model.ClinicNotice;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.common.log.L;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GetClinicNoticeById extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams request, SLDResponse response, HttpURLConnection conn) throws Exception {
		JSONObject result = getResponseJson(conn);
		if (isUseable(result, response)) {
			String summeryDesc = "";
			ClinicNotice clinicNotice = null;
			try {
				// optString returns the text form of the value, so this works whether domain
				// arrives as a nested object or as a string holding JSON; a missing domain gives
				// "", which throws and lands in the catch below.
				JSONObject domain = new JSONObject(result.optString("domain"));
				String messageId =result.optString("msgId");
				String summeryTitle = "";
				
				String subType =domain.optString("subType");// 事件类型
				String hospitalName =  domain.optString("hospitalName") ;
				String url = domain.optString("url") ;
				String messageID = String.valueOf(System.currentTimeMillis());

				String createTime =String.valueOf(DateUtil.getTimeToTimestamp(domain.optString("createTime")));
				// Removes escape backslashes left in the value so the equality checks below can
				// match the plain type names.
				if (subType.contains("\\")) {
					subType = subType.replace("\\", "");
				}
				// An unknown subType keeps 8, which falls to the default branch of both switches:
				// admission-style fields in body, with an empty title and an empty description.
				int notiType =8;
				String typeStr = "";
				if (subType.equals("consultation")) {
					typeStr = "会诊";
					notiType = 0;
				} else if (subType.equals("crisisValue")) {
					typeStr = "危急值";
					notiType = 2;
				} else if (subType.equals("operation")) {
					typeStr = "手术排班";
					notiType = 1;
				} else if (subType.equals("inHospital")) {
					typeStr = "入院";
					notiType = 3;
				} else if (subType.equals("outHospital")) {
					typeStr = "出院";
					notiType = 5;
				} else if (subType.equals("transferDepart")) {
					typeStr = "转科";
					notiType = 6;
				} else if (subType.equals("changeHospital")) {
					typeStr = "转院";
					notiType = 4;
				}else if (subType.equals("death")) {
					typeStr = "死亡";
					notiType = 7;
				}
				
					// Read as text and then parsed, the same way as domain, so an absent
					// messageFieldList also throws into the catch.
					JSONObject msgField = new JSONObject(domain.optString("messageFieldList"));
					// body and data collect label/value pairs for display; each one is later
					// stored in json as a JSON string, not as a nested object.
					JsonObject body = new JsonObject();
					JsonObject data = new JsonObject();
					JsonObject json = new JsonObject();
					String testNo;
					switch (notiType) {
					case 0:// 会诊
						body.addProperty("病情及治疗情况", msgField.optString("diagnosis"));
						body.addProperty("住院号", msgField.optString("inpNo"));
						body.addProperty("会诊目的", msgField.optString("consAim"));
						body.addProperty("患者姓名", msgField.optString("name"));
						body.addProperty("性别", msgField.optString("sex"));
						body.addProperty("床号", msgField.optString("bedNo"));
						data.addProperty("申请科室", msgField.optString("departName"));
						data.addProperty("申请医生", msgField.optString("reqDoctorName"));
						testNo = "";
						break;
					case 1:// 手术
						body.addProperty("手术排班时间", msgField.optString("operatingDate"));
						body.addProperty("手术室", msgField.optString("operatingRoom"));
						body.addProperty("住院号", msgField.optString("inpNo"));
						body.addProperty("手术名称", msgField.optString("operatingName"));
						body.addProperty("患者姓名", msgField.optString("name"));
						body.addProperty("性别", msgField.optString("sex"));
						body.addProperty("床号", msgField.optString("bedNo"));
						data.addProperty("手术编码", msgField.optString("operatingCode"));
						data.addProperty("麻醉师", msgField.optString("nesthesiaDoctorName"));
						data.addProperty("一助", msgField.optString("assistantFirstName"));
						data.addProperty("二助", msgField.optString("assistantSecondName"));
						testNo = "";
						break;
					case 2:// 危机值
						// Only crisis-value notices carry a test number, and every other type
						// passes an empty one to ClinicNotice.
						testNo =msgField.optString("testNo");
						body.addProperty("住院号", msgField.optString("inpNo"));
						body.addProperty("危急值项目", msgField.optString("itemName"));
						body.addProperty("患者姓名", msgField.optString("name"));
						body.addProperty("基本诊断", msgField.optString("diagnosis"));
						body.addProperty("性别", msgField.optString("sex"));
						body.addProperty("床号", msgField.optString("bedNo"));
						
						break;
					case 3:// 入院
					case 4:// 转院
					case 5:// 出院
					case 6:// 转科
					case 7:// 死亡
					default:

						body.addProperty("诊断", msgField.optString("diagnosis"));
						body.addProperty("性别", msgField.optString("sex"));
						body.addProperty("入院时间", msgField.optString("admissionDateTime"));
						
						// When age is absent it is computed from birthday, or else from
						// dateOfBirth, using the first ten characters as the date part; a value
						// shorter than ten characters throws into the catch, and with neither
						// field present age stays empty.
						String age = msgField.optString("age");
						if (TextUtils.isEmpty(age)) {
							String birthDay = msgField.optString("birthday");
							if (TextUtils.isEmpty(birthDay)) {
								birthDay =  msgField.optString("dateOfBirth");
							}
							if (!TextUtils.isEmpty(birthDay)) {
								age = DateUtil.getAge(birthDay.substring(0, 10))+"岁";
							}
						} 
						body.addProperty("年龄", age);
						body.addProperty("床号", msgField.optString("bedNo"));
						body.addProperty("住院号", msgField.optString("inpNo"));
						body.addProperty("患者姓名", msgField.optString("name"));
						body.addProperty("费别", msgField.optString("chargeType"));
						data.addProperty("病情", msgField.optString("patientCondition"));
						data.addProperty("护理等级", msgField.optString("nursingClass"));
						testNo = "";
						break;
					}
					json.addProperty("body", body.toString());
					json.addProperty("data", data.toString());
					// Builds the title stored in json and the description returned as response
					// data; from crisis value onward the description is a type prefix followed by
					// the title.
					switch (notiType) {
					case 0:// 会诊
						summeryTitle =   "请于" + msgField.optString("consDatetime") + "到"+ msgField.optString("departName") + "会诊";
						summeryDesc = "会诊通知: " + "请于" + msgField.optString("consDatetime") + "到"+ msgField.optString("departName") + "会诊";
						break;
					case 1:// 手术
						summeryTitle =   msgField.optString("name") + "患者"
						+ msgField.optString("operatingName");
						summeryDesc = "手术排班通知: " + msgField.optString("operatingDate")
								+ msgField.optString("name") + msgField.optString("operatingName");
						break;
					case 2:// 危机值
						summeryTitle =   msgField.optString("name") + "患者出现了危急值";
						summeryDesc = "危急值通知: " + summeryTitle;
						break;
					case 3:// 入院
						summeryTitle =   msgField.optString("name") + "患者办理了入院手续";
						summeryDesc = "入院通知: " + summeryTitle;
						break;
					case 4:// 转院
						summeryTitle =   msgField.optString("name") + "患者办理了转院手续";
						summeryDesc = "转院通知: " + summeryTitle;
						break;
					case 5:// 出院
						summeryTitle =  msgField.optString("name") + "患者办理了出院手续";
						summeryDesc = "出院通知: " + summeryTitle;
						break;
					case 6:// 转科
						summeryTitle =   msgField.optString("name") + "患者办理了转科至"+ msgField.optString("departName");
						summeryDesc = "转科通知: " + summeryTitle;
						break;
					case 7:// 死亡
						summeryTitle =   msgField.optString("name") + "患者已死亡";
						summeryDesc = "死亡通知: " + summeryTitle;
						break;
					default:
						summeryDesc = "";
						break;
					}
					
					json.addProperty("title", summeryTitle);
					json.addProperty("url", url);
					String content =json.toString();
					content.replace("\\", "");
					// ClinicNotice receives the whole json text together with the numeric type,
					// the creation timestamp as text, the hospital name and the test number.
					clinicNotice = new ClinicNotice(
							content, notiType, 
							createTime, hospitalName, testNo);
					// 通知时间戳
					if (domain.has("msgContentEventTime")) {
						String msgContentEventTime = domain.getString("msgContentEventTime");

						long timeToTimestamp = DateUtil.getTimeToTimestamp(msgContentEventTime);
						clinicNotice.setWorkDate(timeToTimestamp);
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(timeToTimestamp);

						int eventTime = calendar.get(Calendar.HOUR_OF_DAY);// 24小时制
						// Rounds the event hour up to the end of its two-hour slot, for
						// HOUR_OF_DAY values 0 to 23: hours 0 to 5 give 6, 6 gives 8, 9 gives 10,
						// 13 gives 14 and 22 gives 24.
						int workTime = 12;// 时段
						if (eventTime < 6) {
							workTime = 6;
						} else if (eventTime < 8) {
							workTime = 8;
						} else if (eventTime < 10) {
							workTime = 10;
						} else if (eventTime < 12) {
							workTime = 12;
						} else if (eventTime < 14) {
							workTime = 14;
						} else if (eventTime < 16) {
							workTime = 16;
						} else if (eventTime < 18) {
							workTime = 18;
						} else if (eventTime < 20) {
							workTime = 20;
						} else if (eventTime < 24) {
							workTime = 24;
						} else if (eventTime > 24) {
							workTime = 0;
						}
						clinicNotice.setWorkTime(workTime);

						// Drops the leading date and cuts at the last colon, so "yyyy-MM-dd
						// 14:30:00" becomes "14:30". Text with no colon is left uncut.
						String[] split = msgContentEventTime.split(" ");
						String fmtTime = "";
						for (int j = 1; j < split.length; j++) {
							fmtTime += split[j];
						}

						if (fmtTime.lastIndexOf(":") >= 0) {
							fmtTime = fmtTime.substring(0, fmtTime.lastIndexOf(":"));
						}
						String tempSummeryTitle = clinicNotice.getSummeryTitle();
						
					
						
						// 正则表达式规则
						String regEx = "[1-2][0-9][0-9][0-9]-([1][0-2]|0?[1-9])-([12][0-9]|3[01]|0?[1-9]) ([01][0-9]|[2][0-3]):[0-5][0-9]";
						// 编译正则表达式
						Pattern pattern = Pattern.compile(regEx);
						// 指定字符串匹配该正则表达式
						Matcher matcher = pattern.matcher(tempSummeryTitle);
						if (matcher.find()) {
							String fmt = matcher.group(0);
							String[]	temp =	tempSummeryTitle.replace(fmt, "&&").split("&&");
							
							if (temp[0].length() > temp.length) {
								tempSummeryTitle = temp[0];
							} else {
								tempSummeryTitle = temp[1];
							}
						}
						// For example, an event time ending in 14:30:00 on a consultation notice
						// gives "14:30 会诊 " followed by the trimmed title.
						String string = fmtTime + " " + typeStr +" " + tempSummeryTitle;
					
						clinicNotice.setScrollText(string);

						// 周几
						clinicNotice.setWorkDay(calendar.get(Calendar.DAY_OF_WEEK) - 1);
						clinicNotice.setWorkDate(timeToTimestamp);
						clinicNotice.setMessageId(messageId);
					}
			} catch (Exception e) {
				// A failure anywhere above is only logged, and the steps after the try still run
				// with whatever values were set before it.
				L.e(e.toString());
			}
			// Runs outside the try, so it also runs after a failure, and clinicNotice is still
			// null if that failure came before the notice was constructed.
			ClinicSQLManager.getInstance().insertOrUpdateClinciNoticeByMessageID(clinicNotice);
			
			// The response data is the description text, which stays empty for unknown types or
			// when parsing failed before it was set.
			response.setData(summeryDesc);
		}
		return response;
	}

}
