package com.rentarix.aihu.db.table;

import android.text.TextUtils;

/**
 * 账户表
 */
public class AccountTable extends BaseColumn {
    public static final String TAB_NAME = "account";// 表名

    public static final String USER_IDENTITY = "user_identity";// 身份证号
    public static final String USER_PHOTO = "user_photo";// 用户照片
    public static final String USER_NAME = "user_name";// 用户姓名
    public static final String USER_PHONE = "user_phone";// 用户手机号
    public static final String USER_PWD = "user_pwd";// 登录密码

    public static final String CREATE_TIME = "create_time";// 创建时间
    public static final String UPDATE_TIME = "update_time";// 更新时间

    /**
     * 创建表{@code TAB_NAME}
     *
     */
    public static final String buildSql() {
        // user_identity is unique with ON CONFLICT REPLACE. Inserting an existing identity deletes
        // the old row and inserts a new one with a new id, so columns left out of that insert
        // become null.
        String sql = "create table if not exists %s(" +
                "%s integer primary key autoincrement," +
                "%s text unique on conflict replace, "+
                "%s text," +
                "%s text," +
                "%s text," +
                "%s text," +
                "%s text," +
                "%s text" +
                ")";

        return String.format(sql, TAB_NAME, ID, USER_IDENTITY, USER_PHOTO, USER_NAME, USER_PHONE, USER_PWD, CREATE_TIME, UPDATE_TIME);
    }

    /**
     * 生成插入或更新数据的sql
     *
     * @param userIdentity 身份证号
     * @param userPhone 用户手机号
     * @param userPwd 登录密码
     * @param userPhoto 用户照片
     * @param userName 用户姓名
     * @param createTime  创建时间
     * @param updateTime 修改时间
     * @return sql
     */
    public static final String buildInsertOrUpdateSql(String userIdentity, String userPhone, String userPwd, String userPhoto, String userName, String createTime, String updateTime) {
        String sql;
        // Writes update_time when createTime is empty, carrying over the stored create_time, and
        // create_time otherwise; then, because of the replace rule, update_time is null afterwards.
        if(TextUtils.isEmpty(createTime)) {
            sql = "insert into %s(%s,%s,%s,%s,%s,%s,%s) values('%s','%s','%s','%s','%s','%s',%s)";
            // A null argument is formatted as the text null, so the stored value is the string
            // 'null' rather than SQL NULL. BaseColumn.ignoreNull removes such text.
            sql = String.format(sql, TAB_NAME, USER_IDENTITY, USER_NAME, USER_PHONE, USER_PHOTO, USER_PWD, UPDATE_TIME, CREATE_TIME, escapeLiteral(userIdentity), escapeLiteral(userName), escapeLiteral(userPhone), escapeLiteral(userPhoto), escapeLiteral(userPwd), escapeLiteral(updateTime), existingValueSql(CREATE_TIME, userIdentity));
        }else {
            sql = "insert into %s(%s,%s,%s,%s,%s,%s) values('%s','%s','%s','%s','%s','%s')";
            sql = String.format(sql, TAB_NAME, USER_IDENTITY, USER_NAME, USER_PHONE, USER_PHOTO, USER_PWD, CREATE_TIME, escapeLiteral(userIdentity), escapeLiteral(userName), escapeLiteral(userPhone), escapeLiteral(userPhoto), escapeLiteral(userPwd), escapeLiteral(createTime));
        }
        return sql;
    }

    /**
     * 生成插入或更新数据的sql
     *
     * @param isAddUserInfo 是否添加用户信息
     * @param userIdentity 身份证号
     * @param userPhone 用户手机号
     * @param userPwd 登录密码
     * @param createTime 创建时间
     * @param updateTime 修改时间
     * @return sql
     */
    public static final String buildInsertOrUpdateNecessarySql(boolean isAddUserInfo, String userIdentity, String userPhone, String userPwd, String createTime, String updateTime) {
        String sql;
        // With isAddUserInfo update_time is written and the stored photo, name and create_time are
        // carried over; otherwise both times are written, and photo and name are missing from the
        // column list, so replacing an existing identity clears them.
        if(isAddUserInfo) {
            sql = "insert into %s(%s,%s,%s,%s,%s,%s,%s) values('%s','%s','%s','%s',%s,%s,%s)";
            sql = String.format(sql, TAB_NAME, USER_IDENTITY, USER_PHONE, USER_PWD, UPDATE_TIME, USER_NAME, USER_PHOTO, CREATE_TIME, escapeLiteral(userIdentity), escapeLiteral(userPhone), escapeLiteral(userPwd), escapeLiteral(updateTime), existingValueSql(USER_NAME, userIdentity), existingValueSql(USER_PHOTO, userIdentity), existingValueSql(CREATE_TIME, userIdentity));
        }else {
            sql = "insert into %s(%s,%s,%s,%s,%s) values('%s','%s','%s','%s','%s')";
            sql = String.format(sql, TAB_NAME, USER_IDENTITY, USER_PHONE, USER_PWD, CREATE_TIME, UPDATE_TIME, escapeLiteral(userIdentity), escapeLiteral(userPhone), escapeLiteral(userPwd), escapeLiteral(createTime), escapeLiteral(updateTime));
        }
        return sql;
    }

    /***
     * 根据传入的字段查询当前用户的数值
     * @param columnName 字段名称
     * @return sql
     */
    public static final String buildObtainValueByColNameSql(String columnName){
        // columnName is inserted unquoted and must be a real column name. The query returns the
        // row with the latest update_time, and rows whose update_time is null sort last under
        // desc.
        String sql = "select %s from %s order by %s desc limit 1";
        sql = String.format(sql, columnName, TAB_NAME, UPDATE_TIME);
        return sql;
    }


    /**
     * 根据身份证号查询是否存在此用户
     * @param identity 身份证号
     * @return sql
     */
    public static final String buildIsExistUserSql(String identity){
        String sql = "select %s from %s where %s='%s'";
        sql = String.format(sql, USER_IDENTITY, TAB_NAME, USER_IDENTITY, escapeLiteral(identity));
        return sql;
    }

    /**
     * Doubles single quotes for use inside '...' literals, so a'b becomes a''b. Null stays null,
     * and String.format then prints the text null.
     */
    private static String escapeLiteral(String value){
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Subquery giving the stored value of a column for the given identity, or NULL if none.
     */
    private static String existingValueSql(String columnName, String userIdentity){
        return String.format("(select %s from %s where %s='%s')", columnName, TAB_NAME, USER_IDENTITY, escapeLiteral(userIdentity));
    }

}
