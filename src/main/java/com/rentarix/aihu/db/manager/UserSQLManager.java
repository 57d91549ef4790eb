/*
 * Reads and writes rows of the local user table, and for doctors the doctor table too, in an
 * SQLCipher database reached through one shared manager instance. Lookups are keyed by voip or
 * phone, turn cursor rows into People objects through createPeople, and report failure by
 * returning null, an empty string, an empty list or -1 rather than throwing. Several methods start
 * from the logged-in account's identity, which AccountSQLManager supplies. Writes use
 * single-column ContentValues updates, quote-escaped SQL text built with String.format, or one
 * compiled statement reused inside a transaction for batch inserts. Every direct execSQL, insert
 * and update call first checks whether the handle is a platform SQLiteDatabase, and only then
 * routes it through the instrumentation helper.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.DoctorTable;
import com.rentarix.aihu.db.table.UserTable;
import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.model.Employee;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.util.DoctorStatueOrVipRelationUtil;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Row-level access to the user table, plus the doctor-table writes that go with doctor users;
 * obtain it through getInstance because the constructor is private.
 */
@NBSInstrumented
@SuppressWarnings("resource")
public class UserSQLManager extends AbsSQLManager{
    /**
     * Created eagerly from the current database configuration when the class loads, so getInstance
     * normally returns this same object.
     */
    private static UserSQLManager mInstance = new UserSQLManager(obtainCurrentDBcfg());
    
    /**
     * Builds a new manager from the current configuration only when the field has been set to
     * null; otherwise every caller gets the one shared instance.
     */
    public static UserSQLManager getInstance(){
        if(mInstance ==null){
            mInstance = new UserSQLManager(obtainCurrentDBcfg());
        }
        return mInstance;
    }
    
    /**
     * Column triples handed to updateDBTables for the user table on upgrade; the first string of
     * each is a column name that createPeople reads back, and the second is its SQL type.
     */
    private String[][] arr =  new String[][]{{"wechat_id","text",""},{"regist_type","text",""},{"id_card","text",""}};
    
    private UserSQLManager(DBCfg cfg){
        super(cfg);
    }
    @Override
    public void createTable(SQLiteDatabase db) {
        try {
            String sql_create = UserTable.buildCreateSql();
            // The handle is cast through Object so the instanceof test compiles; only a platform
            // SQLiteDatabase goes through the instrumentation helper, and any other handle runs
            // the statement itself.
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.execSQL(sql_create);
            } else {
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, sql_create);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Uses the same arr triples on every upgrade, with "user" as the table to alter.
        updateDBTables(db, arr, "user");
    }
    
    /** 获取当前登陆用户的信息 */
    public People obtainCurrentUser(){
        // An empty or null identity stops the lookup before any query is made.
        String voip = AccountSQLManager.getInstance().getUserIdentity();
        if(TextUtils.isEmpty(voip)){
            return null;
        }
        ///先在user表中找
        People people = queryUser(voip);
        // A voip that has no user row yields null even if a doctor row exists, because the doctor
        // lookup is reached only through a user row.
        if(people == null){
            return null;
        }
        //如果非患者
        if(!people.isPatient()){
            ///再在doctor表中找
            people = DoctorSQLManager.getInstance().queryDoctor(voip);
        }
        // For a non-patient the doctor lookup's result replaces the user row entirely, so a null
        // from it is returned as null.
        return people;
    }
    
