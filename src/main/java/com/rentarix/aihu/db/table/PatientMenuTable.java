/*
 * Create statement for patient_menu; its column names stay camelCase, and newVersion is text, not
 * integer.
 */
package com.rentarix.aihu.db.table;

/**
 * 病人菜单表
 */
public class PatientMenuTable extends BaseColumn {

    public static String createSql() {
        return "create table if not exists patient_menu(" + ID + " integer primary key autoincrement"
                + ",menu_id text"// 菜单id
                + ",navbarName text"// 菜单名称
                + ",traUrl text"// 地址
                + ",simUrl text"// 简版地址
                + ",newVersion text"// 版本
                + ")";
    }
}
