/*
 * Parses user info for one user (a JSON object) or several (a JSON array) into Info results, and
 * saves the people, doctors and employees to the local database. parseSingle builds each Info and,
 * as a side effect, adds its parts to the instance lists, leaving out the current user. doParser
 * writes those lists in one pass after parsing, so the three insert calls must come after every
 * parseSingle call. A single object yields its Info as the data, and an array yields a text made
 * of each Info's string form followed by a comma.
 */
package com.rentarix.aihu.request.working.request.complex.parser;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.model.Employee;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.request.complex.parser.bean.Info;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.common.log.L;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 批量获取用户信息数据解析
 */
@NBSInstrumented
public class ObtainUserInfoInComplex extends BaseParser {
    /**
     * Read once when the parser is created, so it holds the account active at that time;
     * parseSingle compares each voip against it.
     */
    private String myVoip;
    {
        AccountSQLManager pm = AccountSQLManager.getInstance();
        myVoip = pm.getUserIdentity();
    }

    /**
     * Filled by parseSingle and written by doParser. mVoips collects voips of users that did not
     * qualify as current-company employees.
     */
    private List<People> mPeoples;
    private List<Doctor> mDoctors;
    private List<Employee> mEmployees;
    private List<String> mVoips;
    {
        mPeoples = new ArrayList<People>();
        mDoctors = new ArrayList<Doctor>();
        mEmployees = new ArrayList<Employee>();
        mVoips = new ArrayList<String>();
    }

    @Override
    public SLDResponse doParser(HttpRequestParams httpRequestParams, SLDResponse sldResponse, HttpURLConnection connection) throws Exception {
        try {
            String str = null;

            str = getResponseStr(connection);

            StringBuffer sb = new StringBuffer();
            // A body starting with neither brace leaves the data unchanged, but the lists, then
            // empty, are still inserted.
            if(str.trim().startsWith("{")){
                JSONObject json = NBSJSONObjectInstrumentation.init(str);
                Info info =  parseSingle(json);
                sldResponse.setData(info);
            } else if(str.trim().startsWith("[")){
                JSONArray array = NBSJSONArrayInstrumentation.init(str);
                int size = array.length();
                // For example, three users give "a,b,c," where each letter is an Info's toString,
                // with a trailing comma.
                for(int i = 0; i < size; i++){
                    JSONObject json = array.getJSONObject(i);
                    Info info = parseSingle(json);
                    sb.append(info + ",");
                }
                sldResponse.setData(sb.toString());
            }
        } catch (Exception e){
			// On any failure the data becomes null, yet the inserts below still run, so users
			// parsed before the error are saved.
			L.e(e.toString());
            sldResponse.setData(null);
        }
        
        UserSQLManager.getInstance().insert(mPeoples);
        UserSQLManager.getInstance().insertDoctor(mDoctors);
        EmployeeSQLManager.getInstance().insertEmployees(mEmployees);
        return sldResponse;
    }

    private Info parseSingle(JSONObject json) throws Exception{
        Info info = new Info();
        // Without identity the Info stays empty and no list gets an entry.
        if(!json.has("identity")){
            return info;
        }
        
        boolean isDoctor = false;
        // Any identity other than "0" makes the user a doctor.
        if(!json.optString("identity").equals("0")){
            isDoctor = true;
        }
        
        /**
         * identity为0时，需要根据doctorAuditStatus字段的值再进一步判断是否为医生
         */
        if(json.optString("identity").equals("0")&&TypeParseUtil.parseInt(json.optString("doctorAuditStatus"))>0){
            isDoctor = true;
        }
        
        People item = null;
        if(isDoctor){
            item = new Doctor();
            Doctor doctor = (Doctor) item;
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
            
            //医生资质与证书编码3个字段
            doctor.setCareerCard(json.optString("doctorCareerCardCode"));
            doctor.setCertifiedCard(json.optString("doctorCertifiedCardCode"));
            doctor.setAuditeStatus(TypeParseUtil.parseInt(json.optString("doctorAuditStatus")));

            //职位
            doctor.setPositionId(json.optString("doctorDuty"));

            info.doctor = doctor;

        }
        // A doctor reuses the same object, so the common fields below are filled on the Doctor
        // too, and info.people and info.doctor refer to one object.
        if(item==null){
            item = new People();
        }
        item.setVoip(json.optString("voip"));
        // phone falls back to wechatPhone when it is empty.
        if(TextUtils.isEmpty(json.optString("phone"))){
        	item.setPhone(json.optString("wechatPhone"));
        } else {
        	item.setPhone(json.optString("phone"));
        }
        
        item.setUserName(json.optString("userName"));
        item.setSex(TypeParseUtil.parseInt(json.optString("sex")));
        item.setBirthday(json.optString("birthday"));
        item.setAddress(json.optString("address"));
        item.setPhoto(json.optString("photoCode"));
        item.setIdentity(TypeParseUtil.parseInt(json.optString("identity")));
        item.setRemark(json.optString("remark"));
        item.setRecommendVoip(json.optString("recommendVoip"));
        
        item.setDeviceStatus(TypeParseUtil.parseInt(json.optString("deviceStatus")));
        item.setVersion(json.optString("newVersion"));
        item.setSyncUserNum(json.optString("syncUserNum"));
        
        //微信相关
        item.setWechatId(json.optString("wechatId"));
        item.setRegistType(json.optString("registType"));
        item.setIdCard(json.optString("idCard"));

        info.people = item;

        // For a non-doctor, info.doctor is still null when it is added to mDoctors.
        boolean isMe = myVoip.equals(json.optString("voip"));
        if(!isMe){
            mPeoples.add(info.people);
            mDoctors.add(info.doctor);
        } 
        
        Employee mEmployee = new Employee();
        mEmployee.setVoip(json.optString("voip"));
        mEmployee.setCompId(json.optString("compId"));
        mEmployee.setCompInviteType(TypeParseUtil.parseInt(json.optString("compInviteType")));
        mEmployee.setCompStatus(TypeParseUtil.parseInt(json.optString("compStatus")));
        
        // 高管
        mEmployee.setSeniorExecutive(TypeParseUtil.parseInt(json.optString("isManager")));
        mEmployee.setIsAdmin(TypeParseUtil.parseInt(json.optString("isAdmin")));
        mEmployee.setIsNoticeAdmin(TypeParseUtil.parseInt(json.optString("isNoticeAdmin")));
        
        // 职位
        mEmployee.setCompDuty(json.optString("compDuty"));
        
        mEmployee.setCompEmail(json.optString("compEmail"));
        mEmployee.setCompQQ(json.optString("compQq"));
        mEmployee.setCompTel(json.optString("compTel"));
        mEmployee.setSignPassword(json.optString("signPassword"));
        
        //微信相关
        mEmployee.setRegistType(json.optString("registType"));
        mEmployee.setIdCard(json.optString("idCard"));
        info.employee = mEmployee;

        // 公司存在并且是当前公司成员 
        PersonalInfoSQLManager pm = PersonalInfoSQLManager.getInstance();
        String compId = pm.get("comp_id");
        // Only a member of the company stored as comp_id, other than the current user, is saved as
        // an employee. All others go to mVoips, including every user when no comp_id is stored.
        if(!TextUtils.isEmpty(compId) && compId.equals(mEmployee.getCompId()) && !isMe){
            mEmployees.add(mEmployee);
        } else {
            mVoips.add(json.optString("voip"));
        }
        return info;
    }

}
