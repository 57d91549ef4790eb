/*
 * Create statement for sick_search_history: an autoincrement key, a text service_item_id column
 * and an integer doctor_voip column.
 */
package com.rentarix.aihu.db.table;

/**
 * 病历搜索历史表
 */
public class SickHistoryTable extends BaseColumn {

    public static String createSql() {
        return "create table if not exists sick_search_history(" + ID + " integer primary key autoincrement"
                + ",service_item_id text"// 搜索内容
                + ",doctor_voip integer"// 搜索时间(毫秒)
                + ")";
    }
}
