/*
 * Keeps one extension record per consultation in the consultation_extend table of an SQLCipher
 * database that the base manager supplies, and reads those records back. Writes go through
 * insertOrUpdateConsultationInfo or the batched insertOrUpdate, which first look the record up by
 * consultation id and then choose between insert and update. Reads look a record up by
 * consultation id or group id and turn the row into an object with createConsultationInfo, while
 * createContentValues does the opposite mapping. The group helpers first check the id with
 * SDKHelper.isGroup, and errors are logged or printed and returned as -1, null, false or ""
 * instead of being thrown.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.ConsultationExtendTable;
import com.rentarix.aihu.model.ConsultationExtendInfo;
import com.rentarix.aihu.sdk.SDKHelper;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.common.log.L;

import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * 问诊消息扩展信息管理类
 */
@NBSInstrumented
public class ConsultationExtendManager extends AbsSQLManager {


	/**
	 * Created eagerly when the class loads, using the configuration from obtainCurrentDBcfg.
	 */
	private static ConsultationExtendManager mInstance = new ConsultationExtendManager(obtainCurrentDBcfg());


	/**
	 * Column specs passed to updateDBTables on upgrade; each row holds a column name, a type and a
	 * third value whose meaning is set by updateDBTables.
	 */
	private String[][] arr= {
			{ "consultation_type", "text", "0" },								//问诊类型 (1立即0预约)
			{ "consultation_appointment", "text", "0" },								//预约时间
			{ "consultation_state", "text", "0" },								//就诊 状态(0未完成1完成）
			{ "data_type", "text", "1" }									//数据源(拼接)

	};

	/**
	 * Builds a new instance only if the field has become null; otherwise it returns the eager
	 * instance.
	 */
	public static ConsultationExtendManager getInstance(){
		if (mInstance == null) {
			mInstance = new ConsultationExtendManager(obtainCurrentDBcfg());
		}
		return mInstance;
	}

