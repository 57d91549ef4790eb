/*
 * Create statement for service_item; service_item_id has no unique constraint, so inserting the
 * same item twice gives two rows with different keys.
 */
package com.rentarix.aihu.db.table;

/**
 * 服务项目表
 */
public class ServiceItemTable extends BaseColumn {

    public static String createSql() {
        return "create table if not exists service_item(" + ID + " integer primary key autoincrement"
                + ",service_item_id text"// 服务项目id
                + ",doctor_voip text"// 医生voip
                + ",service_item_name text"// 项目名称
                + ",description text"// 描述
                + ",version integer"// 版本
                + ")";
    }
}
