/*
 * Stores consultation service items in the service_item table of the current encrypted database,
 * keyed by service_item_id and linked to a doctor through doctor_voip, and reads them back as
 * ServiceItem objects. Lookups by id or by doctor voip build their objects through
 * createServiceItem from the current cursor row. insertOrUpdate writes a batch in one transaction,
 * checking each id with queryServiceItemById to choose between a compiled UPDATE and a compiled
 * INSERT. Most methods log errors and return null, 0 or -1 instead of throwing.
 */
package com.rentarix.aihu.db.manager;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.ServiceItemTable;
import com.rentarix.aihu.model.ServiceItem;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

// 会诊服务项目
@NBSInstrumented
public class ServiceItemSQLManager extends AbsSQLManager {
	/**
	 * Built once when the class loads; getInstance never replaces it, so it keeps the database
	 * config that was current at that time.
	 */
	private static ServiceItemSQLManager mInstance = new ServiceItemSQLManager(
			obtainCurrentDBcfg());

	public static ServiceItemSQLManager getInstance() {

		return mInstance;
	}

	public ServiceItemSQLManager(DBCfg cfg) {
		super(cfg);
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		// Unlike the other methods, this one does not catch exceptions, so they reach the caller.
		String sql = ServiceItemTable.createSql();
		if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL(
					(android.database.sqlite.SQLiteDatabase) (Object) db, sql);
		}
	}

	/** 删除服务项目 */
	public long delServiceItemById(String serviceItemId) {
		// Returns the number of rows deleted, 0 when the id is absent, or -1 on an exception.
		long result;
		try {
			SQLiteDatabase mDatabase = obtainDB();
			if (!((Object) mDatabase instanceof android.database.sqlite.SQLiteDatabase)) {
				result = mDatabase.delete("service_item",
						"service_item_id=?",
						new String[] { serviceItemId });
			} else {
				result = NBSSQLiteInstrumentation.delete(
						(android.database.sqlite.SQLiteDatabase) (Object) mDatabase,
						"service_item",
						"service_item_id=?",
						new String[] { serviceItemId });
			}

		} catch (Exception e) {
			L.e("sql", e.toString());
			result = -1;
		}

		return result;
	}

	/** 删除服务项目 */
	public void deleteById(List<String> ids) {
		try {
			if (ids == null || ids.size() <= 0) {
				return;
			}

			// 每个id对应一个占位符
			String where = "";
			// Adds one placeholder per id, then cuts the trailing comma. For ids a, b, c the
			// clause becomes in (?,?,?), with the ids bound in list order.
			for (String id : ids) {
				where = where + "?,";
			}

			where = where.substring(0, where.length() - 1);
			String sql;
			sql = String.format("delete from service_item where service_item_id in (%s)",
					where);
			SQLiteDatabase mDatabase = obtainDB();
			// Runs directly on the SQLCipher handle and reports nothing back; a failure is only
			// logged.
			mDatabase.execSQL(sql, ids.toArray());
		} catch (Exception e) {
			L.e("sql", e.toString());
		}

	}

	/** 查询服务项目 version */
	public long queryVersion(String serviceItemId) {
		// 0 is returned both when no row matches and when the query fails, so callers cannot tell
		// a missing item from version 0.
		long version = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase mDatabase = obtainDB();
			cursor = mDatabase.query("service_item",
					new String[] { "version" },
					"service_item_id=?", new String[] { serviceItemId }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					version = cursor
							.getLong(cursor
									.getColumnIndex("version"));
				}

			}

		} catch (Exception e) {
			L.e("sql", e.toString());
		} finally {
			closeCursor(cursor);
		}

		return version;
	}

	/** 查询服务项目 */
	public List<ServiceItem> queryServiceItemByIds(String idsString) {
		if (TextUtils.isEmpty(idsString)) {
			return null;
		}
		// Ids are split on commas without trimming, so "a, b" looks up "a" and " b". Ids with no
		// row are skipped, and the list is empty rather than null when none match.
		String[] ids = idsString.split(",");
		List<ServiceItem> items = new ArrayList<ServiceItem>();
		for (String id : ids) {
			ServiceItem item = queryServiceItemById(id);
			if (item != null) {
				items.add(item);
			}
		}
		return items;
	}

	/** 查询服务项目 */
	public ServiceItem queryServiceItemById(String serviceItemId) {
		Cursor cursor = null;
		if (TextUtils.isEmpty(serviceItemId)) {
			return null;
		}
		try {
			SQLiteDatabase mDatabase = obtainDB();
			cursor = mDatabase.query("service_item", null,
					"service_item_id=?",
					new String[] { serviceItemId }, null, null, null);
			// Only the first matching row is used.
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					return createServiceItem(cursor);

				}
			}

		} catch (Exception e) {
			L.e("sql", e.toString());
		} finally {
			closeCursor(cursor);
		}

		return null;
	}

	/** 查询服务项目 */
	public List<ServiceItem> queryServiceItemsByVoip(String doctorVoip) {
		Cursor cursor = null;
		if (TextUtils.isEmpty(doctorVoip)) {
			return null;
		}
		try {
			SQLiteDatabase mDatabase = obtainDB();
			cursor = mDatabase.query("service_item", null,
					"doctor_voip=?",
					new String[] { doctorVoip }, null, null, null);
			// Returns null, not an empty list, when the doctor has no items or the query fails.
			if (cursor != null && cursor.getCount() > 0) {
				List<ServiceItem> items = new ArrayList<ServiceItem>();
				while (cursor.moveToNext()) {
					items.add(createServiceItem(cursor));
				}
				return items;
			}

		} catch (Exception e) {
			L.e("sql", e.toString());

		} finally {
			closeCursor(cursor);
		}

		return null;
	}

	/** 查询服务项目voip */
	public ServiceItem queryServiceItemByVoip(String doctorVoip) {
		Cursor cursor = null;
		if (TextUtils.isEmpty(doctorVoip)) {
			return null;
		}
		try {
			SQLiteDatabase mDatabase = obtainDB();
			cursor = mDatabase.query("service_item", null,
					"doctor_voip=?",
					new String[] { doctorVoip }, null, null, null);
			// Only the first of the doctor's rows, in the order SQLite returns them, is built.
			if (cursor != null && cursor.getCount() > 0) {
				List<ServiceItem> items = new ArrayList<ServiceItem>();

				if (cursor.moveToFirst()) {
					return createServiceItem(cursor);
				}
			}

		} catch (Exception e) {
			L.e("sql", e.toString());
		} finally {
			closeCursor(cursor);
		}

		return null;
	}

	public void insertOrUpdate(List<ServiceItem> items) {

		SQLiteStatement infosStatement = null;
		SQLiteStatement infosUpdateStatement = null;
		SQLiteDatabase mDatabase = null;
		try {
			mDatabase = obtainDB();
			// All inserts and updates share one transaction. If any exception occurs,
			// setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
			mDatabase.beginTransaction();
			infosStatement = mDatabase
					.compileStatement("INSERT INTO service_item(doctor_voip,service_item_name,description,version,service_item_id) VALUES (?,?,?,?,?)");
			infosUpdateStatement = mDatabase
					.compileStatement("update service_item set doctor_voip=?,service_item_name=?,description=?,version=? where service_item_id =? ");

			// A null list throws inside the try, so it is only logged and nothing is written.
			for (ServiceItem item : items) {
				// Each id is looked up before writing, so existing rows are updated in place and
				// new ids are inserted.
				ServiceItem oldItem = queryServiceItemById(item
						.getServiceItemId());
				if (oldItem != null) {
					// Doctor voip and id must be non-null, because bindString rejects null and
					// that would end the batch. Name and description may be null through
					// bindStringOrNull.
					infosUpdateStatement.bindString(1, item.getDoctorVoip());
					bindStringOrNull(infosUpdateStatement, 2,
							item.getServiceItemName());
					bindStringOrNull(infosUpdateStatement, 3,
							item.getDescription());
					infosUpdateStatement.bindLong(4, item.getVersion());
					infosUpdateStatement.bindString(5,
							item.getServiceItemId());
					infosUpdateStatement.executeUpdateDelete();
					// Bindings are cleared after each row so one item's values are not carried
					// into the next execution.
					infosUpdateStatement.clearBindings();
				} else {
					infosStatement.bindString(1, item.getDoctorVoip());
					bindStringOrNull(infosStatement, 2,
							item.getServiceItemName());
					bindStringOrNull(infosStatement, 3,
							item.getDescription());
					infosStatement.bindLong(4, item.getVersion());
					infosStatement.bindString(5,
							item.getServiceItemId());
					infosStatement.execute();
					infosStatement.clearBindings();
				}

			}
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			L.e("sql", e.toString());
		} finally {
			if (mDatabase != null) {
				mDatabase.endTransaction();
			}
			// Both statements are closed after the transaction ends, whether or not it committed.
			closeSQLiteStatement(infosStatement);
			closeSQLiteStatement(infosUpdateStatement);

		}
	}

	/** 由游标当前行创建服务项目 */
	private ServiceItem createServiceItem(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		// Reads columns by name, so it works for any query that selects these five columns; the
		// caller must already have moved the cursor onto a valid row.
		ServiceItem mServiceItem = new ServiceItem();
		mServiceItem
				.setDoctorVoip(cursor.getString(cursor
						.getColumnIndex("doctor_voip")));
		mServiceItem
				.setServiceItemId(cursor.getString(cursor
						.getColumnIndex("service_item_id")));
		mServiceItem
				.setServiceItemName(cursor.getString(cursor
						.getColumnIndex("service_item_name")));
		mServiceItem.setDescription(cursor.getString(cursor
				.getColumnIndex("description")));
		mServiceItem.setVersion(cursor.getLong(cursor
				.getColumnIndex("version")));

		return mServiceItem;
	}
}
