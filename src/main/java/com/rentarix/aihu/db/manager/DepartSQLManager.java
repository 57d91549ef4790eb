/*
 * Stores and reads department rows in the encrypted "depart" table of the current account's
 * database, through a singleton built on AbsSQLManager. Sync writes arrive through insert,
 * deleteById and the two updateVersion overloads, and isNeedUpdate compares the local and server
 * version columns to decide whether a department must be refreshed. Reads turn each cursor row
 * into a Depart through createDepart, which also asks DepartEmployeeSQLManager for a child count.
 * Listing methods drop hidden departments unless isVisible finds the user's department among their
 * visible ids. Failures in the SQL calls are logged and swallowed, so callers get an empty list,
 * null, false or -1 instead of an exception.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.DepartTable;
import com.rentarix.aihu.exception.HosUnitDepartNeedUpdateException;
import com.rentarix.aihu.model.Depart;
import com.rentarix.aihu.model.Employee;
import com.rentarix.aihu.request.working.request.complex.parser.bean.Node;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * 科室信息
 */
@NBSInstrumented
public class DepartSQLManager extends AbsSQLManager {
    /**
     * Created eagerly when the class loads, using the current account's database configuration;
     * getInstance builds a new one only if this field has become null.
     */
    private static DepartSQLManager mInstance = new DepartSQLManager(obtainCurrentDBcfg());
    
    /** 升级表时补充的列 */
    private String[][] arr = new String[][] {
            {"version","","0" },
            {"version_server","",""},
            {"down_flag","","0"}
    };
    
    public static DepartSQLManager getInstance(){
        if(null == mInstance){
            mInstance = new DepartSQLManager(obtainCurrentDBcfg());
        }
        return mInstance;
    }
    
