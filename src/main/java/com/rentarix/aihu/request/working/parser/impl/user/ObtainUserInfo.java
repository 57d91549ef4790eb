/*
 * Turns a user-info JSON response into a People model, or a Doctor when the doctor rule matches,
 * sets it as the response data and stores it through several SQL managers. A "getOtherUserInfo"
 * request whose voip equals the logged-in account's identity skips parsing and returns the locally
 * stored current user. Otherwise, when "identity" is present, the model is built and saved. Only
 * if its voip is the logged-in account are the extra personal fields, the account photo and name,
 * and the "userVersion" version also written. An Employee built from the company fields is then
 * inserted or updated for every parsed user. Without "identity", the response goes back with its
 * data unchanged.
 */
package com.rentarix.aihu.request.working.parser.impl.user;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.model.Employee;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.common.log.L;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 获取用户信息解析
 */
public class ObtainUserInfo extends BaseParser {


	@Override
	public SLDResponse doParser(HttpRequestParams hrp, SLDResponse response,HttpURLConnection conn) throws Exception {
		
		JSONObject json = getResponseJson(conn);
		
		if (isUseable(json, response)) {
			// The short-circuit needs all four checks: a voip key, a non-null request parser, the
			// "getOtherUserInfo" method key, and a voip equal to the stored account identity. In
			// that case the cached current user is returned and nothing is written.
			if (json.has("voip") && hrp!=null 
					&& hrp.getParser()!=null 
					&& "getOtherUserInfo".equals(hrp.getParser().getMethodKey())
					&& AccountSQLManager.getInstance().getUserIdentity().equals(json.optString("voip"))) {
				People user = UserSQLManager.getInstance().obtainCurrentUser();
				response.setData(user);
				return response;
			}
			if (json.has("identity")) {
				People People = null;
				// Since && binds tighter than ||, a Doctor is built when identity is anything but
				// "0", or when it is "0" and doctorAuditStatus parses above 0. For example,
				// identity "0" with status "2" gives a Doctor, while identity "0" with status "0"
				// falls through to a plain People.
				if (!json.optString("identity").equals("0") || json.optString("identity").equals("0") && (TypeParseUtil.parseInt(json.optString("doctorAuditStatus")) >0)) {
					People = new Doctor();
					Doctor doctor = (Doctor) People;
					doctor.setCityId(TypeParseUtil.parseInt(json.optString("cityId")));
					doctor.setOnline(json.optString("doctorOnline"));
					doctor.setIdPhoto(json.optString("idPhotoCode"));
					doctor.setAgreed(TypeParseUtil.parseInt(json.optString("agreed")));
					doctor.setIdStatus(TypeParseUtil.parseInt(json.optString("idStatus")));
					doctor.setCommentLevel(TypeParseUtil.parseInt(json.optString("commentLevel")));
					doctor.setHospital(json.optString("doctorHospital"));
					doctor.setCard(json.optString("doctorCardCode"));
					doctor.setDepartment(json.optString("doctorDepartment"));
					doctor.setDepartPhone(json.optString("doctorDepartPhone"));
					doctor.setSkills(json.optString("doctorSkills"));
					doctor.setDutyId(TypeParseUtil.parseInt(json.optString("doctorDutyId")));
					doctor.setQrCode(json.optString("wechatQrCode"));
					doctor.setQrUrl(json.optString("wechatQrUrl"));
					doctor.setWechatQrExpiration(json.optString("wechatQrExpiration"));
					doctor.setCareerCard(json.optString("doctorCareerCardCode"));
					doctor.setCertifiedCard(json.optString("doctorCertifiedCardCode"));
					doctor.setAuditeStatus(TypeParseUtil.parseInt(json.optString("doctorAuditStatus")));
					doctor.setPositionId(json.optString("doctorDuty"));
				}

				// A plain People is created only when the doctor branch was skipped. The common
				// fields below are then set on either type.
				if (People == null) {
					People = new People();
				}
				People.setVoip(json.optString("voip"));
				People.setIdCard(json.optString("idCard"));
				// optString returns "" for a missing key, so "wechatPhone" is used whenever
				// "phone" is absent or empty.
				if(TextUtils.isEmpty(json.optString("phone"))) {
					People.setPhone(json.optString("wechatPhone"));
				} else {
					People.setPhone(json.optString("phone"));
				}
				People.setWechatId(json.optString("wechatId"));
				People.setRegistType(json.optString("registType"));
				People.setUserName(json.optString("userName"));
				People.setSex(TypeParseUtil.parseInt(json.optString("sex")));
				People.setBirthday(json.optString("birthday"));// 出生日期
				People.setAddress(json.optString("address"));// 地址
				People.setPhoto(json.optString("photoCode"));// 头像
				People.setIdentity(TypeParseUtil.parseInt(json.optString("identity")));// 用户身份
				People.setRemark(json.optString("remark"));// 备注
				People.setRecommendVoip(json.optString("recommendVoip"));
				int status = json.optInt("deviceStatus", 0);
				// 用户名为空时标记为异常状态
				if(TextUtils.isEmpty(json.optString("userName", "").trim())) {
					// With a blank or whitespace-only userName, a deviceStatus of 1 becomes -2 and
					// any other value becomes -1. For example, deviceStatus 0 with userName "  "
					// is stored as -1. A non-blank name keeps the server value, and a missing
					// deviceStatus defaults to 0.
					if(status == 1) {
						status = -2;
					} else {
						status = -1;
					}
				}
				People.setDeviceStatus(status);
				People.setVersion(json.optString("newVersion"));// 版本号
				People.setSyncUserNum(json.optString("syncUserNum"));
				// The model is attached to the response before the database writes, and callers
				// read it from there.
				response.setData(People);// 存放了userInfo
				saveInfoIntoDb(People);

				// A failure in the version parse or in the personal-info writes is only logged, so
				// the Employee write after this block still runs.
				try {
					// The parsed newVersion is saved as "userVersion" only in the
					// logged-in-account branch, after all personal fields are written.
					int version = TypeParseUtil.parseInt(json.optString("newVersion"));
					//校验是否为当前登录账号
					if(!TextUtils.isEmpty(People.getVoip()) && People.getVoip().equals(AccountSQLManager.getInstance().getUserIdentity())) {
						//更新个人其他信息
						if(json.has("compId")){
							// Each key is written only when the response contains it, so no insert
							// is made for absent fields.
							PersonalInfoSQLManager.getInstance().insert("comp_id",json.optString("compId"));
						}
						if(json.has("compInviteType")){
							PersonalInfoSQLManager.getInstance().insert("comp_invite_type",json.optString("compInviteType"));
						}
						if(json.has("signPassword")){
							PersonalInfoSQLManager.getInstance().insert("signPassword", json.optString("signPassword"));
						}
						if(json.has("doctorAuditStatus")){
							PersonalInfoSQLManager.getInstance().insert("doctor_audite_status", json.optString("doctorAuditStatus"));
						}
						if(json.has("serviceChargeJson")){
							PersonalInfoSQLManager.getInstance().insert("service_charge_json",json.optString("serviceChargeJson"));
						}
						if(json.has("accountAmt")){
							PersonalInfoSQLManager.getInstance().insert("accountAmt",json.optString("accountAmt"));
						}
						if(json.has("consumeAmt")){
							PersonalInfoSQLManager.getInstance().insert("consumeAmt",json.optString("consumeAmt"));
						}
						if(json.has("forshareCurrency")){
							PersonalInfoSQLManager.getInstance().insert("forshareCurrency",json.optString("forshareCurrency"));
						}
						if(json.has("isAgent")){
							PersonalInfoSQLManager.getInstance().insert("isAgent", json.optString("isAgent"));
						}
						if(json.has("bankAccount")){
							PersonalInfoSQLManager.getInstance().insert("bankAccount", json.optString("bankAccount"));
						}
						if(json.has("bankName")){
							PersonalInfoSQLManager.getInstance().insert("bankName", json.optString("bankName"));
						}
						if(json.has("bankCard")){
							PersonalInfoSQLManager.getInstance().insert("bankCard", json.optString("bankCard"));
						}
						if(json.has("idCard")){
							PersonalInfoSQLManager.getInstance().insert("idCard",json.optString("idCard"));
						}
						if(json.has("userName")){
							// Some keys are stored under different names: userName as "Name",
							// doctorHospital as "hospital", and doctorDepartment as "departName".
							PersonalInfoSQLManager.getInstance().insert("Name",json.optString("userName"));
						}
						if(json.has("doctorHospital")){
							PersonalInfoSQLManager.getInstance().insert("hospital",json.optString("doctorHospital"));
						}
						if(json.has("doctorDepartment")){
							PersonalInfoSQLManager.getInstance().insert("departName",json.optString("doctorDepartment"));
						}
						// The account row is kept in step with the photo and name just parsed,
						// using the voip as the key.
						AccountSQLManager.getInstance().updatePhotoAndName(People.getVoip(),People.getPhoto(),People.getUserName());
						VersionSQLManager.getInstance().insertOrUpdateVersion("userVersion", version);
					}

				} catch (Exception e) {
					L.e(e.toString());
				}

				// 员工信息
				Employee employee = new Employee();
				// This runs outside the try block, so an Employee write failure propagates out of
				// doParser. It also runs for other users, not only the logged-in account.
				employee.setVoip(json.optString("voip"));// 员工账号
				employee.setCompId(json.optString("compId"));// 公司id
				employee.setCompInviteType(TypeParseUtil.parseInt(json.optString("compInviteType")));
				employee.setCompStatus(TypeParseUtil.parseInt(json.optString("compStatus")));
				employee.setSeniorExecutive(TypeParseUtil.parseInt(json.optString("isManager")));// 是否高管
				employee.setIsAdmin(TypeParseUtil.parseInt(json.optString("isAdmin")));// 是否企业管理员
				employee.setIsNoticeAdmin(TypeParseUtil.parseInt(json.optString("isNoticeAdmin")));// 是否通知管理员
				employee.setCompDuty(json.optString("compDuty"));// 员工所在公司职务
				employee.setCompEmail(json.optString("compEmail"));// 员工所在公司Email
				employee.setCompQQ(json.optString("compQq"));// 员工所在公司QQ
				employee.setCompTel(json.optString("compTel"));// 员工所在公司办公室电话
				employee.setSignPassword(json.optString("signPassword"));
				EmployeeSQLManager.getInstance().insertOrUpdate(employee);
			}
		}
		// Reached unchanged when isUseable rejects the response or "identity" is missing.
		return response;
	}

	/**
	 * 将信息保存到Db里.
	 */
	private void saveInfoIntoDb(People userInfo) {

		// Java picks an overload by static type, so the cast is what routes a Doctor to any
		// Doctor-typed insertOrUpdate on UserSQLManager. Without it, both branches would make the
		// same call.
		if( userInfo instanceof Doctor) {
			Doctor doctorInfo = (Doctor) userInfo;
			UserSQLManager.getInstance().insertOrUpdate(doctorInfo);
		} else {
			UserSQLManager.getInstance().insertOrUpdate(userInfo);
		}
	}
    
}
