/*
 * Builds the create statement for groups, keyed by an autoincrement column.
 */
package com.rentarix.aihu.db.table;

/**
 * 群组表
 */
public class GroupTable extends BaseColumn {

    public static String buildSql() {
        return "create table if not exists groups(" + ID + " integer primary key autoincrement"
                + ",group_id text unique on conflict replace"// 群组id
                + ",name text"// 群名称
                + ",owner text"// 群主
                + ",create_date text"// 创建时间
                + ",declared text"// 群公告
                + ",count integer"// 成员数
                + ",is_contact integer"// 是否保存到通讯录
                + ",notify_tip integer"// 是否提醒
                + ",display_user_name integer"// 是否显示成员名称
                + ")";
    }
}
