/*
 * Builds the create statement for dean_manager: autoincrement key from BaseColumn's ID, text ids,
 * name and url, and integer sort, type and version.
 */
package com.rentarix.aihu.db.table;

/**
 * 院长管理菜单表
 */
public class DeanManagerTable extends BaseColumn {

    public static String createSql() {
        return "create table if not exists dean_manager(" + ID + " integer primary key autoincrement"
                + ",dean_manager_id text"// 菜单id
                + ",company_id text"// 机构id
                + ",name text"// 名称
                + ",sort integer"// 排序
                + ",type integer"// 类型
                + ",url text"// 链接
                + ",version integer"// 版本
                + ")";
    }
}
