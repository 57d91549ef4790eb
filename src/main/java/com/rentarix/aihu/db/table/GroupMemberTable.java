package com.rentarix.aihu.db.table;

/**
 * 群成员表。没有自己的 id 列：成员查询与 user 表联查并按 id（即 user.id）排序
 */
public class GroupMemberTable extends BaseColumn {

    public static String buildSql() {
        return "create table if not exists group_members("
                + "group_id text"// 群组id
                + ",voip text"// 成员voip
                + ")";
    }
}
