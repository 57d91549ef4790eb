/*
 * Holds one call-log entry with the contact's display data and turns it into display text.
 * getShowName falls back to the phone number, getShowRelation maps the relation code to a string
 * resource or, for company friends, to the department name, and getShowNumber renders the call
 * count. The department name is fetched from DepartEmployeeSQLManager by voipId on first need and
 * cached in its field.
 */
package com.rentarix.aihu.model;

import android.text.TextUtils;

import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.manager.DepartEmployeeSQLManager;

/**
 * @description:通话记录项.
 */
public class CallHistory extends Role{
    /** 非好友. */
    public static final int RELATION_NOT = 0;

    /** 好友. */
    public static final int RELATION_FRIEND = 1;
    
    /** 我的成员. */
    public static final int RELATION_MY_MEMBER = 2;
    
    /** 我的私人医生. */
    public static final int RELATION_MY_DOCTOR = 3;
    
    /** 企业好友. */
    public static final int RELATION_COMPANY_FRIEND = 4;

	private static final long serialVersionUID = -2375158041229092136L;

	private int id;
	private String voipId;//联系人的voipId
	private String photo;
	private String name;
	private String phone;
	private String ids;
	private String departmentName;
	private String groupTime;//分组的时间
	private int relation;//关系, 见 RELATION_* 常量
	private int type;
	private int callCount;
	private long time;

	/**
	 * Neither constructor sets voipId, name or relation; they stay null or 0 (RELATION_NOT) until
	 * their setters run, so getShowRelation returns an empty string meanwhile.
	 */
	public CallHistory(String phone,int type,long time){
		this.phone = phone;
		this.type = type;
		this.time = time;
	}

	public CallHistory(int id, String phone, int type, long time) {
		this.id = id;
		this.phone = phone;
		this.type = type;
		this.time = time;
	}
	
	/**
	 * 展示呼叫记录时，如果姓名有为空时要显示手机号，不能显姓名为空字符串
	 */
	public String getShowName() {
	    return TextUtils.isEmpty(getName()) ? getPhone() : getName();
	}
	
	/**
	 * Codes outside the five constants fall through to the final empty string, the same result as
	 * RELATION_NOT.
	 */
	public String getShowRelation(){
	    if( getRelation() == RELATION_NOT ){
	        return "";
	    }else if( getRelation() == RELATION_MY_MEMBER ){
	        return SLDApplication.getInstance().getString(R.string.my_member);
	    }else if( getRelation() == CallHistory.RELATION_MY_DOCTOR ){
	        return SLDApplication.getInstance().getString(R.string.my_private_doctor);
        }else if( getRelation() == CallHistory.RELATION_FRIEND ){
            return SLDApplication.getInstance().getString(R.string.friends);
        }else if( getRelation() == CallHistory.RELATION_COMPANY_FRIEND ){
            //同科室展示科室名称
            return getDepartmentName();
        }
        return "";
	}
	
	public String getShowNumber(){
	    // Shows callCount + 1 in brackets, e.g. 2 gives " (3)"; 0 gives an empty string rather
	    // than " (1)".
	    return callCount == 0 ? "" : " ("+ (callCount + 1) + ")";
	}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVoipId() {
        return voipId;
    }

    public void setVoipId(String voipId) {
        this.voipId = voipId;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getDepartmentName() {
        // Only an empty cached value triggers the query, so an empty result is queried again on
        // every call; with no setter, the query is the sole source of this field.
        if ( TextUtils.isEmpty(departmentName) ){
            departmentName = DepartEmployeeSQLManager.getInstance().queryDepartNameByVoip(voipId);
        }
        return departmentName;
    }

    public String getGroupTime() {
        return groupTime;
    }

    public void setGroupTime(String groupTime) {
        this.groupTime = groupTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCallCount() {
        return callCount;
    }

    public void setCallCount(int callCount) {
        this.callCount = callCount;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

}
