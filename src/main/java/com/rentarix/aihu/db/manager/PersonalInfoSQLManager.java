/*
 * Stores the signed-in user's profile as key/value rows in the personal_info table of the current
 * encrypted database, through one shared instance. Writes go through insert or
 * insertDoctorAuditStatus, and reads go through get, which keeps the company id in memory after
 * its first read. The constructor registers with LoginStateUtil so that a logout clears that
 * cached id. getHospitalName and getDepartName prefer names held in other managers' tables, fall
 * back to the stored profile values, and return an empty string when neither has one.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.PersonalInfoTable;
import com.rentarix.aihu.model.CompanyInfo;
import com.rentarix.aihu.util.LoginStateUtil;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * @description 个人信息存储
 */
@NBSInstrumented
public class PersonalInfoSQLManager extends AbsSQLManager implements LoginStateUtil.OnLogout {

    /** 姓名 */
    public static final String NAME              = "Name";
    /** 服务收费json */
    public static final String SERVICE_CHARGE_JSON = "service_charge_json";
    /** 是否是代理人身份(0:普通医生身份 1:代理身份) */
    public static final String IS_AGENT          = "isAgent";
    /** 会话消毒菜单专用 */
    public static final String DATA_AUTHENTICATIONS_CLINIC   = "data_authentications_clinic";
    
    /** 医院名 */
    public static final String HOSPITAL          = "hospital";
    /** 科室名 */
    public static final String DEPATR           = "departName";
    /**
     * These keys are stored and read like the commented ones above; COMP_ID is the only key that
     * get treats specially.
     */
    public static final String COMP_INVITE_TYPE       = "comp_invite_type";
    public static final String COMP_ID       = "comp_id";
    public static final String REMAIN_FXB_NUM="forshareCurrency";
    public static final String BANK_ACCOUNT="bankAccount";
    public static final String BANK_NAME="bankName";
    public static final String BANK_CARD="bankCard";
    public static final String SIGN_PASSWORD="signPassword";
    public static final String ID_CARD="idCard";
    public static final String CONSUME_AMT="consumeAmt";
    public static final String ACCOUNT_AMT="accountAmt";
    
    //医生认证状态
    public static final String AUDITE_STATUS = "doctor_audite_status";
    //设置科室认证开关
    public static final String SETTING_DEPART_AUTHEN = "setting_depart_authen";


    /** 门诊 云端处置显示的病区名 */
    public static final String YDCF_INTERFACE_DATA_WARD_NAME       = "ydcfWardName";
    /** 门诊 云端处置接口地址 */
    public static final String YDCF_INTERFACE_DATA_DEPART_URL       = "ydcfDepartUrl";
    /** 门诊 云端处置类型 */
    public static final String YDCF_INTERFACE_DATA_TYPE       = "ydcfType";

    /** 门诊 预定治疗显示的文本 */
    public static final String MZ_INTERFACE_DATA_TEXT       = "mzText";
    /** 门诊 预定治疗显示的病区名 */
    public static final String MZ_INTERFACE_DATA_WARD_NAME       = "mzWardName";
    /** 门诊 预定治疗接口地址 */
    public static final String MZ_INTERFACE_DATA_DEPART_URL       = "mzDepartUrl";

    /** 门诊 云端处置指令 */
    public static final String YDCF_INTERFACE_DATA_TEXT       = "ydcfText";


    /**
     * Created when the class loads, with the database config that obtainCurrentDBcfg returns at
     * that moment; getInstance builds a new one only if this is null.
     */
    private static PersonalInfoSQLManager    mInstance = new PersonalInfoSQLManager(obtainCurrentDBcfg());
    private                String            compId;

    public static PersonalInfoSQLManager getInstance() {
        if (mInstance == null) {
            mInstance = new PersonalInfoSQLManager(obtainCurrentDBcfg());
        }
        return mInstance;
    }

    private PersonalInfoSQLManager(DBCfg cfg) {
        super(cfg);
        // Registering here means the shared instance receives onLogout for the life of the
        // process, so the cached company id is dropped on each logout.
        LoginStateUtil.addOnLogOut(this);
    }

