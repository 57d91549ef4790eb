/*
 * Defines the message table, an after-insert trigger that feeds the session table, and SQL
 * builders for reading, marking and deleting messages. Messages are grouped by contact_id and
 * identified by local_msg_id, which is unique with replace on conflict. The trigger takes the
 * contact's last sender and unread count from message and the sticky-top value from SessionTable.
 * The statement from buildSql must therefore be executed before buildTrigger runs, because a
 * trigger needs its table to exist.
 */
package com.rentarix.aihu.db.table;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.model.Message;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 消息表
 */
@NBSInstrumented
public class MessageTable extends BaseColumn {
    public static final String TAB_NAME = "message";// 表名

    public static final String BODY = "body";// 消息内容
    public static final String SESSION_ID = "session_id";// 会话id
    public static final String CREATE_TIME = "create_time";// 创建时间
    public static final String FILE_PATH = "file_path";// 附件本地路径
    public static final String FILE_URL = "file_url";// 附件下载url
    /**
     * 消息类型
     */
    public static final String MESSAGE_TYPE = "message_type";//消息类型见{@link Message}
    public static final String READ_STATE = "read_state";// 消息阅读状态
    public static final String RECEIVE_TIME = "receive_time";// 接受消息时间
    public static final String RECEIVER = "receiver";// 接受者voip
    public static final String SEND_STATE = "send_state";// 消息发送状态
    public static final String SENDER = "sender";// 发送者voip
    public static final String USER_DATA = "user_data";// 用户数据
    public static final String VOICE_DURATION = "voice_duration";// 语音时长
    /**
     * 消息本地id
     */
    public static final String LOCAL_MSG_ID = "local_msg_id";
    /**
     * 是否已播放
     */
    public static final String PLAY = "play";
    /**
     * 最新消息业务表联系人id
     */
    public static final String CONTACT_ID = "contact_id";

    /**
     * 创建表{@code TAB_NAME}
     *
     */
    public static final String buildSql() {
        // Column names are literal here except contact_id. create_time and receive_time are text,
        // so ordering by them compares strings, and "9" sorts after "10".
        String createSql =
                "CREATE TABLE IF NOT EXISTS message (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT,"

                        + "  local_msg_id "+"TEXT UNIQUE ON CONFLICT REPLACE, "

                        + "body "+"TEXT, "
                        + "session_id "+"TEXT, "
                        + "create_time "+"TEXT, "
                        + "file_path "+"TEXT, "
                        + "file_url "+"TEXT, "
                        + "message_type "+" TEXT, "

                        + " read_state "+"INTEGER DEFAULT 0, "
                        + "receive_time "+"TEXT, "
                        + "receiver "+"TEXT, "
                        + "send_state "+" INTEGER DEFAULT 0, "
                        + "sender "+"TEXT, "
                        + "user_data "+"TEXT, "
                        + "voice_duration "+" INTEGER DEFAULT 0, "
                        + " play "+" INTEGER DEFAULT 0, " + " " + CONTACT_ID + " TEXT " + ")";

        return createSql;
    }

