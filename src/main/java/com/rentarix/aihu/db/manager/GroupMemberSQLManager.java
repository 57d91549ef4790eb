/*
 * Stores and reads group membership rows in the group_members table, each pairing a group id with
 * a voip account, and joins them to the user table to build member lists and a combined display
 * name. Callers usually go through the getInstance singleton, and each method fetches the database
 * handle with obtainDB when it runs. Single inserts and deletes go through the handle directly, or
 * through an instrumentation wrapper when the handle is an Android SQLiteDatabase; updateMembers
 * instead uses a compiled statement inside one transaction. Most methods catch and log failures,
 * so errors surface as -1, false, null or an empty string rather than as exceptions. Read methods
 * build each GroupMember with createGroupMember, then let UserSQLManager.createPeople fill in the
 * joined user columns.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.GroupMemberTable;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.common.log.L;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

@NBSInstrumented
public class GroupMemberSQLManager extends AbsSQLManager {

    private static final String TAG = "GroupMemberSQLManager";
    /**
     * Created eagerly when the class loads, using the configuration from obtainCurrentDBcfg;
     * getInstance builds a new one only if this field is null.
     */
    private static GroupMemberSQLManager mInstance = new GroupMemberSQLManager(obtainCurrentDBcfg());

    public static GroupMemberSQLManager getInstance() {
        if (mInstance == null) {
            mInstance = new GroupMemberSQLManager(obtainCurrentDBcfg());
        }
        return mInstance;
    }

    public GroupMemberSQLManager(DBCfg cfg) {
        super(cfg);
    }

    /**
     * Builds the table's DDL from GroupMemberTable.buildSql; a failure is only logged, so the
     * table may be missing afterwards without the caller knowing.
     */
    @Override public void createTable(SQLiteDatabase db) {
        try {
            String sql = GroupMemberTable.buildSql();

            // The cast through Object lets the cipher database type be tested against the Android
            // type; when it matches, the instrumentation wrapper runs the statement instead of the
            // handle itself.
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.execSQL(sql);
            } else {
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, sql);
            }

        } catch (Exception e) {
            L.e("sql",e.toString());
        }
    }

    /**
     * A null list is ignored. Each member is inserted on its own, with no transaction and no
     * existence check, so one failed row does not stop the rest.
     */
    public void insertMembers(List<GroupMember> members) {
        if(members == null) {
            return;
        }

        for(GroupMember member : members) {
            insertMember(member);
        }
    }

    /**
     * 添加群成员
     */
    public long insertMember(GroupMember member) {
        // Holds the row id returned by insert despite its name; it stays -1 for a null member or
        // when an exception is logged.
        long cursor = -1;
        if (member == null) {
            return cursor;
        }
        try {
            SQLiteDatabase db = obtainDB();

            ContentValues values = createContentValues(member);

            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                cursor = db.insert("group_members", null, values);
            } else {
                cursor = NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) db,
                        "group_members", null, values);
            }
        } catch (Exception e) {
            L.e("sql",e.toString());
        }
        return cursor;
    }

    /**
     * 判断群成员是否已存在
     */
    public boolean isExits(String groupId,String userId) {
        // Any empty argument, a null cursor, zero matching rows or an exception all give false, so
        // a failed lookup reads the same as an absent member.
        if(TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId)) {
            return false;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = obtainDB();
            cursor = db.query("group_members", null, "group_id=? and voip=?", new String[]{groupId,userId}, null, null, null);
            if(cursor == null) {
                return false;
            }

            if(cursor.getCount() <=0) {
                return false;
            }

        } catch (Exception e) {
            L.e("sql",e.toString());

            return false;

        } finally {
            // Runs on every path, including the early returns inside the try, so the cursor is
            // always released.
            closeCursor(cursor);
        }

        return true;
    }

    /**
     * Inserts each ECGroupMember whose group (getBelong) and voip account pair is not already
     * stored; every insert shares one transaction and one compiled statement.
     */
    public void updateMembers(List<ECGroupMember> members) {
        SQLiteDatabase db = null;
        SQLiteStatement statement = null;
        try {
            db = obtainDB();

            // If any step throws, setTransactionSuccessful is skipped and endTransaction in the
            // finally block rolls back every insert from this call.
            db.beginTransaction();

            statement = db.compileStatement("INSERT INTO group_members(group_id,voip) VALUES (?,?)");
            for(ECGroupMember member : members) {

                if(!isExits(member.getBelong(),member.getVoipAccount())) {
                    statement.bindString(1, member.getBelong());
                    statement.bindString(2, member.getVoipAccount());

                    statement.execute();
                    // Resets the bound values so the next member starts with empty parameters.
                    statement.clearBindings();
                }

            }
            db.setTransactionSuccessful();

        } catch (Exception e) {

            L.e("sql",e.toString());

        } finally {
            // db is still null only when obtainDB threw, in which case no transaction was started.
            if (db != null) {
                db.endTransaction();
            }
            closeSQLiteStatement(statement);
        }
    }

    /**
     * group by u.[voip] folds repeated rows for the same user into one, and the limit is passed as
     * a bound string; for example, limit 9 returns at most nine distinct users. The inner join
     * drops members with no user row, and an empty result gives null, not an empty list.
     */
    public List<GroupMember> queryGroupMembers(String groupId,int limit) {
        if(groupId == null) {
            return null;
        }
        Cursor cursor = null;

        try {
            SQLiteDatabase db = obtainDB();

            cursor = db.rawQuery("select * from group_members g inner join user u on g.[voip] = u.[voip] where g.[group_id] = ? group by u.[voip] limit ?", new String[]{groupId,String.valueOf(limit)});

            if(cursor == null) {
                return null;
            }

            if(cursor.getCount() <=0) {
                return null;
            }

            List<GroupMember> memberList = new ArrayList<GroupMember>();

            while(cursor.moveToNext()) {
                GroupMember member = createGroupMember(cursor);

                // createPeople fills the user columns into the same object, and its result is cast
                // back to GroupMember.
                memberList.add((GroupMember) UserSQLManager.createPeople(cursor, member));

            }

            return memberList;

        } catch (Exception e) {
            L.e("sql",e.toString());
            
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * Unlike the limited overload, this has no group by, so repeated membership rows for one user
     * all appear, in ascending id order.
     */
    public List<GroupMember> queryGroupMembers(String groupId) {
        if(groupId == null) {
            return null;
        }
        Cursor cursor = null;

        try {
            SQLiteDatabase db = obtainDB();

            cursor = db.rawQuery("select * from group_members g inner join user u on g.[voip] = u.[voip] where g.[group_id] = ? order by id asc", new String[]{groupId});

            if(cursor == null) {
                return null;
            }

            if(cursor.getCount() <=0) {
                return null;
            }

            List<GroupMember> memberList = new ArrayList<GroupMember>();

            while(cursor.moveToNext()) {
                GroupMember member = createGroupMember(cursor);

                memberList.add((GroupMember) UserSQLManager.createPeople(cursor, member));

            }

            return memberList;

        } catch (Exception e) {
            L.e("sql",e.toString());
            
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    public void delGroupMember(String groupId) {
        if(groupId == null) {
            return;
        }
        try {
            SQLiteDatabase db = obtainDB();
            String[] args = {groupId};
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.delete("group_members", "group_id=?", args);
            } else {
                NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db,
                        "group_members", "group_id=?", args);
            }
        } catch (Exception e) {
            L.e("sql",e.toString());
            
        }
    }

    /**
     * groupId is not checked, and only SQLException is caught, so other runtime errors reach the
     * caller.
     */
    public String getGroupTotalName(String groupId) {
        String allName = "";
        Cursor cursor = null;

        try {
            SQLiteDatabase db = obtainDB();

            cursor = db.rawQuery("select * from group_members g inner join user u on g.[voip] = u.[voip] where g.[group_id] = ?", new String[]{groupId});

            if(cursor != null && cursor.getCount() > 0) {

                List<GroupMember> memberList = new ArrayList<GroupMember>();

                while(cursor.moveToNext()) {
                    GroupMember member = createGroupMember(cursor);

                    memberList.add((GroupMember) UserSQLManager.createPeople(cursor, member));
                }

                for(int i=0;i<memberList.size();i++){
                    String name = memberList.get(i).getUserName();
                    allName += memberList.get(i).getUserName()+",";
                }

            }


            // For names Ann and Bob the string is "Ann,Bob," (8 characters), so the trailing comma
            // is removed, giving "Ann,Bob". A string longer than 15 characters is simply cut to
            // its first 15, which can leave a trailing comma or a partial name.
            if(!TextUtils.isEmpty(allName)) {
                if(allName.length() > 15) {
                    allName = allName.substring(0,15);
                } else {
                    allName = allName.substring(0,allName.length()-1);
                }
            }


        } catch (SQLException e) {

            L.e("sql",e.toString());
            
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return allName;
    }

    /**
     * Removes one member's row from one group; both arguments must be non-null.
     */
    public void delGroupMemberByVoip(String groupId ,String voip) {
        if(voip == null || groupId == null) {
            return;
        }
        try {
            SQLiteDatabase db = obtainDB();
            String[] args = {groupId, voip};
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.delete("group_members", "group_id=? and voip=?", args);
            } else {
                NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db,
                        "group_members", "group_id=? and voip=?", args);
            }
        } catch (Exception e) {
            L.e("sql",e.toString());

        }
    }

    /**
     * Reads only group_id from the joined row; the user fields are left for createPeople.
     */
    private GroupMember createGroupMember(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        GroupMember member = new GroupMember();

        String groupId = cursor.getString(cursor.getColumnIndex("group_id"));
        member.setGroupId(groupId);

        return member;
    }

    /**
     * Only group_id and voip are written, matching the two columns that updateMembers fills.
     */
    private ContentValues createContentValues(GroupMember member) {

        ContentValues values = null;
        try {
            values = new ContentValues();
            values.put("group_id", member.getGroupId());
            values.put("voip",member.getVoip());

            return values;

        }catch (Exception e) {
            L.e("sql",e.toString());
        }
        return values;
    }

    /**
     * 保存群成员
     */
    public void saveGroupMember(String groupId,String[] members){
        // An empty array produces no rows; each voip string becomes one GroupMember tied to
        // groupId.
        if(TextUtils.isEmpty(groupId) || members == null) {
            return;
        }
        List<GroupMember> memberList = new ArrayList<GroupMember>();

        for(String voip : members) {
            GroupMember member = new GroupMember();
            member.setVoip(voip);
            member.setGroupId(groupId);

            memberList.add(member);
        }

        // Goes through the singleton rather than this instance, so the rows land in the
        // singleton's database even when this manager was built with another DBCfg.
        GroupMemberSQLManager.getInstance().insertMembers(memberList);
    }
}