    @Override public void createTable(SQLiteDatabase db) {
        try {
            String sql = PersonalInfoTable.buildSql();
            // The handle is cast through Object so the instanceof check compiles; a platform
            // android SQLite database goes through NBSSQLiteInstrumentation, and any other handle
            // runs the statement directly.
            if(!((Object) db instanceof android.database.sqlite.SQLiteDatabase)  ){
                db.execSQL(sql);
            }else{
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, sql);
            }


        } catch (Exception e) {
            // Failures are only printed, and the caller gets no signal that the table was not
            // created.
            e.printStackTrace();
        }
    }

    /**
     * Returns the new row id from SQLite, or -1 for an empty key or any exception. It always
     * attempts a fresh row, so whether a repeated key is rejected or duplicated depends on the
     * table built by PersonalInfoTable.
     */
    public long insert(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        long result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            SQLiteDatabase sqLiteDatabase = obtainDB();
            if(!((Object) sqLiteDatabase instanceof android.database.sqlite.SQLiteDatabase)  ){
                result = sqLiteDatabase.insert("personal_info", null, values);
            }else{
                result = NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) sqLiteDatabase, "personal_info", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    public String get(String key) {
        // For COMP_ID, a cached value that is non-blank after trimming is returned without a
        // query. Otherwise the row is read into compId and then read again for the return value. A
        // blank value such as "  " is never treated as cached, so it is queried on every call.
        if(COMP_ID.equals(key)&&!TextUtils.isEmpty(compId)&&!TextUtils.isEmpty(compId.trim())){//缓存的公司id
            return compId;
        }
        if(COMP_ID.equals(key)){
            compId = queryByTabParams("personal_info", "key", key, "value");
        }
        return queryByTabParams("personal_info", "key", key, "value");
    }


    /**
     * voip 是否为同一个公司的用户
     * @param voip
     * @return
     */
    public boolean isCompanyFriend(String voip) {
        String myCompId = get(COMP_ID);
        // True only when both ids are non-empty and equal as strings, so a contact with no company
        // id in the employee table never counts as a company friend.
        String voipCompId = EmployeeSQLManager.getInstance().queryCompanyIdByVoip(voip);
        if(!TextUtils.isEmpty(myCompId) && !TextUtils.isEmpty(voipCompId)
                && myCompId.equals(voipCompId)){
            return true;
        }
        return false;
    }

    @Override public void onLogout(String accountId) {
        // Cleared so that the next get(COMP_ID) reads the table again instead of returning the
        // previous account's id.
        compId = null;
    }
    
    public boolean isAgent(){
    	// Only the exact string "1" counts as agent; a missing row or "0" gives false.
    	return "1".equals(getInstance().get(IS_AGENT));
    	
    }
    
    /**
     * 更新认证状态
     * @param key
     * @param value
     * @return
     */
    public long insertDoctorAuditStatus(String key, String value) {
        // Unlike insert, this updates the existing rows whose key matches and returns how many
        // changed. It stores nothing and returns 0 when no row for the key exists yet, and it
        // returns -1 for an empty key or an exception.
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        long result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("value", value);

            SQLiteDatabase sqLiteDatabase = obtainDB();
            if(!((Object) sqLiteDatabase instanceof android.database.sqlite.SQLiteDatabase)  ){
                result = sqLiteDatabase.update("personal_info",values,"key = ? ",new String[]{key});
            }else{
                result = NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) sqLiteDatabase,"personal_info",values,"key = ? ",new String[]{key});
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }
    
    /** 获取医院名 */
    public String getHospitalName(){
    	String hospital = PersonalInfoSQLManager.getInstance().get(HOSPITAL);
        // This local shadows the compId field; the field is filled only as a side effect of get.
        String compId = get(COMP_ID);
        
        CompanyInfo companyInfo = SqlManager.getPubInstance().findById(compId, CompanyInfo.class);
        // The company name from the public database wins when that company record exists and has a
        // non-empty name; the stored hospital value is only a fallback.
        if(companyInfo!=null&&!TextUtils.isEmpty(companyInfo.getCompanyName())){
            return companyInfo.getCompanyName();
        }
        // Normalised so callers receive an empty string rather than null.
        if(TextUtils.isEmpty(hospital)){
        	hospital = "";
        }
        
        return hospital;
    }
    
    
    /** 获取科室名 */
    public String getDepartName(){
    	String departName = PersonalInfoSQLManager.getInstance().get(DEPATR);
    	// The department found for the current user's identity in DepartEmployeeSQLManager takes
    	// precedence over the stored departName value.
    	String departName2 = DepartEmployeeSQLManager.getInstance().queryDepartNameByVoip(AccountSQLManager.getInstance().getUserIdentity());

        if(!TextUtils.isEmpty(departName2)){
            return departName2;
        }
        // Normalised so callers receive an empty string rather than null.
        if (TextUtils.isEmpty(departName)) {
        	departName = "";
		}
    	return departName;
    }



}
