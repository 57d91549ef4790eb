/*
 * Names the columns of the session table and builds its SQL: the create statement, an insert of
 * one session row, a delete trigger whose body comes from MessageTable, list queries that
 * left-join each session to its message rows, and updates and deletes keyed by local message id or
 * contact id. Sessions are split by sticky_top into an unpinned list and a pinned list, which the
 * two list queries return separately. String arguments pass through quote before being spliced
 * into the SQL.
 */
package com.rentarix.aihu.db.table;

public class SessionTable extends BaseColumn {

    public static final String TAB_NAME = "session";

    public static final String SESSION_ID = "session_id";
    
    public static final String LOCAL_MSG_ID = "local_msg_id";

    public static final String CONTACT_ID = "contact_id";

    public static final String LAST_SENDER = "last_sender";
    
    public static final String UNREAD_NUM = "unread_num";
    
    public static final String DATA_CREATE = "data_create_time";
    
    public static final String STICKY_TOP = "sticky_top";
    
    /**
     * contact_id is unique with replace on conflict, so a contact has at most one session row, and
     * saving it again replaces the whole row, unread_num and data_create_time included.
     */
    public static final String buildSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS ").append(TAB_NAME);
		sql.append(" (");
		sql.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,  ");
		sql.append(SESSION_ID).append(" TEXT, "); // session_id
		sql.append(LOCAL_MSG_ID).append(" TEXT, ");
		sql.append(CONTACT_ID).append(" TEXT UNIQUE ON CONFLICT REPLACE, "); // contact_id
        sql.append(LAST_SENDER).append(" TEXT, "); // last_sender
        sql.append(UNREAD_NUM).append(" INTEGER DEFAULT 0,");
        // SQLite's datetime('now','localtime') yields text of the form YYYY-MM-DD HH:MM:SS, so
        // sorting this column as text follows time order.
        sql.append(DATA_CREATE).append(" TEXT default (datetime('now', 'localtime'))  ,");
        sql.append(STICKY_TOP).append(" TEXT");
		sql.append(")");

		return sql.toString();
	}
    
    /**
     * The argument goes between values( and ) without quoting, so it must already be six SQL value
     * expressions in the column order listed: contact_id, session_id, last_sender, unread_num,
     * sticky_top, local_msg_id.
     */
    public static final String buildTriggerInsertSql( String localMsgId ){
        StringBuilder sb = new StringBuilder(" insert into ");
        sb.append(TAB_NAME).append("(").append(CONTACT_ID).append(",").append(SESSION_ID);
        sb.append(",").append(LAST_SENDER).append(",").append(UNREAD_NUM).append(",");
        sb.append(STICKY_TOP).append(",").append(LOCAL_MSG_ID).append(")");
        sb.append(" values(").append(ignoreNull(localMsgId)).append(")");
        return sb.toString();
    }
    
    /**
     * IF NOT EXISTS makes running this again a no-op; the statement taken from MessageTable runs
     * after each deleted session row, and the trailing "; end;" closes it and the trigger.
     */
    public static final String buildTriggerDeleteSql(){
        StringBuilder sb = new StringBuilder("CREATE TRIGGER IF NOT EXISTS ");
        sb.append("trigger_delete_update_message").append(" after delete on ").append(TAB_NAME).append(" begin ");
        sb.append(MessageTable.buildTriggerDeleteSql());
        sb.append("; end;");
        return sb.toString();
    }
    
    public static final String buildStickyTopSql(){
        StringBuilder sb = new StringBuilder("select ").append(STICKY_TOP).append(" from ").append(TAB_NAME);
        // new.contact_id only resolves inside a trigger body, so this subquery works only when
        // embedded in a trigger on a table that has a contact_id column.
        sb.append(" where ").append(CONTACT_ID).append("=").append("new.").append(CONTACT_ID);
        return sb.toString();
    }
    
    public static final String buildObtainSessionsSql(){
        StringBuilder sb = new StringBuilder("select * from ").append(TAB_NAME);
        sb.append("  a left join ").append("message").append(" b ");
        sb.append("on a.").append(SESSION_ID).append("=").append("b.").append(SESSION_ID);
        sb.append(" and a.").append(CONTACT_ID).append(" = ").append("b.").append(CONTACT_ID);
        // Rows whose sticky_top is null or empty are the unpinned sessions; LIKE '' matches only
        // the empty string. Newest data_create_time comes first.
        sb.append(" where ").append("a.").append(STICKY_TOP).append(" is null or a.").append(STICKY_TOP).append(" like '' order by a.").append(DATA_CREATE).append(" desc");
        return sb.toString();
    }
    
    public static final String buildStickyTopSessionsSql(){
        StringBuilder sb = new StringBuilder("select * from ").append(TAB_NAME);
        sb.append("  a left join ").append("message").append(" b ");
        sb.append("on a.").append(SESSION_ID).append("=").append("b.").append(SESSION_ID);
        sb.append("  and a.").append(CONTACT_ID).append(" = ").append("b.").append(CONTACT_ID);
        // The complement of the unpinned query: pinned sessions, ordered by the sticky_top text
        // itself, so a larger stored value is listed first.
        sb.append("  where ").append("a.").append(STICKY_TOP).append(" is not null and a.").append(STICKY_TOP).append(" not like '' order by a.").append(STICKY_TOP).append(" desc");
        return sb.toString();
    }
    
    public static final String buildDeleteByLocalMsgId( String localMsgId ){
        StringBuilder sb = new StringBuilder("delete from ");
        sb.append(TAB_NAME);
        sb.append(" where ").append(LOCAL_MSG_ID).append("=").append(quote(localMsgId));
        return sb.toString();
    }
    
    /**
     * Doubles each single quote and wraps the result, e.g. O'Neil becomes 'O''Neil'; a null
     * argument becomes the literal 'null' through String.valueOf.
     */
    private static String quote( String value ){
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
    
    public static final String buildDelAllMsgByOtherVoip( String otherVoipId ){
        StringBuilder sb = new StringBuilder("delete from ");
        sb.append(TAB_NAME);
        sb.append(" where ").append(CONTACT_ID).append("=").append(quote(otherVoipId));
        return sb.toString();
    }
    
    public static final String buildStickTopSql( String localId, String value ){
        StringBuilder sb = new StringBuilder("update ");
        // Writing an empty value moves the session back into the unpinned list returned by
        // buildObtainSessionsSql.
        sb.append(TAB_NAME).append(" set ").append(STICKY_TOP).append("=").append(quote(value));
        sb.append(" where ").append(LOCAL_MSG_ID).append("=").append(quote(localId));
        return sb.toString();
    }
    
    public static final String buildMsgReadState( String contactId, int num ){
        StringBuilder sb = new StringBuilder("update ");
        // Replaces the count rather than adding to it, so passing 0 resets it for that contact.
        sb.append(TAB_NAME).append(" set ").append(UNREAD_NUM).append("=").append(num);
        sb.append(" where ").append(CONTACT_ID).append("=").append(quote(contactId));
        return sb.toString();
    }
    
    public static final String buildQueryUnReadNum(){
        StringBuilder sb = new StringBuilder("select sum(");
        // SQLite's sum returns NULL when the table has no rows, so the reader must handle a null
        // column rather than expect 0.
        sb.append(UNREAD_NUM).append(") from ").append(TAB_NAME);
        return sb.toString();
    }
}