    /** 查询用户信息
     * @param phone 用户号码
     * @return */
    public People queryUserByPhone(String phone){
        Cursor cursor = null;
        try {
            ///先在user表中找
            cursor =obtainDB().query("user", null, "phone=?",new String[]{phone}, null, null, null);
            // Only the first matching row is read; further rows with the same phone are ignored.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                People item = createPeople(cursor);
                
                if(item!=null){
                    return item;
                }else{
                    return null;
                }
            }
        } catch (Exception e) {
            // Any failure, including an absent column inside createPeople, is logged and turned
            // into null, and the finally block still closes the cursor.
            L.e("sql", e.toString());
            return null;
        }finally{
            closeCursor(cursor);
        }
        return null;
    }
    
    
    /** 查询用户信息
     * @param  voip 用户voip
     * @return */
    public People queryUser(String voip){
        Cursor cursor = null;
        try {
            // The voip is bound as a parameter, so quotes inside it need no escaping here.
            String sql ="select * from user where voip=?";
            ///先在user表中找
            cursor =obtainDB().rawQuery(sql, new String[]{voip});
            // Only the first row is mapped; no match, a null cursor or an empty result all fall
            // through to the final null.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                People item = createPeople(cursor);
                if(item!=null){
                    return item;
                }else{
                    return null;
                }
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
            return null;
        }finally{
            closeCursor(cursor);
        }
        return null;
    }
    
    public People queryUserByEmployee(Employee employee) {
        // Rejects a null employee, or one without a voip, before touching the database.
        if (employee == null || TextUtils.isEmpty(employee.getVoip())) {
            return null;
        }
        Cursor cursor = null;
        try {
            ///先在user表中找
            cursor =obtainDB().query("user", null, "voip=?",new String[]{employee.getVoip()}, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // The employee is filled in place with the user columns and returned, so the
                // caller gets back the very object it passed in.
                People item = createPeople(cursor, employee);
                if(item!=null){
                    return item;
                }else{
                    return null;
                }
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
            return null;
        }finally{
            closeCursor(cursor);
        }
        return null;
    }
    
    public List<People> queryUserByNameLike(String nameKey){
        Cursor cursor = null;
        try {
            // The condition on c.connect_status sits in WHERE, so rows where the left join found
            // no connect row are dropped; only users with a connect row of status 1 come back.
            String sql = "select * from user u "
                        + "left join connect c on u.voip = c.other_voip where "
                        + "u.user_name like ? and c.connect_status =1";
            // The key is wrapped as %key% for a substring match; for example "li" matches both
            // "Alice" and "Lin", and a null key becomes the text %null%.
            cursor =obtainDB().rawQuery(sql, new String[]{"%"+nameKey+"%"});
            // Stays null when nothing matches, so callers must handle null rather than an empty
            // list.
            List<People> result = null;
            if(cursor!=null&&cursor.getCount()>0){
                result = new ArrayList<People>();
                while(cursor.moveToNext()){
                    People people = createPeople(cursor);
                    result.add(people);
                }
            }
            return result;
        } catch (Exception e) {
            L.e("sql", e.toString());
            return null;
        }finally{
            closeCursor(cursor);
        }
    }
    
    /**
     * Returns every user row as People, or null when the table is empty or the query fails.
     */
    public List<People> queryPeople() {
        Cursor cursor = null;
        try {
            cursor = obtainDB().query("user", null,
                    null,
                    null, null, null, null);
            List<People> result = null;
            if (cursor != null && cursor.getCount() > 0) {
                result = new ArrayList<People>();
                while (cursor.moveToNext()) {
                    People item = createPeople(cursor);
                    result.add(item);
                }
            }
            return result;
        } catch (Exception e) {
            L.e("sql", e.toString());
            return null;
        } finally {
            closeCursor(cursor);
        }
    }
    
    /**
     * Maps the current row into a brand-new People object.
     */
    public static People createPeople(Cursor cursor) {
        return createPeople(cursor, null);
    }
    
    /**
     * 以people的形式创建对象
     * 
     * @param cursor
     * @param people
     * @return
     */
    public static People createPeople(Cursor cursor, People people) {
        // With no target a fresh People is made; otherwise the passed object is overwritten field
        // by field and returned.
        if (null == people) {
            people = new People();
        }
        // Each of these 18 columns is located by name with getColumnIndex, which reports -1 for an
        // absent column, so the cursor must carry all of them; the callers here select every user
        // column.
        people.setId(cursor.getInt(cursor.getColumnIndex("id")));
        people.setVoip(cursor.getString(cursor.getColumnIndex("voip")));
        people.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
        people.setPwd(cursor.getString(cursor.getColumnIndex("pwd")));
        people.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
        people.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
        people.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
        people.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        people.setPhoto(cursor.getString(cursor.getColumnIndex("photo"))); // photo
        people.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
        people.setRecommendVoip(cursor.getString(cursor.getColumnIndex("recommend_voip")));
        people.setIdentity(cursor.getInt(cursor.getColumnIndex("identity")));
        people.setVersion(cursor.getString(cursor.getColumnIndex("version")));
        people.setDeviceStatus(cursor.getInt(cursor.getColumnIndex("deviceStatus")));
        people.setSyncUserNum(cursor.getString(cursor.getColumnIndex("sync_user_num")));
        people.setWechatId(cursor.getString(cursor.getColumnIndex("wechat_id")));
        people.setRegistType(cursor.getString(cursor.getColumnIndex("regist_type")));
        people.setIdCard(cursor.getString(cursor.getColumnIndex("id_card")));
        return people;
    }
    
    /** 插入或更新数据
     * 一个事物中操作两条sql语句
     * @param doc */
    public void insertOrUpdate(Doctor doc){
        // A null doctor is a silent no-op.
        if(doc == null){
            return;
        }
        try {
            // The user statement is added first and the doctor statement second, and
            // exeTransaction runs the pair together.
            LinkedList<String> sqls = new LinkedList<String>();
            // Values are positional and joined into one literal list: text fields are wrapped in
            // single quotes after escapeQuotes doubles any quote inside, while sex and identity go
            // in bare as numbers. This user part carries province and city names but no ID card,
            // unlike the People variant below.
            String extra = String.format("'%s','%s','%s','%s',%s,'%s','%s','%s','%s','%s',%s,'%s','%s','%s','%s','%s','%s','%s'",
                            escapeQuotes(doc.getVoip()),escapeQuotes(doc.getPhone()),escapeQuotes(doc.getPwd()),escapeQuotes(doc.getUserName()),
                            doc.getSex(),escapeQuotes(doc.getBirthday()),escapeQuotes(doc.getAddress()),escapeQuotes(doc.getPhoto()),
                            escapeQuotes(doc.getRemark()),escapeQuotes(doc.getRecommendVoip()),doc.getIdentity(),
                            escapeQuotes(doc.getVersion()), escapeQuotes(doc.getProvinceName()), escapeQuotes(doc.getCityName()),
                            escapeQuotes(doc.getDeviceStatus()), escapeQuotes(doc.getSyncUserNum()), escapeQuotes(doc.getWechatId()), 
                            escapeQuotes(doc.getRegistType()));
            ///插入USER表数据
            String sql = UserTable.buildDoctorInsertOrUpdateSql(extra);
            sqls.add(sql);
            // The doctor values start with the same voip; dutyId, auditeStatus, departmentId,
            // agreed and idStatus are left unquoted, so each must print as a valid SQL number.
            extra = String.format("'%s','%s','%s','%s','%s',%s,'%s','%s','%s','%s',%s,%s,%s,%s,'%s','%s','%s','%s','%s','%s'",
                            escapeQuotes(doc.getVoip()),escapeQuotes(doc.getHospital()),escapeQuotes(doc.getDepartment()),escapeQuotes(doc.getDepartPhone()),
                            escapeQuotes(doc.getSkills()),doc.getDutyId(),escapeQuotes(doc.getQrUrl()),escapeQuotes(doc.getQrCode()),
                            escapeQuotes(doc.getCareerCard()),escapeQuotes(doc.getCertifiedCard()),doc.getAuditeStatus(),
                            doc.getDepartmentId(),doc.getAgreed(),doc.getIdStatus(),escapeQuotes(doc.getIdCard()),
                            escapeQuotes(doc.getIdPhoto()), escapeQuotes(doc.getCityId()),escapeQuotes(doc.getCommentLevel()),
                            escapeQuotes(doc.getPositionId()),escapeQuotes(doc.getWechatQrExpiration()));
            sql = DoctorTable.buildInsertOrUpdateSql(extra);
            ///插入DOCTOR表数据
            sqls.add(sql);
            ///事物操作
            if(exeTransaction(sqls)){
                L.d("sql insertOrUpdate exeTransaction true");
            }else{
                L.d("sql insertOrUpdate exeTransaction false");
            }
            // Doctor state is reloaded whether the transaction committed or not; it is skipped
            // only when an exception escapes before this line.
            DoctorStatueOrVipRelationUtil.getInstance().reloadDoctorsState();
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
    }
    
    /** 插入或更新数据
     * @param p */
    public void insertOrUpdate(People p){
        // There is no null check on p, so a null person throws inside the try and is only logged.
        try {
            SQLiteDatabase db =obtainDB();
            // Seventeen positional values, with sex and identity unquoted; this variant includes
            // the ID card but leaves out province and city names.
            String extra = String.format("'%s','%s','%s','%s',%s,'%s','%s','%s','%s','%s',%s,'%s','%s','%s','%s','%s','%s'",
                            escapeQuotes(p.getVoip()),escapeQuotes(p.getPhone()),escapeQuotes(p.getPwd()),escapeQuotes(p.getUserName()),
                            p.getSex(),escapeQuotes(p.getBirthday()),escapeQuotes(p.getAddress()),escapeQuotes(p.getPhoto()),
                            escapeQuotes(p.getRemark()),escapeQuotes(p.getRecommendVoip()),p.getIdentity(), escapeQuotes(p.getVersion()), 
                            escapeQuotes(p.getDeviceStatus()), escapeQuotes(p.getSyncUserNum()), escapeQuotes(p.getWechatId()), 
                            escapeQuotes(p.getRegistType()), escapeQuotes(p.getIdCard()));
            ///插入数据
            String sql = UserTable.buildInsertOrUpdateSql(extra);
            // Runs as one plain statement, outside any transaction.
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.execSQL(sql);
            } else {
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, sql);
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
    }
    
    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal, for example it's
     * becomes it''s. Numbers pass through toString. A null stays null, and String.format then
     * prints it as the word null inside the quotes.
     */
    private static String escapeQuotes(Object value) {
        return value == null ? null : value.toString().replace("'", "''");
    }
    
    /**
     * Returns the number of rows changed, which is 0 when no user has that voip, or -1 for an
     * empty voip or any failure; the other single-column update methods below follow the same
     * contract.
     */
    public long updateName(String voip, String name){
        if(TextUtils.isEmpty(voip)){
            return -1;
        }
        try {
            long result = -1;
            ContentValues cv = new ContentValues();
            cv.put("user_name", name);
            SQLiteDatabase db = obtainDB();
            String[] whereArgs = new String[] { voip };
            result = !((Object) db instanceof android.database.sqlite.SQLiteDatabase)
                    ? db.update("user", cv, "voip = ?", whereArgs)
                    : NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,
                    "user", cv, "voip = ?", whereArgs);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    
    /**
     * Rewrites only the address column of rows matching the voip; the name is an empty voip
     * returning -1.
     */
    public long updateAddress(String voip, String address){
        if(TextUtils.isEmpty(voip)){
            return -1;
        }
        try {
            long result = -1;
            ContentValues cv = new ContentValues();
            cv.put("address", address);
            SQLiteDatabase db = obtainDB();
            String[] whereArgs = new String[] { voip };
            result = !((Object) db instanceof android.database.sqlite.SQLiteDatabase)
                    ? db.update("user", cv, "voip = ?", whereArgs)
                    : NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,
                    "user", cv, "voip = ?", whereArgs);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    
    /**
     * Stores sex as an int through ContentValues, the same type createPeople reads back with
     * getInt.
     */
    public long updateSex(String voip, int sex){
        if(TextUtils.isEmpty(voip)){
            return -1;
        }
        try {
            long result = -1;
            ContentValues cv = new ContentValues();
            cv.put("sex", sex);
            SQLiteDatabase db = obtainDB();
            String[] whereArgs = new String[] { voip };
            result = !((Object) db instanceof android.database.sqlite.SQLiteDatabase)
                    ? db.update("user", cv, "voip = ?", whereArgs)
                    : NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,
                    "user", cv, "voip = ?", whereArgs);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    
    /**
     * Writes province_name, a column createPeople never reads, so the change shows only through
     * queries that select it directly.
     */
    public long updateProvince(String voip, String province){
        if(TextUtils.isEmpty(voip)){
            return -1;
        }
        try {
            long result = -1;
            ContentValues cv = new ContentValues();
            cv.put("province_name", province);
            SQLiteDatabase db = obtainDB();
            String[] whereArgs = new String[] { voip };
            result = !((Object) db instanceof android.database.sqlite.SQLiteDatabase)
                    ? db.update("user", cv, "voip = ?", whereArgs)
                    : NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,
                    "user", cv, "voip = ?", whereArgs);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    
    /**
     * Writes city_name, which, like province_name, is absent from the fields createPeople fills.
     */
    public long updateCity(String voip, String city){
        if(TextUtils.isEmpty(voip)){
            return -1;
        }
        try {
            long result = -1;
            ContentValues cv = new ContentValues();
            cv.put("city_name", city);
            SQLiteDatabase db = obtainDB();
            String[] whereArgs = new String[] { voip };
            result = !((Object) db instanceof android.database.sqlite.SQLiteDatabase)
                    ? db.update("user", cv, "voip = ?", whereArgs)
                    : NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,
                    "user", cv, "voip = ?", whereArgs);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    
    /**
     * The status is stored as text here, while createPeople reads the same column back with
     * getInt.
     */
    public long updateDeviceStatus(String voip, String deviceStatus){
        if(TextUtils.isEmpty(voip)){
            return -1;
        }
        try {
            long result = -1;
            ContentValues cv = new ContentValues();
            cv.put("deviceStatus", deviceStatus);
            SQLiteDatabase db = obtainDB();
            String[] whereArgs = new String[] { voip };
            result = !((Object) db instanceof android.database.sqlite.SQLiteDatabase)
                    ? db.update("user", cv, "voip = ?", whereArgs)
                    : NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,
                    "user", cv, "voip = ?", whereArgs);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    
    /** 查找推荐人 */
    public String queryReferrer(String recommend){
        // Returns the phone of the first user whose voip equals recommend, or "" when none
        // matches.
        Cursor cursor = null;
        String result ="";
        try {
            cursor = obtainDB().query("user", null, "voip = ?",
                new String[]{recommend}, null, null, null);
            if(cursor!=null&&cursor.getCount()>0){
                // Despite the loop, the first row's phone is returned at once, so further rows are
                // never read.
                while(cursor.moveToNext()){
                    result = cursor.getString(cursor.getColumnIndex("phone"));
                    return result;
                }
            }
        } catch(SQLException e){
            // Only SQLException is caught; any other exception reaches the caller after the
            // finally block closes the cursor.
            L.e("sql", e.toString());
        }finally{
            if(null!=cursor){
                cursor.close();
            }
        }
        return result;
    }
    
    
    /** 更新用户图像 */
    public long updatePhotoFSCode(String voip, String photoFSCode){
        if(TextUtils.isEmpty(voip)){
            return -1;
        }
        
        // Keeps -1 when the user-table update throws, and the method still goes on to the account
        // update below.
        long result = -1;
        try {
            ContentValues cv = new ContentValues();
            //fscode
            cv.put("photo", photoFSCode);
            SQLiteDatabase db = obtainDB();
            String[] whereArgs = new String[] { voip };
            result = !((Object) db instanceof android.database.sqlite.SQLiteDatabase)
                    ? db.update("user", cv, "voip = ?", whereArgs)
                    : NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,
                    "user", cv, "voip = ?", whereArgs);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the user-table update regardless of its outcome, so the account record
        // receives the code even when the user table did not.
        AccountSQLManager.getInstance().updatePhotoFSCode(voip, photoFSCode);
        
        return result;
    }
    
    /**
     * Returns "" for an empty voip, no matching row or any failure; a row whose photo is null
     * gives null.
     */
    public String queryPhotoFSCode(String voip) {
        if (TextUtils.isEmpty(voip)) {
            return "";
        }
        String result = "";
        Cursor cursor = null;
        try {
            cursor = obtainDB().query("user", new String[]{"photo"},
                "voip=?", new String[] { voip }, null, null, null);

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("photo"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return result;
    }
    
    
    
    /** 更新推荐人 */
    public long updateRecommendVoip(String voip, String recommend){
        // Same contract as updateName: rows changed, or -1 for an empty voip or a failure.
        if(TextUtils.isEmpty(voip)){
            return -1;
        }
        
        long result = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put("recommend_voip", recommend);
            SQLiteDatabase db = obtainDB();
            String[] whereArgs = new String[] { voip };
            result = !((Object) db instanceof android.database.sqlite.SQLiteDatabase)
                    ? db.update("user", cv, "voip = ?", whereArgs)
                    : NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,
                    "user", cv, "voip = ?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return result;
    }
    
    /**
     * Returns "" for an empty voip, no row or a failure; a stored null name comes back as null.
     */
    public String queryUserName(String voip ) {
        if (TextUtils.isEmpty(voip)) {
            return "";
        }
        String result = "";
        Cursor cursor = null;
        try {
            cursor = obtainDB().query("user", new String[]{"user_name"},
                "voip=?", new String[] { voip }, null, null, null);

            if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // The projection names only user_name, so getColumnIndexOrThrow always finds it.
                result = cursor.getString(cursor.getColumnIndexOrThrow("user_name"));
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        }finally{
            closeCursor(cursor);
        }
        return result;
    }
    
    /**
     * Unlike queryUserName, this returns null rather than "" when the voip has no row or the query
     * fails.
     */
    public String queryPhone(String voip){
        Cursor cursor = null;
        try {
            cursor =obtainDB().query("user", null, "voip=?",new String[]{voip}, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("phone"));
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
            return null;
        }finally{
            closeCursor(cursor);
        }
        return null;
    }
    
    /** 插入或更新数据
     * @param name
     * @param phone */
    public long insertOrUpdate(String name, String phone){
        //如果两个任意一个为空就直接返回
        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)){
            // The existence check and the write are two separate statements, not one transaction.
            return -1;
        }
        long result = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put("user_name", name);
            cv.put("phone", phone);
            // On a match the result is the count of rows updated, for example 2 when the phone is
            // stored twice; otherwise it is the new row id from insert, or -1 when the insert
            // fails.
            if(isExitByPhone(phone)){
                // Every row with that phone gets the new name, not only the first.
                String[] whereClause = new String[] { phone };
                SQLiteDatabase db = obtainDB();
                result = !((Object) db instanceof android.database.sqlite.SQLiteDatabase)
                        ? db.update("user", cv, "phone=?", whereClause)
                        : NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db,
                        "user", cv, "phone=?", whereClause);
            } else {
                SQLiteDatabase db = obtainDB();
                result = !((Object) db instanceof android.database.sqlite.SQLiteDatabase)
                        ? db.insert("user", null, cv)
                        : NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) db,
                        "user", null, cv);
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
            return -1;
        }
        
        return result;
    }
    
    /**
     * Checks the phone column. Returns false on no match and on error alike.
     */
    public boolean isExitByPhone(String phone) {
        Cursor cursor = null;
        try {
            cursor = obtainDB().query("user", null, "phone=?",
                new String[] { phone }, null, null, null);
            // Any row count above zero counts as present, duplicates included.
            if (null != cursor && cursor.getCount() > 0) {
                return true;
            }
            
        } catch (Exception e) {
            L.e("sql", e.toString());
        }finally{
            closeCursor(cursor);
        }
        return false;
    }
    
    /**
     * Batch-inserts people in one transaction, reusing one compiled statement for every row. The
     * caller's list is copied first, so the loop walks a separate list.
     */
    public void insert(List<? extends People> peoples){
        if(null==peoples || peoples.size()==0){
            return;
        }
        List<People> list = new ArrayList<People>();
        list.addAll(peoples);
        
        SQLiteDatabase db = null;
        SQLiteStatement stat = null;
        
        try{
            db = obtainDB();
            
            // Rows commit only if setTransactionSuccessful is reached; any exception skips it, and
            // endTransaction in finally then rolls back every row of the batch.
            db.beginTransaction();

            String sql = "INSERT INTO user(voip,phone,user_name,sex,birthday,address,photo,identity,remark,recommend_voip,deviceStatus,sync_user_num,wechat_id,regist_type,id_card,version) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            stat = db.compileStatement(sql);
            
            for(People p: list){
                // Null entries are skipped without any log.
                if(p==null){
                    continue;
                }
                bindStringOrNull(stat, 1, p.getVoip());
                bindStringOrNull(stat, 2, p.getPhone());
                bindStringOrNull(stat, 3, p.getUserName());
                // sex, identity and deviceStatus are bound as decimal text, for example 2 becomes
                // "2".
                stat.bindString(4, String.valueOf(p.getSex()));
                bindStringOrNull(stat, 5, p.getBirthday());
                bindStringOrNull(stat, 6, p.getAddress());
                bindStringOrNull(stat, 7, p.getPhoto());
                stat.bindString(8, String.valueOf(p.getIdentity()));
                bindStringOrNull(stat, 9, p.getRemark());
                bindStringOrNull(stat, 10, p.getRecommendVoip());
                stat.bindString(11, String.valueOf(p.getDeviceStatus()));
                bindStringOrNull(stat, 12, p.getSyncUserNum());
                bindStringOrNull(stat, 13, p.getWechatId());
                bindStringOrNull(stat, 14, p.getRegistType());
                bindStringOrNull(stat, 15, p.getIdCard());
                bindStringOrNull(stat, 16, p.getVersion());
                
                stat.execute();
                // Clearing after each execute keeps one person's values out of the next person's
                // row.
                stat.clearBindings();
            }
            
            db.setTransactionSuccessful();
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            // db stays null when obtainDB throws, and then there is no transaction to end.
            if(null!=db){
                db.endTransaction();
            }
            closeSQLiteStatement(stat);
        }
        
    }
    
    /**
     * Same batch pattern as insert, but it writes only doctor-table rows and leaves the user table
     * untouched.
     */
    public void insertDoctor(List<Doctor> docs){
        if(null==docs || docs.size()==0){
            return;
        }
        List<Doctor> list = new ArrayList<Doctor>();
        list.addAll(docs);
        
        SQLiteDatabase db = null;
        SQLiteStatement stat = null;
        
        try{
            db = obtainDB();

            db.beginTransaction();
            String sql = "INSERT INTO doctor(voip,doctor_hospital,doctor_department,doctor_department_phone,doctor_skills,doctor_duty_id,wechat_qr_url,wechat_qr_code,doctor_career_card,doctor_certified_card,doctor_audite_status,doctor_department_id,agreed,id_status,id_card,id_photo,city_id,comment_level,doctor_position,wechat_qrcode_expiration) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            stat = db.compileStatement(sql);
            for(Doctor p: list){
                if(p==null){
                    continue;
                }
                bindStringOrNull(stat, 1, p.getVoip());
                bindStringOrNull(stat, 2, p.getHospital());
                bindStringOrNull(stat, 3, p.getDepartment());
                bindStringOrNull(stat, 4, p.getDepartPhone());
                bindStringOrNull(stat, 5, p.getSkills());
                // The numeric fields at positions 6, 11 to 14 and 17 to 20 are bound as their
                // String.valueOf text rather than through bindStringOrNull.
                stat.bindString(6, String.valueOf(p.getDutyId()));
                bindStringOrNull(stat, 7, p.getQrUrl());
                bindStringOrNull(stat, 8, p.getQrCode());
                bindStringOrNull(stat, 9, p.getCareerCard());
                bindStringOrNull(stat, 10, p.getCertifiedCard());
                stat.bindString(11, String.valueOf(p.getAuditeStatus()));
                stat.bindString(12, String.valueOf(p.getDepartmentId()));
                stat.bindString(13, String.valueOf(p.getAgreed()));
                stat.bindString(14, String.valueOf(p.getIdStatus()));
                bindStringOrNull(stat, 15, p.getIdCard());
                bindStringOrNull(stat, 16, p.getIdPhoto());
                stat.bindString(17, String.valueOf(p.getCityId()));
                stat.bindString(18, String.valueOf(p.getCommentLevel()));
                stat.bindString(19, String.valueOf(p.getPositionId()));
                stat.bindString(20, String.valueOf(p.getWechatQrExpiration()));
                
                stat.execute();
                stat.clearBindings();
            }
            
            db.setTransactionSuccessful();
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            if(null!=db){
                db.endTransaction();
            }
            closeSQLiteStatement(stat);
        }
    }
    
    /**
     * Inserts one row per voip holding only the voip column; every other column is left to the
     * table's defaults.
     */
    public void insertUserVoips(List<String> voips) {
        
        if (null == voips || voips.size() == 0) {
            return;
        }

        SQLiteDatabase db = null;
        SQLiteStatement stat = null;

        try {
            // Every copy of the logged-in voip is removed from the caller's own list, so the
            // caller sees it shrink; for example [a, me, b, me] becomes [a, b].
            String voip = AccountSQLManager.getInstance().getUserIdentity();

            // 去掉当前登陆用户自己
            while (voips.contains(voip)) {
                voips.remove(voip);
            }

            db = obtainDB();

            // Removal happens before the transaction begins, so a later rollback does not restore
            // the removed entries.
            db.beginTransaction();
            String sql = "INSERT INTO user(voip) VALUES (?)";
            stat = db.compileStatement(sql);

            for (String item : voips) {
                stat.bindString(1, item);
                stat.execute();
                stat.clearBindings();
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            if (null != db) {
                db.endTransaction();
            }
            closeSQLiteStatement(stat);
        }
    }
    
    /**
     * Builds "user_name,depart_name,company_name" for the logged-in account, for example
     * "name,dept,company"; a null column appears as the text null.
     */
    public String getWatermarkInfo() {
        String voip = AccountSQLManager.getInstance().getUserIdentity();
        String sql = "select * from user u"
                + " left join employee e on u.voip=e.voip left join depart_employee de on u.voip=de.voip"
                + " left join depart d on de.depart_id=d.depart_id left join company c " + " where u.voip=? and "
                + "c.company_id=(select value from personal_info where key='comp_id')";
        
        String result ="";
        Cursor cursor = null;
        try {
            // String.valueOf turns a null identity into the text null, so the bind never receives
            // a null.
            cursor =obtainDB().rawQuery(sql, new String[]{String.valueOf(voip)});
            // Only the first joined row is used; "" is returned when nothing matches or the query
            // fails.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                StringBuilder info = new StringBuilder(100);
                info.append(cursor.getString(cursor.getColumnIndexOrThrow("user_name"))).append(",");
                info.append(cursor.getString(cursor.getColumnIndexOrThrow("depart_name"))).append(",");
                info.append(cursor.getString(cursor.getColumnIndexOrThrow("company_name")));
                result =info.toString();
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
            return "";
        }finally{
            closeCursor(cursor);
        }
        return result;
    }
    
    /**
     * Only the keys of params are used as selection input; each Boolean value is ignored.
     */
    public List<People> queryAllInfo(HashMap<String, Boolean> params){
        List<People> list = new ArrayList<People>();
        Cursor cursor = null;
        try {
            String querryParam="";
            if (params == null || params.size() == 0) {
                // A null or empty map returns the empty list, never null.
                return list;
            }
            Iterator<String> iterator = params.keySet().iterator();
            // Keys are joined with commas and the trailing comma is cut off, so keys a and b give
            // "a,b," and then "a,b". HashMap order is unspecified, so the order of names can
            // change between runs.
            while(iterator.hasNext()){
                querryParam+=iterator.next()+",";
            }
            
            cursor =obtainDB().rawQuery(UserTable.buildSelectAllInfo(querryParam.substring(0, querryParam.lastIndexOf(","))), null);
            // Each row fills 13 of createPeople's columns, leaving device status, sync number,
            // wechat_id, regist_type and ID card unset.
            while(null!=cursor&&cursor.getCount()>0&&cursor.moveToNext()){
                People p = new People();
                p.setId(cursor.getInt(cursor.getColumnIndex("id")));
                p.setVoip(cursor.getString(cursor.getColumnIndex("voip")));
                p.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                p.setPwd(cursor.getString(cursor.getColumnIndex("pwd")));
                p.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                p.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
                p.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
                p.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                p.setPhoto(cursor.getString(cursor.getColumnIndex("photo"))); // photo
                p.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                p.setRecommendVoip(cursor.getString(cursor.getColumnIndex("recommend_voip")));
                p.setIdentity(cursor.getInt(cursor.getColumnIndex("identity")));
                p.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                list.add(p);
            }
            
        } catch (Exception e) {
            L.e("sql", e.toString());
        }finally{
            closeCursor(cursor);
        }
        return list;
    }
    
    /**
     * Returns the deviceStatus text of the first matching row, or null for no row or a failure.
     */
    public String queryDeviceStatus(String voip){
        Cursor cursor = null;
        try {
            cursor =obtainDB().query("user", null, "voip=?",new String[]{voip}, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("deviceStatus"));
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
            return null;
        }finally{
            closeCursor(cursor);
        }
        return null;
    }
    
    /**
     * Returns sync_user_num of the first matching row, or null for no row or a failure.
     */
    public String querySyncUserNum(String voip){
        Cursor cursor = null;
        try {
            cursor =obtainDB().query("user", null, "voip=?",new String[]{voip}, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("sync_user_num"));
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
            return null;
        }finally{
            closeCursor(cursor);
        }
        return null;
    }
    
    /**
     * True only when the identity column of the logged-in account's user row reads exactly "7";
     * any other value, or null, gives false.
     */
    public boolean isFamilyDoctor() {
        String voip = AccountSQLManager.getInstance().getUserIdentity();
        String result = queryByTabParams("user", "voip", voip, "identity");
        return "7".equals(result);
    }
    
    /**
     * True only when that identity column reads exactly "1", compared as text even though
     * createPeople reads identity as an int.
     */
    public boolean isDoctor() {
        String voip = AccountSQLManager.getInstance().getUserIdentity();
        String result = queryByTabParams("user", "voip", voip, "identity");
        return "1".equals(result);
    }
    
    /**
     * True on any matching row; false on no match or a failure.
     */
    public boolean isExitVoip(String voip) {
        Cursor cursor = null;
        try {
            cursor = obtainDB().query("user", null, "voip=?", new String[] { voip },
                null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }

        } catch (Exception e) {
            L.e("sql", e.toString());
            return false;
        } finally {
            closeCursor(cursor);
        }
        return false;
    }
    
    public List<People> queryPatientList() {
        List<People> tempList = new ArrayList<People>();
        // regist_type is formatted into the SQL text as the fixed value weixin, and the inner join
        // keeps only users whose connect row has status 1.
        String sql = "select * from user u inner join connect con  on  u.voip = con.other_voip where u.regist_type='%s' and con.connect_status=1";
        String registType = "weixin";
        Cursor cursor = null;
        try {
            cursor = obtainDB().rawQuery(String.format(sql, registType), null);
            // Reads the same 13 columns as queryAllInfo, and returns an empty list, never null,
            // when no rows match or the query fails.
            while (null != cursor && cursor.getCount() > 0 && cursor.moveToNext()) {
                People p = new People();
                p.setId(cursor.getInt(cursor.getColumnIndex("id")));
                p.setVoip(cursor.getString(cursor.getColumnIndex("voip")));
                p.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                p.setPwd(cursor.getString(cursor.getColumnIndex("pwd")));
                p.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                p.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
                p.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
                p.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                p.setPhoto(cursor.getString(cursor.getColumnIndex("photo"))); // photo
                p.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                p.setRecommendVoip(cursor.getString(cursor.getColumnIndex("recommend_voip")));
                p.setIdentity(cursor.getInt(cursor.getColumnIndex("identity")));
                p.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                tempList.add(p);
            }

        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
        return tempList;
    }
    
    /**
     * Returns the sex column of the logged-in account's user row as text through queryByTabParams.
     */
    public String querySex() {
        String voip = AccountSQLManager.getInstance().getUserIdentity();
        return queryByTabParams("user", "voip", voip, "sex");
    }

}
