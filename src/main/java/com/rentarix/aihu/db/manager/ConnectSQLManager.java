/*
 * Keeps per-contact link records in the "connect" table: other_voip, connect_status, version, plus
 * a down_flag column added through updateTable. Status writes go through
 * insertOrUpdateConnectStatus, which looks the voip up and then calls the private insert or update
 * helper; both helpers build their values with createContentValues. The simple readers return 0,
 * null or "" when nothing matches or a query throws. queryFollow and queryAllFollowDoctor run SQL
 * built by ConnectTable and map a wider set of columns (phone, user_name, sex, and so on) into
 * People. Every query closes its cursor in a finally block.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.ConnectTable;
import com.rentarix.aihu.model.People;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 联系人表管理
 */
@NBSInstrumented
public class ConnectSQLManager extends AbsSQLManager {

	/**
	 * Extra column for updateTable: down_flag with an empty type and "0" as the third value passed
	 * to updateDBTables.
	 */
	private String[][] arr = {
			{"down_flag", "","0"},
	};

	private static ConnectSQLManager mInstance = new ConnectSQLManager(obtainCurrentDBcfg());

	public static ConnectSQLManager getInstance() {
        // The field is already set when the class loads; this check only rebuilds the instance if
        // the field has become null.
        if(mInstance == null){
            mInstance = new ConnectSQLManager(obtainCurrentDBcfg());
        }
		return mInstance;
	}
	
	public ConnectSQLManager(DBCfg cfg) {
		super(cfg);
	}
	
	@Override
	public void createTable(SQLiteDatabase db) {
		try {
			String sql = ConnectTable.createSql();
			db.execSQL(sql);
		} catch (Exception e) {
			L.e("sql", e.toString());
		}
	}
	@Override
	public void updateTable(SQLiteDatabase db) {
		super.updateDBTables(db, arr, "connect");
	}

