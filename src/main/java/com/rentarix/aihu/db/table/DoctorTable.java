/*
 * Defines the doctor table and builds its create, insert-or-replace and user-join statements. Rows
 * are keyed by voip: the create statement makes voip unique with replace on conflict, so
 * buildInsertOrUpdateSql acts as an upsert that swaps in a whole new row. buildSelectAll reads a
 * doctor together with the matching user row.
 */
package com.rentarix.aihu.db.table;

/**
 * 医生表
 */
public class DoctorTable extends BaseColumn {
    public static final String TAB_NAME = "doctor";// 表名
    
    public static final String VOIP = "voip";//云之讯账号
    public static final String HOSPITAL = "doctor_hospital";//单位名称
    public static final String DEPARTMENT = "doctor_department";//科室名称
    public static final String DEPARTMENT_PHONE = "doctor_department_phone";//科室电话
    public static final String SKILLS = "doctor_skills";//擅长
    public static final String DUTY_ID = "doctor_duty_id";//职务id
    public static final String WECHAT_QRURL = "wechat_qr_url";//微信二维码[url]
    public static final String WECHAT_QRCODE = "wechat_qr_code";//微信二维码[code]
    public static final String CAREER_CARD = "doctor_career_card";//执业卡URL
    public static final String CERTIFIED_CARD = "doctor_certified_card";//职称卡URL
    public static final String AUDITE_STATUS = "doctor_audite_status";//审核状态
    public static final String DEPARMENT_ID = "doctor_department_id";//所属科室id
    public static final String POSITIONID = "doctor_position";//职称
    public static final String AGREED = "agreed";//好友验证设置
    public static final String ID_STATUS = "id_status";
    public static final String ID_CARD = "id_card";//身份证
    public static final String ID_PHOTO = "id_photo";//身份证照片
    public static final String CITY_ID = "city_id";//城市id
    public static final String COMMENT_LEVEL = "comment_level";//评论等级
    public static final String WECHAT_QRCODE_EXPIRATION = "wechat_qrcode_expiration";//微信二维码过期时间

    /**
     * 创建表{@code TAB_NAME}
     *
     */
    public static final String buildCreateSql() {
        // Types follow placeholder position, so reordering the arguments changes which column is
        // integer. As written, doctor_duty_id, doctor_audite_status, doctor_department_id,
        // id_status and city_id are integer and the rest are text.
        String sql = "create table if not exists %s(" +
                "%s integer primary key autoincrement," +
                " %s text UNIQUE ON CONFLICT REPLACE," +
                " %s text," +
                " %s text," +
                " %s text," +
                " %s text," +
                " %s integer," +
                " %s text," +
                " %s text," +
                " %s text," +
                " %s text," +
                " %s integer," +
                " %s integer," +
                " %s text," +
                " %s integer," +
                " %s text," +
                " %s text," +
                " %s integer," +
                " %s text," +
                "%s text," +
                "%s text" +
                ")";
        // comment_level comes before doctor_position here, unlike the field order, and the insert
        // below uses the same order.
        sql = String.format(sql, TAB_NAME
                , ID
                , VOIP
                , HOSPITAL
                , DEPARTMENT
                , DEPARTMENT_PHONE
                , SKILLS
                , DUTY_ID
                , WECHAT_QRURL
                , WECHAT_QRCODE
                , CAREER_CARD
                , CERTIFIED_CARD
                , AUDITE_STATUS
                , DEPARMENT_ID
                , AGREED
                , ID_STATUS
                , ID_CARD
                , ID_PHOTO
                , CITY_ID
                ,COMMENT_LEVEL
                ,POSITIONID
                ,WECHAT_QRCODE_EXPIRATION);
        return sql;
    }

    /**
     * values is placed verbatim into values(...). It must hold twenty comma-separated values,
     * already quoted and escaped, in the same order as the column list. id is omitted and is
     * assigned by SQLite.
     */
    public static final String buildInsertOrUpdateSql(String values) {
        // Because voip is unique with replace on conflict, inserting an existing voip deletes the
        // old row and inserts a new one with a fresh id. Example: the first value goes to voip,
        // the seventeenth to city_id, and the nineteenth to doctor_position.
        String sql = "insert into %s(" +
                "%s," +
                "%s," +
                "%s," +
                "%s," +
                "%s," +
                "%s," +
                "%s," +
                "%s," +
                "%s," +
                "%s," +
                "%s," +
                "%s," +
                "%s," +
                "%s," +
                "%s," +
                "%s," +
                "%s," +
                "%s," +
                "%s," +
                "%s" +
                ") values(%s)";

        // values is a format argument, not part of the pattern, so any percent signs in it are
        // copied unchanged.
        sql = String.format(sql, TAB_NAME
                , VOIP
                , HOSPITAL
                , DEPARTMENT
                , DEPARTMENT_PHONE
                , SKILLS
                , DUTY_ID
                , WECHAT_QRURL
                , WECHAT_QRCODE
                , CAREER_CARD
                , CERTIFIED_CARD
                , AUDITE_STATUS
                , DEPARMENT_ID
                , AGREED
                , ID_STATUS
                , ID_CARD
                , ID_PHOTO
                , CITY_ID
                ,COMMENT_LEVEL
                ,POSITIONID
                ,WECHAT_QRCODE_EXPIRATION
                , values
                );
        return sql;
    }

    public static final String buildSelectAll(String userIdentity) {
        // The argument is compared with the doctor's voip. The left join keeps the doctor row when
        // no user row shares that voip, filling the user columns with null, and select * returns
        // the columns of both tables.
        String sql = "select * from %s a left join %s b on a.%s=b.%s where a.%s='%s'";
        sql = String.format(sql, TAB_NAME, "user"
                , VOIP, "voip"
                , VOIP, escapeLiteral(userIdentity));
        return sql;
    }

    /**
     * Doubles single quotes; null is rendered as 'null'.
     */
    private static String escapeLiteral(String value){
        return value == null ? null : value.replace("'", "''");
    }
}