	/**
	 * Public, so managers for other configurations can be built beside the singleton.
	 */
	public ConsultationExtendManager(DBCfg cfg) {
		super(cfg);
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		try{
			String createStr = ConsultationExtendTable.createSql();
			// The SQLCipher database is checked against the Android type through Object, so the
			// instrumentation wrapper runs only for an Android database; otherwise execSQL goes
			// straight to SQLCipher. The same split is used for the other inserts and updates
			// below.
			if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase))db.execSQL(createStr);
			else NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, createStr);
		}catch(Exception ex){
			// A failed create is logged and swallowed, so createTable never throws to its caller.
			L.e("sql", ex.toString());
		}
	}

	@Override
	public void updateTable(SQLiteDatabase db) {
		// Lets the base class bring an existing consultation_extend table up to the columns listed
		// in arr.
		updateDBTables(db,arr,"consultation_extend");
	}



	/** 插入问诊类型单改、群改消息,如果已经存在则更新消息 */
	public long insertOrUpdateConsultationInfo(ConsultationExtendInfo info) {
		if (null == info) {
			return -1;
		}
		String consultationId = info.getConsultationId();

		// An empty id gives -1 and never reaches the database.
		if (TextUtils.isEmpty(consultationId)) {
			new Exception("consultationId is Empty!");
			return -1;
		} else {
			// queryConsultationInfo can run twice here, each time as a separate query. An insert
			// returns the new row id and an update returns the count of changed rows, so an
			// existing id "c1" with one row gives 1.
			if (queryConsultationInfo(consultationId) == null||queryConsultationInfo(consultationId).getConsultationId()==null) {
				return insertConsultationInfo(info);
			} else {
				return updateConsultationInfo(info);
			}
		}

	}

	/**
	 * Writes a whole list inside one transaction, reusing two compiled statements. Unlike
	 * createContentValues, these statements write neither patient_Id nor data_type.
	 */
	public void insertOrUpdate(List<ConsultationExtendInfo> objs){
		SQLiteDatabase db = null;
		SQLiteStatement insert = null;
		SQLiteStatement update = null;
		try {
			db = obtainDB();
			// The transaction starts before the statements are compiled; endTransaction in finally
			// commits only if setTransactionSuccessful was reached.
			db.beginTransaction();
			insert = db.compileStatement("INSERT INTO consultation_extend(group_id,patientInfo_params,applicant_voip,applicant_companyId" +
					",patient_name,patient_age,patient_gender,authority_id,consultation_type,consultation_appointment" +
					",consultation_state,consultation_id) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)");
			update = db.compileStatement("update consultation_extend set group_id=?,patientInfo_params=?,applicant_voip=?" +
					",applicant_companyId=?,patient_name=?,patient_age=?,patient_gender=?,authority_id=?,consultation_type=?" +
					",consultation_appointment=?,consultation_state=? where consultation_id=?");
			for (ConsultationExtendInfo info : objs) {
				// 遇到空项时不提交事务，直接结束
				if (null == info) {
					return;
				}
				String consultationId = info.getConsultationId();
				// An item with an empty id is skipped, and the loop moves on to the next item.
				if (TextUtils.isEmpty(consultationId)) {
					new Exception("consultationId is Empty!");
				} else {
					if (queryConsultationInfo(consultationId) == null||queryConsultationInfo(consultationId).getConsultationId()==null) {
						// Bind positions follow the column order of the INSERT text, so
						// consultation_id goes last at position 12.
						bindStringOrNull(insert, 1, info.getGroupId());
						bindStringOrNull(insert, 2, info.getPatientInfoParams());
						bindStringOrNull(insert, 3, info.getApplicantVoip());
						bindStringOrNull(insert, 4, info.getApplicantCompanyId());
						bindStringOrNull(insert, 5, info.getPatientName());
						bindStringOrNull(insert, 6, info.getPatientAge());
						bindStringOrNull(insert, 7, info.getPatientGender());
						bindStringOrNull(insert, 8, info.getAuthorityId());
						bindStringOrNull(insert, 9, info.getConsultationType());
						bindStringOrNull(insert, 10, info.getConsultationAppointment());
						bindStringOrNull(insert, 11, info.getConsultationState());
						bindStringOrNull(insert, 12, info.getConsultationId());
						insert.execute();
						// Clearing bindings keeps one item's values from carrying over into the
						// next execute.
						insert.clearBindings();
					} else {
						// The first 11 positions fill the SET list, and position 12 binds the
						// WHERE consultation_id.
						bindStringOrNull(update, 1, info.getGroupId());
						bindStringOrNull(update, 2, info.getPatientInfoParams());
						bindStringOrNull(update, 3, info.getApplicantVoip());
						bindStringOrNull(update, 4, info.getApplicantCompanyId());
						bindStringOrNull(update, 5, info.getPatientName());
						bindStringOrNull(update, 6, info.getPatientAge());
						bindStringOrNull(update, 7, info.getPatientGender());
						bindStringOrNull(update, 8, info.getAuthorityId());
						bindStringOrNull(update, 9, info.getConsultationType());
						bindStringOrNull(update, 10, info.getConsultationAppointment());
						bindStringOrNull(update, 11, info.getConsultationState());
						bindStringOrNull(update, 12, info.getConsultationId());
						update.execute();
						update.clearBindings();
					}
				}
			}
			// Reached only when the loop ends without returning early or throwing; otherwise
			// endTransaction rolls back the whole batch. With three items where the second throws,
			// none of the three is saved.
			db.setTransactionSuccessful();
		}catch (Exception ex){
			L.e("sql", ex.toString());
		}finally {
			if (null != db) {
				db.endTransaction();
			}
			// The statements are closed after the transaction ends, whether or not it committed.
			closeSQLiteStatement(insert);
			closeSQLiteStatement(update);
		}

	}

	/**
	 * 插入问诊信息
	 */
	private Long insertConsultationInfo(ConsultationExtendInfo consultationInfo) {
		// Unlike the batch statements, this map covers every column, including patient_Id and
		// data_type.
		ContentValues values = createContentValues(consultationInfo);
		try {
			SQLiteDatabase db = obtainDB();
			// insertOrThrow raises on a failed insert; the catch below turns that into -1.
			if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) return db.insertOrThrow("consultation_extend", null, values);
			return NBSSQLiteInstrumentation.insertOrThrow((android.database.sqlite.SQLiteDatabase) (Object) db, "consultation_extend", null, values);
		} catch (Exception ex) {
			L.e("sql", ex.toString());
		}
		// Boxed -1; the public caller unboxes it into its long result.
		return new Long(-1);
	}

	/**
	 * 更新问诊信息
	 */
	public long updateConsultationInfo(ConsultationExtendInfo consultationInfo) {
		// Returns the count of rows whose consultation_id matches, which is 0 if none do, or -1 on
		// a null argument or an error.
		if (consultationInfo == null) {
			return -1;
		}
		try {
			SQLiteDatabase db = obtainDB();
			ContentValues values = createContentValues(consultationInfo);
			String[] args = {consultationInfo.getConsultationId()};
			if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) return db.update("consultation_extend", values, "consultation_id=?", args);
			else return NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db, "consultation_extend", values, "consultation_id=?", args);
		} catch (Exception ex) {
			L.e("sql", ex.toString());
		}
		return -1;
	}

	/**
	 * 通过consultationID 查询消息
	 */
	public ConsultationExtendInfo queryConsultationInfo(String consultationId) {
		// An empty id returns null without running a query.
		if (TextUtils.isEmpty(consultationId)) {
			return null;
		}
		ConsultationExtendInfo info = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = obtainDB();
			String sort = null;
			String whereClause = "consultation_id =? ";
			String[] whereClauses = { consultationId };
			String[] filedValues = null;

			// Null columns select every column, and the null sort leaves the order to the
			// database.
			cursor = db.query("consultation_extend", filedValues, whereClause, whereClauses, null, null, sort);
			if (cursor != null && cursor.getCount() > 0) {
				// Each row overwrites info, so when several rows share the id the last one the
				// cursor yields is returned, and null when there is none.
				while (cursor.moveToNext()) {
					info = createConsultationInfo(cursor);
				}
			}
		} catch (Exception ex) {
			// Errors are printed rather than logged, and the method then returns whatever info
			// holds at that point.
			ex.printStackTrace();
		}finally {
			closeCursor(cursor);
		}
		return info;
	}

	/**
	 * 通过groupId 查询消息
	 */
	public ConsultationExtendInfo queryConsultationInfoByGroupID(String groupId){
		// Same lookup as queryConsultationInfo, but keyed on group_id, with the same empty-id and
		// last-row rules.
		if (TextUtils.isEmpty(groupId)) {
			return null;
		}
		ConsultationExtendInfo info = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = obtainDB();
			String sort = null;
			String whereClause = "group_id =? ";
			String[] whereClauses = { groupId };
			String[] filedValues = null;

			cursor = db.query("consultation_extend", filedValues, whereClause, whereClauses, null, null, sort);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					info = createConsultationInfo(cursor);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally {
			closeCursor(cursor);
		}
		return info;
	}



	/**
	 * 创建扩展信息
	 */
	private ConsultationExtendInfo createConsultationInfo(Cursor cursor){
		// Each column is found by name and read as a string, so a column missing from the table
		// makes getColumnIndex fail.
		ConsultationExtendInfo consultationInfo = new ConsultationExtendInfo();

		consultationInfo.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
		consultationInfo.setConsultationId(cursor.getString(cursor.getColumnIndex("consultation_id")));
		consultationInfo.setPatientInfoParams(cursor.getString(cursor.getColumnIndex("patientInfo_params")));
		consultationInfo.setApplicantVoip(cursor.getString(cursor.getColumnIndex("applicant_voip")));
		consultationInfo.setApplicantCompanyId(cursor.getString(cursor.getColumnIndex("applicant_companyId")));
		consultationInfo.setPatientId(cursor.getString(cursor.getColumnIndex("patient_Id")));
		consultationInfo.setPatientName(cursor.getString(cursor.getColumnIndex("patient_name")));
		consultationInfo.setPatientGender(cursor.getString(cursor.getColumnIndex("patient_gender")));
		consultationInfo.setPatientAge(cursor.getString(cursor.getColumnIndex("patient_age")));
		consultationInfo.setAuthorityId(cursor.getString(cursor.getColumnIndex("authority_id")));
		consultationInfo.setConsultationType(cursor.getString(cursor.getColumnIndex("consultation_type")));
		consultationInfo.setConsultationAppointment(cursor.getString(cursor.getColumnIndex("consultation_appointment")));
		consultationInfo.setConsultationState(cursor.getString(cursor.getColumnIndex("consultation_state")));
		consultationInfo.setDataType(cursor.getString(cursor.getColumnIndex("data_type")));
		return consultationInfo;
	}

	/**
	 * The keys match the column names that createConsultationInfo reads; a getter returning null
	 * stores a null value.
	 */
	public ContentValues createContentValues(ConsultationExtendInfo consultationInfo) {
		ContentValues values = new ContentValues();

		values.put("consultation_id", consultationInfo.getConsultationId());
		values.put("group_id", consultationInfo.getGroupId());
		values.put("patientInfo_params", consultationInfo.getPatientInfoParams());
		values.put("applicant_voip", consultationInfo.getApplicantVoip());
		values.put("applicant_companyId", consultationInfo.getApplicantCompanyId());
		values.put("patient_Id", consultationInfo.getPatientId());
		values.put("patient_name", consultationInfo.getPatientName());
		values.put("patient_age", consultationInfo.getPatientAge());
		values.put("patient_gender", consultationInfo.getPatientGender());
		values.put("authority_id", consultationInfo.getAuthorityId());
		values.put("consultation_type", consultationInfo.getConsultationType());
		values.put("consultation_appointment", consultationInfo.getConsultationAppointment());
		values.put("consultation_state", consultationInfo.getConsultationState());
		values.put("data_type", consultationInfo.getDataType());
		return values;
	}

	/**
	 * 判断是不是问诊群组
	 */
	public Boolean isConsultationGroup(String groupId) {
		// Only ids that SDKHelper.isGroup accepts are queried; any other id gives false.
		if (null == groupId || TextUtils.isEmpty(groupId) || !SDKHelper.isGroup(groupId)) {
			return false;
		}
		try {
			SQLiteDatabase db = obtainDB();

			Cursor cursor = db.rawQuery("select * from consultation_extend where group_id =?",
					new String[]{groupId});
			// True as soon as at least one row exists for the group, whatever its contents.
			if (null != cursor && cursor.getCount() > 0) {
				cursor.close();
				return true;
			} else {
				cursor.close();
				return false;
			}
		} catch (Exception ex) {
			L.e("sql", ex.toString());
		}
		// Also reached after a logged exception, so an error reads as not a consultation group.
		return false;
	}

	/**
	 * 获取未完成的预约问诊时间
	 */
	public String getAppointConsultationGroup(String groupId) {
		if (null == groupId || TextUtils.isEmpty(groupId) || !SDKHelper.isGroup(groupId)) {
			return "";
		}
		Cursor cursor = null;
		try {
			SQLiteDatabase db = obtainDB();

			cursor = db.rawQuery("select * from consultation_extend where group_id =?",
					new String[]{groupId});
			// Only the first matching row is examined.
			if (cursor.moveToFirst()) {
				String type = cursor.getString(cursor.getColumnIndex("consultation_type"));
				// 获取预约时间
				String timer = cursor.getString(cursor.getColumnIndex("consultation_appointment"));
				//获取问诊状态
				String state = cursor.getString(cursor.getColumnIndex("consultation_state"));
				//判断条件  问诊类型为预约 and 问诊状态为未完成 and 预约时间大于当前时间（即预约时间为当前时间之后的时间点）
				if ("0".equals(type) && "0".equals(state) && DateUtil.getTimeToTimestamp(timer) > System.currentTimeMillis()) {
					return timer;
				} else {
					return "";
				}
			}
		} catch (Exception ex) {
			L.e("sql", ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached when no row matches or an exception was logged.
		return "";
	}

	/**
	 * 获取 接诊完成状态
	 */
	public String getConsultationGroupCompleteState(String groupId) {
		if (null == groupId || TextUtils.isEmpty(groupId) || !SDKHelper.isGroup(groupId)) {
			return "";
		}
		Cursor cursor = null;
		try {
			SQLiteDatabase db = obtainDB();

			cursor = db.rawQuery("select * from consultation_extend where group_id =?",
					new String[]{groupId});

			// Returns the first row's consultation_state, which can be null if that column holds
			// NULL.
			if (null != cursor && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					return cursor.getString(cursor.getColumnIndex("consultation_state"));
				}
			}
		} catch (Exception ex) {
			L.e("sql", ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

	/**
	 * Changes only consultation_state on rows matching the consultation id and returns the count
	 * of changed rows, or -1 on an error. It has no empty-id check, so an empty id simply matches
	 * whatever rows have that value.
	 */
	public long updateConGroupState(String consultationId,String state) {
		ContentValues values = new ContentValues();
		values.put("consultation_state", state);
		try {
			SQLiteDatabase db = obtainDB();
			String[] args = {consultationId};
			if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) return db.update("consultation_extend", values, "consultation_id=?", args);
			else return NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db, "consultation_extend", values, "consultation_id=?", args);
		} catch (Exception ex) {
			L.e("sql", ex.toString());
		}
		return -1;
	}

	/**
	 * 根据GROUPID 获取数据源类型
	 */
	public String getDataType(String groupId) {
		// Same lookup pattern as getConsultationGroupCompleteState, returning the first row's
		// data_type instead.
		if (null == groupId || TextUtils.isEmpty(groupId) || !SDKHelper.isGroup(groupId)) {
			return "";
		}
		Cursor cursor = null;
		try {
			SQLiteDatabase db = obtainDB();

			cursor = db.rawQuery("select * from consultation_extend where group_id =?",
					new String[]{groupId});

			if (null != cursor && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					// Can return null if data_type is NULL in that row.
					return cursor.getString(cursor.getColumnIndex("data_type"));
				}
			}
		} catch (Exception ex) {
			L.e("sql", ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

}
