/*
 * Keeps a short history of sick-search entries in the sick_search_history table. Each row pairs
 * the given string (service_item_id) with its insert time in milliseconds (doctor_voip). One
 * shared instance is built at class load, and add inserts a row and then calls deleteOver5, which
 * walks rows oldest first and deletes the surplus over five. query returns the five newest
 * strings, newest first. Every write checks the handle's runtime type to choose between a direct
 * call and the NBSSQLiteInstrumentation wrapper, and failures are printed and swallowed.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.SickHistoryTable;

import java.util.LinkedList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 问诊历史
 *
 */
@NBSInstrumented
public class SickHistoryManager extends AbsSQLManager {
    private static SickHistoryManager mInstance;

    static {
        // Built once when the class loads, using the config obtainCurrentDBcfg returns at that
        // moment.
        mInstance = new SickHistoryManager(obtainCurrentDBcfg());
    }

    public static SickHistoryManager getInstance() {
        return mInstance;
    }

    public SickHistoryManager(DBCfg cfg) {
        super(cfg);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        String sql = SickHistoryTable.createSql();
        // The cast through Object lets the SQLCipher handle be tested against the platform type: a
        // platform handle is routed through the NBS wrapper, and any other handle runs execSQL
        // itself.
        if(!((Object) db instanceof android.database.sqlite.SQLiteDatabase))

        {
            db.execSQL(sql);
        }else

        {
            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, sql);
        }

    }

    /**
     * 新增一条历史记录
     */
    public void add(String sql) {
        // Null or empty input returns at once, so no blank row is stored and no trimming runs.
        if (TextUtils.isEmpty(sql)) {
            return;
        }
        ContentValues values = null;
        try {
            values = new ContentValues();
            values.put("service_item_id", sql);
            // Insert time in milliseconds; both query and deleteOver5 order by this column.
            values.put("doctor_voip", System.currentTimeMillis());
            SQLiteDatabase db = obtainDB();
            if(!((Object) db instanceof android.database.sqlite.SQLiteDatabase)){
                // insertOrThrow raises on failure; the catch below absorbs it, so the trim at the
                // end still runs.
                db.insertOrThrow("sick_search_history", null, values);
            }else{
                NBSSQLiteInstrumentation.insertOrThrow((android.database.sqlite.SQLiteDatabase) (Object) db,
                        "sick_search_history", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (values != null) {
                values.clear();
            }
        }
        // Runs after every non-empty add, including one whose insert failed.
        deleteOver5();

    }

    /**
     * 根据条件删除
     */
    public void delete(String where) {
        try {
            SQLiteDatabase db = obtainDB();

            if(!((Object) db instanceof android.database.sqlite.SQLiteDatabase)){
                // Removes every row whose service_item_id equals the argument, so repeated entries
                // of one string all go together.
                db.execSQL("delete from sick_search_history where service_item_id = ? ", new Object[]{where});
            }else{
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db,
                        "delete from sick_search_history where service_item_id = ? ", new Object[]{where});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除所有的历史记录
     */
    public void deleteAll() {
        try {
            SQLiteDatabase db = obtainDB();
            if(!((Object) db instanceof android.database.sqlite.SQLiteDatabase)){
                db.execSQL("delete from sick_search_history");
            }else{
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db,
                        "delete from sick_search_history");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询最近5条问诊历史
     */
    public List<String> query() {
        List<String> list = new LinkedList<String>();
        // Newest first, capped at five; e.g. rows stamped 1 to 7 yield the strings stamped 7, 6,
        // 5, 4, 3.
        String sql = String.format("select  %s,%s from %s order by %s desc limit 5 ",
                "service_item_id", "doctor_voip",
                "sick_search_history", "doctor_voip");
        Cursor cursor = null;
        try {
            cursor = obtainDB().rawQuery(sql, null);
            // No rows, or a swallowed error, yields an empty list, never null.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(cursor.getColumnIndex("service_item_id")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 删除大于5条历史记录的数据
     */
    private void deleteOver5() {
        List<String> list = new LinkedList<String>();
        // Ascending time, so the cursor starts at the oldest entry.
        String sql = String.format("select  %s,%s from %s order by %s  ",
                "service_item_id", "doctor_voip",
                "sick_search_history", "doctor_voip");
        Cursor cursor = null;
        try {
            cursor = obtainDB().rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 5) {
                // E.g. 8 rows give delCount 3, so the three oldest keys are passed to delete.
                int delCount = cursor.getCount() - 5;
                while (delCount > 0 && cursor.moveToNext()) {
                    String key = cursor.getString(cursor.getColumnIndex("service_item_id"));
                    // delete issues its own statement while this cursor stays open, and one key
                    // can remove several rows.
                    delete(key);
                    delCount--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