	/**
	 * Returns null, not an empty list, when no row has this status. If an exception occurs
	 * mid-loop, the voips collected so far are returned.
	 */
	public List<String> queryOtherVoipList(int connectStatus) {
		Cursor cursor = null;
		List<String> list = null;
		try {
			cursor = obtainDB().query("connect",
					new String[] { "other_voip" },
					"connect_status" + "=?", new String[] { String.valueOf(connectStatus) }, null, null,
					null);
			if (cursor == null)
				return list;
			if (cursor.getCount() <= 0)
				return list;
			list = new ArrayList<String>();
			while (cursor.moveToNext()) {
				String voip = cursor.getString(cursor.getColumnIndex("other_voip"));
				list.add(voip);
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
		} finally {
			closeCursor(cursor);
		}
		return list;
	}

	/**
	 * Reads version from the first row for this voip; 0 is returned when there is no row or the
	 * query fails.
	 */
	public long queryVersion(String voip) {
		Cursor cursor = null;
		try {
			cursor = obtainDB().query("connect", new String[] { "version" },
					"other_voip" + "=?", new String[] { voip }, null, null, null);
			if (cursor == null)
				return 0;
			if (cursor.getCount() <= 0)
				return 0;
			if (cursor.moveToFirst()) {
				return cursor.getLong(cursor.getColumnIndex("version"));
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
		} finally {
			closeCursor(cursor);
		}
		return 0;
	}
	
	/**
	 * Same pattern as queryVersion: 0 stands for both "no row" and "query failed".
	 */
	public int queryConnectStatus(String voip) {
		Cursor cursor = null;
		try {
			cursor = obtainDB().query("connect", new String[] { "connect_status" },
					"other_voip" + "=?", new String[] { voip }, null, null, null);
			if (cursor == null)
				return 0;
			if (cursor.getCount() <= 0)
				return 0;
			if (cursor.moveToFirst()) {
				return cursor.getInt(cursor.getColumnIndex("connect_status"));
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
		} finally {
			closeCursor(cursor);
		}
		return 0;
	}

	/**
	 * Chooses update when a row for the voip exists, else insert. The result is an affected-row
	 * count on update, a row id on insert, and -1 on exception. An empty voip still runs the
	 * lookup, but both helpers then return -1.
	 */
	public long insertOrUpdateConnectStatus(String voip, int connectStatus, long version) {
		Cursor cursor = null;
		try {
			cursor = obtainDB().query("connect", null, "other_voip" + "=?",
					new String[] { voip }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				return updateConnectStatus(voip, connectStatus, version);
			} else {
				return insertConnectStatus(voip, connectStatus, version);
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
		} finally {
			closeCursor(cursor);
		}
		return -1;
	}

	/**
	 * An empty voip skips the insert and returns -1; a failed insert is logged and also leaves -1.
	 */
	private long insertConnectStatus(String voip, int connectStatus, long version) {
		long result = -1;
		if (!TextUtils.isEmpty(voip)) {
			try {
				ContentValues values = createContentValues(voip, connectStatus, version);
				result = obtainDB().insert(
                        "connect", null, values);
			} catch (Exception e) {
				L.e("sql", e.toString());
			}
		}
		return result;
	}

	/**
	 * The update yields an int row count, which is widened to long for the caller.
	 */
	private long updateConnectStatus(String voip, int connectStatus, long version) {
		int result = -1;
		if (!TextUtils.isEmpty(voip)) {
			try {
				ContentValues values = createContentValues(voip, connectStatus, version);
				result = obtainDB().update(
                        "connect", values, "other_voip" + "=?",
						new String[] { voip });
			} catch (Exception e) {
				L.e("sql", e.toString());
			}
		}
		return result;
	}
	
	/**
	 * Builds one "?" per voip so the values are bound rather than spliced into the SQL. For
	 * example, ["a","b","c"] gives "in (?,?,?)" with args a, b, c, and each matching row gets
	 * down_flag=1. A null or empty list does nothing.
	 */
	public void updateDown(List<String> voipArr){
		if(voipArr == null || voipArr.size() == 0){
			return;
		}
		try {
			int length = voipArr.size();
			StringBuilder placeholders = new StringBuilder();
			Object[] args = new Object[length];
			for(int i=0;i<length;i++){
				if(i > 0){
					placeholders.append(",");
				}
				placeholders.append("?");
				// String.valueOf turns a null entry into the text "null".
				args[i] = String.valueOf(voipArr.get(i));
			}
			String updateDown = "update connect set down_flag=1 where other_voip in ("+placeholders.toString()+")";
			obtainDB().execSQL(updateDown, args);
		} catch (Exception e) {
			L.e("sql", e.toString());
		}
	}

	/**
	 * down_flag is not put here, so updateConnectStatus leaves that column as it was.
	 */
	private ContentValues createContentValues(String voip, int connectStatus, long version) {
		ContentValues values = new ContentValues();
		values.put("connect_status", connectStatus);
		values.put("other_voip", voip);
		values.put("version", version);
		return values;
	}
	
	// 获取联系人信息
	public People getPeopleBean(Cursor cursor) {
		People member = new People();
		member.setVoip(cursor.getString(cursor.getColumnIndex("other_voip")));
		member.setConnectStatus(cursor.getInt(cursor.getColumnIndex("connect_status")));
		member.setVersion(cursor.getString(cursor.getColumnIndex("version")));
		return member;
	}
	
	// 获取联系人列表
	public List<People> queryMailLists(String connectStatus) {
		List<People> groupMembers = new ArrayList<People>();
		String rawSql = "select * from " + "connect" + " where " + "connect_status" + " IN ("
				+ connectStatus + ")";
		Cursor cursor = null;
		try {
			cursor = obtainDB().rawQuery(rawSql, null);
			if (cursor == null)
				return null;
			if (cursor.getCount() <= 0)
				return null;
			while (cursor.moveToNext()) {
				groupMembers.add(getPeopleBean(cursor));
			}
			if (groupMembers.size() > 0) {
				return groupMembers;
			} else {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Concatenating "" turns a null column value into the text "null".
	 */
	public String getString(Cursor cursor, String key) {
		return cursor.getString(cursor.getColumnIndex(key)) + "";
	}

	/**
	 * True exactly when queryMailList finds a row for this voip.
	 */
	public boolean getCount(String voip) {
		// 判断联系人
		if (queryMailList(voip) != null) {
			return true;
		} else {
			return false;
		}
	}
	
	// 查找某个联系人
		public People queryMailList(String voip) {

			Cursor cursor = null;
			String fSql = "select * from " + "connect" + " where " + "other_voip" + " =?";

			try {
				cursor = obtainDB().rawQuery(fSql, new String[] { voip });
				if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
					return null;
				}

				return getPeopleBean(cursor);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return null;

		}

	/**
	 * The SQL comes from ConnectTable.buildSelectAll(voip), and its result must expose every
	 * column read below. Only the first row is mapped; any exception discards the partly filled
	 * object and returns null.
	 */
	public People queryFollow(String voip){
		People follower = null;
		Cursor cursor = null;
		try {
			String select = ConnectTable.buildSelectAll(voip);
			cursor = obtainDB().rawQuery(select, null);
			if (cursor == null
					|| cursor.getCount() <= 0
					|| !cursor.moveToFirst()) {
				return follower;
			}
			follower = new People();
			follower.setId(cursor.getInt(cursor
					.getColumnIndex("id")));
			follower.setVoip(cursor.getString(cursor
					.getColumnIndex("voip")));
			follower.setPhone(cursor.getString(cursor
					.getColumnIndex("phone")));
			follower.setPwd(cursor.getString(cursor
					.getColumnIndex("pwd")));
			follower.setUserName(cursor.getString(cursor
					.getColumnIndex("user_name")));
			follower.setSex(cursor.getInt(cursor
					.getColumnIndex("sex")));
			follower.setBirthday(cursor.getString(cursor
					.getColumnIndex("birthday")));
			follower.setAddress(cursor.getString(cursor
					.getColumnIndex("address")));
			follower.setPhoto(cursor.getString(cursor
					.getColumnIndex("photo")));
			follower.setRemark(cursor.getString(cursor
					.getColumnIndex("remark")));
			follower.setRecommendVoip(cursor.getString(cursor
					.getColumnIndex("recommend_voip")));
			follower.setIdentity(cursor.getInt(cursor
					.getColumnIndex("identity")));
			follower.setVersion(cursor.getString(cursor
					.getColumnIndex("version")));
			follower.setConnectStatus(cursor.getInt(cursor
					.getColumnIndex("connect_status")));
		} catch (Exception e) {
			L.e("sql", e.toString());
			follower = null;
		} finally {
			closeCursor(cursor);
		}
		return follower;
	}

	/**
	 * Takes version from the first row whose connect_status equals the given text, with no
	 * ordering, and returns 0 when none matches or on error.
	 */
	public long obtainVersion(String connectStatus) {
		Cursor cursor = null;
		try {
			cursor = obtainDB().rawQuery("select * from " + "connect" + " where " + "connect_status" + "=?" , new String[]{connectStatus});
			if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
				return 0;
			}
			return cursor.getLong(cursor.getColumnIndex("version"));
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}
	
	/**
	 * Maps every row of ConnectTable.buildSelectAllDoctor() into People. On exception, the rows
	 * mapped so far are returned.
	 */
	public List<People> queryAllFollowDoctor(HashMap<String, Boolean> contactsMap) {
		List<People> list = new ArrayList<People>();
		People follower = null;
		Cursor cursor = null;
		try {
			String select = ConnectTable.buildSelectAllDoctor();
			cursor = obtainDB().rawQuery(select, null);
			while (cursor != null
					&& cursor.getCount() > 0
					&& cursor.moveToNext()) {
				follower = new People();
				follower.setId(cursor.getInt(cursor.getColumnIndex("id")));
				follower.setVoip(cursor.getString(cursor.getColumnIndex("voip")));
				follower.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
				follower.setPwd(cursor.getString(cursor.getColumnIndex("pwd")));
				follower.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
				follower.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
				follower.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
				follower.setAddress(cursor.getString(cursor.getColumnIndex("address")));
				follower.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
				follower.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
				follower.setRecommendVoip(cursor.getString(cursor.getColumnIndex("recommend_voip")));
				follower.setIdentity(cursor.getInt(cursor.getColumnIndex("identity")));
				follower.setVersion(cursor.getString(cursor.getColumnIndex("version")));
				follower.setConnectStatus(cursor.getInt(cursor.getColumnIndex("connect_status")));

				String voip = follower.getVoip();
				// Adds each non-empty voip not yet in contactsMap with the value false; keys
				// already present keep their existing value, and a null map is skipped.
				if (contactsMap != null && !TextUtils.isEmpty(voip) && !contactsMap.containsKey(voip)) {
					contactsMap.put(follower.getVoip(), false);
				}
				list.add(follower);
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
		} finally {
			closeCursor(cursor);
		}
		return list;
	}
}
