/*
 * Builds the create statement for clinic_notice, keyed by an autoincrement column named by
 * BaseColumn's ID.
 */
package com.rentarix.aihu.db.table;

/**
 * 诊所通知表
 */
public class ClinicTable extends BaseColumn {

    /**
     * create_time, work_date, work_time and work_day are integer columns and body is text; with if
     * not exists, running it again leaves an existing table and its columns as they are.
     */
    public static String createSql() {
        return "create table if not exists clinic_notice(" + ID + " integer primary key autoincrement"
                + ",body text"// 通知内容(JSON)
                + ",summery_title text"// 摘要标题
                + ",create_time integer"// 创建时间
                + ",current_state integer"// 当前状态
                + ",notice_type integer"// 通知类型
                + ",hos text"// 医院
                + ",url text"// 链接
                + ",work_date integer"// 工作日期
                + ",work_time integer"// 工作时间
                + ",work_day integer"// 星期
                + ",message_id text"// 消息id
                + ",scroll_text text"// 滚动文字
                + ")";
    }
}
