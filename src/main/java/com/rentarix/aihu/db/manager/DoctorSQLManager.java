/*
 * Stores and reads doctor records in a SQLCipher database, pairing each doctor row with the user
 * row that shares its voip value. Reads go through queryDoctor, which fills a Doctor from the user
 * table first and then adds doctor-table fields, and queryDoctors, which lists voip values from
 * user. Writes are updates keyed by voip, some setting one column and some several, plus a batch
 * method that inserts or updates both tables inside one transaction. The single-row status update
 * and isSpecialist act on the current account, whose voip they get from
 * AccountSQLManager.getUserIdentity.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.DoctorTable;
import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

@NBSInstrumented
public class DoctorSQLManager extends AbsSQLManager {

    /**
     * Single shared instance, created eagerly when the class loads, so the DBCfg returned by
     * obtainCurrentDBcfg is captured once at that moment.
     */
    private static DoctorSQLManager mInstanceObj = new DoctorSQLManager(obtainCurrentDBcfg());

    public static DoctorSQLManager getInstance() {
        return mInstanceObj;
    }

    private DoctorSQLManager(DBCfg dbCfg) {
        super(dbCfg);
    }

    /**
     * Columns for the doctor table, each given as name and SQL type plus a third value, handed
     * as-is to updateDBTables by updateTable.
     */
    private String[][] columnDefs = {
            {"doctor_position", "text", ""},
            {"wechat_qrcode_expiration", "text", ""}
    };

    /**
     * Builds the schema from DoctorTable; any exception is swallowed without logging, so callers
     * carry on as if the create succeeded.
     */
    @Override
    public void createTable(SQLiteDatabase db) {
        try {
            String sql = DoctorTable.buildCreateSql();
            // The database is cast through Object because the SQLCipher type and the Android type
            // are unrelated. If it is an Android database the SQL goes through
            // NBSSQLiteInstrumentation, otherwise straight to execSQL. The update methods below
            // dispatch the same way.
            if(!((Object) db instanceof android.database.sqlite.SQLiteDatabase)){
                db.execSQL(sql);
            }else{
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db,sql);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reconciles the doctor table with columnDefs through the base class's updateDBTables.
     */
    @Override
    public void updateTable(SQLiteDatabase db) {
        updateDBTables(db, columnDefs, "doctor");
    }

    /**
     * 查询医生
     */
    public List<String> queryDoctors() {
        // The list is returned even when the query fails, so callers get an empty or partly filled
        // list, never null.
        List<String> doctors = new ArrayList<String>();
        Cursor mCursor = null;
        try {
            SQLiteDatabase db = obtainDB();
            // Reads the user table, not doctor, keeping rows whose identity is 1; only the voip
            // column is used.
            String sql = "select * from user where identity=1";
            mCursor = db.rawQuery(sql, null);
            if(mCursor != null && mCursor.getCount() > 0) {
                while (mCursor.moveToNext()) {
                    String voip = mCursor.getString(mCursor.getColumnIndex("voip"));
                    // Rows with a null or empty voip are skipped, so the list can be shorter than
                    // the row count.
                    if (!TextUtils.isEmpty(voip)) {
                        doctors.add(voip);
                    }
                }
            }
        } catch (Exception e) {
            L.e("sql",e.toString());
        } finally {
            closeCursor(mCursor);
        }
        return doctors;
    }

    /**
     * 查询一个医生
     */
    public Doctor queryDoctor(String voip) {
        Cursor cu = null;
        Cursor cu2 = null;
        try {
            // The user row is required: without it the method returns null. The doctor row is
            // optional: if it is absent, hospital, department and the other doctor fields keep the
            // Doctor defaults.
            SQLiteDatabase db = obtainDB();
            String where = "voip=?";
            cu = db.query("user", null,where, new String[]{voip}, null, null, null);
            if(cu != null && cu.getCount() > 0 && cu.moveToFirst()) {
                Doctor doctor = new Doctor();
                doctor.setId(cu.getInt(cu.getColumnIndex("id")));
                doctor.setVoip(cu.getString(cu.getColumnIndex("voip")));
                doctor.setPhone(cu.getString(cu.getColumnIndex("phone")));
                doctor.setPwd(cu.getString(cu.getColumnIndex("pwd")));
                doctor.setUserName(cu.getString(cu.getColumnIndex("user_name")));
                doctor.setSex(cu.getInt(cu.getColumnIndex("sex")));
                doctor.setBirthday(cu.getString(cu.getColumnIndex("birthday")));
                doctor.setAddress(cu.getString(cu.getColumnIndex("address")));
                doctor.setPhoto(cu.getString(cu.getColumnIndex("photo")));
                doctor.setRemark(cu.getString(cu.getColumnIndex("remark")));
                doctor.setRecommendVoip(cu.getString(cu.getColumnIndex("recommend_voip")));
                doctor.setIdentity(cu.getInt(cu.getColumnIndex("identity")));
                doctor.setVersion(cu.getString(cu.getColumnIndex("version")));
                doctor.setProvinceName(cu.getString(cu.getColumnIndex("province_name")));
                doctor.setCityName(cu.getString(cu.getColumnIndex("city_name")));
                doctor.setDeviceStatus(cu.getInt(cu.getColumnIndex("deviceStatus")));
                // The same voip filter is reused against the doctor table, since both tables key
                // the doctor by voip.
                cu2 = db.query("doctor", null, where, new String[]{voip}, null, null, null);
                if(cu2 != null && cu2.getCount() > 0 && cu2.moveToFirst()){
                    doctor.setHospital(cu2.getString(cu2.getColumnIndex("doctor_hospital")));
                    doctor.setDepartment(cu2.getString(cu2.getColumnIndex("doctor_department")));
                    doctor.setDepartPhone(cu2.getString(cu2.getColumnIndex("doctor_department_phone")));
                    doctor.setSkills(cu2.getString(cu2.getColumnIndex("doctor_skills")));
                    doctor.setDepartmentId(cu2.getInt(cu2.getColumnIndex("doctor_department_id")));
                    doctor.setDutyId(cu2.getInt(cu2.getColumnIndex("doctor_duty_id")));
                    doctor.setQrCode(cu2.getString(cu2.getColumnIndex("wechat_qr_code")));
                    doctor.setPositionId(cu2.getString(cu2.getColumnIndex("doctor_position")));
                    doctor.setWechatQrExpiration(cu2.getString(cu2.getColumnIndex("wechat_qrcode_expiration")));
                    doctor.setQrUrl(cu2.getString(cu2.getColumnIndex("wechat_qr_url")));
                    doctor.setCareerCard(cu2.getString(cu2.getColumnIndex("doctor_career_card")));
                    doctor.setCertifiedCard(cu2.getString(cu2.getColumnIndex("doctor_certified_card")));
                    doctor.setAuditeStatus(cu2.getInt(cu2.getColumnIndex("doctor_audite_status")));
                    doctor.setAgreed(cu2.getInt(cu2.getColumnIndex("agreed")));
                    doctor.setIdCard(cu2.getString(cu2.getColumnIndex("id_card")));
                    doctor.setIdPhoto(cu2.getString(cu2.getColumnIndex("id_photo")));
                    doctor.setIdStatus(cu2.getInt(cu2.getColumnIndex("id_status")));
                    doctor.setCityId(cu2.getInt(cu2.getColumnIndex("city_id")));
                    doctor.setCommentLevel(cu2.getInt(cu2.getColumnIndex("comment_level")));
                }
                // Returning from inside try still runs finally, so both cursors are closed on
                // every path.
                return doctor;
            }

        } catch (Exception e) {
            // Any read error, including one raised while reading a column, is logged and ends in a
            // null result.
            L.e("sql",e.toString());
        } finally {
            closeCursor(cu);
            closeCursor(cu2);
        }
        return null;
    }

    /**
     * 更新当前用户的认证状态
     */
    public long insertDoctorAgreed(String doctorAuditStatus) {
        // Sets only doctor_audite_status on the current user's doctor row. No row is inserted, so
        // with no match the update count is 0. Returns -1 when there is no current identity or
        // when the update throws.
        String userVoip = AccountSQLManager.getInstance().getUserIdentity();
        if(TextUtils.isEmpty(userVoip))return -1;
        long row = -1;
        try {
            ContentValues cv = new ContentValues();

            cv.put("doctor_audite_status", doctorAuditStatus);
            SQLiteDatabase db = obtainDB();
            String where = "voip = ?";
            String[] whereArgs = new String[]{userVoip};
            if(!((Object) db instanceof android.database.sqlite.SQLiteDatabase)){
                row = db.update("doctor", cv, where, whereArgs);
            }else{
                row = NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,"doctor", cv, where, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }
    /**
     * 根据列表更新表user和doctor
     * @param xinDoctorsList 键为voip号，值中的identity写入user表，doctorAuditStatus写入doctor表；缺省值为0
     */
    public synchronized void insertDoctorAgreed(Map<String, Map<String, Object>> xinDoctorsList) {
        // Null or empty input does nothing; the method is synchronized, so two batch calls never
        // interleave their statements.
        if(xinDoctorsList == null || xinDoctorsList.size() == 0)return;
        SQLiteDatabase db = null;
        SQLiteStatement insertState = null;
        SQLiteStatement updateState = null;
        SQLiteStatement insertUser = null;
        SQLiteStatement updateUser = null;
        // inTransaction guards endTransaction in finally, so a failure while compiling statements,
        // before beginTransaction, never ends a transaction that was not begun.
        boolean inTransaction = false;
        String updateSQL = "update doctor set doctor_audite_status=? where voip=?";
        String insertSQL = "INSERT INTO doctor(voip,doctor_audite_status) VALUES (?,?)";
        String updateSQLU = "update user set identity=? where voip=?";
        String insertSQLU = "INSERT INTO user(voip,identity) VALUES (?,?)";
        try{
            // Removes the current user's own voip from the caller's map, so that account's rows
            // are not rewritten here and the passed map is altered.
            xinDoctorsList.remove(AccountSQLManager.getInstance().getUserIdentity());
            db = obtainDB();
            // The four statements are compiled once and reused for every key; bindings are cleared
            // after each execute.
            insertState = db.compileStatement(insertSQL);
            updateState = db.compileStatement(updateSQL);
            insertUser= db.compileStatement(insertSQLU);
            updateUser = db.compileStatement(updateSQLU);
            db.beginTransaction();
            inTransaction = true;
            // Example: key "a" with value map {identity=1} and no doctorAuditStatus gives identity
            // "1" and a status of "0". If user already has voip "a" and doctor does not, the user
            // row gets identity 1 and a doctor row (a, 0) is inserted.
            for(String key : xinDoctorsList.keySet()){
                Map<String, Object> value = xinDoctorsList.get(key);
                if(value == null || value.size() == 0)continue;
                String identity = value.get("identity")==null?"0":String.valueOf(value.get("identity"));
                String doctorsAuditStatus = value.get("doctorAuditStatus")==null?"0":String.valueOf(value.get("doctorAuditStatus"));
                // Missing keys already became "0", so only a value whose string form is empty is
                // skipped here.
                if(TextUtils.isEmpty(identity) || TextUtils.isEmpty(doctorsAuditStatus))continue;
                Cursor cursor = null;
                boolean notUpdate = false;
                try {
                    // count(*) yields one row; a count above zero means the row exists and is
                    // updated, otherwise it is inserted. If the query throws, notUpdate stays
                    // false and the update path is taken.
                    cursor = db.rawQuery("select count(*) from doctor where voip=?", new String[]{key});
                    // count(*) 总是返回一行，需读取计数值
                    notUpdate = !(cursor != null && cursor.moveToFirst() && cursor.getLong(0) > 0);
                } catch (Exception e) {
                    L.e("sql",e.toString());
                } finally {
                    if(cursor != null && !cursor.isClosed()){
                        cursor.close();
                    }
                }
                boolean notUpdateU = false;
                try {
                    // The cursor variable is reused; the previous cursor was closed in finally
                    // just before.
                    cursor = db.rawQuery("select count(*) from user where voip=?", new String[]{key});
                    notUpdateU = !(cursor != null && cursor.moveToFirst() && cursor.getLong(0) > 0);
                } catch (Exception e) {
                    L.e("sql",e.toString());
                } finally {
                    if(cursor != null && !cursor.isClosed()){
                        cursor.close();
                    }
                }

                if(notUpdateU){
                    // Insert binds voip first and the value second, while update binds the value
                    // first and voip second, matching the placeholder order in each SQL string.
                    insertUser.bindString(1, key);
                    insertUser.bindLong(2, TypeParseUtil.parseLong(identity));
                    insertUser.execute();
                    insertUser.clearBindings();
                }else{
                    updateUser.bindLong(1, TypeParseUtil.parseLong(identity));
                    updateUser.bindString(2, key);
                    updateUser.execute();
                    updateUser.clearBindings();
                }
                if(notUpdate){
                    insertState.bindString(1, key);
                    insertState.bindLong(2, TypeParseUtil.parseLong(doctorsAuditStatus));
                    insertState.execute();
                    insertState.clearBindings();
                }else{
                    updateState.bindLong(1, TypeParseUtil.parseLong(doctorsAuditStatus));
                    updateState.bindString(2, key);
                    updateState.execute();
                    updateState.clearBindings();
                }
            }
            // Reached only if every key succeeded; any exception skips it, so endTransaction rolls
            // back all changes from this call.
            db.setTransactionSuccessful();
        }catch (Exception e) {
            L.e("sql",e.toString());
        } finally {
            if (db != null && inTransaction){
                db.endTransaction();
            }
            closeSQLiteStatement(insertState);
            closeSQLiteStatement(updateState);
            closeSQLiteStatement(insertUser);
            closeSQLiteStatement(updateUser);
        }
    }

    /**
     * Writes all seven columns in one update, so a null argument sets that column to NULL rather
     * than keeping its old value. Returns the updated row count, 0 when no doctor row has this
     * voip, or -1 for an empty voip or a thrown error.
     */
    public long updateDoctor(String voip, String hospital, String department, String departmentPhone, String dutyId, String skills,
                             String position, String idCard) {
        if(TextUtils.isEmpty(voip)) {
            return -1;
        }

        long row = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put("doctor_hospital", hospital);
            cv.put("doctor_department", department);
            cv.put("doctor_department_phone", departmentPhone);
            cv.put("doctor_duty_id", dutyId);
            cv.put("doctor_skills", skills);
            cv.put("doctor_position", position);
            cv.put("id_card", idCard);
            SQLiteDatabase db = obtainDB();
            String where = "voip = ?";
            String[] whereArgs = new String[]{voip};
            if(!((Object) db instanceof android.database.sqlite.SQLiteDatabase)){
                row = db.update("doctor", cv, where, whereArgs);
            }else{
                row = NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,"doctor", cv, where, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return row;
    }

    /**
     * Like updateDoctor but sets only doctor_hospital, with the same return values; no row is
     * inserted.
     */
    public long updateHospital(String voip, String hospital) {
        if(TextUtils.isEmpty(voip)) {
            return -1;
        }

        long row = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put("doctor_hospital", hospital);
            SQLiteDatabase db = obtainDB();
            String where = "voip = ?";
            String[] whereArgs = new String[]{voip};
            if(!((Object) db instanceof android.database.sqlite.SQLiteDatabase)){
                row = db.update("doctor", cv, where, whereArgs);
            }else{
                row = NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,"doctor", cv, where, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return row;
    }

    /**
     * Stores idPhotoCode in id_photo on the doctor row with this voip; an empty voip or an error
     * gives -1.
     */
    public long updateIdPhotoCode(String voip, String idPhotoCode) {
        if(TextUtils.isEmpty(voip)) {
            return -1;
        }

        long row = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put("id_photo", idPhotoCode);
            SQLiteDatabase db = obtainDB();
            String where = "voip = ?";
            String[] whereArgs = new String[]{voip};
            if(!((Object) db instanceof android.database.sqlite.SQLiteDatabase)){
                row = db.update("doctor", cv, where, whereArgs);
            }else{
                row = NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,"doctor", cv, where, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return row;
    }

    /**
     * Stores careerCardPhotoCode in doctor_career_card; returns rows updated, or -1 for an empty
     * voip or an error.
     */
    public long updateCareerCardPhotoCode(String voip, String careerCardPhotoCode) {
        if(TextUtils.isEmpty(voip)) {
            return -1;
        }

        long row = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put("doctor_career_card", careerCardPhotoCode);
            SQLiteDatabase db = obtainDB();
            String where = "voip = ?";
            String[] whereArgs = new String[]{voip};
            if(!((Object) db instanceof android.database.sqlite.SQLiteDatabase)){
                row = db.update("doctor", cv, where, whereArgs);
            }else{
                row = NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,"doctor", cv, where, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return row;
    }

    /**
     * Stores certifiedCardPhotoCode in doctor_certified_card; returns rows updated, or -1 for an
     * empty voip or an error.
     */
    public long updateCertifiedCardPhotoCode(String voip, String certifiedCardPhotoCode) {
        if(TextUtils.isEmpty(voip)) {
            return -1;
        }

        long row = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put("doctor_certified_card", certifiedCardPhotoCode);
            SQLiteDatabase db = obtainDB();
            String where = "voip = ?";
            String[] whereArgs = new String[]{voip};
            if(!((Object) db instanceof android.database.sqlite.SQLiteDatabase)){
                row = db.update("doctor", cv, where, whereArgs);
            }else{
                row = NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,"doctor", cv, where, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return row;
    }

    /**
     * Reads doctor_position for the current account through queryByTabParams and returns true only
     * when it is exactly the string "3"; null or any other value gives false.
     */
    public boolean isSpecialist(){
        String position = queryByTabParams(
                "doctor",  "voip", AccountSQLManager.getInstance().getUserIdentity(), "doctor_position");
        return "3".equals(position) ? true : false;
    }

}
