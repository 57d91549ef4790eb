/*
 * Stores and reads dean_manager rows in an SQLCipher database obtained from the base manager,
 * turning each row into a HosAdminInfo through the shared createHosAdminInfo mapper. One instance
 * is created when the class loads and is handed out to every caller. Bulk writes run in a single
 * transaction and look up each id to choose between a prepared update and a prepared insert. Reads
 * filter by the company id that PersonalInfoSQLManager holds under "comp_id". Errors are logged or
 * printed rather than thrown, so callers see null, 0 or -1 instead.
 */
package com.rentarix.aihu.db.manager;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.DeanManagerTable;
import com.rentarix.aihu.model.HosAdminInfo;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * desc:院领导表的DBManager
 */
@NBSInstrumented
public class DeanManagerSQLManager extends AbsSQLManager {
	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;

	/**
	 * Built once at class load from obtainCurrentDBcfg() and never reassigned in this class.
	 */
	private static DeanManagerSQLManager mInstanceObj = new DeanManagerSQLManager(
			obtainCurrentDBcfg());

	public static DeanManagerSQLManager getInstance() {
		return mInstanceObj;
	}

	private DeanManagerSQLManager(DBCfg cfg) {
		super(cfg);
	}

	@Override
	public void createTable(SQLiteDatabase db) {

		try {
			String sql = DeanManagerTable.createSql();
			// Uses the instrumented execSQL only when the object is the Android platform
			// SQLiteDatabase; otherwise the SQLCipher database runs the SQL directly.
			if(!((Object) db instanceof android.database.sqlite.SQLiteDatabase)){
				db.execSQL(sql);
			}else{
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, sql);
			}

		} catch (SQLException e) {
			// A failed CREATE is only printed, so table setup never propagates an error to the
			// caller.
			e.printStackTrace();
		}

	}

	/**
	 * 查询院领导
	 * 
	 * @return
	 */
	public List<HosAdminInfo> queryHosAdminInfos() {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = obtainDB();

			// Only rows for the current company with type TYPE_ONE (1) match; TYPE_TWO rows are
			// never returned here.
			cursor = db.query(
					"dean_manager",
					null,
					"company_id=? and type=?",
					new String[] {
							PersonalInfoSQLManager.getInstance().get(
									"comp_id"),
							String.valueOf(TYPE_ONE) }, null, null, null);

			// No matching rows gives null rather than an empty list, so callers must null-check.
			if (cursor != null && cursor.getCount() > 0) {
				List<HosAdminInfo> list = new ArrayList<HosAdminInfo>();
				while (cursor.moveToNext()) {
					list.add(createHosAdminInfo(cursor));
				}

				return list;
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
		} finally {
			closeCursor(cursor);
		}
		return null;
	}

	public void insertOrUpdate(List<HosAdminInfo> list) {
		SQLiteStatement insert = null;
		SQLiteStatement update = null;
		SQLiteDatabase db = null;
		try {

			db = obtainDB();
			// If any row throws, setTransactionSuccessful is skipped and endTransaction rolls back
			// every row written so far.
			db.beginTransaction();

			insert = db
					.compileStatement("INSERT INTO dean_manager(company_id,name,sort,type,url,version,dean_manager_id) VALUES (?,?,?,?,?,?,?)");

			update = db
					.compileStatement("update dean_manager set company_id=?,name=?,sort=?,type=?,url=?,version=? where dean_manager_id =? ");

			for (HosAdminInfo info : list) {
				// A lookup that fails is logged and returns null, so that row falls through to the
				// insert branch.
				if (queryHosAdminInfoById(info.getId()) != null) {
					bindStringOrNull(update, 1, info.getCompanyId());
					bindStringOrNull(update, 2, info.getName());
					update.bindLong(3, info.getSort());
					update.bindLong(4, info.getType());
					bindStringOrNull(update, 5, info.getUrl());
					update.bindLong(6, info.getVersion());
					// dean_manager_id is the seventh placeholder in both statements, so both
					// branches use the same binding order.
					update.bindString(7, info.getId());
					update.execute();
					// Clearing the bindings stops the next row from reusing values left over from
					// this one.
					update.clearBindings();
				} else {
					bindStringOrNull(insert, 1, info.getCompanyId());
					bindStringOrNull(insert, 2, info.getName());
					insert.bindLong(3, info.getSort());
					insert.bindLong(4, info.getType());
					bindStringOrNull(insert, 5, info.getUrl());
					insert.bindLong(6, info.getVersion());
					insert.bindString(7, info.getId());
					insert.execute();
					insert.clearBindings();
				}

			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			L.e("sql", e.toString());
		} finally {
			// Ends the transaction only if one was obtained; it commits only when it was marked
			// successful.
			if (db != null)
				db.endTransaction();
			closeSQLiteStatement(insert);
			closeSQLiteStatement(update);
		}

	}

	/***
	 * 根据院领导id查找
	 * 
	 * @param id
	 * @return
	 */
	public HosAdminInfo queryHosAdminInfoById(String id) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = obtainDB();

			cursor = db.query("dean_manager", null,
					"dean_manager_id=?",
					new String[] { id }, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					return createHosAdminInfo(cursor);
				}
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
		} finally {
			closeCursor(cursor);
		}
		return null;
	}

	/***
	 * 根据院领导id删除
	 * 
	 * @param ids
	 */
	public void deleteById(List<String> ids) {
		try {
			// A null or empty list returns without touching the database.
			if (ids==null||ids.size()<=0) {
				return;
			}
			
			// one bind placeholder per id
			String idStr = "";
			
			for (int i = 0; i < ids.size(); i++) {
				idStr+="?,";
			}
			
			
			// For three ids, idStr is "?,?,?,"; trimming the trailing comma gives "in (?,?,?)",
			// and the ids are bound in list order.
			String sql = String.format(
					"delete from dean_manager where dean_manager_id in (%s)",
					idStr.substring(0, idStr.length()-1));

			obtainDB().execSQL(sql, ids.toArray());
		} catch (Exception e) {
			L.e("sql", e.toString());
		}
	}

	/**
	 * 查询某个服务的版本号
	 * 
	 * @param servid
	 * @return 如果没有找到则返回0
	 */
	public int queryServiceVersion(String servid) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = obtainDB();

			cursor = db.query("dean_manager",
					new String[] { "version" },
					"dean_manager_id=?",
					new String[] { servid }, null, null, null);

			// 0 means no row was found, while -1 (from the catch) means the query failed, so
			// callers can tell the two apart.
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				return cursor
						.getInt(cursor
								.getColumnIndex("version"));
			}
			return 0;
		} catch (Exception e) {
			L.e("sql", e.toString());
			return -1;
		} finally {
			closeCursor(cursor);
		}
	}

	public HosAdminInfo createHosAdminInfo(Cursor cursor) {
		// A null cursor yields null; otherwise every column is read by name from the current row.
		if (cursor == null)
			return null;

		HosAdminInfo info = new HosAdminInfo();
		info.setId(cursor.getString(cursor
				.getColumnIndex("dean_manager_id")));
		info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
		info.setName(cursor.getString(cursor
				.getColumnIndex("name")));
		info.setCompanyId(cursor.getString(cursor
				.getColumnIndex("company_id")));
		info.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
		info.setType(cursor.getInt(cursor.getColumnIndex("type")));
		info.setVersion((cursor.getLong(cursor.getColumnIndex("version"))));
		return info;
	}

}
