/*
 * Create statement for recommend: autoincrement key plus text phone and voip, with no unique
 * constraint on either.
 */
package com.rentarix.aihu.db.table;

/**
 * 推荐人表
 */
public class RecommendTable extends BaseColumn {

    public static String buildSql() {
        return "create table if not exists recommend(" + ID + " integer primary key autoincrement"
                + ",phone text"// 手机号
                + ",voip text"// voip
                + ")";
    }
}