    public static final void buildTrigger(SQLiteDatabase database){
        StringBuffer sb = new StringBuffer();
        // Six positional expressions: contact_id, session_id, last sender, unread count,
        // sticky-top value and local_msg_id of the new row. Their order must match the columns
        // that SessionTable.buildTriggerInsertSql pairs them with.
        sb.append(String.format("new.%s,", CONTACT_ID));
        sb.append(String.format("new.%s,", SESSION_ID));
        sb.append("(").append(buildLastSenderSql()).append("),");
        sb.append("(").append(buildUnReadNumSql()).append("),");
        sb.append("(").append(SessionTable.buildStickyTopSql()).append("),");
        sb.append(String.format("new.%s", LOCAL_MSG_ID));

        // The trigger runs after the insert, so the new row already counts in the sender and
        // unread subqueries. Because of IF NOT EXISTS, an already-created trigger keeps its old
        // body even if this definition changes.
        String sql = String.format("CREATE TRIGGER IF NOT EXISTS %s after insert on %s begin %s; end;", "tri_insert_update_session",
                MessageTable.TAB_NAME, SessionTable.buildTriggerInsertSql(sb.toString()));

        try {
            // A platform SQLiteDatabase goes through the instrumentation helper; any other handle,
            // such as the SQLCipher one, runs execSQL directly. Either way an error is printed and
            // not rethrown, leaving no trigger.
            if(!((Object) database instanceof android.database.sqlite.SQLiteDatabase))
                database.execSQL(sql);
            else
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, sql);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // message表中最后一个发送者
    private static final String buildLastSenderSql(){
        // Sender of the contact's message with the greatest create_time. Example: rows with
        // create_time "100" from A and "200" from B give B.
        String sql = "select %s from %s where %s=new.%s order by %s desc limit 1";
        sql = String.format(sql, SENDER, MessageTable.TAB_NAME, CONTACT_ID, CONTACT_ID, CREATE_TIME);
        return sql;
    }

    // 获取未读消息数量
    private static final String buildUnReadNumSql(){
        // READ_STATE_UNREAD is inserted unquoted and compared with the integer read_state column.
        String sql = "select count(*) from %s where %s=new.%s and %s=%s";
        sql = String.format(sql, MessageTable.TAB_NAME, CONTACT_ID, CONTACT_ID, READ_STATE, Message.READ_STATE_UNREAD);
        return sql;
    }

    /**
     * 获取查询所有数据的sql
     * @param contactId 业务表的id
     * @return sql
     */
    public static final String buildQuerySql(String contactId){
        // Oldest first by receive_time, compared as text.
        String sql = "select * from %s where %s = '%s' order by %s";
        sql = String.format(sql, TAB_NAME, CONTACT_ID, escapeLiteral(contactId), RECEIVE_TIME);
        return sql;
    }

    private static String escapeLiteral(String value){
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 当会话删除时,删除对应所有消息
     * @return sql
     */
    public static final String buildTriggerDeleteSql(){
        // Refers to old., which exists only inside a delete trigger body, so this text works only
        // when embedded in one.
        String sql = "delete from %s where %s=old.%s";
        sql = String.format(sql, TAB_NAME, CONTACT_ID, CONTACT_ID);
        return sql;
    }

    public static final String buildSetMsgReaded(String contactId){
        // Marks every message of the contact as read in one statement.
        String sql = "update %s set %s=%s where %s='%s' ";
        sql = String.format(sql, TAB_NAME, READ_STATE, Message.READ_STATE_READ, CONTACT_ID, escapeLiteral(contactId));
        return sql;
    }

    public static final String buildSetMsgPlayed(String localMsgId){
        String sql = "update %s set %s=%s where %s='%s' ";
        sql = String.format(sql, TAB_NAME, PLAY, Message.PLAYED, LOCAL_MSG_ID, escapeLiteral(localMsgId));
        return sql;
    }

    public static final String buildSetSingleMsgReaded(String id){
        // Marks a single message, matched by local_msg_id, as read.
        String sql = "update %s set %s=%s where %s='%s'";
        sql = String.format(sql, TAB_NAME, READ_STATE, Message.READ_STATE_READ, LOCAL_MSG_ID, escapeLiteral(id));
        return sql;
    }

    public static final String buildQuerySqlByLocalMsgId(String localMsgId){
        // local_msg_id is unique, so at most one row matches.
        String sql = "select * from %s where %s = '%s'";
        sql = String.format(sql, TAB_NAME, LOCAL_MSG_ID, escapeLiteral(localMsgId));
        return sql;
    }

    public static final String buildQuerySqlByMedicalId(String medicalId){
        // Matches user_data exactly, not by substring.
        String sql = "select * from %s where %s = '%s'";
        sql = String.format(sql, TAB_NAME, USER_DATA, escapeLiteral(medicalId));
        return sql;
    }

    /**
     * 获取指定消息及其之前的一条消息
     * @param otherVoip 联系人id
     * @param otherLocalId 消息本地id
     * @return sql
     */
    public static final String buildQueryLastmsgSqlById(String otherVoip, String otherLocalId){

        // The subquery takes the create_time of the message with that local id, and the contact's
        // rows at or before it are returned newest first, at most two. Example: times "100", "200"
        // and "300" with the message at "200" give the rows at "200" and "100". If the local id is
        // absent, the subquery is null and no row matches.
        String sql = "select * from %s where %s = '%s' and " +
                "%s<=(select %s from %s where %s='%s') " +
                "order by %s desc limit 2";
        sql = String.format(sql, TAB_NAME, CONTACT_ID, escapeLiteral(otherVoip),
                CREATE_TIME, CREATE_TIME, TAB_NAME, LOCAL_MSG_ID, escapeLiteral(otherLocalId),
                CREATE_TIME);
        return sql;
    }

    public static final String buildDelMsg(String id){
        // Deletes the one message with that local id.
        String sql = "delete from %s where %s='%s'";
        sql = String.format(sql, TAB_NAME, LOCAL_MSG_ID, escapeLiteral(id));
        return sql;
    }

    /**
     * 根据联系人id,删除对应消息
     * @param contactId 联系人id
     * @return sql
     */
    public static final String buildDelAllMsgByOtherVoip(String contactId){
        String sql = "delete from %s where %s='%s'";
        sql = String.format(sql, TAB_NAME, CONTACT_ID, escapeLiteral(contactId));
        return sql;
    }
}
