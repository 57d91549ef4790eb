/*
 * Maps each user record by hand into a People, or its Doctor subclass, and into an Employee. It
 * wraps them in an Info for the OnGetOneDetail callback and keeps them in lists. parseComplete
 * writes those lists through UserSQLManager and EmployeeSQLManager, then fetches the company's
 * department permissions and broadcasts a friend-update intent. The base class's reflective
 * mapping and per-record saving are not used.
 */
package com.rentarix.aihu.request.working.request.complex.support_multy.parser;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.model.Employee;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.request.working.request.complex.AbsBaseComplex;
import com.rentarix.aihu.request.working.request.complex.parser.GetCompanyDepartAuthParserInComplex;
import com.rentarix.aihu.request.working.request.complex.parser.bean.Info;
import com.rentarix.aihu.request.working.version.HandleVersion;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/** 
 * @Description 获取人员信息
 */
public class ObtainUserInfoFromComp extends GeneralDataDriverParser {
	/**
	 * Read once at construction; the record with this voip is kept out of peoples and doctors but
	 * is still stored as an employee.
	 */
	private String myVoip  = AccountSQLManager.getInstance().getUserIdentity();
	private List<People> peoples = new ArrayList<People>(); 
	/**
	 * Filled in step with peoples from info.doctor, which parseSingle only assigns for Doctor
	 * records.
	 */
	private List<Doctor> doctors = new ArrayList<Doctor>();
	private List<Employee> employees  = new ArrayList<Employee>();
	private List<String> delVoips = new ArrayList<String>();
	public ObtainUserInfoFromComp(AbsBaseComplex.OnGetOneDetail getOneDetail, boolean isPubDb, Class cls, boolean isSaveInDb) {
		super(getOneDetail, isPubDb, cls, isSaveInDb);
	}
	@Override
	protected boolean parseSingle(JSONObject jsonObject) throws Exception {
		Info info  = new Info();
		// Records without an identity are skipped; in array mode the false is ignored, while for a
		// single-object body it becomes the response data.
		if (!jsonObject.has("identity")) return false;
		People user = null;
		// && binds tighter than ||, so a Doctor is built when identity is not "0", or when it is
		// "0" and doctorAuditStatus parses above 0; for example, identity "0" with status "2"
		// gives a Doctor, and with status "0" a People.
		if(!jsonObject.optString("identity").equals("0") || jsonObject.optString("identity").equals("0") && TypeParseUtil.parseInt(jsonObject.optString("doctorAuditStatus"))>0){
			user = new Doctor();
			((Doctor)user).setCityId(TypeParseUtil.parseInt(jsonObject.optString("cityId")));
			((Doctor)user).setOnline(jsonObject.optString("doctorOnline"));
			((Doctor)user).setIdCard(jsonObject.optString("idCard"));
			((Doctor)user).setIdPhoto(jsonObject.optString("idPhotoCode"));
			((Doctor)user).setAgreed(TypeParseUtil.parseInt(jsonObject.optString("agreed")));
			((Doctor)user).setIdStatus(TypeParseUtil.parseInt(jsonObject.optString("idStatus")));
			((Doctor)user).setCommentLevel(TypeParseUtil.parseInt(jsonObject.optString("commentLevel")));
			((Doctor)user).setHospital(jsonObject.optString("doctorHospital"));
			((Doctor)user).setCard(jsonObject.optString("doctorCardCode"));
			((Doctor)user).setDepartment(jsonObject.optString("doctorDepartment"));
			((Doctor)user).setDepartPhone(jsonObject.optString("doctorDepartPhone"));
			((Doctor)user).setSkills(jsonObject.optString("doctorSkills"));
			((Doctor)user).setDutyId(TypeParseUtil.parseInt(jsonObject.optString("doctorDutyId")));
			((Doctor)user).setQrCode(jsonObject.optString("wechatQrCode"));
			((Doctor)user).setQrUrl(jsonObject.optString("wechatQrUrl"));
			((Doctor)user).setWechatQrExpiration(jsonObject.optString("wechatQrExpiration"));
			((Doctor)user).setCareerCard(jsonObject.optString("doctorCareerCardCode"));
			((Doctor)user).setCertifiedCard(jsonObject.optString("doctorCertifiedCardCode"));
			((Doctor)user).setAuditeStatus(TypeParseUtil.parseInt(jsonObject.optString("doctorAuditStatus")));
			((Doctor)user).setPositionId(jsonObject.optString("doctorDuty"));
			info.doctor = (((Doctor)user));
		}
		if (user == null) {
			user = new People();
		}
		user.setVoip(jsonObject.optString("voip"));
		// An empty or missing phone falls back to wechatPhone.
		if (TextUtils.isEmpty(jsonObject.optString("phone"))) {
			user.setPhone(jsonObject.optString("wechatPhone"));
		}else {
			user.setPhone(jsonObject.optString("phone"));
		}
		user.setUserName(jsonObject.optString("userName"));
		user.setSex(TypeParseUtil.parseInt(jsonObject.optString("sex")));
		user.setBirthday(jsonObject.optString("birthday"));
		user.setAddress(jsonObject.optString("address"));
		user.setPhoto(jsonObject.optString("photoCode"));
		user.setIdentity(TypeParseUtil.parseInt(jsonObject.optString("identity")));
		user.setRemark(jsonObject.optString("remark"));
		user.setRecommendVoip(jsonObject.optString("recommendVoip"));
		user.setDeviceStatus(TypeParseUtil.parseInt(jsonObject.optString("deviceStatus")));
		user.setVersion(jsonObject.optString("newVersion"));
		user.setSyncUserNum(jsonObject.optString("syncUserNum"));
		user.setWechatId(jsonObject.optString("wechatId"));
		user.setIdCard(jsonObject.optString("idCard"));
		user.setRegistType(jsonObject.optString("registType"));
		info.people = user;
		// The comparison with myVoip keeps the user's own record out of the user and doctor lists.
		if(!myVoip.equals(user.getVoip())){
			peoples.add(user);
			doctors.add(info.doctor);
		}

		// Every record that passed the identity check gets an Employee, including the user's own.
		Employee employee  = new Employee();
		employee.setVoip(jsonObject.optString("voip"));//voip
		employee.setCompId(jsonObject.optString("compId"));//所在公司id
		employee.setCompInviteType(TypeParseUtil.parseInt(jsonObject.optString("compInviteType")));//邀请到企业的类型
		employee.setCompStatus(TypeParseUtil.parseInt(jsonObject.optString("compStatus")));//企业绑定状态
		employee.setSeniorExecutive(TypeParseUtil.parseInt(jsonObject.optString("isManager")));//是否为高管
		employee.setIsAdmin(TypeParseUtil.parseInt(jsonObject.optString("isAdmin")));//是否为管理员
		employee.setIsNoticeAdmin(TypeParseUtil.parseInt(jsonObject.optString("isNoticeAdmin")));
		employee.setCompDuty(jsonObject.optString("compDuty"));//企业职务
		employee.setCompEmail(jsonObject.optString("compEmail"));//企业邮箱
		employee.setCompQQ(jsonObject.optString("compQq"));//企业QQ
		employee.setCompTel(jsonObject.optString("compTel"));//企业座机
		employee.setSignPassword(jsonObject.optString("signPassword"));//签名字符串
		employee.setIdCard(jsonObject.optString("idCard"));
		employee.setRegistType(jsonObject.optString("registType"));
		employee.setVersion(jsonObject.optString("newVersion"));
		info.employee = employee;
		employees.add(employee);
		
		// The callback receives the Info holder with its people, doctor and employee, not an mCls
		// instance.
		if (null != mOnGetOneDetail) {
			mOnGetOneDetail.onGetOneDetail(info);
		}
		return true;
	} 
	@Override
	protected void parseComplete() { 
		// Users, doctors and employees are written before the permission request, so those writes
		// stand even if the request fails.
		UserSQLManager.getInstance().insert(peoples); 
		UserSQLManager.getInstance().insertDoctor(doctors);
	 	EmployeeSQLManager.getInstance().insertEmployees(employees);
		EmployeeSQLManager.getInstance().deleteByIdWithOutMe(delVoips);
		// A failed permission request is only logged, so the broadcast below is still sent.
		try {
			getCompanyDepartAuth();
		} catch (Exception e) {
			L.e(e.toString());
		} 
		BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.updatefriend");
	} 
	
	/**
	 * Calls HandleVersion.exeRequest with GetCompanyDepartAuthParserInComplex and uses the
	 * response it returns. The call passes the stored comp_id, the current voip and version 0,
	 * nested under functionParams. It throws unless the response data is Boolean true.
	 */
	private void getCompanyDepartAuth() throws Exception{
		String compId=PersonalInfoSQLManager.getInstance().get("comp_id");
		// Reads the identity again here instead of using the myVoip field.
		String myVoip=AccountSQLManager.getInstance().getUserIdentity();
		HashMap<String, Object> functionParmes=new HashMap<String, Object>();
		functionParmes.put("id", compId);
		functionParmes.put("voip", myVoip);
		functionParmes.put("version", 0);

		HashMap<String, Object> conditionParmes=new HashMap<String, Object>();
		conditionParmes.put("functionParams", functionParmes);
		conditionParmes.put("stepName", "getCompanyDepartAuth");
		SLDResponse response=HandleVersion.exeRequest("icallapi/system/3.0.0/dataEntranceByRedis", conditionParmes, new GetCompanyDepartAuthParserInComplex());
		if(response==null || response.getData()==null ||!response.obtainData(Boolean.class)){
			throw new Exception("getCompanyDepartAuth failed");
		}
	}
}
