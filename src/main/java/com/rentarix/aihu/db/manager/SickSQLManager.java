/*
 * Stores and reads sick_document records in the SQLCipher database, mapping each row to a
 * SickDocument through createSickDocument. A shared instance is created once at class load from
 * the current database config. Reads go through queryVersion, querySicks (by voip, newest
 * create_time first) and querySickById. insertOrUpdate writes a whole list in one transaction,
 * choosing update or insert per document by probing querySickById, and deleteById removes a batch
 * by sick_id. Errors are logged under the tag "sql" and turned into default results such as 0 or
 * null instead of being thrown.
 */
package com.rentarix.aihu.db.manager;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.SickDocumentTable;
import com.rentarix.aihu.model.SickDocument;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * 问诊病历
 *
 */
@NBSInstrumented
public class SickSQLManager extends AbsSQLManager {

    public SickSQLManager(DBCfg cfg) {
        super(cfg);
    }

    private static SickSQLManager mInstanceObj;

    static {
        // Eager creation at class load; getInstance only returns this object.
        mInstanceObj = new SickSQLManager(obtainCurrentDBcfg());
    }

    public static SickSQLManager getInstance() {
        return mInstanceObj;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // A failure to create the table is logged and not rethrown, so callers cannot detect it.
        try {
            String sql = SickDocumentTable.createSql();
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase))

            {
                db.execSQL(sql);
            } else

            {
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, sql);
            }

        } catch (Exception e) {
            L.e("sql", e.toString());
        }
    }

    /**
     * 查询病历版本
     */
    public int queryVersion(String voip) {
        Cursor cursor = null;
        try {
            String[] columns = new String[]{"version"};
            String where = "sick_id=?";
            // Reads the version of the first row matching sick_id; no row and a caught error both
            // fall through to 0.
            cursor = obtainDB().query("sick_document", columns, where, new String[]{voip}, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("version"));
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }

    /**
     * 查询所有的问诊病历
     */
    public List<SickDocument> querySicks(String voip) {
        Cursor cursor = null;
        try {
            String where = "voip=?";
            // Null columns selects every column, which createSickDocument needs since it reads
            // eight of them.
            cursor = obtainDB().query("sick_document", null, where, new String[]{voip}, null, null, "create_time desc ");
            // No matching rows returns null rather than an empty list, so callers must check for
            // null.
            if (cursor != null && cursor.getCount() > 0) {
                List<SickDocument> list = new ArrayList<SickDocument>();
                while (cursor.moveToNext()) {
                    list.add(createSickDocument(cursor));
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

    /**
     * 根据ID查询问诊病历
     */
    public SickDocument querySickById(String id) {
        Cursor cursor = null;
        try {
            String where = "sick_id=?";
            cursor = obtainDB().query("sick_document", null, where, new String[]{id}, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return createSickDocument(cursor);
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * 新增或更新病历
     */
    public void insertOrUpdate(List<SickDocument> list) {
        SQLiteDatabase db = null;
        SQLiteStatement statementInsert = null;
        SQLiteStatement statementUpdate = null;
        try {
            db = obtainDB();
            // All inserts and updates for the list commit together or not at all.
            db.beginTransaction();
            String insertSql = "INSERT INTO sick_document(title,photos,description,create_time,update_time,version,voip,sick_id) VALUES (?,?,?,?,?,?,?,?)";

            String updateSql = "update sick_document set title=?,photos=?,description=?,create_time=?,update_time=?,version=?,voip=? where sick_id =? ";
            // Each statement is compiled once and reused for every document, with clearBindings
            // resetting it after each run.
            statementInsert = db.compileStatement(insertSql);
            statementUpdate = db.compileStatement(updateSql);
            for (SickDocument doc : list) {
                // An existing row with this sick_id selects the update path; sick_id is bound last
                // in both statements so positions 1 to 8 line up the same way.
                if (querySickById(doc.getSickId()) != null) {
                    bindStringOrNull(statementUpdate, 1, doc.getTitle());
                    bindStringOrNull(statementUpdate, 2, doc.getPhotoUrls());
                    bindStringOrNull(statementUpdate, 3, doc.getDescription());
                    bindStringOrNull(statementUpdate, 4, doc.getCreateTime());
                    bindStringOrNull(statementUpdate, 5, doc.getUpdateTime());
                    // Version is the only numeric column and is bound as a long at position 6.
                    statementUpdate.bindLong(6, doc.getVersion());
                    bindStringOrNull(statementUpdate, 7, doc.getVoip());
                    bindStringOrNull(statementUpdate, 8, doc.getSickId());
                    statementUpdate.executeUpdateDelete();
                    statementUpdate.clearBindings();
                } else {
                    bindStringOrNull(statementInsert, 1, doc.getTitle());
                    bindStringOrNull(statementInsert, 2, doc.getPhotoUrls());
                    bindStringOrNull(statementInsert, 3, doc.getDescription());
                    bindStringOrNull(statementInsert, 4, doc.getCreateTime());
                    bindStringOrNull(statementInsert, 5, doc.getUpdateTime());
                    statementInsert.bindLong(6, doc.getVersion());
                    bindStringOrNull(statementInsert, 7, doc.getVoip());
                    bindStringOrNull(statementInsert, 8, doc.getSickId());
                    statementInsert.execute();
                    statementInsert.clearBindings();
                }
            }
            // Reached only if every document was written; any exception skips it, so
            // endTransaction rolls the whole batch back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            if (db != null) {
                // endTransaction runs whenever a handle was obtained, either committing or rolling
                // back.
                db.endTransaction();
            }
            closeSQLiteStatement(statementInsert);
            closeSQLiteStatement(statementUpdate);
        }
    }

    public void deleteById(List<String> ids) {
        try {
            // Null or empty input returns without touching the database.
            if (ids == null || ids.size() <= 0) {
                return;
            }
            // one bound placeholder per id
            String idStr = "";
            for(String id : ids){
                idStr += "?,";
            }
            // Drops the trailing comma; e.g. three ids build "?,?,?,", which becomes "?,?,?".
            String rmStr = idStr.substring(0, idStr.length() - 1);
            String sql = String.format("delete from sick_document where sick_id in (%s)", rmStr);
            SQLiteDatabase db = obtainDB();
            // The ids are bound in list order to the placeholders, so their values never enter the
            // SQL text.
            db.execSQL(sql, ids.toArray());
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
    }

    /**
     * 解析病历
     */
    public SickDocument createSickDocument(Cursor cursor) {
        // A null cursor gives null; otherwise the caller must already have moved it onto a row.
        if (cursor == null)
            return null;
        // Reads the current row by column name, so every listed column must be in the cursor's
        // projection.
        SickDocument doc = new SickDocument(
                cursor.getString(cursor.getColumnIndex("create_time")),
                cursor.getString(cursor.getColumnIndex("description")),
                cursor.getString(cursor.getColumnIndex("photos")),
                cursor.getString(cursor.getColumnIndex("sick_id")),
                cursor.getString(cursor.getColumnIndex("title")),
                cursor.getString(cursor.getColumnIndex("update_time")),
                cursor.getString(cursor.getColumnIndex("voip")),
                cursor.getLong(cursor.getColumnIndex("version")));
        return doc;

    }
}
