/*
 * Builds the consultation_advice create statement; consultation_id has no unique constraint, so
 * one consultation can hold several rows.
 */
package com.rentarix.aihu.db.table;

/**
 * 会诊意见表
 */
public class ConsultationAdviceTable extends BaseColumn {

    public static String buildSql() {
        return "create table if not exists consultation_advice(" + ID + " integer primary key autoincrement"
                + ",voip text"// 医生voip
                + ",advice text"// 会诊意见
                + ",version integer"// 版本
                + ",consultation_id text"// 会诊id
                + ")";
    }
}
