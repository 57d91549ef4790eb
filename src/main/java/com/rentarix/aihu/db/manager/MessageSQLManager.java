/*
 * Stores and reads chat messages in the "message" table of an SQLCipher database. One shared
 * instance is built when the class loads, and it creates the table and its trigger. It maps
 * Message objects to rows and back, and handles read, played, deleted and follow-up state. Writes
 * go through obtainDB() and, when that handle is also an Android platform SQLiteDatabase, through
 * the NBSSQLiteInstrumentation wrappers. Some operations also change session data through
 * SessionSQLManager or SessionTable, then send the IM receive broadcast so listeners can refresh.
 * Most methods catch and log exceptions, returning defaults such as an empty list, null, false or
 * -1.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.MessageTable;
import com.rentarix.aihu.db.table.SessionTable;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtTransparent;
import com.rentarix.aihu.sdk.SDKHelper;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

@NBSInstrumented
public class MessageSQLManager extends AbsSQLManager {
	
    /**
     * The one shared instance, assigned in the static block below and handed out by getInstance().
     */
    private static MessageSQLManager mInstanceObj;
    private final String TAG = "MessageSQManager";
    static{
        // Built eagerly on first class use, so the instance keeps whatever configuration
        // obtainCurrentDBcfg() returns at that moment.
        mInstanceObj = new MessageSQLManager(obtainCurrentDBcfg());
    }

    
    /**
     * 获取单例对象
     * @return
     */
    public static MessageSQLManager getInstance(){
        return mInstanceObj;
    }
    
    private MessageSQLManager(DBCfg dbcfg) {
        super(dbcfg);
    }


    /**
     * Table creation and trigger creation sit in separate try blocks, so the trigger is still
     * attempted when the CREATE statement fails, for example because the table already exists.
     */
    @Override
    public void createTable(SQLiteDatabase mDatabase){
    	try {
    		String buildSql = MessageTable.buildSql();
    		// The cast through Object lets one handle be tested against the platform type. If it
    		// is a platform database, the instrumented call is used; otherwise the SQLCipher
    		// execSQL runs directly. The same check appears before every write below.
    		if(!((Object) mDatabase instanceof android.database.sqlite.SQLiteDatabase)){
    			mDatabase.execSQL(buildSql);
    		}
    		else{
    			NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) mDatabase, buildSql);
    		}
			
		} catch (Exception e) {
			L.e(TAG, e.toString());
		}

    	try {
    		MessageTable.buildTrigger(mDatabase);
		} catch (Exception e) {
			L.e(TAG, e.toString());
		}

    }

    /* ********** 数据库操作 *************/
    public void insert(Message m) {

        // Messages whose view class is TxtTransparent are dropped here and never reach the table.
        if (TxtTransparent.class.getName().equals(m.getMsgViewClass())) {
            return;
        }

        if(TextUtils.isEmpty(m.getContactId())){
            String contactId = AccountSQLManager.getInstance().isMe(m.getSender()) 
                    ? m.getReceiver() : (SDKHelper.getInstance().isGroup(m.getReceiver()) 
                            ? m.getReceiver() : m.getSender());
            m.setContactId(contactId);
        }
        try {
            SQLiteDatabase database = obtainDB();

            // One column per Message field. The "play" column that isPlayed reads is not written
            // here.
            ContentValues cv = new ContentValues();
            cv.put("session_id", m.getSessionId());
            cv.put("contact_id", m.getContactId());
            cv.put("create_time", m.getCreateTime());
            cv.put("receive_time", m.getReceiveTime());
            cv.put("sender", m.getSender());
            cv.put("file_url", m.getFileUrl());
            cv.put("file_path", m.getFilePath());
            cv.put("send_state", m.getSendState());
            cv.put("read_state", m.getReadState());
            cv.put("message_type", m.getMsgViewClass());
            cv.put("voice_duration", m.getVoiceDuration());
            cv.put("receiver", m.getReceiver());
            cv.put("body", m.getBody());
            cv.put("user_data", m.getUserdata());
            cv.put("local_msg_id", m.getLocalMsgId());
            if(!((Object) database instanceof android.database.sqlite.SQLiteDatabase)){
            	// insertOrThrow turns a failed insert into an exception. The catch below only
            	// prints it, so the caller gets no sign that the row was not stored.
            	database.insertOrThrow("message",null, cv);
            }
            else{
            	NBSSQLiteInstrumentation.insertOrThrow((android.database.sqlite.SQLiteDatabase) (Object) database,"message",null, cv);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询sessionId对应的消息
     * 
     * @param sessionId
     * @return 消息队列
     */
    public List<Message> query(String sessionId) {

        // Created before the query so the caller always gets a list, even when the query fails.
        List<Message> msgList = new ArrayList<Message>();
        SQLiteDatabase database = obtainDB();

        // The SQL text, including its filter and order, comes from MessageTable with sessionId
        // built in.
        String sql = MessageTable.buildQuerySql(sessionId);
        Cursor c = null;
        try {
            c = database.rawQuery(sql, null);
            while (c.moveToNext()) {
                Message m = new Message();
                m.setBody(c.getString(c.getColumnIndex("body")));
                m.setCreateTime(c.getString(c.getColumnIndex("create_time")));
                m.setFilePath(c.getString(c.getColumnIndex("file_path")));
                m.setFileUrl(c.getString(c.getColumnIndex("file_url")));
                m.setMsgViewClass(c.getString(c.getColumnIndex("message_type")));
                m.setLocalMsgId(c.getString(c.getColumnIndex("local_msg_id")));
                m.setReceiver(c.getString(c.getColumnIndex("receiver")));
                m.setReceiveTime(c.getString(c.getColumnIndex("receive_time")));
                m.setSender(c.getString(c.getColumnIndex("sender")));
                m.setSessionId(c.getString(c.getColumnIndex("session_id")));
                m.setSendState(c.getInt(c.getColumnIndex("send_state")));
                m.setReadState(c.getInt(c.getColumnIndex("read_state")));
                m.setUserdata(c.getString(c.getColumnIndex("user_data")));
                m.setVoiceDuration(c.getInt(c.getColumnIndex("voice_duration")));
                m.setContactId(c.getString(c.getColumnIndex("contact_id")));
                msgList.add(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
                c = null;
            }
            // Returning from finally hands back whatever rows were mapped before any error, after
            // the cursor is closed.
            return msgList;
        }
    }

    /**
     * 将统一会话的消息的未读数量清除。
     * 
     * @param contactId
     *            与之聊天的对方
     */
    public void setMsgReaded(String contactId) {
        try {
            // Marks messages read in bulk for one contact. The exact update comes from
            // MessageTable; setSingleMsgReaded does the same for one message.
            String sql = MessageTable.buildSetMsgReaded(contactId);
            SQLiteDatabase database = obtainDB();
            if(!((Object) database instanceof android.database.sqlite.SQLiteDatabase)){
            	database.execSQL(sql);
            }
            else{
            	NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 设置播放语音
     * 
     * @param localMsgId
     *            消息id
     */
    public void setPlayed(String localMsgId) {
        try {
            // Marks one voice message, keyed by localMsgId, as played. isPlayed reads the result
            // back.
            String sql = MessageTable.buildSetMsgPlayed(localMsgId);
            SQLiteDatabase database = obtainDB();
            if(!((Object) database instanceof android.database.sqlite.SQLiteDatabase)){
            	database.execSQL(sql);
            }
            else{
            	NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * 查询是否播放语音
     * @param localMsgId
     * 			 消息id
     * @return
     */
    public boolean isPlayed(String localMsgId){
    	// Stays false unless a row exists and its play value equals Message.PLAYED. A missing row,
    	// a different value or an error all give false.
    	boolean is = false;
    	Cursor newCursor = null;
    	
    	try {
    		SQLiteDatabase db = obtainDB();
    		// Unlike the rawQuery methods, this binds localMsgId as a selection argument instead
    		// of building it into the SQL text.
    		newCursor = db.query("message", new String[]{"play"}, "local_msg_id=?", new String[]{localMsgId}, null, null, null);
    		if (newCursor != null && newCursor.getCount() > 0 && newCursor.moveToFirst()) {
                    int play = newCursor.getInt(newCursor.getColumnIndexOrThrow("play"));
                    if(play == Message.PLAYED)
                    	is =  true;
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            } finally {
                if (newCursor != null && !newCursor.isClosed()) {
                    newCursor.close();
                    newCursor = null;
                }

            }   	
    	
    	return  is;
    }
    
    
    

    public void setSingleMsgReaded(String localMsgId) {
        try {
            // Updates only the message with this localMsgId, not the whole conversation.
            String sql = MessageTable.buildSetSingleMsgReaded(localMsgId);
            SQLiteDatabase database = obtainDB();
            if(!((Object) database instanceof android.database.sqlite.SQLiteDatabase)){
            	database.execSQL(sql);
            }
            else{
            	NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据 localMsgId 获取对应的消息
     * 
     * @param localMsgId
     * @return 消息
     */
    public Message queryMsgByLocalMsgId(String localMsgId) {
        // Null when no row matches or the query fails. Only the first matching row is mapped.
        // contact_id is not copied here, unlike in query and createMsg.
        Message m = null;
        SQLiteDatabase database = obtainDB();

        String sql = MessageTable.buildQuerySqlByLocalMsgId(localMsgId);
        Cursor c = null;
        try {
            c = database.rawQuery(sql, null);
            if (c != null && c.moveToNext()) {
                m = new Message();
                m.setBody(c.getString(c.getColumnIndex("body")));
                m.setCreateTime(c.getString(c.getColumnIndex("create_time")));
                m.setFilePath(c.getString(c.getColumnIndex("file_path")));
                m.setFileUrl(c.getString(c.getColumnIndex("file_url")));
                m.setLocalMsgId(c.getString(c.getColumnIndex("local_msg_id")));
                m.setMsgViewClass(c.getString(c.getColumnIndex("message_type")));
                m.setReadState(c.getInt(c.getColumnIndex("read_state")));
                m.setReceiver(c.getString(c.getColumnIndex("receiver")));
                m.setReceiveTime(c.getString(c.getColumnIndex("receive_time")));
                m.setSender(c.getString(c.getColumnIndex("sender")));
                m.setSendState(c.getInt(c.getColumnIndex("send_state")));
                m.setSessionId(c.getString(c.getColumnIndex("session_id")));
                m.setUserdata(c.getString(c.getColumnIndex("user_data")));
                m.setVoiceDuration(c.getInt(c.getColumnIndex("voice_duration")));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }
        return m;
    }

    /**
     * Returns the create_time of the first row found by the MessageTable lookup on userData.
     * Returns an empty string when nothing matches or the query fails.
     */
    public String queryTimeByUserData(String userData) {
        String time= "";
        SQLiteDatabase database = obtainDB();

        String sql = MessageTable.buildQuerySqlByMedicalId(userData);
        Cursor c = null;
        try {
            c = database.rawQuery(sql, null);
            if (c != null && c.moveToNext()) {
            	time =c.getString(c.getColumnIndex("create_time"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }
        return time;
    }
    /**
     * 删除Message，并删除掉相应的会话。
     * 
     * @param localMsgId
     * @param sessionId
     */
    public void delMsg(String localMsgId, String sessionId) {
        try {
            // The earlier message is looked up before the delete, because the lookup is keyed on
            // the message being removed.
            Message message = queryLastMsgById(sessionId, localMsgId);
            String sql = MessageTable.buildDelMsg(localMsgId);
            SQLiteDatabase database = obtainDB();
            if(!((Object) database instanceof android.database.sqlite.SQLiteDatabase)){
            	database.execSQL(sql);
            }
            else{
            	NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, sql);
            }
            // With no earlier message, the session row tied to this localMsgId is deleted.
            // Otherwise the earlier message is written again through insert.
            if (message == null) {
                SessionSQLManager.getInstance().deleteByLocalMsgId(localMsgId);
            } else {
                insert(message);
            }
            // Sent on both branches once the delete succeeds, so chat views can reload.
            BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据otherVoip 删除所有的消息
     * 
     * @param otherVoip
     */

    public void delAllMsgByOtherVoip(String otherVoip) {
        try {
            // The message delete and the session delete for the same otherVoip are passed together
            // to exeTransaction.
            String messagesql = MessageTable.buildDelAllMsgByOtherVoip(otherVoip);
            String sessionsql = SessionTable.buildDelAllMsgByOtherVoip(otherVoip);

            LinkedList<String> list = new LinkedList<String>();
            list.add(messagesql);
            list.add(sessionsql);

            // The broadcast goes out only when exeTransaction reports success.
            if (exeTransaction(list)) {

                BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断是否需要显示中间的时间 规则是比较前后两个消息的时间，如果大于5分钟，还需要显示
     * 
     * @param m
     * @return 需要显示返回true，不需要则反之
     */
    public boolean isShowCenterTime(Message m) {
        boolean result = false;
        try {
            // The contact id is passed as the first argument of queryLastMsgById to find the
            // message before m in the same conversation.
            Message lastMsg = queryLastMsgById(m.getContactId(), m.getLocalMsgId());
            if (lastMsg != null) {
                long lastMsgTimeStamp = DateUtil.getTimeToTimestamp(lastMsg.getCreateTime());
                long longNowTimeStamp = DateUtil.getTimeToTimestamp(m.getCreateTime());
                // 两个时间戳做差，毫秒换算为分钟
                long differ = (longNowTimeStamp - lastMsgTimeStamp) / 1000 / 60;
                if (differ > 5) {
                    result = true;
                }
            } else {
                // The first message of a conversation always shows the time. An exception in the
                // catch below also shows it.
                result = true;
            }

        } catch (Exception e) {
            L.e("sql", e.toString());
            result = true;
        }

        return result;
    }

    /**
     * 查询Message的前一条Message
     * 
     * @param sessionId
     * @return
     */

    public Message queryLastMsgById(String sessionId, String localMsgId) {

        SQLiteDatabase database = obtainDB();
        Message m = null;

        // The query is built by MessageTable from both ids. Only its row order decides which row
        // counts as the previous message.
        String sql = MessageTable.buildQueryLastmsgSqlById(sessionId, localMsgId);
        Cursor c = null;
        try {
            c = database.rawQuery(sql, null);
            // 取结果中的第二条记录
            if (c != null && c.moveToNext() && c.moveToNext()) {
                m = new Message();
                m.setBody(c.getString(c.getColumnIndex("body")));
                m.setCreateTime(c.getString(c.getColumnIndex("create_time")));
                m.setFilePath(c.getString(c.getColumnIndex("file_path")));
                m.setFileUrl(c.getString(c.getColumnIndex("file_url")));
                m.setLocalMsgId(c.getString(c.getColumnIndex("local_msg_id")));
                m.setMsgViewClass(c.getString(c.getColumnIndex("message_type")));
                m.setReadState(c.getInt(c.getColumnIndex("read_state")));
                m.setReceiver(c.getString(c.getColumnIndex("receiver")));
                m.setReceiveTime(c.getString(c.getColumnIndex("receive_time")));
                m.setSender(c.getString(c.getColumnIndex("sender")));
                m.setSendState(c.getInt(c.getColumnIndex("send_state")));
                m.setSessionId(c.getString(c.getColumnIndex("session_id")));
                m.setUserdata(c.getString(c.getColumnIndex("user_data")));
                m.setVoiceDuration(c.getInt(c.getColumnIndex("voice_duration")));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }
        return m;
    }

    /**
     * 根据搜索内容查询匹配的消息
     * 
     * @param content
     *            搜索内容
     * @return List<String[]> 每项为 contact_id、body、create_time
     */
    public List<String[]> queryContactIdByBodyLike(String content) {
        // Matches the body anywhere. Because content is bound inside % wildcards, any % or _ it
        // contains also acts as a LIKE wildcard. Newest rows come first.
        String sql = "select * from message where body like ? order by create_time desc";
        Cursor c = null;
        List<String[]> strings = null;
        try {
            c = obtainDB().rawQuery(sql, new String[]{"%" + content + "%"});
            // No matches gives null rather than an empty list, and a query error also leaves null.
            if (c != null && c.getCount() > 0) {
                strings = new ArrayList<String[]>();
                while (c.moveToNext()) {
                    String[] s = new String[3];
                    s[0] = c.getString(c.getColumnIndex("contact_id"));
                    s[1] = c.getString(c.getColumnIndex("body"));
                    s[2] = c.getString(c.getColumnIndex("create_time"));
                    strings.add(s);
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            L.e("sql", e.toString());
            strings = null;
        } finally {
            // closeCursor from the base class is used here instead of the inline close pattern.
            closeCursor(c);
        }
        return strings;
    }
    
    
    /****
     *更新usdedata数据 
     * @param localMsgId
     * @param userData
     * @return
     */
    public int updateUserdata(String localMsgId,String userData) {
        // Returns the number of rows changed. 0 means no message had this localMsgId, and -1 means
        // the update threw.
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("user_data", userData);
        int updateCount = -1;
        try {
            SQLiteDatabase database = obtainDB();
            String whereStr = " local_msg_id = ?";
            String[] whereAs = new String[] { localMsgId };
            if(!((Object) database instanceof android.database.sqlite.SQLiteDatabase)){
               updateCount = database.update("message", mContentValues, whereStr, whereAs);
            }else{
               updateCount=NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) database, 
                       "message", mContentValues, whereStr, whereAs);
            }

        } catch (Exception e) {
            L.e("sql", e.toString());
        }

        return updateCount;

    }
    
    
    /**
    *设置followup的相关信息
    * localMsgId 消息id， followStatus 状态， userData 用户信息
    * */
    public int setUserDataInFollowMsg(String localMsgId,String followStatus,String userData){
    	int result = -1;
    	try {
			// getString throws when msgType or otherVoip is missing, which leaves result at -1
			// through the catch.
			JSONObject object = NBSJSONObjectInstrumentation.init(userData);
			// The new user_data keeps only msgType and otherVoip and replaces followStatus,
			// dropping any other keys. Example: {"msgType":"a","otherVoip":"7","x":1} with
			// followStatus "2" becomes those three keys with followStatus "2". HashMap does not
			// fix the key order.
			Map<String,String> newMap = new HashMap<String, String>();
			newMap.put("msgType", object.getString("msgType"));
			newMap.put("followStatus", followStatus);
			newMap.put("otherVoip", object.getString("otherVoip"));	
			
			String newUserData = null;
			JSONObject userDatajson = new JSONObject(newMap);
			newUserData = NBSJSONObjectInstrumentation.toString(userDatajson);
            // Goes through getInstance(), which is this same object, so the return follows
            // updateUserdata's rules.
            result = MessageSQLManager.getInstance().updateUserdata(localMsgId,newUserData);
			
		} catch (Exception e) {
			 L.e("sql", e.toString());
		}
    	
    	
    	return result;
    	
    }
    



    /**
     * A null where clause deletes every row in "message". Session rows and broadcasts are not
     * touched here.
     */
    public void delAllMsg() {
        try {
            SQLiteDatabase database = obtainDB();
            if(!((Object) database instanceof android.database.sqlite.SQLiteDatabase)){
                database.delete("message", null, null);
            }else{
               NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) database, 
                          "message", null, null);
            }

        } catch (Exception e) {
            L.e("sql", e.toString());
        }

    }
    
    /**
     * Despite the parameter name, rows are filtered on contact_id and returned newest first, each
     * mapped by createMsg.
     */
    public List<Message> queryByDesc(String sessionId) {

        List<Message> msgList = new ArrayList<Message>();
        SQLiteDatabase database = obtainDB();

        String sql = String.format("select * from %s where %s = ? order by create_time desc", 
                "message", "contact_id");
        Cursor c = null;
        try {
            // The value is bound as an argument. String.valueOf turns a null id into the text
            // "null".
            c = database.rawQuery(sql, new String[]{String.valueOf(sessionId)});
            while (c.moveToNext()) {
                Message m = createMsg(c);
                msgList.add(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
                c = null;
            }
            // As in query, the list collected so far is returned from finally, even after an
            // error.
            return msgList;
        }
    }
    
    /**
     * Maps the row the cursor currently points at. The caller must position the cursor first. This
     * is the only mapper here that copies every column, contact_id included, except play.
     */
    public Message createMsg(Cursor c) {
        Message m = new Message();
        m.setBody(c.getString(c.getColumnIndex("body")));
        m.setCreateTime(c.getString(c.getColumnIndex("create_time")));
        m.setFilePath(c.getString(c.getColumnIndex("file_path")));
        m.setFileUrl(c.getString(c.getColumnIndex("file_url")));
        m.setMsgViewClass(c.getString(c.getColumnIndex("message_type")));
        m.setLocalMsgId(c.getString(c.getColumnIndex("local_msg_id")));
        m.setReceiver(c.getString(c.getColumnIndex("receiver")));
        m.setReceiveTime(c.getString(c.getColumnIndex("receive_time")));
        m.setSender(c.getString(c.getColumnIndex("sender")));
        m.setSessionId(c.getString(c.getColumnIndex("session_id")));
        m.setSendState(c.getInt(c.getColumnIndex("send_state")));
        m.setReadState(c.getInt(c.getColumnIndex("read_state")));
        m.setUserdata(c.getString(c.getColumnIndex("user_data")));
        m.setVoiceDuration(c.getInt(c.getColumnIndex("voice_duration")));
        m.setContactId(c.getString(c.getColumnIndex("contact_id")));
        return m;
    }

}
