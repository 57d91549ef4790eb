/*
 * Reads and writes rows of the employee table, keyed by the voip column, through one shared
 * instance built from the current database config. Most writers first check for a row with
 * isExitByVoip and then update or insert. Most methods catch exceptions and return a fallback
 * value (-1, 0, an empty string, null or an empty list) instead of throwing. The list readers
 * build Employee objects with createEmployee and then fill user fields either from a joined user
 * table (inflatePeople) or through UserSQLManager. Company-scoped reads take the current company
 * from PersonalInfoSQLManager and leave out voips of hidden departments found through the
 * department managers.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.EmployeeTable;
import com.rentarix.aihu.model.Employee;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * 描述：员工信息表SQL操作,关联depart_employee表
 *
 */
public class EmployeeSQLManager extends AbsSQLManager {


    /**
     * obtainCurrentDBcfg() is called once, when the class is first initialised, and getInstance
     * hands back this same object from then on.
     */
    private static EmployeeSQLManager mInstance = new EmployeeSQLManager(obtainCurrentDBcfg());

    public static EmployeeSQLManager getInstance() {
        return mInstance;
    }

    /**
     * Public, so other instances bound to a different DBCfg can exist alongside the shared one.
     */
    public EmployeeSQLManager(DBCfg cfg) {
        super(cfg);
    }

    /**
     * 扩展字段，无为空
     */
    private String[][] extraColumns = {
            {"down_flag", "", "0"}
    };

    @Override
    public void createTable(SQLiteDatabase db) {
        try {
            // A failure in the CREATE statement is caught here, so table setup does not throw to
            // the caller.
            String sql_boot = EmployeeTable.createSql();
            db.execSQL(sql_boot);
        } catch (Exception e) {
            L.e("sql", e.toString());
        }

    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Hands the extraColumns rows to the base-class helper for the employee table.
        updateDBTables(db, extraColumns, "employee");
    }

