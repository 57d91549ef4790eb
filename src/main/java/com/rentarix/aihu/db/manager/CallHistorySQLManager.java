/*
 * Keeps the dial log in the call_history table of the current-user database and builds a grouped
 * view of it. Inserts and deletes return row ids or counts, with -1 on error. queryDials reads
 * every row newest first. It folds consecutive calls to the same number with the same date label
 * into one entry carrying a count and a comma list of ids. It then fills each entry with contact
 * data from UserSQLManager and a relation worked out from VipSQLManager, ConnectSQLManager,
 * EmployeeSQLManager and PersonalInfoSQLManager.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.CallHistoryTable;
import com.rentarix.aihu.model.CallHistory;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 拨号记录表操作：
 * 插入一条拨号记录、
 * 查询所有拨号记录 、
 * 根据电话号码查询拨号记录
 *
 */
@NBSInstrumented
public class CallHistorySQLManager extends AbsSQLManager {

    /**
     * Built once when the class loads, with whatever config obtainCurrentDBcfg returns at that
     * moment.
     */
    private static CallHistorySQLManager mInstanceObj = new CallHistorySQLManager(obtainCurrentDBcfg());


    private CallHistorySQLManager(DBCfg config) {
        super(config);
    }


    public static CallHistorySQLManager getInstance() {
        return mInstanceObj;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        try {
            String sql = CallHistoryTable.createSql();
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
            	NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, sql);
            }else{
            	db.execSQL(sql);
            }

        } catch (Exception e) {
            L.e("sql", e.toString());
        }
    }

    /*
     * 根据ID删除拨号记录
     */
    public long deleteDialsByIds(String[] ids) {
        // Null or empty ids return 0 without opening the database; any exception returns -1.
        long res = 0;
        try {
        	if (ids != null && ids.length > 0) {
                // The ids are written literally into an IN list, so each must be plain numeric
                // text. For example, {"3","7"} builds "id in (3,7," and the trailing comma is
                // swapped for ")", giving "id in (3,7)".
                String where = "id in (";
                for (int i = 0; i < ids.length; i++) {
                    where += ids[i] + ",";
                }
                where = where.substring(0, where.length() - 1) + ")";
                SQLiteDatabase db = obtainDB();
                if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                	res = NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db,
                			"call_history",
                            where,
                            null);
                }else{
                	// Returns the number of rows deleted.
                	res = db.delete("call_history",
                			where,
                            null);
                }

            }

        } catch (Exception exception) {
            L.e("sql", exception.toString());
            res = -1;
        }
        return res;
    }


    /**
     * 插入一条拨号记录
     */
    public long insertDial(CallHistory entity) {
        long res = -1;
        // If the entity maps to no columns, nothing is inserted and -1 is returned.
        ContentValues values = CallHistoryTable.getContentValues(entity);
        if (values.size() > 0) {
            try {
                SQLiteDatabase db = obtainDB();
                if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                	// insertOrThrow returns the new row id. A constraint failure throws, which is
                	// caught and turned into -1.
                	res = NBSSQLiteInstrumentation.insertOrThrow((android.database.sqlite.SQLiteDatabase) (Object) db,
                            "call_history",
                            null,
                            values);
                }else{
                	res = db.insertOrThrow("call_history",
                            null,
                            values);
                }

            } catch (Exception exception) {
                L.e("sql", exception.toString());
                res = -1;
            }
        }
        return res;
    }
    
    
    /**
     * 通过电话号码查询对应的拨号记录,limit大于0时限制条数
     */
    public List<CallHistory> queryDialsByPhoneNumber(String phoneNumber, int limit) {

        // The phone number is bound as a query argument. A positive limit is appended, so limit 5
        // ends the query with "limit 5". Zero or a negative value returns all matching rows.
        String querySQl = "select * from call_history where call_number = ? order by call_time desc ";
        if (limit > 0) {
            querySQl = "select * from call_history where call_number = ? order by call_time desc  limit " + limit;
        }

        List<CallHistory> result = new ArrayList<CallHistory>();
        Cursor c = null;
        try {
            c = obtainDB().rawQuery(querySQl, new String[]{phoneNumber});
            if (c != null && c.getCount() > 0) {
                // Starting from before the first row, moveToNext walks every row in newest-first
                // order.
                while (c.moveToNext()) {
                    result.add(CallHistoryTable.getDialRecordsEntity(c));
                }
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            if (c != null){
            	c.close();
            }
        }
        return result;
    }


    /**
     * 查询所有拨号记录
     *
     * @return 拨号记录集合
     */
    public List<CallHistory> queryDials() {
        List<CallHistory> temp = new ArrayList<CallHistory>();
        List<CallHistory> dials = new ArrayList<CallHistory>();
        Cursor c = null;
        try {
            // Newest-first order matters, because the grouping below compares each row only with
            // the entry added just before it.
            c = obtainDB().rawQuery("select * from call_history order by call_time desc", null);
            if (c != null && c.getCount() > 0) {

                CallHistory entity;
                while (c.moveToNext()) {
                    entity = CallHistoryTable.getDialRecordsEntity(c);
                    // Ids starts as the row's own id and grows as later rows are merged into this
                    // entry.
                    entity.setIds(entity.getId() + "");
                    // The date label from DateUtil.getDateShow is what merging compares, not the
                    // raw call time.
                    entity.setGroupTime(DateUtil.getDateShow(entity.getTime()));
                    temp.add(entity);
                }
            }
            /**
             * 分组呼出
             */
            if (temp.size() > 0) {
                // Each row is compared only with the last entry in dials. Trace: A(day1), A(day1),
                // B(day1), A(day1). The first A is added, the second merges into it (ids "1,2"), B
                // is added, and the last A becomes a new entry because the entry before it is B.
                for (int i = 0; i < temp.size(); i++) {
                    if (dials.size() <= 0) {
                        dials.add(temp.get(i));
                    } else {
                        //如果不相同,加入容器
                        if (!isCallNumber(temp.get(i), dials)) {
                            dials.add(temp.get(i));
                        } else {//电话号码相同
                            //不同时间不合并容器
                            if (isCallNumber(temp.get(i), dials) && !isGroupTime(temp.get(i), dials)) {
                                dials.add(temp.get(i));
                            } else {
                                //合并 相同时间
                                getLastList(dials).setCallCount(getLastList(dials).getCallCount() + 1);
                                getLastList(dials).setIds(getLastList(dials).getIds() + "," + temp.get(i).getId());
                            }

                        }
                    }
                }
            }
            //查询联系人相似医生
            if (dials.size() > 0) {
                for (int i = 0; i < dials.size(); i++) {
                    CallHistory dial = dials.get(i);
                    // Entries whose phone has no matching People keep only the fields read from
                    // call_history.
                    People people = UserSQLManager.getInstance().queryUserByPhone(dial.getPhone());
                    if(people != null){
                        dial.setVoipId(people.getVoip());
                        dial.setPhoto(people.getPhoto());
                        dial.setName(people.getUserName());
                        dial.setRelation(VipSQLManager.getInstance().getRelation(people.getVoip()));
                        // A number with no relation but a connect status of 1 for its voip id is
                        // treated as a friend.
                        if(dial.getRelation() == CallHistory.RELATION_NOT && ConnectSQLManager.getInstance().queryConnectStatus(dial.getVoipId()) == 1){
                            dial.setRelation(CallHistory.RELATION_FRIEND);
                        }
                        // Only entries that are not friend, member or doctor and that have a voip
                        // id go on to the company comparison.
                        if(dial.getRelation() != CallHistory.RELATION_FRIEND && dial.getRelation() != CallHistory.RELATION_MY_MEMBER 
                        		&& dial.getRelation() != CallHistory.RELATION_MY_DOCTOR && !TextUtils.isEmpty(people.getVoip())){
                            //1.判断该voip在不在电子名片的登记信息
                            String companyId = EmployeeSQLManager.getInstance().queryCompanyIdByVoip(people.getVoip());
                            //2.得到该个人信息的公司Id
                            String myCompanyId = "";
                            // Your own comp_id is read only when the other person has a company
                            // id.
                            if(!TextUtils.isEmpty(companyId))
                            	myCompanyId = PersonalInfoSQLManager.getInstance().get("comp_id");
                            //3.判断是不是同一家公司
                            if(!TextUtils.isEmpty(companyId) && companyId.equals(myCompanyId)){
                                dial.setRelation(CallHistory.RELATION_COMPANY_FRIEND);
                            }
                        }
                    }
                }
            }


        } catch (Exception e) {
            // An exception part way through still returns dials as built so far, which may be
            // partly grouped or not filled in.
            L.e("sql", e.toString());
        } finally {
            if (c != null){
            	c.close();
            }
        }
        return dials;
    }
    
    /**
     * Returns null for an empty list. isGroupTime and isCallNumber are only called once dials has
     * at least one entry.
     */
    private CallHistory getLastList(List<CallHistory> dial) {
        if (dial != null && dial.size() > 0) {
            return dial.get(dial.size() - 1);
        }
        return null;
    }
    private boolean isGroupTime(CallHistory dial, List<CallHistory> dials){
    	return dial.getGroupTime().equals(getLastList(dials).getGroupTime());
    }
    private boolean isCallNumber(CallHistory dial, List<CallHistory> dials){
    	return dial.getPhone().equals(getLastList(dials).getPhone());
    }

}
