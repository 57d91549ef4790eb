/*
 * Reads and writes rows of the "service" table through the handle returned by AbsSQLManager's
 * obtainDB, and turns each row into a Service with createService. The delete and status-update
 * methods return the affected-row count, or -1 when an exception is caught and logged. The query
 * methods return 0, null or an empty list on failure instead of throwing. insertOrUpdate upserts a
 * whole list in one transaction and calls queryServiceById for each item to choose between two
 * precompiled statements.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.ServiceTable;
import com.rentarix.aihu.model.Service;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * 服务表管理器
 */
@NBSInstrumented()
public class ServiceSQLManager extends AbsSQLManager {
    /**
     * Built when the class loads from obtainCurrentDBcfg(), so getInstance normally returns it
     * directly; the null check there only acts if this field is later set to null.
     */
    private static ServiceSQLManager mInstance = new ServiceSQLManager(obtainCurrentDBcfg());

    public static ServiceSQLManager getInstance() {
        if (null == mInstance) {
            mInstance = new ServiceSQLManager(obtainCurrentDBcfg());
        }
        return mInstance;
    }

    /**
     * Public, so besides the shared instance a manager can be built for any other DBCfg.
     */
    public ServiceSQLManager(DBCfg config) {
        super(config);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        String sql = ServiceTable.createSql();
        // Casting through Object lets the SQLCipher handle be tested against the platform
        // SQLiteDatabase class. On a match the statement is routed through
        // NBSSQLiteInstrumentation, otherwise it goes straight to the handle; the write methods
        // below use the same two-way dispatch.
        if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((android.database.sqlite.SQLiteDatabase) (Object) db), sql);
        } else {
            db.execSQL(sql);
        }

    }

    /**
     * 根据服务id删除服务 *
     */
    public long delService(String serviceId) {
        // Stays -1 if obtaining the database or deleting throws; otherwise it holds the number of
        // rows removed, so 0 means no row had this service_id.
        long operate = -1;
        try {
            SQLiteDatabase db = obtainDB();
            String where = "service_id=?";
            String[] whereValue = {serviceId};
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                operate = NBSSQLiteInstrumentation.delete(((android.database.sqlite.SQLiteDatabase) (Object) db), "service", where, whereValue);

            } else {
                operate = db.delete("service", where, whereValue);
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
        return operate;
    }

    /**
     * 根据服务id列表批量删除服务
     */
    public void deleteById(List<String> idList) {
        try {
            // A null or empty list does nothing, which also keeps the substring below from running
            // on an empty string.
            if (idList != null && idList.size() > 0) {
                String placeholders = "";
                for (String str : idList) {
                    placeholders += "?,";
                }

                // One "?," is appended per id and the trailing comma is cut, so three ids give
                // "delete from service where service_id in (?,?,?)".
                placeholders = placeholders.substring(0, placeholders.length() - 1);
                String sql = String.format("delete from service where service_id in (%s)", placeholders);

                // The ids are bound positionally in list order; execSQL returns nothing, so the
                // caller gets no count of deleted rows.
                obtainDB().execSQL(sql, idList.toArray());
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
    }


    /**
     * 更新服务状态
     *
     * @param serviceId ：服务ID
     * @param status
     */
    public long updateServiceStatus(String serviceId, String status) {
        long operate = -1;
        ContentValues cv = new ContentValues();
        // Only the status column is written; the other columns of the matching row are left as
        // they are.
        cv.put("status", status);
        try {
            SQLiteDatabase db = obtainDB();
            String where = "service_id=?";
            String[] whereValue = {serviceId};
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                operate = NBSSQLiteInstrumentation.update(((android.database.sqlite.SQLiteDatabase) (Object) db), "service", cv, where, whereValue);

            } else {
                operate = db.update("service", cv, where, whereValue);
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
        return operate;
    }


    /**
     * 根据服务id查询服务版本号 *
     */
    public int queryServiceVersion(String serviceId) {
        Cursor cursor = null;
        // Stays 0 when no row matches or the query throws, so callers cannot tell a missing
        // service from a stored version of 0.
        int version = 0;
        try {
            SQLiteDatabase db = obtainDB();
            String where = "service_id=?";
            String[] whereValue = {serviceId};
            cursor = db.query("service", new String[]{"version"}, where, whereValue, null, null, null);
            if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
                version = cursor.getInt(cursor.getColumnIndex("version"));

            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
        return version;
    }

    /**
     * 根据医生id查询服务列表,状态已关闭的除外 *
     */
    public List<Service> queryNotCloseServices(String doctorVoip) {
        Cursor cursor = null;
        // Stays null unless rows are found, so this method returns null rather than an empty list
        // when nothing matches the doctor with status "1".
        List<Service> serviceList = null;
        try {
            SQLiteDatabase db = obtainDB();
            String where = "doctor_voip=? and status=?";
            String[] whereValue = {doctorVoip, "1"};
            cursor = db.query("service", null, where, whereValue, null, null, null);
            if (null != cursor && cursor.getCount() > 0) {
                serviceList = new ArrayList<Service>();
                while (cursor.moveToNext()) {
                    serviceList.add(createService(cursor));
                }
                // Returning inside try still runs the finally block, so the cursor is closed on
                // this path too.
                return serviceList;
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * 根据医生id查询服务列表 *
     */
    public List<Service> queryServices(String doctorVoip) {
        // Created before the query, so callers get an empty list when nothing matches; if reading
        // fails partway, the rows added so far are kept.
        List<Service> serviceList = new ArrayList<Service>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = obtainDB();
            String where = "doctor_voip=?";
            String[] whereValue = {doctorVoip};
            cursor = db.query("service", null, where, whereValue, null, null, null);
            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    serviceList.add(createService(cursor));
                }

            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
        return serviceList;
    }

    /**
     * 根据服务的id 查询服务信息
     *
     * @param serviceId:服务id
     */
    public Service queryServiceById(String serviceId) {
        Cursor cursor = null;
        Service service = null;
        try {
            SQLiteDatabase db = obtainDB();
            String where = "service_id=?";
            String[] whereValue = {serviceId};
            cursor = db.query("service", null, where, whereValue, null, null, null);

            // Only the first matching row is mapped; null is returned when none exists or the
            // query throws.
            if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
                service = createService(cursor);
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
        return service;
    }

    /**
     * Writes every service in sList, updating rows whose service_id already exists and inserting
     * the rest; sList must not be null, or the loop throws and the caught exception only gets
     * logged.
     */
    public void insertOrUpdate(List<Service> sList) {
        SQLiteDatabase db = null;
        SQLiteStatement insertStatement = null;
        SQLiteStatement updateStatement = null;
        try {
            db = obtainDB();
            // Writes become permanent only if setTransactionSuccessful is reached; any exception
            // skips it, and endTransaction in finally then rolls back the whole batch.
            db.beginTransaction();
            // Both statements list the same eight columns in the same order, so positions 1–8 bind
            // the same getters and position 9 is always service_id, in VALUES here and in WHERE in
            // the update.
            insertStatement = db.compileStatement("INSERT INTO service(doctor_voip,service_name,description,price,status,long_time,service_item_ids,version,service_id) VALUES (?,?,?,?,?,?,?,?,?)");

            updateStatement = db.compileStatement("update service set doctor_voip=?,service_name=?,description=?,price=?,status=?,long_time=?,service_item_ids=?,version=? where service_id =? ");

            for (Service service : sList) {
                // Each item costs one lookup query through queryServiceById, which decides update
                // versus insert.
                if (queryServiceById(service.getServiceId()) != null) {
                    bindStringOrNull(updateStatement, 1, service.getDoctorVoip());
                    bindStringOrNull(updateStatement, 2, service.getServiceName());
                    bindStringOrNull(updateStatement, 3, service.getDescription());
                    bindStringOrNull(updateStatement, 4, service.getPrice());
                    bindStringOrNull(updateStatement, 5, service.getStatus());
                    bindStringOrNull(updateStatement, 6, service.getLongTime());
                    bindStringOrNull(updateStatement, 7, service.getServiceItemIds());
                    bindStringOrNull(updateStatement, 8, service.getVersion());
                    updateStatement.bindString(9, service.getServiceId());
                    updateStatement.executeUpdateDelete();
                    // Each compiled statement is reused for every item, so clearing the bindings
                    // stops values from one service leaking into the next.
                    updateStatement.clearBindings();
                } else {
                    bindStringOrNull(insertStatement, 1, service.getDoctorVoip());
                    bindStringOrNull(insertStatement, 2, service.getServiceName());
                    bindStringOrNull(insertStatement, 3, service.getDescription());
                    bindStringOrNull(insertStatement, 4, service.getPrice());
                    bindStringOrNull(insertStatement, 5, service.getStatus());
                    bindStringOrNull(insertStatement, 6, service.getLongTime());
                    bindStringOrNull(insertStatement, 7, service.getServiceItemIds());
                    bindStringOrNull(insertStatement, 8, service.getVersion());
                    insertStatement.bindString(9, service.getServiceId());
                    insertStatement.execute();
                    insertStatement.clearBindings();
                }
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            // db is null only if obtainDB threw, in which case no transaction was begun and none
            // must be ended.
            if (db != null) {
                db.endTransaction();
            }
            // The statements are closed only after the transaction has ended.
            closeSQLiteStatement(insertStatement);
            closeSQLiteStatement(updateStatement);
        }
    }

    /**
     * The cursor must already sit on a row. Every column, version included, is read as a string
     * here, while queryServiceVersion reads version as an int.
     */
    private Service createService(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        Service service = new Service();
        service.setServiceId(cursor.getString(cursor.getColumnIndex("service_id")));
        service.setDoctorVoip(cursor.getString(cursor.getColumnIndex("doctor_voip")));
        service.setServiceName(cursor.getString(cursor.getColumnIndex("service_name")));
        service.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        service.setPrice(cursor.getString(cursor.getColumnIndex("price")));
        service.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        service.setLongTime(cursor.getString(cursor.getColumnIndex("long_time")));
        service.setServiceItemIds(cursor.getString(cursor.getColumnIndex("service_item_ids")));
        service.setVersion(cursor.getString(cursor.getColumnIndex("version")));
        return service;
    }
}
