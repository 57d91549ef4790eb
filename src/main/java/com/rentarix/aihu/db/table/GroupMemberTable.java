package com.rentarix.aihu.db.table;

/**
 * 群成员表
 */
public class GroupMemberTable extends BaseColumn {

    public static String buildSql() {
        return "create table if not exists group_members(" + ID + " integer primary key autoincrement"
                + ",group_id text"// 群组id
                + ",voip text"// 成员voip
                + ")";
    }
}
