/*
 * Stores and reads chat group records in the "groups" table of the database chosen by
 * obtainCurrentDBcfg, usually through one shared instance. Writes build ContentValues from a
 * Group: createContentValues gives the full column set, while updateGroupById and updateGroupInfo
 * use narrower sets. Reads turn a cursor row back into a Group with createGroup. Several helpers
 * load the row with queryGroup, change one field and write every column back through updateGroup.
 * Failures are mostly logged and swallowed and come back as -1, null, "" or false; updateGroupInfo
 * is the exception and rethrows them.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.GroupTable;
import com.rentarix.aihu.model.Group;
import com.rentarix.aihu.model.KVGroup;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

@NBSInstrumented
public class GroupSQLManager extends AbsSQLManager{

	/**
	 * The instance is built eagerly when the class loads, so the null check in getInstance only
	 * matters if this field is ever cleared.
	 */
	private static GroupSQLManager mInstance = new GroupSQLManager(obtainCurrentDBcfg());

	public static GroupSQLManager getInstance() {
		if (mInstance == null) {
			mInstance = new GroupSQLManager(obtainCurrentDBcfg());
		}
		return mInstance;
	}

	/**
	 * The constructor is public, so callers can also build a manager over another DBCfg alongside
	 * the shared instance.
	 */
	public GroupSQLManager(DBCfg dbCfg) {
		super(dbCfg);
	}
	
	Object mLock = new Object();

	@Override
	public void createTable(SQLiteDatabase db) {
		// Errors while creating the table are logged and not rethrown, so the caller gets no
		// signal that the table is missing.
		try {
			String createTableSql = GroupTable.buildSql();
			// The database is cast through Object because its declared SQLCipher type is unrelated
			// to the platform class. When it is a platform database, the statement goes through
			// NBSSQLiteInstrumentation; otherwise it goes straight to the SQLCipher call. Every
			// write below repeats this branch.
			if(!((Object) db instanceof android.database.sqlite.SQLiteDatabase)){
			db.execSQL(createTableSql);
			}else{
			NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, createTableSql);
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
		}
	}

	/**
	 * 新增群组
	 * 
	 * @param imGroup
	 */
	public long insertGroup(Group imGroup) {
		// Returns the new row id from insert, or -1 when the group is null or the insert throws;
		// the exception is only logged.
		if (imGroup == null)
			return -1L;
		ContentValues cv2Imgroup = createContentValues(imGroup);
		long result = -1L;
		try {
			SQLiteDatabase db = obtainDB();
			if(!((Object) db instanceof android.database.sqlite.SQLiteDatabase)){
				result = db.insert("groups", null, cv2Imgroup);
			}else{
				result = NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) db, "groups", null, cv2Imgroup);
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
		}
		return result;
	}

	public void insertGroup(String groupId) {
		if (TextUtils.isEmpty(groupId)) {
			return;
		}
		// Inserts a row carrying only group_id, inside its own transaction, leaving the other
		// columns unset. endTransaction in finally commits only when setTransactionSuccessful was
		// reached, so a failed execute leaves nothing behind.
		SQLiteStatement insertGroup = null;
		SQLiteDatabase db = null;
		try {
			db = obtainDB();
			db.beginTransaction();
			String sql = "INSERT INTO groups(group_id) VALUES (?)";
			insertGroup = db.compileStatement(sql);
			insertGroup.bindString(1, groupId);
			insertGroup.execute();
			insertGroup.clearBindings();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			L.e("sql", e.toString());
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			closeSQLiteStatement(insertGroup);
		}
	}

	/**
	 * 修改群组
	 * 
	 * @param imGroup
	 */
	public long updateGroup(Group imGroup) {
		// Writes every column from createContentValues, including group_id, to the rows whose
		// group_id matches. Returns the number of rows changed, 0 when no row matches, or -1 on
		// null input or error.
		if (imGroup == null)
			return -1L;
		ContentValues cv2Imgroup = createContentValues(imGroup);
		long rlt = -1L;
		try {
			SQLiteDatabase db = obtainDB();
			String sCon = "group_id=?";
			if(!((Object) db instanceof android.database.sqlite.SQLiteDatabase)){
				rlt = db.update("groups", cv2Imgroup, sCon,
						new String[] { imGroup.getGroupId() });
			}else{
			rlt = NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db, "groups", cv2Imgroup,
					sCon, new String[] { imGroup.getGroupId() });
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
		}

		return rlt;
	}

	/**
	 * 根据聊天群id新增或修改群信息
	 * 
	 * @param imGroup
	 */
	public long insertOrUpdateGroupById(Group imGroup) {
		if (imGroup == null)
			return -1L;
		long result;
		// First saves a KVGroup with the same id through SqlManager. Then it updates when the id
		// is already stored and inserts otherwise. The result is the changed-row count on the
		// update path and the new row id on the insert path.
		String groupid = imGroup.getGroupId();
		KVGroup kvGroup = new KVGroup();
		kvGroup.setGroupId(groupid);
		SqlManager.getInstance().save(kvGroup);

		if (isExistsGroupId(imGroup.getGroupId())) {
			result = updateGroupById(imGroup);
		} else {
			result = insertGroup(imGroup);
		}
		return result;
	}

	/**
	 * 根据聊天群id修改群信息
	 * 
	 * @param imGroup
	 */
	public long updateGroupById(Group imGroup) {
		long rlt = -1L;
		if (imGroup == null)
			return rlt;
		// Only seven columns are written here, so is_contact and display_user_name keep whatever
		// the row already holds.
		ContentValues cv2Imgroup = new ContentValues();
		cv2Imgroup.put("group_id", imGroup.getGroupId());
		cv2Imgroup.put("name", imGroup.getGroupName());
		cv2Imgroup.put("owner", imGroup.getOwner());
		cv2Imgroup.put("create_date", imGroup.getCreateDate());
		cv2Imgroup.put("declared", imGroup.getDeclared());
		cv2Imgroup.put("count", imGroup.getCount());
		cv2Imgroup.put("notify_tip",
				!imGroup.isNotifyTip() ? 1 : 0); // 数据库里,1表示关闭,0表示打开
		try {
			SQLiteDatabase db = obtainDB();
			String sCon = "group_id=?";
			if(!((Object) db instanceof android.database.sqlite.SQLiteDatabase)){
			rlt = db.update("groups", cv2Imgroup, sCon,
					new String[] { imGroup.getGroupId() });}else {
			rlt = NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db, "groups", cv2Imgroup,
					sCon, new String[] { imGroup.getGroupId() });}
		} catch (Exception e) {
			L.e("sql", e.toString());
			return -1L;
		}
		return rlt;
	}

	/**
	 * 根据ID更新群信息
	 * 
	 * @param groupId
	 */
	public void updateGroupMemberNumDownOne(String groupId) {
		// Loads the stored row, lowers count by one and rewrites all columns. No lower bound is
		// applied, so a stored count of 0 becomes -1; an unknown id does nothing.
		Group group = queryGroup(groupId);
		if (group == null) {
			return;
		}
		int memberCount = group.getCount() - 1;
		group.setCount(memberCount);
		updateGroup(group);
	}

	/**
	 * 根据ID更新群信息
	 * 
	 * @param groupId
	 */
	public void updateGroupMemberNumUp(String groupId, int num) {
		Group group = queryGroup(groupId);
		if (group == null) {
			return;
		}
		// num may be negative: a count of 5 with num -2 stores 3. A missing group is skipped
		// without any write.
		int memberCount = group.getCount() + num;
		group.setCount(memberCount);
		updateGroup(group);
	}

	/**
	 * 修改群提示
	 * 
	 * @param groupId
	 * @param notifyTip
	 */
	public long updateGroupNoyifyTip(String groupId, Boolean notifyTip) {
		// Returns 0 for a null id or an unknown group, otherwise the row count from updateGroup
		// with the new flag applied.
		if (groupId == null) {
			return 0;
		}
		Group imGroup = queryGroup(groupId);
		if (imGroup == null) {
			return 0;
		}
		imGroup.setNotifyTip(notifyTip);
		return updateGroup(imGroup);
	}

	public Group queryGroup(String groupId) {
		if (groupId == null)
			return null;
		Cursor cursor = null;
		Group group = null;
		try {
			SQLiteDatabase db = obtainDB();
			String sCon = "group_id=?";
			cursor = db.query("groups", null, sCon,
					new String[] { groupId }, null, null, null);
			// Takes only the first matching row. Returns null for a null id, no match or any read
			// error, and the cursor is closed in every case.
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					group = createGroup(cursor);
				}
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
		} finally {
			closeCursor(cursor);
		}
		return group;
	}

	public String getGroupName(String groupId) {
		if (TextUtils.isEmpty(groupId)) {
			return "";
		}
		Cursor cursor = null;
		String groupName = "";
		try {
			SQLiteDatabase db = obtainDB();
			String sCon = "group_id=?";
			cursor = db.query("groups", null, sCon,
					new String[] { groupId }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					// getColumnIndexOrThrow makes a missing name column throw, which the catch
					// turns into the default "". An empty id or no matching row also gives "".
					int columnIndexOrThrow = cursor
							.getColumnIndexOrThrow("name");
					groupName = cursor.getString(columnIndexOrThrow);
				}
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
		} finally {
			closeCursor(cursor);
		}
		return groupName;
	}

	public void delGroup(String gid) {
		if (gid == null)
			return;
		try {
			SQLiteDatabase db = obtainDB();
			String sCon = "group_id=?";
			if(!((Object) db instanceof android.database.sqlite.SQLiteDatabase)){
				db.delete("groups", sCon, new String[] { gid });
			}else{
			NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db, "groups", sCon,
					new String[] { gid });
			}
		} catch (Exception e) {
			L.e("sql", e.toString());
		}
	}

	/**
	 * 按是否为通讯录群查询群
	 * 
	 * @param isContact
	 */
	public List<Group> queryContactGroups(final int isContact) {
		List<Group> groupList = new ArrayList<Group>();
		Cursor cursor = null;
		try {
			// isContact is an int, so concatenating it gives a plain numeric condition such as
			// "is_contact = 1". Each returned Group gets only group_id, name and count. An error
			// partway through returns the groups read so far.
			String where = "is_contact = " + isContact;
			SQLiteDatabase db = obtainDB();
			cursor = db.query("groups", null, where, null, null,
					null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					Group group = new Group();
					group.setGroupId(cursor.getString(cursor
							.getColumnIndex("group_id")));
					group.setGroupName(cursor.getString(cursor
							.getColumnIndex("name")));
					group.setCount(cursor.getInt(cursor
							.getColumnIndex("count")));
					groupList.add(group);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groupList;
	}

	public boolean isExistsGroupId(final String groupId) throws SQLException {
		if (TextUtils.isEmpty(groupId)) {
			return false;
		}
		Cursor cursor = null;
		try {
			String where = "group_id=?";
			SQLiteDatabase db = obtainDB();
			// Only group_id is projected, since only the row's presence matters. Despite the
			// throws clause, any query error is caught and reported as false.
			cursor = db.query("groups",
					new String[] { "group_id" }, where, new String[] { groupId },
					null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	public void updateGroupInfo(Group group) throws SQLException {
		ContentValues cv = null;
		// A null group or an empty group_id is rejected with SQLException before any database
		// work.
		if (group == null || TextUtils.isEmpty(group.getGroupId())) {
			throw new SQLException(
					"[updateGroupInfo] The update data is empty IMGroup : "
							+ group);
		}
		try {
			String where = "group_id=?";
			String[] whereArgs = new String[] { group.getGroupId() };
			cv = new ContentValues();
			cv.put("name", group.getGroupName());
			cv.put("is_contact", group.isContact());
			cv.put("notify_tip", group.isNotifyTip());
			cv.put("display_user_name", group.isDisplayUserName());
			// owner and declared are written only when non-empty, so an empty value keeps the
			// stored one instead of blanking it.
			if (!TextUtils.isEmpty(group.getOwner())) {
				cv.put("owner", group.getOwner());
			}
			cv.put("create_date", group.getCreateDate());
			if (!TextUtils.isEmpty(group.getDeclared())) {
				cv.put("declared", group.getDeclared());
			}
			cv.put("count", group.getCount());
			SQLiteDatabase db = obtainDB();
			if(!((Object) db instanceof android.database.sqlite.SQLiteDatabase)){
			db.update("groups", cv, where, whereArgs);}else{
			NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db, "groups", cv,
					where, whereArgs);}
		} catch (Exception e) {
			// Any failure is rethrown as SQLException with the original message, unlike the other
			// methods here.
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			// Clearing in finally empties the values map whether or not the update succeeded.
			if (cv != null) {
				cv.clear();
			}
		}
	}

	/**
	 * 创建要返回的群
	 * 
	 * @param cursor
	 */
	private Group createGroup(Cursor cursor) {
		// The caller must have moved the cursor onto a row. Integer flag columns become true only
		// when the stored value is exactly 1, so 0 or 2 both give false.
		if (cursor == null)
			return null;
		Group imGroup = new Group();
		imGroup.setTableId(cursor.getInt(cursor.getColumnIndex("id")));
		imGroup.setGroupId(cursor.getString(cursor
				.getColumnIndex("group_id")));
		imGroup.setGroupName(cursor.getString(cursor
				.getColumnIndex("name")));
		imGroup.setOwner(cursor.getString(cursor
				.getColumnIndex("owner")));
		imGroup.setDeclared(cursor.getString(cursor
				.getColumnIndex("declared")));
		imGroup.setCreateDate(cursor.getString(cursor
				.getColumnIndex("create_date")));
		imGroup.setCount(cursor.getInt(cursor
				.getColumnIndex("count")));
		imGroup.setContact(cursor.getInt(cursor
				.getColumnIndex("is_contact")) == 1);
		imGroup.setNotifyTip(cursor.getInt(cursor
				.getColumnIndex("notify_tip")) == 1);
		imGroup.setDisplayUserName(cursor.getInt(cursor
				.getColumnIndex("display_user_name")) == 1);
		return imGroup;
	}

	private ContentValues createContentValues(Group imGroup) {
		ContentValues cv2Imgroup = null;
		// Builds the full column set used by insertGroup and updateGroup, storing booleans as 1 or
		// 0. If a getter throws, the exception is logged and the partly filled values are
		// returned.
		try {
			cv2Imgroup = new ContentValues();
			cv2Imgroup.put("group_id", imGroup.getGroupId());
			cv2Imgroup.put("name", imGroup.getGroupName());
			cv2Imgroup.put("owner", imGroup.getOwner());
			cv2Imgroup.put("is_contact", imGroup.isContact() ? 1
					: 0);
			cv2Imgroup
					.put("create_date", imGroup.getCreateDate());
			cv2Imgroup.put("declared", imGroup.getDeclared());
			cv2Imgroup.put("count", imGroup.getCount());
			cv2Imgroup.put("display_user_name",
					imGroup.isDisplayUserName() ? 1 : 0);
			cv2Imgroup.put("notify_tip",
					imGroup.isNotifyTip() ? 1 : 0);
		} catch (Exception e) {
			L.e("sql", e.toString());
		}
		return cv2Imgroup;
	}

	public Boolean queryGroupNoticeTip(String groupId) {
		// Defaults to true. A stored "1" gives false and "0" gives true. An empty value, any other
		// text, no matching row or a read error keeps the default.
		Boolean noticeTip = true;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = obtainDB();
			String sCon = "group_id=?";
			cursor = db.query("groups", null, sCon,
					new String[] { groupId }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					String notifyTipString = cursor.getString(cursor
							.getColumnIndex("notify_tip"));
					if (!TextUtils.isEmpty(notifyTipString)) {
						if ("1".equals(notifyTipString)) {
							noticeTip = false;
						} else if ("0".equals(notifyTipString)) {
							noticeTip = true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return noticeTip;
	}

	public String getOwner(String groupId) {
		Cursor cursor = null;
		try {
			// Returns the owner of the first matching row, or "" when nothing matches or the query
			// fails.
			String sql = "select * from groups where group_id=?";
			SQLiteDatabase db = obtainDB();
			cursor = db.rawQuery(sql, new String[] { groupId });
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					return cursor.getString(cursor.getColumnIndex("owner"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

    public void updateGroupName(String groupId, String nickName) {
		// Rewrites every column from the stored row with only the name replaced; an unknown id
		// does nothing.
		Group group = queryGroup(groupId);
        if(group == null) {
            return;
        }
		group.setGroupName(nickName);
		updateGroup(group);
    }
}
