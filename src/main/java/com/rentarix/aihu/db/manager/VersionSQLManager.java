/*
 * Stores numeric version values under string keys in a table named version, one row per key, in
 * either the current database or a public one. Two shared instances are created when the class
 * loads, one from the current database config and one from the public config. getInstance(true)
 * also sets isPubDb on the public instance, which sends its reads and writes to obtainPublicDB.
 * Callers read with queryVersion and write with insertOrUpdateVersion, which looks for an existing
 * row and then calls updateVersion or insertVersion. Each database call catches and logs its
 * exception rather than throwing, and returns 0 or -1 where a result is expected.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.VersionTable;
import com.rentarix.common.log.L;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 版本信息管理
 */
@NBSInstrumented
public class VersionSQLManager extends AbsSQLManager {

	//＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
	// 用以标记是否是操作公共库
	private boolean isPubDb = false;
	//＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
	
	private static VersionSQLManager mInstance = new VersionSQLManager(obtainCurrentDBcfg());
	/**
	 * Both instances are built eagerly here, and nothing shown sets them back to null, so the lazy
	 * branches in getInstance do not run. This public-config instance keeps isPubDb false until
	 * getInstance(true) has been called.
	 */
	private static VersionSQLManager mPubInstance = new VersionSQLManager(obtainPublicDBcfg());

	/**
	 * Each constant is a version_key value in the version table, and the methods below store it
	 * exactly as passed.
	 */
	public static final String USER_VERSION = "userVersion"; // 用户数据版本号
	public static final String GROUP_LIST_VERSION = "group_list_version"; // 群组列表版本
	public static final String USER_AUTHEN_VERSION = "authVersion"; // 用户认证数据版本号
	public static final String DOCTOR_VERSION = "doctorVersion"; // 医生数据版本号
	public static final String FOLLOW_VERSION = "followVersion";//关注医生数据版本号
	public static final String COMPANY_VERSION = "companyVersion"; // 公司数据版本号
	public static final String SICK_VERSION = "sickVersion";//账号下的所以假数据的版本号
	//存储咨询 ，问诊，转诊，建档，关机等版本 Key
    public static final String SICK_DOCUMENT_LIST_VERSION = "sick_document_list"; 
    //存储公告数据版本号的信息
    public static final String PROPAGANDA_VERSION = "propagandaVersion"; 
	public static final String DEAN_MANAGER_VERSION = "dean_manager_list_version";// 院长列表信息
	public static final String MEDICAL_RECORD_VERSION = "medicalRecordVersion";//病历数据版本号
	//系统配置信息
	public static final String SYSTEM_CONFIG = "systemConfigVersion";
	public static final String PHONE_VERSION = "phoneVersion";//虚拟号数据版本号
	public static final String SERVICE_CHARGE_CARD = "serviceChargeCardVersion";//收费服务卡
	public static final String SERVICE_CARD_VIPS = "serviceCardVips"; //服务卡套餐统计数量
	public static final String SERVICE_MARK_VERSION = "serviceMarkVersion";
	public static final String DEVICE_LIST_VERSION = "deviceListVersion";
	//新增网页压缩包下载成功记录
    public static final String HTML_ZIP_VERSION = "htmlZipVersion"; 
	public static final String MEDICINE_SUGGESTED_VERSION="medicine_suggested_version";// 推荐药品版本信息
	public static final String GET_RECEIVE_REFERRAL_LIST_VERSION="get_receive_referral_list_version";// 接诊转院列表版本信息
	public static final String GET_APPLY_REFERRAL_LIST_VERSION="get_apply_referral_list_version";// 申诊转院列表版本信息
	public static final String DISEASE_DETAIL_VERSION="disease_detail_version";// 病例详情版本版本
	public static final String MEDICAL_COLLECT_LIST_VERSION="medical_collect_list_version";//常用诊疗版本信息
	public static final String RECEIVER_TRANSFER_FORM_VERSION="receiver_transfer_form_version";// 转诊模块接诊交接单版本
	public static final String SENDER_TRANSFER_FORM_VERSION="sender_transfer_form_version";// 转诊模块申诊交接单版本
	public static final String COMNAVBAR_LIST_VERSION = "comnavbar_list_version";//常用检查/检验版本
	public static final String DISEASE_KEYWORD_VERSION="disease_keyword_version";// 病例关键字
	public static final String COMPANY_INFO_VERSION="company_info_version";// 医院信息版本信息
	/**
	 * This class appends nothing to keys that end in an underscore, such as this one. They are
	 * stored verbatim like the others.
	 */
	public static final String SERVICE_LIST_VERSION="service_list_version_";// 服务列表版本信息
	public static final String SERVICE_ITEM_LIST_VERSION="service_item_list_version_";// 服务列表版本信息
	public static final String TRADING_RECORD = "transactionRecordVersion";//交易记录数据版
    //二级行政区域所有医院
    public static final String HOS_UNIT_HOSPITALS_VERSION = "hosUnitHospitalsVersion_"; 
    //三级医院专科
    public static final String HOS_UNIT_HOSPITAL_DEPART_VERSION = "hosUnitHospitalDepartVersion_"; 
    //二级行政区域所有单位
    public static final String HOS_UNIT_VERSION = "hosUnitVersion"; 
    public static final String DISPATCHER_TRANSFER_FORM_VERSION = "dispatcher_transfer_form_version";// 转诊调度中心详情信息版本信息
    public static final String FXYL_COMPANY_VERSION = "fxyl_company_version";//分享有礼关注医院版本信息
    public static final String DRUGS_VERSION = "drugs_version";// 用药指导药品版本信息
    public static final String CONSULTATION_VERSION = "consultation_version";// 会诊指导页面版本信息

