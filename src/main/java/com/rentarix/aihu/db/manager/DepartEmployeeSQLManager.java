/*
 * Keeps the depart_employee table, which links voip ids to depart ids, in an encrypted SQLite
 * database. It creates, clears, inserts, updates and deletes rows, and it reads the table joined
 * with depart and user to build DepartBean lists holding PersonBean members. Each write checks
 * whether the db object is an android SQLiteDatabase: if it is, the call goes through
 * NBSSQLiteInstrumentation, and if not, it goes straight to sqlcipher. Each public method catches
 * exceptions, logs them through L.e and falls back to a default such as "", 0, -1, false or a
 * partial list. One shared instance is built from obtainCurrentDBcfg when the class loads.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.DepartEmployeeTable;
import com.rentarix.aihu.module.workbench.select_people.bean.DepartBean;
import com.rentarix.aihu.module.workbench.select_people.bean.PersonBean;
import com.rentarix.aihu.util.DoctorStatueOrVipRelationUtil;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

@NBSInstrumented
public class DepartEmployeeSQLManager extends AbsSQLManager {

    public DepartEmployeeSQLManager(DBCfg cfg) {
        super(cfg);
    }

    /**
     * This instance is built eagerly at class load with the config that obtainCurrentDBcfg returns
     * at that moment, and getInstance always hands out this same object.
     */
    private static DepartEmployeeSQLManager mInstance = new DepartEmployeeSQLManager(obtainCurrentDBcfg());
    public static DepartEmployeeSQLManager getInstance() {
        return mInstance;
    }


    @Override
    public void createTable(SQLiteDatabase db) {
        // A failure is only logged, so the caller cannot tell from this method whether the table
        // exists.
        try {
            String sql = DepartEmployeeTable.createSql();
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, sql);
            } else {
                db.execSQL(sql);
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
    }

    public void deleteAll() {
        try {
            SQLiteDatabase db = obtainDB();
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                // Passing null for whereClause and whereArgs removes every row of the table.
                NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db, "depart_employee",
                        null, null);
            } else {
                db.delete("depart_employee",
                        null, null);
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
    }


    public String queryDepartByVoip(String voip) {
        String string = "";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = obtainDB();
            // Only the first row the query returns is read, so a voip linked to several departs
            // yields just one depart_id.
            cursor = db.query("depart_employee",
                    new String[]{"depart_id"},
                    "voip" + "=?", new String[]{voip}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    string = cursor.getString(cursor.getColumnIndex("depart_id"));
                }
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
        // getString returns null for a NULL column, and this line turns that into "", so callers
        // get "" when there is no match, a NULL value or an error.
        return TextUtils.isEmpty(string) ? "" : string;
    }

    /**
     * 返回所给部门成员的 voip，以逗号分隔
     * eg:depart_id:1,2,3
     */
    public String queryUnvisibleVoips(String depart_id) {
        String voips = "";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = obtainDB();
            // A list such as "1, 2" becomes ids ["1","2"] and placeholders "?,?", giving
            // "depart_id in (?,?)". Each id is passed as a bound argument instead of being pasted
            // into the SQL.
            String[] ids = TextUtils.isEmpty(depart_id) ? new String[0] : depart_id.split(",");
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < ids.length; i++) {
                // Trimming lets " 2" match the stored "2" after splitting on commas.
                ids[i] = ids[i].trim();
                if (i > 0) {
                    placeholders.append(",");
                }
                placeholders.append("?");
            }
            String sql = String.format("select * from %s where %s in (%s)",
                    "depart_employee",
                    "depart_id",
                    placeholders.toString()
            );

            cursor = db.rawQuery(sql, ids);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String voip = cursor.getString(cursor.getColumnIndex("voip"));
                    // Each voip is followed by a comma. A voip linked to two of the listed departs
                    // appears twice.
                    voips += voip + ",";
                }
                // This runs only when at least one row was read, so the string is never empty
                // here. For example "a,b," becomes "a,b".
                voips = voips.substring(0, voips.length() - 1);
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
        L.d("sql", "unvisible voips is " + voips);
        return voips;
    }


    public String queryDepartNameByVoip(String voip) {
        String departName = "";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = obtainDB();
            // The left join means that a depart_employee row with no matching depart row still
            // matches the voip, but its depart_name is NULL, and the method then returns null
            // rather than "".
            String sql = String.format("select * from %s a left join %s b on a.%s=b.%s where %s=?",
                    "depart_employee",
                    "depart",
                    "depart_id",
                    "depart_id",
                    "voip"
            );
            cursor = db.rawQuery(sql, new String[]{voip});
            if (cursor != null && cursor.getCount() > 0) {
                // The loop returns on its first pass, so it only reads the first row; the finally
                // block still closes the cursor before the value is returned.
                while (cursor.moveToFirst()) {
                    departName = cursor.getString(cursor.getColumnIndex("depart_name"));
                    return departName;
                }
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
        return departName;
    }


    public int queryChildCountByDepartId(String depart_id) {
        int childCount = 0;
        // The recursive CTE starts at the given depart and repeatedly adds departs whose p_id is
        // an id already found. For a chain 1→2→3 and depart_id "1", tmp is {1,2,3}. The count is
        // of rows, so a voip linked to two departs in that set is counted twice.
        String sql = "select count(*) " +
                "from depart_employee " +
                "where depart_id in (" +
                "with recursive tmp as (" +
                "select o.depart_id,o.p_id from depart o where o.depart_id=?" +
                " union all" +
                " select a.depart_id,a.p_id from depart a inner join tmp b on b.depart_id=a.p_id" +
                " )" +
                " select depart_id from tmp" +
                " ) ";

        Cursor cursor = null;
        try {
            SQLiteDatabase db = obtainDB();
            cursor = db.rawQuery(sql, new String[]{depart_id});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    childCount = cursor.getInt(0);
                    return childCount;
                }
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
        return childCount;
    }


    /**
     * Returns -1 for an empty argument or an error. Otherwise it returns the new row id from
     * insert, or the number of rows matched by update.
     */
    public long insertOrUpdate(String voip, String depart_id) {
        try {
            if (TextUtils.isEmpty(voip) || TextUtils.isEmpty(depart_id)) {
                return -1;
            }

            ContentValues values = new ContentValues();
            values.put("voip", voip);
            values.put("depart_id", depart_id);
            //不存在则插入
            if (!isExitByVoipAndDepartId(voip, depart_id)) {
                SQLiteDatabase db = obtainDB();
                if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                    return NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) db, "depart_employee", null, values);
                } else {
                    return db.insert("depart_employee", null, values);
                }
            } else {
                SQLiteDatabase db = obtainDB();
                String[] paramter = {voip, depart_id};
                if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                    // The update writes the same voip and depart_id it matches on, so the row
                    // keeps its content; its result is the matched row count.
                    return NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db, "depart_employee", values, "voip=? and depart_id=?", paramter);
                } else {
                    return db.update("depart_employee", values, "voip=? and depart_id=?", paramter);
                }
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
            return -1;
        }


    }

    /**
     * Each map key is a voip and each value is a depart_id, so one call can link each voip to only
     * one depart. Rows are inserted without checking for existing ones.
     */
    public void insert(Map<String, String> departEmployeeData) {
        // Locking on the shared instance serialises concurrent batch inserts.
        synchronized (this) {
            SQLiteStatement statement = null;
            SQLiteDatabase db = null;
            try {
                if (departEmployeeData == null || departEmployeeData.size() == 0) {
                    return;
                }
                db = obtainDB();
                db.beginTransaction();
                // One compiled statement is reused for every pair inside a single transaction,
                // instead of recompiling the SQL for each row.
                statement = db.compileStatement("INSERT INTO depart_employee(voip,depart_id) VALUES (?, ?)");
                for (String k : departEmployeeData.keySet()) {
                    final String v = departEmployeeData.get(k);
                    statement.bindString(1, k);
                    statement.bindString(2, v);
                    statement.execute();

                    // Bindings are cleared so that no value from the previous pair carries into
                    // the next execute.
                    statement.clearBindings();
                }

                // If any execute throws, this line is skipped and endTransaction rolls back the
                // whole batch, so no partial set of rows is kept.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                L.e("sql", e.toString());
            } finally {
                if (db != null)
                    db.endTransaction();
                if (statement != null) {
                    closeSQLiteStatement(statement);
                }
            }
        }
    }

    /**
     * Returns true only when the query returned at least one row; a null cursor, zero rows or an
     * exception all give false.
     */
    public boolean isExitByVoipAndDepartId(String voip, String depart_id) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = obtainDB();
            cursor = db.query("depart_employee", null, "voip=? and depart_id=?",
                    new String[]{voip, depart_id}, null, null, null);
            if (cursor == null) {
                return false;
            }
            if (cursor.getCount() <= 0) {
                return false;
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
            return false;
        } finally {
            closeCursor(cursor);
        }
        return true;
    }

    public List<DepartBean> getDepartEmployees(HashMap<String, Boolean> indicator, String hosOrUnitId) {
        // An empty hosOrUnitId falls back to the comp_id stored by PersonalInfoSQLManager.
        String mHosId = TextUtils.isEmpty(hosOrUnitId) ? PersonalInfoSQLManager.getInstance().get("comp_id") : hosOrUnitId;
        List<DepartBean> departBeans = new ArrayList<>();
        // Only users with identity=1, a non-null voip and a matching comp_id are kept. The voip!=?
        // test excludes the value passed as the first argument.
        String sql = "select * from depart dt" +
                " left join " +
                "(" +
                "select * from depart_employee where " +
                "depart_id in (select a.depart_id from " +
                "depart_employee a left join depart b on a.depart_id=b.depart_id group by a.depart_id) " +
                " order by abs(depart_id)" +
                ") ep on dt.depart_id=ep.depart_id left join " +
                "user ur on ep.voip=ur.voip " +
                "where ur.voip not null and ur.identity=1 and ur.voip!=? and comp_id=?";
        // The first argument is the value from getUserIdentity as a string, compared against
        // ur.voip.
        String[] args = {String.valueOf(AccountSQLManager.getInstance().getUserIdentity()), mHosId};
        Cursor cursor = null;
        try {
            int last_depart_id = -1, current_depart_id = -1;

            // A null indicator is replaced by a local map, so the caller then gets no record of
            // the voips seen.
            if (indicator == null) {
                indicator = new HashMap<>();
            }

            SQLiteDatabase db = obtainDB();
            cursor = db.rawQuery(sql, args);
            DepartBean bean = new DepartBean();
            while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {

                current_depart_id = cursor.getInt(cursor.getColumnIndex("depart_id"));
                String departName = cursor.getString(cursor.getColumnIndex("depart_name"));
                String voip = cursor.getString(cursor.getColumnIndex("voip"));
                String photo = cursor.getString(cursor.getColumnIndex("photo"));
                String user_name = cursor.getString(cursor.getColumnIndex("user_name"));


                // Each non-empty voip read is recorded as false unless it is already in the map;
                // existing entries keep their value.
                if (!TextUtils.isEmpty(voip)) {
                    if (!indicator.containsKey(voip)) {
                        indicator.put(voip, false);
                    }
                }

                // Rows are grouped into beans by runs of equal depart_id. For ids 3,3,5, bean 3
                // gets two persons; when 5 arrives, bean 3 is added and bean 5 is started. A
                // depart whose rows are not adjacent produces two separate beans.
                if (last_depart_id == -1 || last_depart_id == current_depart_id) {
                    //相同科室或者第一次进来
                    bean.setName(departName);
                    bean.setDepartId(current_depart_id);
                    last_depart_id = current_depart_id;
                } else if (last_depart_id != current_depart_id) {
                    //不同科室才去增加bean
                    departBeans.add(bean);
                    bean = new DepartBean();
                    bean.setName(departName);
                    bean.setDepartId(current_depart_id);
                    last_depart_id = current_depart_id;
                }
                PersonBean personBean = getPersonBean(voip, user_name, photo);
                bean.addPersonBean(personBean);

            }
            // The bean still open after the loop is added only if at least one row was read.
            // Otherwise the list stays empty rather than holding one blank bean.
            if (last_depart_id != -1) {
                departBeans.add(bean);
            }

        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
        return departBeans;
    }

    private PersonBean getPersonBean(String voip, String user_name, String photo) {
        PersonBean personBean = new PersonBean();
        personBean.setVoip(voip);
        personBean.setName(user_name);
        personBean.setPhotoCode(photo);
        return personBean;
    }

    public List<DepartBean> getHosUnitFirstDepartEmployees(String hosOrUnitId) {
        String mHosId = TextUtils.isEmpty(hosOrUnitId) ? PersonalInfoSQLManager.getInstance().get("comp_id") : hosOrUnitId;
        List<DepartBean> departBeans = new ArrayList<>();
        // Returns only the departs of the company whose p_id is '0'; their beans have no persons.
        String sql = "select * from depart where comp_id=? and p_id='0'";

        Cursor cursor = null;
        try {
            SQLiteDatabase db = obtainDB();
            cursor = db.rawQuery(sql, new String[]{mHosId});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int depart_id = TypeParseUtil.parseInt(cursor.getString(cursor.getColumnIndex("depart_id")));
                    String depart_name = cursor.getString(cursor.getColumnIndex("depart_name"));

                    DepartBean departBean = new DepartBean();
                    departBean.setName(depart_name);
                    departBean.setDepartId(depart_id);

                    departBeans.add(departBean);
                }
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }

        return departBeans;
    }


    /**
     * Works depth-first: it collects the direct child ids, closes that cursor, recurses into each
     * child, and then adds this depart's own users. As a result, departBean gathers persons from
     * the whole subtree, with descendants before the depart's own users.
     */
    public void addPerson(int departId, String hosOrUnitId, DepartBean departBean, HashMap<String, Boolean> indicator) {
        if (departBean == null) {
            L.e("addPerson--医联体科室查找子科室人员出问题了，速看是否是数据问题");
            return;
        }
        // Child ids are collected into a list first, so the cursor is closed before the nested
        // queries run.
        List<Integer> childDepartIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "select * from depart where comp_id=? and p_id=?";
            SQLiteDatabase db = obtainDB();
            cursor = db.rawQuery(sql, new String[]{hosOrUnitId, String.valueOf(departId)});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int depart_id = TypeParseUtil.parseInt(cursor.getString(cursor.getColumnIndex("depart_id")));

                    childDepartIds.add(depart_id);
                }
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            // The cursor variable is reused by the second query below, so the first cursor must be
            // closed here.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        for (int childDepartId : childDepartIds) {
            addPerson(childDepartId, hosOrUnitId, departBean, indicator);
        }

        try {
            String sql = "select a.depart_id,a.depart_name,a.p_id,a.comp_id,a.version,a.version_server,c.user_name,c.voip,c.photo" +
                    " from depart a " +
                    "left join " +
                    "depart_employee b on a.depart_id=b.depart_id " +
                    "left join " +
                    "user c on b.voip=c.voip " +
                    "where " +
                    "c.voip not null and c.identity=1 " +
                    "and a.comp_id=? and a.depart_id=?";
            SQLiteDatabase db = obtainDB();
            cursor = db.rawQuery(sql, new String[]{hosOrUnitId, String.valueOf(departId)});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String voip = cursor.getString(cursor.getColumnIndex("voip"));
                    String photo = cursor.getString(cursor.getColumnIndex("photo"));
                    String user_name = cursor.getString(cursor.getColumnIndex("user_name"));


                    // Every non-empty voip goes into indicator, but only voips that isDoctor
                    // accepts become persons. Unlike getDepartEmployees, a null indicator is
                    // simply skipped and no voip is excluded.
                    if (indicator != null && !TextUtils.isEmpty(voip)) {
                        if (!indicator.containsKey(voip)) {
                            indicator.put(voip, false);
                        }
                    }

                    if (!TextUtils.isEmpty(voip)) {
                        if (DoctorStatueOrVipRelationUtil.getInstance().isDoctor(voip)) {
                            PersonBean bean = getPersonBean(voip, user_name, photo);
                            departBean.addPersonBean(bean);
                        }
                    }

                }
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * 通过voip删除行
     *
     * @param voip
     */
    public void deleteRowByvoip(String voip) {
        try {
            // Builds "voip = ?" with a bound argument, so every row for that voip is removed,
            // whatever its depart.
            String whereClause = "voip" + " " + "=" + " " + "?";
            String[] whereArgs = {voip};
            SQLiteDatabase db = obtainDB();
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db, "depart_employee", whereClause, whereArgs);
            } else {
                db.delete("depart_employee", whereClause, whereArgs);
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
    }
}
