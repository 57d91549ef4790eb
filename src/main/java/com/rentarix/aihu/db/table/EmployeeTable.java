/*
 * Defines the employee table, one row per voip account with company, contact, role and signing
 * fields, and maps Employee objects to insert values. voip is unique with replace on conflict, so
 * inserting an existing voip replaces that employee's whole row.
 */
package com.rentarix.aihu.db.table;

import android.content.ContentValues;

import com.rentarix.aihu.model.Employee;

public class EmployeeTable extends BaseColumn{

    /**
     * 表名
     */
    public static final String TAB_NAME = "employee";

    /** 云之讯账号 */
    public static final String VOIP = "voip";
    /** 单位ID */
    public static final String COMP_ID = "comp_id";
    /** 邀请方式 */
    public static final String COMP_INVITE_TYPE = "comp_invite_type";
    /** 状态 */
    public static final String COMP_STATUS = "comp_status";
    /** 职务 */
    public static final String COMP_DUTY = "comp_duty";
    /** 工作-联系电话 */
    public static final String COMP_TEL = "comp_tel";
    /** 工作-联系QQ */
    public static final String COMP_QQ = "comp_qq";
    /** 工作-联系邮件 */
    public static final String COMP_EMAIL = "comp_email";
    /** 是否 管理员 */
    public static final String IS_ADMIN = "is_admin";
    /** 是否 主管理员 */
    public static final String IS_NOTICE_ADMIN = "is_notice_admin";
    /** 是否 高管 */
    public static final String SENIOR_EXECUTIVE = "senior_executive";
    /** 签名使用的密码 */
    public static final String SIGN_PASSWORD = "signPassword";

    /**
     * 创建表{@code TAB_NAME}
     *
     */
    public static final String createSql() {
        // Types by position: comp_invite_type, comp_status, is_admin, is_notice_admin and
        // senior_executive are integer, down_flag is untyped with default 0, and the rest are
        // text.
        String sql = "create table if not exists %s("
                + "%s integer "
                + "primary key autoincrement,"
                + "%s text UNIQUE ON CONFLICT REPLACE, "
                + "%s text, "
                + "%s integer, "
                + "%s integer, "
                + "%s text,"
                + "%s text,"
                + "%s text,"
                + "%s text,"
                + "%s integer, "
                + "%s integer, "
                + "%s integer, "
                + "%s text,"
                + "%s default 0"
                + ");";
        // The argument order must match the placeholder order above, since each column takes the
        // type at its position.
        sql = String.format(sql,
                TAB_NAME
                , ID
                , VOIP
                , COMP_ID
                , COMP_INVITE_TYPE
                , COMP_STATUS
                , COMP_DUTY
                , COMP_TEL
                , COMP_QQ
                , COMP_EMAIL
                , IS_ADMIN
                , IS_NOTICE_ADMIN
                , SENIOR_EXECUTIVE
                , SIGN_PASSWORD
                , DOWN_FLAG
        );

        return sql;
    }


    /**
     * 获取插入实体类数据的ContentValues
     * @param employee 员工实体类
     * @return ContentValues
     */
    public static final ContentValues getContentValues(Employee employee){
        // Eleven columns are filled; senior_executive, down_flag and id are not. A plain insert of
        // these values therefore leaves senior_executive null, sets down_flag to 0 and assigns a
        // new id. When the voip already exists, the replaced row loses its old values in those
        // columns too.
        ContentValues values = new ContentValues();
        values.put(EmployeeTable.VOIP,employee.getVoip());
        values.put(EmployeeTable.COMP_ID,employee.getCompId());
        values.put(EmployeeTable.COMP_INVITE_TYPE,employee.getCompInviteType());
        values.put(EmployeeTable.COMP_STATUS,employee.getCompStatus());
        values.put(EmployeeTable.IS_ADMIN,employee.getIsAdmin());
        values.put(EmployeeTable.IS_NOTICE_ADMIN,employee.getIsNoticeAdmin());
        values.put(EmployeeTable.COMP_DUTY,employee.getCompDuty());
        values.put(EmployeeTable.COMP_EMAIL,employee.getCompEmail());
        values.put(EmployeeTable.COMP_QQ,employee.getCompQQ());
        values.put(EmployeeTable.COMP_TEL,employee.getCompTel());
        values.put(EmployeeTable.SIGN_PASSWORD,employee.getSignPassword());
        return values;
    }
}
