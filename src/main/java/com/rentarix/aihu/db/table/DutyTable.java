/*
 * Create statement for duty: autoincrement key plus text duty_id and name; running it again leaves
 * an existing table unchanged.
 */
package com.rentarix.aihu.db.table;

/**
 * 职务表
 */
public class DutyTable extends BaseColumn {

    public static String createSql() {
        return "create table if not exists duty(" + ID + " integer primary key autoincrement"
                + ",duty_id text"// 职务id
                + ",name text"// 职务名称
                + ")";
    }
}
