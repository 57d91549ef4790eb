/*
 * Keeps a recommend table in the current encrypted database that records phone contacts by phone
 * number and voip id, with one shared instance. insertMembers writes a list one row at a time
 * through insertMember, which converts each contact with createContentValues.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.RecommendTable;
import com.rentarix.aihu.model.PhoneContact;
import com.rentarix.common.log.L;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

@NBSInstrumented
public class RecommendSQLManager extends AbsSQLManager {

	private static RecommendSQLManager mInstance = new RecommendSQLManager(obtainCurrentDBcfg());

	public static RecommendSQLManager getInstance() {
		if (mInstance == null) {
			mInstance = new RecommendSQLManager(obtainCurrentDBcfg());
		}
		return mInstance;
	}

	public RecommendSQLManager(DBCfg cfg) {
		super(cfg);
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		// The base class's table setup runs first, then the recommend table is created; errors are
		// printed and swallowed.
		super.createTable(db);

		try {
			String sql = RecommendTable.buildSql();

			if(!((Object) db instanceof android.database.sqlite.SQLiteDatabase)  ){
				db.execSQL(sql);
			}else{
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, sql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void insertMembers(List<PhoneContact> phones) {

		// A null list is ignored. Each contact is inserted on its own with no transaction, so a
		// failure partway leaves the earlier rows in place, and the per-row results are discarded.
		if(phones==null) return;
		for(PhoneContact phone:phones){
			insertMember(phone);

		}
	}
	/**
	 * 插入一个成员
	 * @return
	 */
	public long insertMember(PhoneContact member) {
		// Returns the new row id, or -1 for a null contact or for any exception, which is logged.
		if (member == null) {
			return -1;
		}
		long result = -1;
		try {
			SQLiteDatabase mDatabase = obtainDB();
			ContentValues values = createContentValues(member);
			if(!((Object) mDatabase instanceof android.database.sqlite.SQLiteDatabase)  ){
				result =mDatabase.insert("recommend", null, values);
			}else{
				result = NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) mDatabase, "recommend", null, values);
			}

		} catch (Exception e) {
			L.e("sql", e.toString());
			result = -1;
		}

		return result;
	}

	/** 将用户数据转化为ContentValues */
	private ContentValues createContentValues(PhoneContact member) {
		// Only phone and voip are copied. values stays null only if constructing it fails, and a
		// getter that throws leaves a partly filled object that is still returned.
		ContentValues values = null;
		try {
			values = new ContentValues();
			values.put("phone", member.getNum());
			values.put("voip", member.getVoip());

		} catch (Exception e) {
			L.e("sql", e.toString());
		}

		return values;
	}
}
