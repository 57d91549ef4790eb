/*
 * Stores and reads membership rows of the vip_detail table in an SQLCipher database, through one
 * shared instance built on the AbsSQLManager configuration. Writes go either row by row through
 * getContentValues and insertMemberInfo, or as one transaction through a compiled INSERT
 * statement. After each of those writes, DoctorStatueOrVipRelationUtil is reloaded so that its
 * cached doctor and patient relations match the table, and getRelation answers from that cache
 * rather than from the table. Reads map cursor rows into MemberInfo objects. Database errors are
 * caught and logged, so callers get -1, null, 0 or an empty or partial list instead of an
 * exception.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.VipDetailTable;
import com.rentarix.aihu.model.CallHistory;
import com.rentarix.aihu.model.ComInfo;
import com.rentarix.aihu.model.MemberInfo;
import com.rentarix.aihu.util.DoctorStatueOrVipRelationUtil;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

@NBSInstrumented
public class VipSQLManager extends AbsSQLManager {
    /**
     * Created when the class loads, using the database configuration current at that moment;
     * getInstance only builds a new one if this field is null.
     */
    private static VipSQLManager mInstance = new VipSQLManager(obtainCurrentDBcfg());

    public static VipSQLManager getInstance() {
        if (mInstance == null) {
            mInstance = new VipSQLManager(obtainCurrentDBcfg());
        }
        return mInstance;
    }

    public VipSQLManager(DBCfg config) {
        super(config);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        super.createTable(db);
        // The base tables from super.createTable are created first; any failure building the
        // member table is printed and swallowed, so table creation never throws from here.
        try {
            String sqlMember = VipDetailTable.buildMemberSql();
            // Going through Object lets the platform database type be tested; only then is the
            // instrumentation wrapper used, otherwise the SQLCipher handle runs the statement
            // itself.
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, sqlMember);
            } else {
                db.execSQL(sqlMember);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量插入data
     */
    public long[] insertOrUpdateMemberInfos( List<MemberInfo> list) {
        // A null or empty list gives null rather than an empty array, and the relation cache is
        // not reloaded.
        if (null == list || list.size() <= 0) {
            return null;
        }
        // Each slot of the result matches the list index: for three items where the second insert
        // throws, the result is {id1, -1, id3}, because insertMemberInfo turns any failure into
        // -1.
        long rec[] = new long[list.size()];
        for (int i = 0; i < list.size(); i++) {
            MemberInfo info = list.get(i);
            rec[i] = insertMemberInfo(info);
        }
        // Reloaded once after the whole batch, not once per item.
        DoctorStatueOrVipRelationUtil.getInstance().reload();//重载会员，和医生
        return rec;
    }

    public void insertOrUpdate(List<MemberInfo> list) {
        // Thirteen placeholders, bound below in the same column order; index 1 is vipId and index
        // 13 is amt.
        String sql = "INSERT INTO vip_detail(vipId,doctorVoip,sickVoip,service_id,service_name,service_descripiton,service_price,service_long_time,status,buy_time,result,version,amt) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
        SQLiteDatabase db = null;
        SQLiteStatement stat = null;
        try {
            db = obtainDB();
            // All rows share one transaction, so any exception skips setTransactionSuccessful and
            // endTransaction rolls back every row inserted so far.
            db.beginTransaction();
            stat = db.compileStatement(sql);
            for (MemberInfo info : list) {
                // Rows whose vipId is null or empty are skipped without a log entry; the rest of
                // the batch still runs.
                if (!TextUtils.isEmpty(info.getVipId())) {
                    stat.bindString(1, info.getVipId());
                    // Nullable text columns go through the base class helper bindStringOrNull,
                    // while price, status and amt are bound as numbers.
                    bindStringOrNull(stat, 2, info.getDoctorVoip());
                    bindStringOrNull(stat, 3, info.getSickVoip());
                    bindStringOrNull(stat, 4, info.getServiceId());
                    bindStringOrNull(stat, 5, info.getServiceName());
                    bindStringOrNull(stat, 6, info.getDescription());
                    stat.bindDouble(7, info.getPrice());
                    bindStringOrNull(stat, 8, info.getLongTime());
                    stat.bindLong(9, info.getStatus());
                    bindStringOrNull(stat, 10, info.getBuyTime());
                    bindStringOrNull(stat, 11, info.getResult());
                    bindStringOrNull(stat, 12, info.getVersion());
                    stat.bindDouble(13, info.getAmt());
                    stat.execute();
                    // Resets every parameter so the next row starts with nothing bound from this
                    // one.
                    stat.clearBindings();
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            // db is null only when obtainDB itself threw, and in that case no transaction was
            // begun.
            if (null != db) db.endTransaction();
            closeSQLiteStatement(stat);
            // Runs in finally, so the relation cache is reloaded even after a rollback or an empty
            // list.
            DoctorStatueOrVipRelationUtil.getInstance().reload();
        }
    }

    /**
     * 更新或者插入数据
     */
    public long insertOrUpdateMemberInfo( MemberInfo info) {
        // An empty or null vipId returns -1 at once, and neither the database nor the relation
        // cache is touched.
        if (TextUtils.isEmpty(info.getVipId())) {
            return -1;
        }
        long id = insertMemberInfo(info);
        //更新会员信息之后重载使用
        DoctorStatueOrVipRelationUtil.getInstance().reload();
        return id;
    }

    /**
     * Returns the version column of the first row whose vipId matches, or 0 when there is no such
     * row or the query fails.
     */
    public long obtainVersion( String id) {
        Cursor cursor = null;
        long version = 0;
        try {
            String selection = "select * from vip_detail where vipId=?";
            // The id is passed as a bound argument, not concatenated into the SQL.
            cursor = obtainDB().rawQuery(selection,
                    new String[]{id});
            if (null != cursor && cursor.getCount() > 0
                    && cursor.moveToFirst()) {
                version = cursor.getLong(cursor.getColumnIndex("version"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return version;
    }

    /**
     * Returns the new row id from insertOrThrow, or -1 when that call throws, for example when the
     * table rejects the values.
     */
    private long insertMemberInfo( MemberInfo data) {
        ContentValues values = getContentValues(data);
        long newRowId = -1;
        try {
            SQLiteDatabase db = obtainDB();
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                newRowId = NBSSQLiteInstrumentation.insertOrThrow((android.database.sqlite.SQLiteDatabase) (Object) db, "vip_detail", null, values);
            } else {
                newRowId = db.insertOrThrow("vip_detail", null, values);
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
        return newRowId;
    }

    /**
     * 查询单个vip信息
     */
    public MemberInfo queryMemberInfo( String vipid) {
        Cursor cursor = null;
        MemberInfo ret = null;
        try {
            cursor = obtainDB().rawQuery(
                    "select * from vip_detail where vipId=?",
                    new String[]{vipid});
            if (null != cursor && cursor.getCount() > 0
                    && cursor.moveToFirst()) {
                ret = getMemberInfo(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return ret;
    }


    /**
     * Being the user's patient outweighs being the user's doctor: a voip that is both gives
     * RELATION_MY_MEMBER, and only a voip that is a doctor alone gives RELATION_MY_DOCTOR. Both
     * flags come from the cached relation util, so the answer reflects the table as of the last
     * reload.
     */
    public int getRelation( String voip) {
        boolean isPatient = DoctorStatueOrVipRelationUtil.getInstance().isMySick(voip);
        boolean isDoctor = DoctorStatueOrVipRelationUtil.getInstance().isMyDoctor(voip);
        if (isDoctor && isPatient) {
            return CallHistory.RELATION_MY_MEMBER;
        } else if (isPatient) {
            return CallHistory.RELATION_MY_MEMBER;
        } else if (isDoctor) {
            return CallHistory.RELATION_MY_DOCTOR;
        } else {
            return CallHistory.RELATION_NOT;
        }
    }

    /**
     * Matches rows where the voip is either the doctor or the patient; the result is never null,
     * only empty.
     */
    public List<MemberInfo> queryDoctorOrPatientMemberInfos( String voip) {

        List<MemberInfo> list = new ArrayList<MemberInfo>();
        Cursor cursor = null;
        try {
            cursor = obtainDB().rawQuery(
                    "select * from vip_detail where doctorVoip=? or sickVoip=?",
                    new String[]{voip, voip});
            if (null != cursor && cursor.getCount() > 0) {
                // The cursor starts before the first row, so moveToNext visits every row,
                // including the first.
                while (cursor.moveToNext()) {
                    list.add(getMemberInfo(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * Text columns go through getString and so never come back as Java null; buy_time is read
     * directly and can stay null. version and amt are not read into the result.
     */
    private MemberInfo getMemberInfo( Cursor cursor) {
        MemberInfo info = new MemberInfo();
        info.setVipId(getString(cursor, "vipId"));
        info.setDoctorVoip(getString(cursor, "doctorVoip"));
        info.setSickVoip(getString(cursor, "sickVoip"));
        info.setServiceId(getString(cursor, "service_id"));
        info.setServiceName(getString(cursor, "service_name"));
        info.setDescription(getString(cursor, "service_descripiton"));
        // The price is read as a float, although getContentValues stores the full value returned
        // by getPrice.
        info.setPrice(cursor.getFloat(cursor.getColumnIndex("service_price")));
        info.setLongTime(getString(cursor, "service_long_time"));
        info.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        info.setBuyTime(cursor.getString(cursor.getColumnIndex("buy_time")));
        info.setResult(getString(cursor, "result"));
        return info;
    }

    public ContentValues getContentValues( MemberInfo data) {
        ContentValues values = new ContentValues();
        values.put("vipId", data.getVipId());
        values.put("doctorVoip", data.getDoctorVoip());
        values.put("sickVoip", data.getSickVoip());
        values.put("service_id", data.getServiceId());
        values.put("service_name", data.getServiceName());
        values.put("service_descripiton", data.getDescription());
        values.put("service_price", data.getPrice());
        values.put("service_long_time", data.getLongTime());
        values.put("status", data.getStatus());
        values.put("buy_time", data.getBuyTime());
        values.put("result", data.getResult());
        values.put("version", data.getVersion());
        values.put("amt", data.getAmt());
        return values;
    }

    /**
     * Appending "" turns a SQL NULL into the four-character text "null" instead of Java null, so
     * an empty doctorVoip reads back as "null".
     */
    public String getString( Cursor cursor, String key) {
        return cursor.getString(cursor.getColumnIndex(key)) + "";
    }


    /**
     * Returns rows whose service_long_time is the literal "O" and whose status is not 0, newest
     * buy_time first by stored value, limited to rows where the current user is the doctor.
     */
    public List<ComInfo> queryByTime() {
        List<ComInfo> list = new ArrayList<ComInfo>();
        Cursor cursor = null;
        try {
            // Columns null select every column; the status value is passed as the text "0".
            cursor = obtainDB().query("vip_detail", null, "service_long_time =? and " +
                    "status!=? ", new String[]{"O", String.valueOf(0)}, null, null, "buy_time desc");
            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    MemberInfo info = new MemberInfo();
                    info.setVipId(cursor.getString(cursor.getColumnIndex("vipId")));
                    info.setServiceId(cursor.getString(cursor.getColumnIndex("service_id")));
                    info.setServiceName(cursor.getString(cursor.getColumnIndex("service_name")));
                    info.setPrice(cursor.getFloat(cursor.getColumnIndex("service_price")));
                    info.setBuyTime(cursor.getString(cursor.getColumnIndex("buy_time")));
                    info.setDescription(cursor.getString(cursor.getColumnIndex("service_descripiton")));
                    String doctorId = cursor.getString(cursor.getColumnIndex("doctorVoip"));
                    info.setDoctorVoip(doctorId);
                    info.setSickVoip(cursor.getString(cursor.getColumnIndex("sickVoip")));
                    info.setLongTime(cursor.getString(cursor.getColumnIndex("service_long_time")));
                    info.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    info.setResult(cursor.getString(cursor.getColumnIndex("result")));
                    // The doctor filter is applied in Java after the query, comparing each row's
                    // doctorVoip with the identity from AccountSQLManager; rows with a null
                    // doctorVoip are dropped.
                    if (doctorId != null && doctorId.equals(AccountSQLManager.getInstance().getUserIdentity())) {
                        list.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * The SQL text comes from VipDetailTable.getFilterDateSql with the flag false, and rawQuery
     * gets no arguments, so any use of key happens inside that builder. The result must expose id,
     * user_name, photo and amt columns as well as the vip_detail ones.
     */
    public List<ComInfo> queryMySick( String key) {
        List<ComInfo> list = new ArrayList<ComInfo>();
        Cursor cursor = null;
        try {
            String sql = VipDetailTable.getFilterDateSql(key, false);
            cursor = obtainDB().rawQuery(sql, null);
            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    MemberInfo info = new MemberInfo();
                    // The member id is read from the id column of this query, not from vipId.
                    info.setVipId(cursor.getString(cursor.getColumnIndex("id")));
                    info.setServiceId(cursor.getString(cursor.getColumnIndex("service_id")));
                    info.setServiceName(cursor.getString(cursor.getColumnIndex("service_name")));
                    info.setPrice(cursor.getFloat(cursor.getColumnIndex("service_price")));
                    info.setBuyTime(cursor.getString(cursor.getColumnIndex("buy_time")));
                    info.setDescription(cursor.getString(cursor.getColumnIndex("service_descripiton")));
                    info.setDoctorVoip(cursor.getString(cursor.getColumnIndex("doctorVoip")));
                    info.setSickVoip(cursor.getString(cursor.getColumnIndex("sickVoip")));
                    info.setLongTime(cursor.getString(cursor.getColumnIndex("service_long_time")));
                    info.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    info.setAmt(cursor.getFloat(cursor.getColumnIndex("amt")));
                    info.setResult(cursor.getString(cursor.getColumnIndex("result")));
                    info.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                    info.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
                    list.add(info);
                }
            }
        } catch (Exception e) {
            // Rows mapped before an error stay in the returned list.
            L.e(e.toString());
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * Passes an empty key to the filtered query.
     */
    public List<ComInfo> queryMySick() {
        return queryMySick("");
    }

    /**
     * Same row mapping as queryMySick, except that the SQL is built with the flag true and the
     * member id comes from the vipId column.
     */
    public List<ComInfo> queryMyDoctor( String key) {
        List<ComInfo> list = new ArrayList<ComInfo>();
        Cursor cursor = null;
        try {
            String sql = VipDetailTable.getFilterDateSql(key, true);
            cursor = obtainDB().rawQuery(sql, null);
            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    MemberInfo info = new MemberInfo();
                    info.setVipId(cursor.getString(cursor.getColumnIndex("vipId")));
                    info.setServiceId(cursor.getString(cursor.getColumnIndex("service_id")));
                    info.setServiceName(cursor.getString(cursor.getColumnIndex("service_name")));
                    info.setDescription(cursor.getString(cursor.getColumnIndex("service_descripiton")));
                    info.setPrice(cursor.getFloat(cursor.getColumnIndex("service_price")));
                    info.setBuyTime(cursor.getString(cursor.getColumnIndex("buy_time")));
                    info.setDoctorVoip(cursor.getString(cursor.getColumnIndex("doctorVoip")));
                    info.setSickVoip(cursor.getString(cursor.getColumnIndex("sickVoip")));
                    info.setLongTime(cursor.getString(cursor.getColumnIndex("service_long_time")));
                    info.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    info.setAmt(cursor.getFloat(cursor.getColumnIndex("amt")));
                    info.setResult(cursor.getString(cursor.getColumnIndex("result")));
                    info.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                    info.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
                    list.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * Passes an empty key to the filtered query.
     */
    public List<ComInfo> queryMyDoctor() {
        return queryMyDoctor("");
    }

    /**
     * Sets status on every row with this vipId; zero matching rows is not an error. The relation
     * cache is not reloaded here, and exceptions are printed and swallowed.
     */
    public void updateStatus( String vipId, int status) {
        try {
            ContentValues value = new ContentValues();
            value.put("status", status);
            SQLiteDatabase db = obtainDB();
            // The same platform type test as in createTable decides whether the instrumentation
            // wrapper performs the update.
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db, "vip_detail",
                        value, " vipId = ?", new String[]{vipId});
            } else {
                db.update("vip_detail",
                        value, " vipId = ?", new String[]{vipId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
