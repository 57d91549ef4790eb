/*
 * Keeps institution notices in the "company_notice" table of the SQLCipher database, through one
 * shared instance built from the current database config. Writes go through insertOrUpdate, which
 * looks the row up by notice_id with queryNoticeById and then either inserts it or calls
 * updateNotice. createContenValue and createNoice map a NoticeInHos to a row and back, so a new
 * column has to be added to both. Database errors are logged under the "sql" tag and become null,
 * -1 or an empty result instead of being thrown.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.NoticeTable;
import com.rentarix.aihu.model.NoticeInHos;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 机构通知表操作类
 */
@NBSInstrumented
public class NoticeSQLManager extends AbsSQLManager {

    /**
     * Built when the class loads, so it keeps whatever config obtainCurrentDBcfg returns at that
     * moment.
     */
    private static NoticeSQLManager mInstanceObj = new NoticeSQLManager(
            obtainCurrentDBcfg());

    public static NoticeSQLManager getInstance() {
        return mInstanceObj;
    }

    private NoticeSQLManager(DBCfg mDBCfg) {
        super(mDBCfg);
    }

    @Override
    public void createTable(SQLiteDatabase mDb) {
        String createSql = "";
        try {
            // Any failure here, such as a bad create statement, is only logged, so the caller of
            // createTable cannot tell whether the table now exists.
            createSql = NoticeTable.buildCreateSql();
            mDb.execSQL(createSql);
        } catch (Exception e) {
            L.e("sql", "" + e.toString());
        }
    }

    /**
     * 将机构通知输入数据库。若果已经存在，就仅更新消息
     *
     * @param jgNotice
     */
    public void insertOrUpdate(NoticeInHos jgNotice) {

        // A notice without an id is dropped, because notice_id is the key that every lookup,
        // update and delete matches on.
        if (jgNotice == null || TextUtils.isEmpty(jgNotice.getNoticeId())) {
            return;
        }
        ContentValues values = createContenValue(jgNotice);
        // A null result covers both "no such row" and a failed query, so a failed lookup also
        // leads to an insert attempt.
        if (queryNoticeById(jgNotice.getNoticeId()) == null) {
            try {
                // insertOrThrow raises an exception instead of returning -1, for example on a
                // constraint violation, and the catch below only logs it.
                obtainDB().insertOrThrow("company_notice", null, values);
            } catch (Exception e) {
                L.e("sql", "" + e.toString());
            }
        } else {
            updateNotice(jgNotice);
        }
    }

    public void resetNoticeReadState() {
    }


    /**
     * 查询全部的机构通知列表
     *
     * @return
     */
    public List<NoticeInHos> queryNotices() {
        Cursor cursor = null;
        List<NoticeInHos> list = new ArrayList<NoticeInHos>();
        try {
            String sql = NoticeTable.queryAllNotice();
            cursor = obtainDB().rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    NoticeInHos notice = createNoice(cursor);
                    list.add(notice);
                }

            }
        } catch (Exception e) {
            L.e("sql", "" + e.toString());
            // Null means the query or the row mapping threw; an empty table gives an empty list
            // instead, so callers must handle both.
            list = null;
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * 通过noticeId查询机构通知消息对象
     *
     * @param noticeId
     * @return
     */
    public NoticeInHos queryNoticeById(String noticeId) {
        NoticeInHos notice = null;
        Cursor cursor = null;
        try {
            cursor = obtainDB().query("company_notice", null, "notice_id=?",
                    new String[]{noticeId}, null, null, null);
            // If notice_id is repeated in the table, only the first matching row is used.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                notice = createNoice(cursor);
            }
        } catch (Exception e) {
            L.e("sql", "" + e.toString());
        } finally {
            closeCursor(cursor);
        }
        return notice;
    }

    /**
     * 更新机构通知信息
     *
     * @param jgNotice
     * @return
     */
    private long updateNotice(NoticeInHos jgNotice) {
        if (jgNotice == null) {
            return -1;
        }
        long ret = -1;
        try {
            ContentValues values = createContenValue(jgNotice);
            // Returns the number of rows changed, so 0 means no row had this notice_id and -1
            // means the call threw.
            ret = obtainDB().update("company_notice", values, "notice_id=?", new String[]{jgNotice.getNoticeId()});
        } catch (Exception e) {
            L.e("sql", "" + e.toString());
            ret = -1;
        }
        return ret;
    }

    /**
     * 删除机构消息数据
     *
     * @param noticeId
     * @return
     */
    public long deleteNotice(String noticeId) {
        if (noticeId == null) {
            return -1;
        }
        long ret = -1;
        try {
            // Returns the number of rows removed, or 0 when no row matched.
            ret = obtainDB().delete("company_notice", "notice_id=?",
                    new String[]{noticeId});
        } catch (Exception e) {
            L.e("sql", "" + e.toString());
        }
        return ret;
    }

    /**
     * @param cursor 从数据库读取一行数据，生成一个机构通知数据对象
     * @return
     */
    public NoticeInHos createNoice(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        // The argument order must match the NoticeInHos constructor; file_urlcodes comes before
        // img_urlcodes here, the opposite order to createContenValue.
        NoticeInHos notice = new NoticeInHos(cursor.getString(cursor.getColumnIndex("content")),
                cursor.getString(cursor.getColumnIndex("create_time")),
                cursor.getString(cursor.getColumnIndex("file_urlcodes")),
                cursor.getString(cursor.getColumnIndex("img_urlcodes")),
                cursor.getString(cursor.getColumnIndex("notice_id")),
                cursor.getString(cursor.getColumnIndex("topic")),
                cursor.getString(cursor.getColumnIndex("file_sizes")),
                cursor.getString(cursor.getColumnIndex("file_names")));
        return notice;
    }

    /**
     * 生成NoticeInHos对象的ContentValues
     *
     * @param notice
     * @return
     */

    public ContentValues createContenValue(NoticeInHos notice) {
        // All eight columns are written each time, so an update replaces every stored field,
        // including with nulls taken from the object.
        ContentValues values = new ContentValues();
        values.put("notice_id", notice.getNoticeId());
        values.put("topic", notice.getTopic());
        values.put("content", notice.getContent());
        values.put("img_urlcodes", notice.getImages());
        values.put("file_urlcodes", notice.getFiles());
        values.put("create_time", notice.getCreateTime());
        values.put("file_sizes", notice.getFileSizes());
        values.put("file_names", notice.getFileNames());
        return values;
    }
}