    public void deleteAll() {
        try {
            SQLiteDatabase db = obtainDB();
            // A null where clause and null arguments remove every row, for all companies.
            db.delete("employee", null, null);
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
    }

    /**
     * 删除除本人相关的信息: removes the given voips' rows of the current company, except the own one.
     *
     * @param myIds
     */
    public void deleteByIdWithOutMe(List<String> myIds) {
        // The current user's identity and company are read once, before the loop.
        String me = AccountSQLManager.getInstance().getUserIdentity();
        String compId = PersonalInfoSQLManager.getInstance().get("comp_id");
        try {
            // Rows are deleted one voip at a time and only under the current comp_id, so rows for
            // the same voip under other companies stay. The caller's own voip is skipped by string
            // equality. An exception, such as one from a null entry, is caught outside the loop,
            // so the remaining entries are not deleted.
            for (String voip : myIds) {
                if (!voip.equals(me)) obtainDB().delete("employee", "voip=? and comp_id=?", new String[]{voip, compId});
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
    }


    public void delById(String voip) {
        try {
            if (TextUtils.isEmpty(voip)) {
                return;
            }
            // Removes rows for this voip under every comp_id, unlike deleteByIdWithOutMe. An empty
            // or null voip returns without touching the table.
            obtainDB().delete("employee", "voip=?", new String[]{voip});
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
    }


    /**
     * * 插入或更新执行医生执行操作
     *
     * @param voip
     * @return
     */
    public long insertOrUpdateSeniorExecutive(String voip) {
        if (TextUtils.isEmpty(voip)) {
            return -1;
        }
        // The existence check and the write are separate calls with no transaction around them.
        // For example, a known voip returns the update's row count (1 for one row), a new voip
        // returns the inserted row id, and an empty voip or a failure returns -1.
        if (isExitByVoip(voip)) {
            return updateSeniorExecutive(voip);
        }
        return insertSeniorExecutive(voip);
    }

    /**
     * 修改执行医生执行操作
     *
     * @param voip
     * @return
     */
    private long updateSeniorExecutive(String voip) {
        if (TextUtils.isEmpty(voip)) {
            return -1;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("voip", voip);
            // Only voip and senior_executive are written, so the other columns of an existing row
            // keep their values.
            values.put("senior_executive", 1);
            SQLiteDatabase db = obtainDB();

            // Every row with this voip is changed, so the count can exceed one when the voip has
            // several rows.
            return db.update("employee", values, "voip=?",
                    new String[]{voip});
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
        return -1;
    }

    /**
     * 添加执行医生执行操作
     *
     * @param voip
     * @return
     */
    private long insertSeniorExecutive(String voip) {
        if (TextUtils.isEmpty(voip)) {
            return -1;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("voip", voip);
            // A new row carries only voip and senior_executive; every other column takes its table
            // default.
            values.put("senior_executive", 1);

            SQLiteDatabase db = obtainDB();
            // insert returns the new row id, or -1 when the row is rejected without an exception.
            return db.insert("employee", null, values);
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
        return -1;
    }


    public boolean isExitByVoip(String voip) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = obtainDB();

            // All columns are fetched, but only the row count is used. The finally block closes
            // the cursor on every path, including the early returns.
            cursor = db.query("employee", null, "voip=?", new String[]{voip}, null, null, null);
            if (null == cursor) {
                return false;
            }
            // True when at least one row has this voip, whatever its comp_id.
            if (cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
        return false;
    }


    public void insertOrUpdate(Employee employee) {
        if (employee == null || TextUtils.isEmpty(employee.getVoip())) {
            return;
        }
        try {
            ContentValues values = EmployeeTable.getContentValues(employee);
            // down_flag is set after the values are built, so every write from this method stores
            // 1 there.
            values.put("down_flag", 1);

            if (isExitByVoip(employee.getVoip())) {
                SQLiteDatabase db = obtainDB();
                // The update reaches all rows with this voip, regardless of comp_id.
                db.update("employee", values,
                        "voip=?", new String[]{employee.getVoip()});
            } else {
                SQLiteDatabase db = obtainDB();
                db.insert("employee", null, values);
            }

        } catch (Exception e) {
            L.e("sql", e.toString());
        }
    }

    /**
     * 插入员工voip, 某人可能属于多个公司
     *
     * @param voips
     */
    public synchronized void insert(List<String> voips) {
        if (voips == null || voips.size() == 0) {
            return;
        }

        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;

        try {
            db = obtainDB();
            // All inserts share one transaction. setTransactionSuccessful is reached only if every
            // execute succeeds, so any exception makes endTransaction roll back the whole batch.
            db.beginTransaction();
            // Only voip is given. No existence check is made, so an existing voip gains another
            // row unless the schema rejects it.
            String sql = "INSERT INTO employee(voip) VALUES (?)";
            stmt = db.compileStatement(sql);

            for (String voip : voips) {
                stmt.bindString(1, voip);
                stmt.execute();
                // One compiled statement is reused for the whole list, and clearBindings resets
                // its parameter before the next voip.
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            if (null != db) {
                // endTransaction runs even after a failure, closing the transaction opened above.
                // db is null only if obtainDB threw before any transaction began.
                db.endTransaction();
            }
            closeSQLiteStatement(stmt);
        }
    }

    /**
     * 是否强制关注
     *
     * @param voip
     * @return （ { "type":选1数字 "1":强制关注 ， "2":可解除多人组织统一关注 }）
     */
    public int getInviteType(String voip) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = obtainDB();

            // Only the first matching row is read. When the voip has several rows, the query does
            // not fix which one comes first.
            cursor = db.query("employee", new String[]{"comp_invite_type"}, "voip=?", new String[]{voip}, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // A stored "1" comes back as 1. No row or a failure gives 0.
                return cursor.getInt(cursor
                        .getColumnIndex("comp_invite_type"));
            }

        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }

        return 0;
    }

    /**
     * 更新邀请状态
     * （ { "type":选1数字 "1":强制关注 ， "2":可解除多人组织统一关注 }）
     *
     * @param voip
     * @param InviteType 是否强制关注（ { "type":选1数字 "1":强制关注 ， "2":可解除多人组织统一关注 }）
     * @return
     */
    public long updateEmployeeInviteTypeInfo(String voip, String InviteType) {
        long result = -1L;
        try {
            ContentValues cv = new ContentValues();
            // The value is stored as text through concatenation, so a null InviteType is stored as
            // the string "null".
            cv.put("comp_invite_type", "" + InviteType);

            SQLiteDatabase db = obtainDB();

            String where = "voip=?";
            // The result is the number of rows changed (0 when the voip is unknown) and -1 only
            // when an exception occurred.
            result = db.update("employee", cv, where, new String[]{voip});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 更新所属公司id
     *
     * @param voip
     * @param compId
     * @return
     */
    public long updateEmployeeCompIdInfo(String voip, String compId) {
        long result = -1L;
        try {
            ContentValues cv = new ContentValues();
            // As with the invite type, concatenation turns a null compId into the text "null", and
            // all rows with this voip receive the value.
            cv.put("comp_id", "" + compId);
            SQLiteDatabase db = obtainDB();

            String where = "voip=?";
            result = db.update("employee", cv, where, new String[]{voip});

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 获取公司名称
     *
     * @param voip
     */

    public String queryCompNameByVoip(String voip) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = obtainDB();


            // The scalar subquery takes one comp_id from the employee rows with this voip. The
            // result is an empty string when no company row matches.
            cursor = db.rawQuery("select company_name from company where company_id=( select comp_id from employee where voip = ?)",
                    new String[]{voip});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getString(cursor
                        .getColumnIndex("company_name"));
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
        return "";
    }


    /**
     * 获取公司id
     */

    public String queryCompanyIdByVoip(String voip) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = obtainDB();

            cursor = db.query("employee", new String[]{"comp_id"}, "voip=?", new String[]{voip}, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // This is the comp_id of the first matching row. The method returns an empty
                // string when there is no row or on failure, and getString gives null for a stored
                // NULL.
                return cursor.getString(cursor
                        .getColumnIndex("comp_id"));
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
        return "";
    }


    /**
     * 判断我和传进来的用户公司是否是一个公司
     * true -属于同事忽略强制关注
     *
     * @param voip
     * @return
     */

    public boolean isCompanyFollow(String myVoip, String voip) {
        //我的公司
        String myCompanyId = PersonalInfoSQLManager.getInstance().get("comp_id");
        // Without a current company id the result is false, even if the other user's comp_id is
        // also empty.
        if(TextUtils.isEmpty(myCompanyId)){
            return false;
        }

        // The comparison uses the other user's first employee row, and only an exact string match
        // counts as the same company.
        String ownCompanyId = queryCompanyIdByVoip(voip);

        if (myCompanyId.equals(ownCompanyId)) {//属于同一个公司
            return true;
        }
        return false;
    }




    /**
     * 查询公司下所有员工
     *
     * @return list
     */
    public List<Employee> queryEmployeeAll() {
        String companyId = PersonalInfoSQLManager.getInstance().get("comp_id");

        List<Employee> employees = new ArrayList<>();
        // With no company, or an id that parses to 0, the method returns an empty list without
        // querying.
        if (TextUtils.isEmpty(companyId) || TypeParseUtil.parseInt(companyId) == 0) {
            return employees;
        }
        Cursor cursor = null;

        try {
            SQLiteDatabase db = obtainDB();
            // String.format fills the placeholders in order. For example, company "12" gives
            // "select * from employee a left join user b on a.voip=b.voip where comp_id='12' "
            // plus any not-in clause. The left join keeps employees with no user row.
            String sql = "select * from %s a left join %s b on a.voip=b.voip where %s='%s' ";
            // The returned string is placed verbatim inside "not in (...)", so it must already be
            // a comma-separated SQL value list.
            String unvisibleVoips = obtainUnvisibleVoips();

            if (!TextUtils.isEmpty(unvisibleVoips)) {
                // The clause is appended before formatting, so it must contain no format
                // specifiers.
                sql = sql + " and a.voip not in (" + unvisibleVoips + ")";
            }
            sql = String.format(sql, "employee", "user", "comp_id", companyId);

            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Each row is built in its own try, so a row that fails is skipped and the
                    // remaining rows still load.
                    try {
                        Employee employee = createEmployee(cursor);
                        // User fields come from the same joined row, so no second query is needed
                        // per employee.
                        inflatePeople(cursor, employee);
                        employees.add(employee);
                    } catch (Exception e) {
                        L.e("sql", e.toString());
                    }
                }
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
        return employees;
    }


    /**
     * 获取隐藏组织用户voip
     * @return
     */
    private String obtainUnvisibleVoips() {

        String myVoip = AccountSQLManager.getInstance().getUserIdentity();
        // Hidden departments are looked up relative to the current user's own department.
        String myOwnDepartId = DepartEmployeeSQLManager.getInstance().queryDepartByVoip(myVoip);
        if(!TextUtils.isEmpty(myOwnDepartId)){
            List<String> departs = DepartSQLManager.getInstance().queryAllHiddenDepartIds(myOwnDepartId);
            if(departs.size()>0){
                String unvisibleDepartIds = "";
                for(String departId : departs){
                    unvisibleDepartIds+=departId+",";
                }
                // The ids are joined with a trailing comma that is then cut. For example, departs
                // [3, 7] builds "3,7," and then "3,7", which queryUnvisibleVoips receives. The
                // method returns an empty string when the user has no department or no department
                // is hidden.
                unvisibleDepartIds = unvisibleDepartIds.substring(0, unvisibleDepartIds.length()-1);
                return DepartEmployeeSQLManager.getInstance().queryUnvisibleVoips(unvisibleDepartIds);
            }
        }
        return "";
    }

    /**
     * 查询公司员工voip列表
     * @return
     */
    public List<String> queryAllEmployeeVoip() {
        Cursor c = null;
        List<String> employees = new ArrayList<>();

        try {
            SQLiteDatabase db = obtainDB();
            // Rows of every company are read, so a voip belonging to several companies appears
            // once per row.
            String sql = "select * from %s ";
            sql = String.format(sql, "employee");
            c = db.rawQuery(sql, null);
            // Returns an empty list, not null, when the table is empty or on failure.
            if (c == null || c.getCount() <= 0) {
                return employees;
            }

            while (c.moveToNext()) {
                employees.add(c.getString(c.getColumnIndex("voip")));
            }

        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(c);
        }

        return employees;
    }

    /**
     * 根据科室id 获取员工列表
     *
     * @param departId
     * @return
     */
    public List<Employee> queryEmployeesByDepartId(String departId) {
        Cursor c = null;
        try {
            // The inner join drops depart_employee rows without a matching employee row. group by
            // d.voip collapses several rows for the same voip into one, and SQLite chooses which
            // row's columns are kept.
            String sql = "select * from depart_employee d"
                    + " inner join employee e "
                    + "on d.[voip] = e.[voip] "
                    + "where d.[depart_id] = ? "
                    + "group by d.[voip]";
            //打开数据库
            SQLiteDatabase db = obtainDB();
            //查询数据库
            String[] selectionArgs = new String[]{departId};
            c = db.rawQuery(sql, selectionArgs);
            // Unlike the other list readers, this returns null, not an empty list, when nothing
            // matches or on failure.
            if (c == null || c.getCount() <= 0) return  null;
            List<Employee> empList = new ArrayList<Employee>();
            Employee employee = null;
            while (c.moveToNext()) {
                employee = createEmployee(c);
                // depart_id is read from the joined row because createEmployee does not set it.
                employee.setDepartId(c.getString(c.getColumnIndex("depart_id")));
                empList.add(employee);
            }
            // User fields are filled one employee at a time through UserSQLManager, after the rows
            // are read and before the cursor is closed in finally.
            queryUserByEmployee(empList);
            return empList;
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(c);
        }
        return null;
    }

    private void queryUserByEmployee(List<Employee> empList) {
        if (null == empList || empList.size() <= 0) {
            return;
        }
        UserSQLManager manager = UserSQLManager.getInstance();
        for (Employee b : empList) {
            // queryUserByEmployee fills the given object in place, and no return value is used.
            manager.queryUserByEmployee(b);
        }
    }

    private Employee createEmployee(Cursor c) {
        Employee employee = new Employee();
        // Columns are found by name, so the same builder serves the employee/user join and the
        // depart_employee/employee join.
        employee.setVoip(c.getString(c.getColumnIndex("voip")));
        employee.setCompId(c.getString(c.getColumnIndex("comp_id")));
        employee.setCompInviteType(c.getInt(c.getColumnIndex("comp_invite_type")));
        employee.setCompStatus(c.getInt(c.getColumnIndex("comp_status")));
        employee.setCompDuty(c.getString(c.getColumnIndex("comp_duty")));
        employee.setCompTel(c.getString(c.getColumnIndex("comp_tel")));
        employee.setCompQQ(c.getString(c.getColumnIndex("comp_qq")));
        employee.setCompEmail(c.getString(c.getColumnIndex("comp_email")));
        employee.setIsAdmin(c.getInt(c.getColumnIndex("is_admin")));
        employee.setIsNoticeAdmin(c.getInt(c.getColumnIndex("is_notice_admin")));
        employee.setSeniorExecutive(c.getInt(c.getColumnIndex("senior_executive")));
        employee.setSignPassword(c.getString(c.getColumnIndex("signPassword")));
        return employee;
    }


    /**
     * 填充User相关属性
     *
     * @param cursor
     * @param employee
     */
    private void inflatePeople(Cursor cursor, Employee employee) {
        // For an employee with no user row, the left join leaves these columns NULL, so the
        // strings come back null and the ints come back 0.
        employee.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
        employee.setPwd(cursor.getString(cursor.getColumnIndex("pwd")));
        employee.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
        employee.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
        employee.setBirthday(cursor.getString(cursor
                .getColumnIndex("birthday")));
        employee.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        employee.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
        employee.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
        employee.setRecommendVoip(cursor.getString(cursor
                .getColumnIndex("recommend_voip")));
        employee.setIdentity(cursor.getInt(cursor.getColumnIndex("identity")));
        employee.setVersion(cursor.getString(cursor.getColumnIndex("version")));
        employee.setDeviceStatus(cursor.getInt(cursor
                .getColumnIndex("deviceStatus")));
    }

    /**
     * 插入或更新签名密码
     *
     * @param voip
     * @return
     */
    public long insertOrUpdateSignPassword(String voip, String signPassword) {
        if (TextUtils.isEmpty(voip)) {
            return -1;
        }
        // This follows the same check-then-write pattern as insertOrUpdateSeniorExecutive. The
        // result is the updated row count for a known voip, the new row id for a new voip, or -1
        // for an empty voip or a failure.
        if (isExitByVoip(voip)) {
            return updateSignPassword(voip, signPassword);
        }
        return insertSignPassword(voip, signPassword);
    }

    /**
     * 修改签名密码
     *
     * @param voip
     * @return
     */
    private long updateSignPassword(String voip, String signPassword) {
        if (TextUtils.isEmpty(voip)) {
            return -1;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("voip", voip);
            // Only signPassword is changed on existing rows; voip is rewritten with the same
            // value.
            values.put("signPassword", signPassword);
            SQLiteDatabase db = obtainDB();

            return db.update("employee", values, "voip=?",
                    new String[]{voip});
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
        return -1;
    }

    /**
     * 添加签名密码
     *
     * @param voip
     * @return
     */
    private long insertSignPassword(String voip, String signPassword) {
        if (TextUtils.isEmpty(voip)) {
            return -1;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("voip", voip);
            // A new row carries only voip and signPassword.
            values.put("signPassword", signPassword);

            SQLiteDatabase db = obtainDB();
            return db.insert("employee", null, values);
        } catch (Exception e) {
            L.e("sql", e.toString());
        }
        return -1;
    }

    public String getSignPassword(String voip) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = obtainDB();
            cursor = db.query("employee", new String[]{"signPassword"}, "voip=?", new String[]{voip}, null, null, null);
            // Returns an empty string when there is no row, and null when the row holds NULL.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getString(cursor
                        .getColumnIndex("signPassword"));
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
        return "";
    }


    public long updateDeviceStatus(String voip,String signPassword) {
        long result = -1L;
        if (TextUtils.isEmpty(voip)) {
            return result;
        }
        try {
            ContentValues cv = new ContentValues();
            // Only the signPassword column is written, on every row with this voip. The result is
            // the changed-row count, or -1 for an empty voip or a failure.
            cv.put("signPassword", signPassword);
            SQLiteDatabase db = obtainDB();
            String where = "voip=?";
            result = db.update("employee", cv, where, new String[]{voip});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public synchronized void insertEmployees(List<Employee> employees) {
        if (employees == null || employees.size() == 0) {
            return;
        }

        List<Employee> employeeList = new ArrayList<>();
        // The loop walks a copy made at entry, so changes the caller later makes to the original
        // list do not affect it.
        employeeList.addAll(employees);

        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;
        try {
            db = obtainDB();
            db.beginTransaction();
            // The statement has thirteen placeholders in column order. Numeric fields are bound as
            // strings through String.valueOf, and down_flag is fixed at 1 so these rows match
            // those written by insertOrUpdate.
            String sql = "INSERT INTO employee(voip,comp_id,comp_invite_type,comp_status,comp_duty,"
                    + "comp_tel,comp_qq,comp_email,is_admin,"
                    + "is_notice_admin,senior_executive,signPassword,down_flag)"
                    + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            stmt = db.compileStatement(sql);
            for (Employee employee : employeeList) {
                // Null elements are skipped and do not abort the batch.
                if (employee != null) {
                    // voip is bound directly with bindString, while the optional text columns go
                    // through bindStringOrNull.
                    stmt.bindString(1, employee.getVoip());
                    bindStringOrNull(stmt, 2, employee.getCompId());
                    stmt.bindString(3, String.valueOf(employee.getCompInviteType()));
                    stmt.bindString(4, String.valueOf(employee.getCompStatus()));

                    bindStringOrNull(stmt, 5, employee.getCompDuty());
                    bindStringOrNull(stmt, 6, employee.getCompTel());
                    bindStringOrNull(stmt, 7, employee.getCompQQ());
                    bindStringOrNull(stmt, 8, employee.getCompEmail());

                    stmt.bindString(9, String.valueOf(employee.getIsAdmin()));
                    stmt.bindString(10, String.valueOf(employee.getIsNoticeAdmin()));
                    stmt.bindString(11, String.valueOf(employee.getSeniorExecutive()));
                    bindStringOrNull(stmt, 12, employee.getSignPassword());
                    stmt.bindLong(13, 1);
                    stmt.execute();
                    stmt.clearBindings();
                }
            }
            // Reached only when every element was inserted; otherwise endTransaction below
            // discards the whole batch.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            if (null != db) {
                db.endTransaction();
            }
            closeSQLiteStatement(stmt);
        }
    }

    /**
     * 更新当前用户公司id为空，适用于用户没公司的情况
     *
     * @param voip
     * @return 更新的行数，失败返回 -1
     */
    public long updateEmployeeCompIdEmpty(String voip) {
        long result = -1L;
        try {
            ContentValues cv = new ContentValues();
            // Stores an empty string rather than NULL, so queryCompanyIdByVoip returns "" and
            // isCompanyFollow finds no match with any non-empty current company.
            cv.put("comp_id", "");

            SQLiteDatabase db = obtainDB();

            String where = "voip=?";
            // All rows with this voip are cleared, whatever company they held before.
            result = db.update("employee", cv, where, new String[]{voip});
        } catch (Exception e) {
            L.e(e.toString());
        }

        return result;
    }

}
