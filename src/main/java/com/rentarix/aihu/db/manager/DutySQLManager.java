/*
 * Looks up duty names by duty ID in a SQLCipher database, and creates the duty table from the SQL
 * that DutyTable supplies. The shared instance is built once, when the class loads, from the
 * current database config.
 */
package com.rentarix.aihu.db.manager;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.DutyTable;
import com.rentarix.common.log.L;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

@NBSInstrumented
public class DutySQLManager extends AbsSQLManager {

    private static DutySQLManager mInstance = new DutySQLManager(obtainCurrentDBcfg());

    public static DutySQLManager getInstance() {
        if (null == mInstance) {
            mInstance = new DutySQLManager(obtainCurrentDBcfg());
        }
        return mInstance;
    }

    public DutySQLManager(DBCfg config) {
        super(config);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        try {
            String sql = DutyTable.createSql();

            // The cast through Object tests whether this database is also the platform SQLite
            // type; if so, the SQL runs through the NBS instrumentation, otherwise directly.
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)){
                db.execSQL(sql);
            }else{
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, sql);
            }
        } catch (Exception e) {
            // Errors are only logged, so a failed create leaves no table and the caller is not
            // told.
            L.e("sql", e.toString());
        }
    }

    /**
     * 根据给出的值班ID查询值班名字
     */
    public String queryDutyNameById(String dutyId) {
        Cursor c = null;
        try {
            String where = "duty_id=?";
            String[] selectArgs = new String[]{dutyId};
            // The ID is bound as a parameter, not joined into the SQL text.
            c = obtainDB().query("duty", new String[]{"name"}, where, selectArgs, null, null, null);
            // When several rows match, only the first row's name is returned.
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                return c.getString(c.getColumnIndex("name"));
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            // Closing here runs on the early return and on an exception alike.
            closeCursor(c);
        }
        // Null means no match or a failed query.
        return null;
    }
}
