/*
 * Manages the "session" table: it creates the table and its delete trigger, lists sessions for
 * display, counts unread messages, and runs update and delete statements whose SQL text
 * SessionTable builds. obtainSessions merges sticky-top rows with the general listing query into
 * one list that holds at most one entry per non-empty contact id. obtainSessionsAndNormalConsult
 * then splits that list into ordinary sessions and general consultations, using UserSQLManager,
 * AccountSQLManager and DoctorStatueOrVipRelationUtil to classify each contact. Most errors are
 * printed or logged and swallowed, so callers get empty lists, zero or no change instead of
 * exceptions.
 */
package com.rentarix.aihu.db.manager;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.SessionTable;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.model.Session;
import com.rentarix.aihu.util.DoctorStatueOrVipRelationUtil;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

@NBSInstrumented()
public class SessionSQLManager extends AbsSQLManager {

    /**
     * Built eagerly, and the constructor is private, so getInstance always returns this one
     * object.
     */
    private static SessionSQLManager mInstanceObj = new SessionSQLManager(obtainCurrentDBcfg());

    private SessionSQLManager(DBCfg config) {
        super(config);
    }

    public static SessionSQLManager getInstance() {
        return mInstanceObj;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        try {
            String sql = SessionTable.buildSql();
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(((android.database.sqlite.SQLiteDatabase) (Object) db), sql);
            } else {
                db.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure to create the table is rethrown so the caller sees it, while a failure to
            // create the trigger below is only printed and leaves the created table in place.
            throw new RuntimeException(e);
        }

        try {
            String sql = SessionTable.buildTriggerDeleteSql();
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(((android.database.sqlite.SQLiteDatabase) (Object) db), sql);
            } else {
                db.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除所有消息 *
     */
    public void delAllMsg() {
        try {
            SQLiteDatabase db = obtainDB();
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                // Passing null as the where clause deletes every row of the session table.
                NBSSQLiteInstrumentation.delete(((android.database.sqlite.SQLiteDatabase) (Object) db), "session", null, null);
            } else {
                db.delete("session", null, null);
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
    }


    /**
     * 获取会话列表, 置顶会话在前, 每个联系人只保留一条
     */
    public List<Session> obtainSessions() {
        // Holds the contact ids already added; each new session is checked against it so that a
        // contact appears only once.
        List<String> isExist = new ArrayList<String>();
        List<Session> sessions = new LinkedList<Session>();

        // 添加顶部显示的sessions
        try {
            // Sticky-top sessions are added first, so they win over any later row for the same
            // contact; if this step throws, the error is only printed and the general query still
            // runs.
            List<Session> stickyTops = queryStickyTopSessions();
            for (Session session : stickyTops) {
                String contactId = session.getContactId();
                if (!TextUtils.isEmpty(contactId) && !isExist.contains(contactId)) {
                    sessions.add(session);
                    isExist.add(contactId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 添加其他session
        String sql = SessionTable.buildObtainSessionsSql();
        Cursor c = null;
        try {
            c = obtainDB().rawQuery(sql, null);
            while (c != null && c.moveToNext()) {
                Session session = new Session();
                // If a column read throws, the fields after it stay unset; when contact_id is
                // among them, the empty-id check below drops the row.
                try {
                    session.setCreateTime(c.getString(c.getColumnIndex("create_time")));
                    session.setLastSender(c.getString(c.getColumnIndex("last_sender")));
                    session.setMessageType(c.getString(c.getColumnIndex("message_type")));
                    session.setSender(c.getString(c.getColumnIndex("sender")));
                    session.setSendState(c.getInt(c.getColumnIndex("send_state")));
                    session.setSessionId(c.getString(c.getColumnIndex("session_id")));
                    session.setUnreadNum(c.getInt(c.getColumnIndex("unread_num")));
                    session.setContactId(c.getString(c.getColumnIndex("contact_id")));
                    session.setLastMsg(c.getString(c.getColumnIndex("body")));
                    session.setStickyTop(c.getString(c.getColumnIndex("sticky_top")));
                    session.setLocalMsgId(c.getString(c.getColumnIndex("local_msg_id")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String contactId = session.getContactId();
                // For example, if contact A was already added as sticky-top, A's row from the
                // general query is skipped here, and a row with an empty contact id is never
                // added.
                if (!TextUtils.isEmpty(contactId) && !isExist.contains(contactId)) {
                    sessions.add(session);
                    isExist.add(contactId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return sessions;
    }


    /**
     * Unlike obtainSessions, this adds every row, including duplicates and rows with an empty
     * contact id, so any de-duplication is left to the caller.
     */
    public List<Session> queryStickyTopSessions() {
        List<Session> sessions = new LinkedList<Session>();
        final String sql = SessionTable.buildStickyTopSessionsSql();
        Cursor c = null;
        try {
            c = obtainDB().rawQuery(sql, null);
            while (c != null && c.moveToNext()) {
                Session session = new Session();
                try {
                    session.setCreateTime(c.getString(c.getColumnIndex("create_time")));
                    session.setLastSender(c.getString(c.getColumnIndex("last_sender")));
                    session.setMessageType(c.getString(c.getColumnIndex("message_type")));
                    session.setSender(c.getString(c.getColumnIndex("sender")));
                    session.setSendState(c.getInt(c.getColumnIndex("send_state")));
                    session.setSessionId(c.getString(c.getColumnIndex("session_id")));
                    session.setUnreadNum(c.getInt(c.getColumnIndex("unread_num")));
                    session.setContactId(c.getString(c.getColumnIndex("contact_id")));
                    session.setLastMsg(c.getString(c.getColumnIndex("body")));
                    session.setStickyTop(c.getString(c.getColumnIndex("sticky_top")));
                    session.setLocalMsgId(c.getString(c.getColumnIndex("local_msg_id")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sessions.add(session);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return sessions;
    }


    public int queryUnreadNum() {
        Cursor c = null;
        int count = 0;
        try {
            final String sql = SessionTable.buildQueryUnReadNum();
            c = obtainDB().rawQuery(sql, null);

            // 取第一条能读出的结果
            while (c != null && c.moveToNext()) {
                try {
                    // count stays 0 when the query returns no row or every read throws.
                    count = c.getInt(0);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return count;
    }


    /**
     * 根据localMsgId删除会话 *
     */
    public void deleteByLocalMsgId(String localMsgId) {
        try {
            // The full statement, with localMsgId already in it, comes from SessionTable; this
            // method only runs it through the usual instrumentation dispatch.
            String sql = SessionTable.buildDeleteByLocalMsgId(localMsgId);

            SQLiteDatabase db = obtainDB();
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(((android.database.sqlite.SQLiteDatabase) (Object) db), sql);
            } else {
                db.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据Voip删除会话记录 *
     */
    public void deleteByContactId(String contactId) {
        try {
            // As with the other SessionTable builders, execSQL gets no bind arguments here,
            // because contactId is already placed in the SQL text.
            String sql = SessionTable.buildDelAllMsgByOtherVoip(contactId);
            SQLiteDatabase db = obtainDB();
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(((android.database.sqlite.SQLiteDatabase) (Object) db), sql);
            } else {
                db.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 置顶聊天
     *
     * @param contactId
     * @param stickTop
     */
    public void setStickyTop(String contactId, String stickTop) {
        try {
            String sql = SessionTable.buildStickTopSql(contactId, stickTop);

            SQLiteDatabase db = obtainDB();
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(((android.database.sqlite.SQLiteDatabase) (Object) db), sql);
            } else {
                db.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     * 设置消息已读状态
     *
     * @param voip
     */
    public void setMsgReadState(String voip, int num) {
        try {
            // Unlike the neighbouring writers, failures here go to L.e under the "sql" tag rather
            // than to printStackTrace.
            String sql = SessionTable.buildMsgReadState(voip, num);

            SQLiteDatabase db = obtainDB();
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(((android.database.sqlite.SQLiteDatabase) (Object) db), sql);
            } else {
                db.execSQL(sql);
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
    }

    /***
     * 获取会话列表和常规咨询 *
     */
    public void obtainSessionsAndNormalConsult(List<Session> sessions, List<Session> normalConsults) {
        // Both lists must be non-null or nothing happens; results are appended, so any existing
        // entries in the two lists are kept.
        if (null != sessions && null != normalConsults) {
            List<Session> sessionList = SessionSQLManager.getInstance().obtainSessions();

            int unread = 0;
            for (Session sessionTmp : sessionList) {
                // Consultation sessions go only to normalConsults and their unread counts are
                // summed; for example, two consultations with 3 and 2 unread give a total of 5.
                if (isNormalconsult(sessionTmp)) {
                    normalConsults.add(sessionTmp);
                    unread += sessionTmp.getUnreadNum();
                    continue;
                }
                sessions.add(sessionTmp);
            }

            // One extra Session with contactId "normalConsultId_" and the summed unread count is
            // added at the end of sessions, and only when at least one consultation was found; its
            // other fields keep their defaults.
            if (null != normalConsults && normalConsults.size() > 0) {
                Session session = new Session();
                session.setUnreadNum(unread);
                session.setContactId("normalConsultId_");
                sessions.add(session);
            }
        }
    }

    /**
     * 是否是常规咨询:来自患者的消息、我是医生、不是我的患者、不是助手消息、不是常规咨询 *
     */
    private boolean isNormalconsult(Session session) {
        // The relation data is reloaded once for every session checked, before isMySick reads it;
        // the conditions below short-circuit left to right, starting with two user lookups.
        DoctorStatueOrVipRelationUtil.getInstance().reloadVipRelation();//更新下最新的数据
        return (isPatient(session.getContactId())
                && isDoctor(AccountSQLManager.getInstance().getUserIdentity())
                && !DoctorStatueOrVipRelationUtil.getInstance().isMySick(session.getContactId())
                && !session.getSender().equals("helperMessageId")
                && !session.getSender().equals("normalConsultId_"));
    }

    /***
     * 判断是否是医生 *
     */
    private boolean isDoctor(String voip) {
        // Looks up the contact in the user table; an unknown voip counts as not a doctor.
        People people = UserSQLManager.getInstance().queryUser(voip);
        if (null == people) {
            return false;
        }

        return people.isDoctor();
    }

    /***
     * 判断是否是患者 *
     */
    private boolean isPatient(String voip) {
        // An unknown voip counts as not a patient, which alone makes isNormalconsult return false.
        People people = UserSQLManager.getInstance().queryUser(voip);
        if (null == people) {
            return false;
        }

        return people.isPatient();
    }

}
