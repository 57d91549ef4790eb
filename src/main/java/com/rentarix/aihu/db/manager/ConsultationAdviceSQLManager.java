/*
 * Stores and reads consultation advice rows in the consultation_advice table, each row keyed by a
 * consultation_id and voip pair and holding advice text and an integer version, using the database
 * handle from obtainDB. Single writes go through insertOrUpdateAdvice and batch writes through
 * insertOrUpdate, and both call isExits first to choose between updating the pair's row and
 * inserting a new one. The read methods join doctor rows and fill in company and department names
 * with extra queries through SqlManager, and one of them also fetches user names and photos
 * through UserSQLManager. Nearly every method catches its own exceptions and returns a fixed value
 * instead (-1, false, "", 0 or null); deleteMessage is the one that rethrows.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.ConsultationAdviceTable;
import com.rentarix.aihu.model.ConsultationDoctorDetail;
import com.rentarix.aihu.model.ResDuty;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

import org.json.JSONObject;

/**
 * ClassName: ConsultationAdviceSQLManager
 * Description: 协诊会诊建议表操作
 */
@NBSInstrumented
public class ConsultationAdviceSQLManager extends AbsSQLManager {
    private static final String TAG = ConsultationAdviceSQLManager.class.getSimpleName();

    /**
     * The shared instance is created when the class loads, from the configuration that
     * obtainCurrentDBcfg returns at that moment.
     */
    private static ConsultationAdviceSQLManager mInstance = new ConsultationAdviceSQLManager(obtainCurrentDBcfg());

    /**
     * Returns the instance created at class load; a new one is built from the current
     * configuration only if the field has been set to null.
     */
    public static ConsultationAdviceSQLManager getInstance() {
        if (mInstance == null) {
            mInstance = new ConsultationAdviceSQLManager(obtainCurrentDBcfg());
        }
        return mInstance;
    }

    public ConsultationAdviceSQLManager(DBCfg cfg) {
        super(cfg);
    }

    /**
     * Runs the CREATE statement from ConsultationAdviceTable.buildSql; any failure is caught and
     * passed to L.e, so the caller never sees it.
     */
    @Override
    public void createTable(SQLiteDatabase db) {
        try {
            final String sql = ConsultationAdviceTable.buildSql();
            // The instrumentation helper is used only when the handle is the Android platform
            // SQLiteDatabase type; otherwise the SQL runs directly on the handle.
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, sql);
            } else {
                db.execSQL(sql);
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
    }

    /**
     * 插入会诊建议
     * @param consultationId    会诊id
     * @param voip              待插入的健康医生
     * @param advice            建议
     * @param version           版本
     */
    public long insertAdvice(String consultationId, String voip, String advice, int version) {
        // Stays -1 if obtaining the database or inserting throws, so callers can treat -1 as
        // "nothing inserted".
        long insertAdvice = -1;
        try {
            SQLiteDatabase mSqLiteDatabase = obtainDB();
            ContentValues cv = createContentValues(consultationId, voip, advice, version);
            if ((Object) mSqLiteDatabase instanceof android.database.sqlite.SQLiteDatabase) {
                insertAdvice = NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) mSqLiteDatabase, "consultation_advice", null, cv);
            }else {
                insertAdvice = mSqLiteDatabase.insert("consultation_advice", null, cv);
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
        return insertAdvice;
    }

