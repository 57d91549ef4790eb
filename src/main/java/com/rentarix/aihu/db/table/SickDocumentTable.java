/*
 * Create statement for sick_document; create_time and update_time are text columns, unlike the
 * integer times in clinic_notice, and photos is a single text column.
 */
package com.rentarix.aihu.db.table;

/**
 * 病历表
 */
public class SickDocumentTable extends BaseColumn {

    public static String createSql() {
        return "create table if not exists sick_document(" + ID + " integer primary key autoincrement"
                + ",sick_id text"// 病历id
                + ",title text"// 标题
                + ",photos text"// 图片
                + ",description text"// 描述
                + ",create_time text"// 创建时间
                + ",update_time text"// 更新时间
                + ",version integer"// 版本
                + ",voip text"// 病人voip
                + ")";
    }
}