    public DepartSQLManager(DBCfg dbconfig) {
        super(dbconfig);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        try {
            String createTableSql = DepartTable.buildDepartSql();
            // The instrumentation wrapper takes only the platform SQLiteDatabase type, so the cast
            // through Object tests for that type; otherwise the SQLCipher database runs the
            // statement itself.
            if((Object) db instanceof android.database.sqlite.SQLiteDatabase){
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, createTableSql);
            }else{
                db.execSQL(createTableSql);
            }
        } catch (Exception e) {
            // A failed CREATE is only logged, so later queries on the table will fail and be
            // logged in turn.
            L.e("sql",e.toString());
        }
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Hands the arr rows to the base class's upgrade routine for the depart table; each row
        // starts with a column name (version, version_server, down_flag) followed by two further
        // values.
        updateDBTables(db, arr, "depart");
    }
    
    /**
     * 删除compId下指定的depart
     * @param needDeletes
     * @param compId
     */
    public void deleteById(List<String> needDeletes, String compId){
        // An empty company id or an empty id list does nothing, which also keeps the placeholder
        // string below from being cut to a negative length.
        if(TextUtils.isEmpty(compId)){
            return;
        }
        try {
            if (null == needDeletes || needDeletes.size() <= 0) {
                return;
            }
            String sql = "delete from depart where depart_id in (%s) and comp_id=?";
            String delString = "";
            // One "?" per id: for three ids the SQL becomes "depart_id in (?,?,?) and comp_id=?",
            // and args holds the three ids followed by compId, in placeholder order.
            for (String node : needDeletes) {
            	delString += "?,";
            }
            sql = String.format(sql, delString.substring(0, delString.length() - 1));
            List<Object> args = new ArrayList<Object>(needDeletes);
            args.add(compId);
            obtainDB().execSQL(sql, args.toArray());
        } catch (Exception e) {
            L.e("sql",e.toString());
        }
    }
    
    
    /**
     * 医联体设置科室隐藏及可见科室
     * @param departId
     * @param visible_depart_id
     * @return
     */
    public long insertOrUpdateIsHidden(String departId, String visible_depart_id){
    	// Returns the update's affected-row count when a row with this id already exists in any
    	// company, otherwise the new row id from the insert; returns -1 for an empty id or a
    	// failed write.
    	if(TextUtils.isEmpty(departId)){
    		return -1;
    	}
    	if(isExitByDepartId(departId)){
    		return updateIsHidden(departId, visible_depart_id);
    	}else{
    		return insertIsHidden(departId, visible_depart_id);
    	}
    }
    
    private long updateIsHidden(String departId, String visibleDepartId){
    	if(TextUtils.isEmpty(departId)){
    		return -1;
    	}
        long rowAffected = -1;
        try { 
            // Sets is_hidden to 1 and replaces the comma-separated visible list; the where clause
            // matches depart_id only, so rows of every company with that id are changed.
            ContentValues values = new ContentValues();
            values.put("depart_id", departId);
            values.put("is_hidden", 1);
            values.put("visible_depart_id", visibleDepartId);
            SQLiteDatabase db = obtainDB();
            String whereCause = "depart_id=?";
            String[] whereArgs = new String[] { departId}; 
            if((Object) db instanceof android.database.sqlite.SQLiteDatabase){
                rowAffected = NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db, 
                        "depart", values, whereCause, whereArgs);
            }else{
                rowAffected = db.update("depart", values, whereCause, whereArgs);
            }
        } catch (Exception e) {
            L.e("sql",e.toString());
        }
        return rowAffected;
    }
    
    private long insertIsHidden(String departId, String visible_depart_id) {
    	if(TextUtils.isEmpty(departId)){
    		return -1;
    	}
        long rowAffected = -1;
        try { 
            // The new row carries only the id and the two hide fields; name, parent and company
            // are left at their column defaults.
            ContentValues values = new ContentValues();
            values.put("depart_id", departId);
            values.put("is_hidden", 1);
            values.put("visible_depart_id", visible_depart_id);
            SQLiteDatabase db = obtainDB();
            if((Object) db instanceof android.database.sqlite.SQLiteDatabase){
                rowAffected = NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) db, "depart", null, values);
            }else{
                rowAffected = db.insert("depart", null, values);
            }
        } catch (Exception e) {
            L.e("sql",e.toString());
        } 
        return rowAffected;
    }
    
    
    
    /**
     * Bulk-inserts synced nodes for one company in a single transaction with one precompiled
     * statement; synchronized so concurrent calls on the singleton run one batch at a time.
     */
    public synchronized void insert(List<Node> nodes, String compId) {
        if(null==nodes || nodes.size()==0 || TextUtils.isEmpty(compId)){
            return ;
        }
        SQLiteDatabase db = null;
        SQLiteStatement state = null;
        try {
            String sql = "";
            sql += "depart_id,";
            sql += "depart_name,";
            sql += "p_id,";
            
            sql += "down_flag,"; 
            sql += "comp_id";
            
            // Five columns map to five placeholders, and the bind indexes below must follow this
            // column order.
            sql = "INSERT INTO depart(" + sql + ") VALUES (" + "?,?,?,?,?)";
            db = obtainDB();
            db.beginTransaction();
            state = db.compileStatement(sql);
            for (Node node : nodes) {
                int i = 1;
                state.bindString(i++, node.getDepartId());
                state.bindString(i++, node.getDepartName());
                state.bindString(i++, node.getDepartPId());
                
                // down_flag is always written as 1 for rows inserted here.
                state.bindLong(i++, 1);
                state.bindString(i++, compId);
                state.execute();
                state.clearBindings();
            }
            // Reached only if every node executed; endTransaction in finally commits only after
            // this call, so an exception on any node rolls back the whole batch.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            L.e("sql",e.toString());
        }  finally{
            if(null!=db){
                db.endTransaction();
            }
            closeSQLiteStatement(state);
        }
    }
    
    /**
     * True when at least one depart row has this id, in any company; a query failure reads as
     * false.
     */
    public boolean isExitByDepartId(String departId){
        Cursor cursor = null;
        try { 
            String whereCause = "depart_id=?";
            String[] whereArgs = new String[] { departId}; 
            cursor = obtainDB().query("depart", null, whereCause, whereArgs, null, null, null);
            if (cursor != null){
                return cursor.getCount() > 0;
            }
        } catch (Exception e) {
            L.e("sql",e.toString());
        } finally{
            closeCursor(cursor);
        }
        return false;
    }
    
    /**
     * 获取pId
     * @param departId
     * @return
     */
    public String queryPidByDepartId(String departId){
        // Reads p_id from the first matching row; null when no row matches or the query fails.
        String pId = null;
        Cursor cursor = null;
        try { 
            String whereCause = "depart_id=?";
            String[] whereArgs = new String[] { departId}; 
            cursor = obtainDB().query("depart", new String[]{"p_id"}, 
                    whereCause, whereArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
                pId = cursor.getString(cursor.getColumnIndex("p_id"));
            }
        } catch (Exception e) {
            L.e("sql",e.toString());
        } finally{
            closeCursor(cursor);
        }
        return pId;
    }
    
    
    /**
     * 获取compId下所有部门信息
     * @param compId
     * @return
     */
    public List<Depart> queryAllDepartAndEmployee(String compId) {
        // An empty compId falls back to the comp_id stored in the personal info table.
        if (TextUtils.isEmpty(compId)) {
            compId = PersonalInfoSQLManager.getInstance().get("comp_id");
        }
        List<Depart> departs = new ArrayList<Depart>();
        Cursor cursor = null;
        try {
            String whereCause = "comp_id=?";
            String[] whereArgs = new String[] { compId };
            cursor = obtainDB().query("depart", null, whereCause, whereArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Depart d = createDepart(cursor);
                    // One employee query per department row; departments with no employees are
                    // left out of the result entirely.
                    List<Employee> employees = EmployeeSQLManager.getInstance().queryEmployeesByDepartId(d.getDepartId());
                    if (employees != null && employees.size() > 0) {
                        d.setEmployees(employees);
                        // The selection counter starts at zero: a department with 3 employees gets
                        // "0/3".
                        d.setSelectNum("0" + "/" + employees.size());
                        // Hidden departments are kept only when isVisible matches the current
                        // user's department.
                        if (d.getIsHidden() == 1) {
                            if (isVisible(d)) {
                                departs.add(d);
                            }
                        } else {
                            departs.add(d);
                        }
                    }
                }
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
        return departs;
    }
    
    /**
     * Returns the id of every row, whatever its company; an empty list on failure.
     */
    public List<String> queryAllDepartId(){
        List<String> ids = new ArrayList<String>();
        Cursor cursor = null;
        try { 
            cursor = obtainDB().query("depart", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0){
                while(cursor.moveToNext()){
                    ids.add(cursor.getString(cursor.getColumnIndex("depart_id")));
                }
            }
        } catch (Exception e) {
            L.e("sql",e.toString());
        } finally{
            closeCursor(cursor);
        }
        
        return ids;
    }
    
    
    /**
     * 获取部门隐藏的id
     * @param compId
     * @return
     */
    public List<String> queryAllHiddenDepartIds(String compId){
    	List<String> ids = new ArrayList<String>();
        Cursor cursor = null;
        try { 
        	// Scans hidden rows of all companies; a row is listed for compId when it has no
        	// visible list or compId is not one of its entries, e.g. visible "12,34" with compId
        	// "34" is skipped and with compId "56" is listed.
        	String whereCause = "is_hidden=?";
            String[] whereArgs = new String[] {"1"}; 
            cursor = obtainDB().query("depart", null, whereCause, whereArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0){
                while(cursor.moveToNext()){
                	String departId = cursor.getString(cursor.getColumnIndex("depart_id"));
                	String sid = cursor.getString(cursor.getColumnIndex("visible_depart_id"));
                	if(TextUtils.isEmpty(sid)){
                		ids.add(departId);
                	}else{
                		String[] sids = sid.split(",");
                		if(!containsSids(sids, compId)){
                			ids.add(departId);
                		}
                	}
                }
            }
        } catch (Exception e) {
            L.e("sql",e.toString());
        } finally{
            closeCursor(cursor);
        }
        
        return ids;
    }
    
    /**
     * Exact string match against each entry; split keeps surrounding spaces, so " 34" does not
     * match "34".
     */
    private boolean containsSids(String[] sids, String sid){
    	boolean contain = false;
    	for(String s:sids){
    		if(sid.equals(s)){
    			contain = true;
    			break;
    		}
    	}
    	return contain;
    }
    
    /**
     * Lists the direct children of pId within one company, with the same hidden-and-visible filter
     * as queryAllDepartAndEmployee but without requiring employees.
     */
    public List<Depart> queryDepartsByPId(String compId, String pId){
    	List<Depart> departs = new ArrayList<Depart>();
    	Cursor cursor = null;
        try {
        	String sql = "select * from depart where " +
        			"comp_id=? and p_id=?";
            cursor = obtainDB().rawQuery(sql, new String[] { compId, pId });
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Depart d = createDepart(cursor);
                    if (d.getIsHidden() == 1) {
                        if (isVisible(d)) {
                            departs.add(d);
                        }
                    } else {
                        departs.add(d);
                    }
                }
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
        return departs;
    }
    
    private boolean isVisible(Depart d){
    	// Looks up the department tied to the logged-in user's identity; this lookup runs again
    	// for every hidden row checked.
    	String voipDepartIds = DepartEmployeeSQLManager.getInstance().queryDepartByVoip(AccountSQLManager.getInstance().getUserIdentity());
    	if(!TextUtils.isEmpty(voipDepartIds)){
    		String vid = d.getVisibleDepartId();
    		if(!TextUtils.isEmpty(vid)){
    			String[] vids = vid.split(",");
    			for(String v:vids){
    				// The whole looked-up value must equal one entry: visible list "5,7" and user
    				// department "7" gives true; an empty user department or visible list gives
    				// false.
    				if(voipDepartIds.equals(v)){
    					return true;
    				}
    			}
    		}
    	}
    	return false;
    }
    
    
    /**
     * 获取department name
     * @param departId
     * @return
     */
    public String queryNameByDepartId(String departId){
        // Reads depart_name from the first matching row in the same way as queryPidByDepartId;
        // null when none matches.
        String departName = null;
        Cursor cursor = null;
        try { 
            String whereCause = "depart_id=?";
            String[] whereArgs = new String[] { departId}; 
            cursor = obtainDB().query("depart", new String[]{"depart_name"}, 
                    whereCause, whereArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
                departName = cursor.getString(cursor.getColumnIndex("depart_name"));
            }
        } catch (Exception e) {
            L.e("sql",e.toString());
        } finally{
            closeCursor(cursor);
        }
        return departName;
    }
    
    

    /**
     * Reads the cursor's current row without moving it, so callers must position the cursor first;
     * the child count costs one extra query per row.
     */
    private Depart createDepart(Cursor cursor) {
        Depart d = new Depart();
        d.setDepartId(cursor.getString(cursor.getColumnIndex("depart_id")));
        d.setDepartName(cursor.getString(cursor.getColumnIndex("depart_name")));
        d.setpId(cursor.getString(cursor.getColumnIndex("p_id")));
        d.setCompId(cursor.getString(cursor.getColumnIndex("comp_id")));
        d.setIsHidden(cursor.getInt(cursor.getColumnIndex("is_hidden")));
        d.setVisibleDepartId(cursor.getString(cursor.getColumnIndex("visible_depart_id")));
        int count = DepartEmployeeSQLManager.getInstance().queryChildCountByDepartId(d.getDepartId());
        d.setChildCount(count);
        return d;
    }
    
    public void updateVersion(List<String> departIds, int version, int versionServer){
        try {
            if (null == departIds || departIds.size() <= 0) {
                return;
            }
            // Version numbers are joined into the SQL as integers while ids go through
            // placeholders: ids [a,b] with 2 and 5 give "set version=2, version_server=5 where
            // depart_id in (?,?)".
            String sql = "update depart set version="+version+", version_server="+versionServer+" where depart_id in (%s)";
            String delString = "";
            for (String departId : departIds) {
            	delString += "?,";
            }
            sql = String.format(sql, delString.substring(0, delString.length() - 1));
            obtainDB().execSQL(sql, departIds.toArray());
        } catch (Exception e) {
            L.e("sql",e.toString());
        }
    }
    
    
    /**
     * Moves only the server version and leaves the local version unchanged, so isNeedUpdate can
     * then report the gap.
     */
    public void updateVersion(List<String> departIds, int versionServer){
    	try {
    		if (null == departIds || departIds.size() <= 0) {
    			return;
    		}
    		String sql = "update depart set version_server="+versionServer+" where depart_id in (%s)";
    		String delString = "";
    		for (String departId : departIds) {
    			delString += "?,";
    		}
    		sql = String.format(sql, delString.substring(0, delString.length() - 1));
    		obtainDB().execSQL(sql, departIds.toArray());
    	} catch (Exception e) {
    		L.e("sql",e.toString());
    	}
    }
    
    /**
     * 查询科室是否需要更新，未找到记录时不需要
     * 
     * @param compId
     * @param departId
     * @return
     */
    public boolean isNeedUpdate(String compId, int departId) {
        Cursor cursor = null;
        // Starts as needing an update; a missing row or a query failure turns it to false.
        boolean flag = true;
        try {
            String whereCause = "depart_id=? and comp_id=?";
            String[] whereArgs = new String[] { String.valueOf(departId), compId };
            cursor = obtainDB().query("depart",
                    new String[] { "version", "version_server" }, whereCause, whereArgs,
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                Integer curr = cursor.getInt(cursor.getColumnIndex("version"));
                Integer server = cursor.getInt(cursor.getColumnIndex("version_server"));
                if (null == curr) {
                    curr = 0;
                }
                // A local version of 0 always needs an update; otherwise it needs one only when 0
                // < local < server, e.g. local 3 and server 5 gives true, local 5 and server 5
                // gives false.
                if (curr != 0 && (curr <= 0 || curr >= server)) {
                    flag = false;
                }
            } else {
                flag = false;
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
            flag = false;
        } finally {
            closeCursor(cursor);
        }
        return flag;
    }
    
    
    /**
     * 医联体获取科室人员信息<br/>
     * departId下的人员加入employees，返回p_id为departId的科室<br/>
     * 
     * @param compId
     * @param departId
     * @param check
     * @param employees
     * @return
     * @throws HosUnitDepartNeedUpdateException 
     */
    public List<Depart> queryHosUnitDepartAndEmployee(String compId, int departId, boolean check, List<Employee> employees) throws HosUnitDepartNeedUpdateException {
        // An empty compId returns null rather than an empty list.
        if (TextUtils.isEmpty(compId)) {
            return null;
        }
        // departId 0 skips the version check; with check set, an outdated department raises
        // HosUnitDepartNeedUpdateException before anything is read.
        if(departId != 0 && isNeedUpdate(compId, departId) && check){
            throw new HosUnitDepartNeedUpdateException();
        }
        List<Depart> departs = new ArrayList<Depart>();
        Cursor cursor = null;
        try {
        	// Employees of departId itself are appended to the caller's list, which must be
        	// non-null; the returned list holds only its child departments, with no hidden
        	// filtering.
        	List<Employee> es = EmployeeSQLManager.getInstance().queryEmployeesByDepartId(String.valueOf(departId));
        	if(es!=null && es.size()>0){
        		employees.addAll(es);
        	}
        	String sql = "select * from depart where " +
        			"comp_id=? and p_id=?";
            cursor = obtainDB().rawQuery(sql, new String[] { compId, String.valueOf(departId) });
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    departs.add(createDepart(cursor));
                }
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
        return departs;
    }
    
    
    /**
     * 
     * @param comId
     * @param departId
     * @param departName
     */
    public void saveSingleDepart(String comId, String departId, String departName){
    	// A plain three-column insert with no existence check, so whether a repeated id is
    	// rejected depends on the table definition.
    	if(TextUtils.isEmpty(departId)){
    		return;
    	}
    	try {
    		ContentValues values = new ContentValues();
    		values.put("comp_id", comId);
    		values.put("depart_id", departId);
    		values.put("depart_name", departName);
    		SQLiteDatabase db = obtainDB();
    		if((Object) db instanceof android.database.sqlite.SQLiteDatabase){
    			NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) db, "depart", null, values);
    		}else{
    			db.insert("depart", null, values);
    		}
    	} catch (Exception e) {
    		L.e("sql",e.toString());
    	}
    }
    
    
    
}