    /**
     * Reports whether at least one row matches both consultationId and voip, and uses no other
     * columns.
     */
    public boolean isExits(String consultationId, String voip) {
        // An empty or null key returns false without querying, so callers that branch on this
        // result go on to the insert path.
        if (TextUtils.isEmpty(consultationId) || TextUtils.isEmpty(voip)) {
            return false;
        }
        Cursor cursor = null;
        try {
            String where = "consultation_id =? and voip =? ";
            String[] values = new String[]{consultationId, voip};
            final SQLiteDatabase db = obtainDB();
            cursor = db.query("consultation_advice", null, where, values, null, null, null);
            if (cursor == null) {
                return false;
            } else {
                if (cursor.getCount() <= 0) {
                    return false;
                }
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
            return false;
        } finally {
            // Runs on every path, including the early returns inside the try, so the cursor is
            // never left open.
            closeCursor(cursor);
        }
        return true;
    }

    /**
     * Each JSON object carries consultationId, memberVoip, consultationSuggestion and newVersion;
     * every valid entry updates the row for its pair if one exists, or inserts one otherwise.
     */
    public void insertOrUpdate(List<JSONObject> params) {
        SQLiteStatement statementInsert = null;
        SQLiteStatement statementUpdate = null;
        SQLiteDatabase db = null;
        try {
            db = obtainDB();
            // All writes in the batch share one transaction, so they are committed together or, if
            // anything throws, not at all.
            db.beginTransaction();
            // Both statements are compiled once and reused for every entry in the loop.
            statementInsert = db.compileStatement("INSERT INTO consultation_advice(voip,advice,version,consultation_id) VALUES (?,?,?,?)");
            // The binding order below follows these placeholders: advice and version first, then
            // the two keys of the WHERE clause.
            statementUpdate = db.compileStatement("update consultation_advice set advice=?,version=? where consultation_id=? and voip =? ");
            for (JSONObject json : params) {
                String consultationId = json.optString("consultationId");//协助的会诊id
                String voip = json.optString("memberVoip");//voipId
                String consultationSuggestion = json.optString("consultationSuggestion");//会诊医生辅助建议
                String newVersion = json.optString("newVersion");//会诊文本版本增量标识
                // Missing or empty newVersion becomes 0 and "12" becomes 12; a non-numeric value
                // throws, and the catch below then skips setTransactionSuccessful, so the whole
                // batch is rolled back. The version is parsed before the key check, so this also
                // applies to entries that would have been skipped.
                int version = TextUtils.isEmpty(newVersion) ? 0 : Integer.valueOf(newVersion);
                if (TextUtils.isEmpty(consultationId) || TextUtils.isEmpty(voip)) {
                    // an incomplete entry is skipped, the rest of the batch is still written
                    continue;
                }
                if (isExits(consultationId, voip)) {
                    statementUpdate.bindString(1, consultationSuggestion);
                    statementUpdate.bindLong(2, version);//版本
                    statementUpdate.bindString(3, consultationId);//会诊id
                    statementUpdate.bindString(4, voip);
                    statementUpdate.execute();
                    // Clearing the bindings lets the next entry start from fresh values on the
                    // reused statement.
                    statementUpdate.clearBindings();
                } else {
                    statementInsert.bindString(1, voip);
                    statementInsert.bindString(2, consultationSuggestion);
                    statementInsert.bindLong(3, version);//版本
                    statementInsert.bindString(4, consultationId);//会诊id
                    statementInsert.execute();
                    statementInsert.clearBindings();
                }
            }
            // Without this mark, endTransaction in the finally block rolls back every write in the
            // loop.
            db.setTransactionSuccessful();// 相当于提交
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            // db is null only when obtainDB itself threw, and then no transaction was started.
            if (db != null) {
                // 结束事务
                db.endTransaction();
            }
            closeSQLiteStatement(statementInsert);
            closeSQLiteStatement(statementUpdate);
        }
    }

    /**
     * Deletes every row whose consultation_id is in the list, binding each id as a parameter.
     */
    public void deleteById(List<String> ids) {
        try {
            // The early return also protects the substring below, which would fail on an empty
            // placeholder string.
            if (ids == null || ids.size() <= 0) {
                return;
            }
            String str = "";
            // For three ids this builds "?,?,?,", and the next line drops the trailing comma to
            // give "in (?,?,?)".
            for (int i = 0; i < ids.size(); i++) {
                str += "?,";
            }
            str = String.format("delete from consultation_advice where consultation_id in (%s)", str.substring(0, str.length() - 1));
            SQLiteDatabase mDatabase = obtainDB();
            mDatabase.execSQL(str, ids.toArray());
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
    }

    /**
     * 插入或者更新
     */
    public void insertOrUpdateAdvice(String consultationId, String voip, String advice, int version) {
        // Without both keys nothing is written and no error is reported.
        if (TextUtils.isEmpty(consultationId) || TextUtils.isEmpty(voip)) {
            return;
        }
        // Chooses update or insert so the pair keeps a single row; isExits returns false on a
        // query error, which leads to an insert.
        if (isExits(consultationId, voip)) {
            updateAdvice(consultationId, voip, advice, version);
        } else {
            insertAdvice(consultationId, voip, advice, version);
        }
    }

    /**
     * 更新建议
     */
    public long updateAdvice(String consultationId, String voip, String advice, int version) {
        // Returns the number of rows the update changed (0 if no row matches), or -1 if an
        // exception is caught.
        try {
            // The values also set voip and consultation_id, to the same values used in the WHERE
            // clause, so the keys stay unchanged.
            ContentValues cv = createContentValues(consultationId, voip, advice, version);
            SQLiteDatabase db = obtainDB();
            String where = "consultation_id =? and voip =? ";
            // Appending "" turns a null consultationId into the literal text "null" before it is
            // bound.
            String[] arg = new String[]{consultationId + "", voip};
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                return NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db, "consultation_advice", cv, where, arg);
            } else {
                return db.update("consultation_advice", cv, where, arg);
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
        return -1;
    }

    /**
     * 查询医生-消息对应数据
     */
    public List<ConsultationDoctorDetail> queryAllByConsultationId(String consultationId) {
        // Returns null for a null id, for no matching rows, or on an outer exception; otherwise it
        // returns one detail per matching advice row.
        Cursor cursor = null;
        List<ConsultationDoctorDetail> result = new ArrayList<>();
        if (consultationId == null) {
            return null;
        }
        try {
            // Only advice rows whose voip has a doctor row with non-null id_status are returned;
            // the gvoip alias names the advice table's voip, since * brings in a voip column from
            // both tables.
            cursor = obtainDB().rawQuery("select  g.[voip] as gvoip, * from consultation_advice g inner join doctor u on g.[voip] = u.[voip] where g.[consultation_id] = ? and u.id_status not null", new String[]{consultationId});
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            while (cursor.moveToNext()) {
                // Starts from the joined row's values; the company and department lookups below
                // replace the hospital and department names only when they find non-empty text.
                ConsultationDoctorDetail doctor = createConsultationDoctorDetail(cursor);
                android.database.Cursor cursorName = null;
                android.database.Cursor cursorDepName = null;
                String departmentName = "";
                String companyName = "";
                try {
                    String voip = cursor.getString(cursor.getColumnIndex("gvoip"));
                    // The voip is quoted as an SQL string literal by sqlEscapeString because these
                    // queries are built by concatenation rather than bound arguments.
                    String sqlinfo = "select company_name from employee left join company_info on employee.comp_id=company_info.comp_id where voip=" + DatabaseUtils.sqlEscapeString(voip);
                    String departmentSql = "select depart_name from depart_employee left join depart on depart_employee.depart_id=depart.depart_id where depart_employee.voip=" + DatabaseUtils.sqlEscapeString(voip) + " limit 1";
                    cursorName = SqlManager.getInstance().rawQuery(sqlinfo);
                    cursorDepName = SqlManager.getInstance().rawQuery(departmentSql);
                    // Only the first row of each lookup is used; the department query is also
                    // limited to one row.
                    if (cursorName.moveToNext()) {
                        companyName = cursorName.getString(0);
                    }
                    if (!TextUtils.isEmpty(companyName)) {
                        doctor.setHospitalName(companyName);
                    }
                    if (cursorDepName.moveToNext()) {
                        departmentName = cursorDepName.getString(0);
                    }
                    if (!TextUtils.isEmpty(departmentName)) {
                        doctor.setDepartmentName(departmentName);//科室
                    }
                } catch (Exception e) {
                    L.e("sql", e.toString());
                } finally {
                    SqlManager.closeCursor(cursorName);
                    SqlManager.closeCursor(cursorDepName);
                }
                result.add(doctor);
            }
            return result;
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * Builds a detail from the joined advice and doctor row; the duty id is turned into a title
     * name by ResDuty, and the name and photo code come from UserSQLManager. An exception here is
     * caught by the caller's outer catch, which then returns null for the whole query.
     */
    private ConsultationDoctorDetail createConsultationDoctorDetail(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        ConsultationDoctorDetail doctor = new ConsultationDoctorDetail();
        doctor.setConsultationAdvice(cursor.getString(cursor.getColumnIndex("advice")));
        doctor.setDepartmentName(cursor.getString(cursor.getColumnIndex("doctor_department")));
        doctor.setHospitalName(cursor.getString(cursor.getColumnIndex("doctor_hospital")));
        doctor.setProfessionalTitle(ResDuty.getDutyNameByDutyId(cursor.getString(cursor.getColumnIndex("doctor_duty_id"))));
        // Reading "voip" here is unambiguous in practice, because the join makes both tables' voip
        // columns equal.
        String voips = cursor.getString(cursor.getColumnIndex("voip"));
        String name = UserSQLManager.getInstance().queryUser(voips).getUserName();
        doctor.setName(name);//姓名
        String headImgUrl = UserSQLManager.getInstance().queryPhotoFSCode(voips);
        doctor.setPhotoCode(headImgUrl);//头像
        return doctor;
    }

    /**
     * The keys are the table's column names; insertAdvice and updateAdvice both take their values
     * from here.
     */
    private ContentValues createContentValues(String consultationId, String voip, String advice, int version) {
        ContentValues contentValues = null;
        try {
            contentValues = new ContentValues();
            contentValues.put("voip", voip);
            contentValues.put("advice", advice);
            contentValues.put("version", version);
            contentValues.put("consultation_id", consultationId);
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
        return contentValues;
    }

    /**
     * Deletes the row for one consultation and voip pair; after printing the stack trace it
     * rethrows, so callers must handle the failure.
     */
    public void deleteMessage(String consultationId, String voip) throws Exception {
        try {
            String sql = "delete from consultation_advice where consultation_id = ? and voip = ?";
            Object[] args = new Object[]{consultationId, voip};
            SQLiteDatabase db = obtainDB();
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, sql, args);
            } else {
                db.execSQL(sql, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     *
     * @param consultationId 会诊id
     * @param voip 游客id
     */
    public String queryAdviceByIdAndVoip(String consultationId,String voip) {
        // Returns the advice of the first matching row, or "" when there is no row or an exception
        // is caught; a stored null advice comes back as null.
        Cursor cursor = null;
        String result = "";
        try {
            cursor = obtainDB().rawQuery("select * from consultation_advice where consultation_id =? and voip =? ", new String[]{consultationId,voip});
            if (cursor == null || cursor.getCount() <= 0) {
                return "";
            }
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("advice"));
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
            return "";
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Returns the version of the first row found for this consultation, whatever its voip; the
     * query has no ORDER BY, so with several voips the row used is not fixed. It falls back to 0
     * when there are no rows or an error occurs.
     */
    public int queryVersionById(String consultationId) {
        Cursor cursor = null;
        int result = 0;
        try {
            cursor = obtainDB().rawQuery("select * from consultation_advice where consultation_id =? ", new String[]{consultationId});
            if (cursor == null || cursor.getCount() <= 0) {
                return 0;
            }
            if (cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex("version"));
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
            return 0;
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * 查询医生-消息对应数据
     */
    public ConsultationDoctorDetail queryAllByVoips(String voips) {
        // Looks up one doctor by voip, with name and photo from a left join on user, so a missing
        // user row leaves both null; only doctors with non-null id_status match.
        Cursor cursor = null;
        try {
            cursor = obtainDB().rawQuery("select a.*,b.user_name,b.photo from doctor a left join user b on a.voip=b.voip where a.voip = ? and id_status not null",
                    new String[]{voips});
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            // The loop returns on its first row, so at most one detail is built even if several
            // rows match.
            while (cursor.moveToNext()) {
                ConsultationDoctorDetail doctor = new ConsultationDoctorDetail();
                doctor.setDepartmentName(cursor.getString(cursor.getColumnIndex("doctor_department")));
                doctor.setHospitalName(cursor.getString(cursor.getColumnIndex("doctor_hospital")));
                doctor.setProfessionalTitle(ResDuty.getDutyNameByDutyId(cursor.getString(cursor.getColumnIndex("doctor_duty_id"))));
                doctor.setName(cursor.getString(cursor.getColumnIndex("user_name")));
                doctor.setPhotoCode(cursor.getString(cursor.getColumnIndex("photo")));
                String voip = voips;
                // As in queryAllByConsultationId, the company and department names from these
                // lookups replace the doctor columns only when they are non-empty.
                String sqlinfo = "select company_name from employee left join company_info on employee.comp_id=company_info.comp_id where voip=" + DatabaseUtils.sqlEscapeString(voip);
                android.database.Cursor cursorName = null;
                android.database.Cursor cursorDepName = null;
                String departmentName = "";
                String departmentSql = "select depart_name from depart_employee left join depart on depart_employee.depart_id=depart.depart_id where depart_employee.voip=" + DatabaseUtils.sqlEscapeString(voip) + " limit 1";
                String companyName = "";
                try {
                    cursorName = SqlManager.getInstance().rawQuery(sqlinfo);
                    cursorDepName = SqlManager.getInstance().rawQuery(departmentSql);
                    if (cursorName.moveToNext()) {
                        companyName = cursorName.getString(0);
                    }
                    if (!TextUtils.isEmpty(companyName)) {
                        doctor.setHospitalName(companyName);
                    }
                    if (cursorDepName.moveToNext()) {
                        departmentName = cursorDepName.getString(0);
                    }
                    if (!TextUtils.isEmpty(departmentName)) {
                        doctor.setDepartmentName(departmentName);//科室
                    }
                } catch (Exception e) {
                    L.e("sql", e.toString());
                } finally {
                    SqlManager.closeCursor(cursorName);
                    SqlManager.closeCursor(cursorDepName);
                }
                return doctor;
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

}
