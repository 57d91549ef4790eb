/*
 * Defines the connect table, which links another party's voip account to a follow status, and
 * builds joins of those rows against the user table.
 */
package com.rentarix.aihu.db.table;

import com.rentarix.aihu.db.manager.AccountSQLManager;

/**
 * 关联关系的表
 */
public class ConnectTable extends BaseColumn {
    public static final String TAB_NAME = "connect";// 表名

    /** 对方的云之迅账号 */
    public static final String OTHER_VOIP = "other_voip";
    public static final String CONNECT_STATUS = "connect_status";// 是否关注

    /** 版本 */
    public static final String VERSION = "version";

    /**
     * 创建表{@code TAB_NAME}
     *
     */
    public static String createSql() {
        // down_flag has no declared type and defaults to '0'; version is declared long.
        String sql = "create table if not exists %s(" +
                "%s integer primary key autoincrement," +
                "%s text," +
                "%s integer," +
                "%s default '0',"+
                "%s long " +
                ")";
        sql = String.format(sql, TAB_NAME, ID, OTHER_VOIP, CONNECT_STATUS, DOWN_FLAG, VERSION);
        return sql;
    }

    /**
     * 获取一条数据
     * @param otherVoip 对方的云之迅账号
     * @return sql
     */
    public static final String buildSelectAll(String otherVoip){
        // A left join, so a connect row with no matching user.voip is still returned, with the
        // user columns null.
        String sql = "select * from %s a left join %s b on a.%s=b.%s where a.%s='%s'";
        sql = String.format(sql, TAB_NAME, "user"
                ,OTHER_VOIP, "voip"
                , OTHER_VOIP, escapeLiteral(otherVoip));
        return sql;
    }

    private static String escapeLiteral(String value){
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 查询所有已关注的医生(不含当前用户)
     * @return sql
     */
    public static final String buildSelectAllDoctor(){
        // The current user's identity is fetched from AccountSQLManager and appended before
        // formatting, so the filter reflects whoever is logged in when this string is built.
        String sql = "select * from %s a left join %s b on a.%s=b.%s where a.%s=1 and %s=1 and b.voip not null and b.voip != "
                + AccountSQLManager.getInstance().getUserIdentity();
        sql = String.format(sql, TAB_NAME, "user"
                ,OTHER_VOIP, "voip"
                , CONNECT_STATUS
                , "identity");
        return sql;
    }
}