    /**
     * 得到当前数据库
     */
    public static VersionSQLManager getInstance() {
        if (mInstance == null) {
            synchronized (VersionSQLManager.class) {
                if (mInstance == null) {
                    mInstance = new VersionSQLManager(obtainCurrentDBcfg());
                }
            }
        }
        return mInstance;
    }
    
    /**
     * 得到版本库
     */
    public static VersionSQLManager getInstance(boolean isPubDb) {
	    if(isPubDb){
	    	if (mPubInstance == null) {
	            synchronized (VersionSQLManager.class) {
	                if (mPubInstance == null) {
	                	mPubInstance = new VersionSQLManager(obtainPublicDBcfg());
	                }
	            }
	        }
	    	// The flag is set on every public call and never cleared. A public instance reached
	    	// any other way still uses obtainDB until this line has run once.
	    	mPubInstance.isPubDb = isPubDb;
	        return mPubInstance;
	    }else{
	    	if (mInstance == null) {
	            synchronized (VersionSQLManager.class) {
	                if (mInstance == null) {
	                    mInstance = new VersionSQLManager(obtainCurrentDBcfg());
	                }
	            }
	        }
	        return mInstance;
	    }
    }
    
    
	public VersionSQLManager(DBCfg cfg) {
		super(cfg);
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		try {
			String sqlStr = VersionTable.buildSql();
			// The sqlcipher database type is not declared as an Android SQLiteDatabase, so the
			// test is made through Object. On a match the statement goes through the monitoring
			// wrapper; otherwise it runs directly on db.
			if((Object) db instanceof android.database.sqlite.SQLiteDatabase){
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, sqlStr);
			}else{
				db.execSQL(sqlStr);
			}
		} catch (Exception e) {
			// A failure here is only logged. A missing table then shows up as later query or write
			// errors, which are also caught and logged.
			L.e("sql", e.toString());
		}
	}

	/**
	 * 获取版本信息key
	 */
	public int queryVersion(String versionKey)
	{
		// An empty or null key returns 0, the same value as an absent row or a failed query, so
		// callers cannot tell these cases apart.
		if(TextUtils.isEmpty(versionKey)) return 0;
		Cursor c = null;
		int version = 0;
		try {
			SQLiteDatabase db = null;
			if(isPubDb){
				db = obtainPublicDB();
			}else{
				db = obtainDB();
			}
			c = db.query("version", new String[]{"version_value"}, "version_key =?", new String[]{versionKey}, null, null, null);
			// Only the first matching row is read; for example, a stored 5 under userVersion
			// returns 5.
			if (c != null && c.getCount() > 0 && c.moveToFirst()) {
				version = c.getInt(c.getColumnIndex("version_value"));
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
		} finally {
			// closeCursor runs even when the query threw, and c may still be null at that point.
			closeCursor(c);
		}
		return version;
	}

	/**
	 * 插入或更新版本信息.
	 * 
	 * @param versionKey 版本信息key
	 * 
	 * @param newVersion 新 版本信息value
	 */
	public void insertOrUpdateVersion(String versionKey, long newVersion)
	{
		if(TextUtils.isEmpty(versionKey)) return;
		Cursor c = null;
		try {
			SQLiteDatabase db = null;
			if(isPubDb){
				db = obtainPublicDB();
			}else{
				db = obtainDB();
			};
			// All columns are fetched only to count matches. This check and the write that follows
			// are separate statements with no transaction around them.
			c = db.query("version", null, "version_key =?", new String[]{versionKey}, null, null, null);
			if (c != null && c.getCount() > 0) {
				// updateVersion and insertVersion each obtain the database again and pick public
				// or current by the same isPubDb flag, while this cursor is still open.
				updateVersion(versionKey, newVersion);
			} else {
				insertVersion(versionKey, newVersion);
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
		} finally {
			closeCursor(c);
		}
	}

	/**
	 * 更新版本信息
	 * <p>
	 * 当数据已存在时，更新操作
	 * </p>
	 * 
	 * @param versionKey
	 *            String 该版本信息的key
	 * @param newVersion
	 *            long 需要更新的新值
	 * @return 受影响的行数，失败时为 -1
	 */
	public long updateVersion(String versionKey, long newVersion)
	{
		// The result stays -1 only when an exception is caught; an update that matches no row
		// returns 0.
		long result = -1;
		try {
			SQLiteDatabase db = null;
			if(isPubDb){
				db = obtainPublicDB();
			}else{
				db = obtainDB();
			}
			ContentValues values = createContentValues(versionKey, newVersion);
			if((Object) db instanceof android.database.sqlite.SQLiteDatabase){
				// The same instanceof routing as in createTable chooses between the monitoring
				// wrapper and a direct update.
				result = NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,"version", values, "version_key =?", new String[]{ versionKey });
			}else{
				result = db.update("version", values, "version_key =?", new String[]{ versionKey });
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
		}
		return result;
	}

	/**
	 * 插入版本信息
	 * <p>
	 * 当数据不存在时，插入操作
	 * </p>
	 * 
	 * @param versionKey
	 *            String 版本信息的key
	 * @param initialVersion
	 *            long 版本初始值
	 * @return 新插入行的 id，失败时为 -1
	 */
	public long insertVersion(String versionKey, long initialVersion)
	{
		long result = -1;
		try {
			SQLiteDatabase db = null;
			if(isPubDb){
				db = obtainPublicDB();
			}else{
				db = obtainDB();
			}
			ContentValues values = createContentValues(versionKey, initialVersion);
			if((Object) db instanceof android.database.sqlite.SQLiteDatabase){
				// insert returns the new row id, or -1 if the row could not be inserted.
				result = NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) db,"version", null, values);
			}else{
				result = db.insert("version", null, values);
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
		}
		return result;
	}

	/**
	 * These column names must match those used in the queries above, version_key and
	 * version_value, or reads will not find what was written.
	 */
	private ContentValues createContentValues(String versionKey, long newVersion) {
		ContentValues cValues = new ContentValues();
		cValues.put("version_key", versionKey);
		cValues.put("version_value", newVersion);
		return cValues;
	}
}
