/*
 * Defines the call_history table and converts between CallHistory objects and rows:
 * getContentValues builds insert values and getDialRecordsEntity reads one row back.
 */
package com.rentarix.aihu.db.table;

import android.content.ContentValues;

import com.rentarix.aihu.model.CallHistory;

import net.sqlcipher.Cursor;

/**
 * 通话记录表
 */
public class CallHistoryTable extends BaseColumn {
    public static final String DIAL_HISTORY_TABLE = "call_history";// 表名

    public static final String CALL_NUMBER = "call_number";
    public static final String CALL_TYPE = "call_type";
    public static final String CALL_TIME = "call_time";

    /**
     * 创建表{@code DIAL_HISTORY_TABLE}
     *
     */
    public static final String createSql() {
        // call_type is declared Integer, which gives integer affinity; the LONG type of call_time
        // matches none of SQLite's affinity keywords, so that column gets numeric affinity.
        StringBuffer buffer = new StringBuffer();
        buffer.append("CREATE TABLE IF NOT EXISTS ");
        buffer.append(DIAL_HISTORY_TABLE);
        buffer.append("(");
        buffer.append(ID);buffer.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        buffer.append(CALL_NUMBER);buffer.append(" TEXT, ");
        buffer.append(CALL_TYPE);buffer.append(" Integer, ");
        buffer.append(CALL_TIME);buffer.append(" LONG ");
        buffer.append(")");
        return buffer.toString();
    }

    public static final ContentValues getContentValues(CallHistory dialRecords){
        // id is left out, so the autoincrement key assigns it on insert.
        ContentValues values = new ContentValues();
        values.put(CALL_NUMBER, dialRecords.getPhone());
        values.put(CALL_TYPE, dialRecords.getType());
        values.put(CALL_TIME, dialRecords.getTime());
        return values;
    }

    /**
     * 获取拨号记录实体类
     *
     */
    public static final CallHistory getDialRecordsEntity(Cursor cursor){
        // The cursor must be positioned on a row and include the id, call_number, call_type and
        // call_time columns, since each is looked up by name.
        return new CallHistory(cursor.getInt(cursor.getColumnIndex(ID)),
                cursor.getString(cursor.getColumnIndex(CALL_NUMBER)),
                cursor.getInt(cursor.getColumnIndex(CALL_TYPE)),
                cursor.getLong(cursor.getColumnIndex(CALL_TIME)));
    }

}
