/*
 * Create statement for service. Every column except the key and version is text, including price,
 * status and long_time, so any numeric meaning is left to the code that reads them.
 */
package com.rentarix.aihu.db.table;

/**
 * 服务表
 */
public class ServiceTable extends BaseColumn {

    public static String createSql() {
        return "create table if not exists service(" + ID + " integer primary key autoincrement"
                + ",service_id text"// 服务id
                + ",doctor_voip text"// 医生voip
                + ",service_name text"// 服务名称
                + ",description text"// 描述
                + ",price text"// 价格
                + ",status text"// 状态
                + ",long_time text"// 时长
                + ",service_item_ids text"// 服务项目id，逗号分隔
                + ",version integer"// 版本
                + ")";
    }
}
