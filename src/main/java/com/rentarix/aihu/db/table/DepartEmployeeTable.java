/*
 * Creates the depart_employee table, which pairs voip accounts with department ids, both kept as
 * text.
 */
package com.rentarix.aihu.db.table;

/**
 * 科室员工关系表
 */
public class DepartEmployeeTable extends BaseColumn {
    public static final String TAB_NAME = "depart_employee";// 表名
    

    public static final String VOIP = "voip";//云之讯账号
    public static final String DEPART_ID = "depart_id";//单位科室id

    /**
     * 创建表{@code TAB_NAME}
     *
     */
    public static final String createSql() {
        // Neither column is unique, so repeated voip and department pairs can be stored.
        String sql = "create table if not exists %s(" +
                "%s integer primary key autoincrement," +
                "%s text, " +
                "%s text" +
                ");";

        sql = String.format(sql, TAB_NAME, ID, VOIP, DEPART_ID);
        return sql;
    }
}
