/*
 * Creates transfer_msg, where every column except the key is text, including times and age.
 */
package com.rentarix.aihu.db.table;

/**
 * 转诊消息表（列名与实体 TransferMsg 的映射一致）
 */
public class TransferMsgTable extends BaseColumn {

    public static String createSql() {
        return "create table if not exists transfer_msg(" + ID + " integer primary key autoincrement"
                + ",referral_id text unique on conflict replace"// 转诊单号
                + ",name text"// 病人姓名
                + ",destination_company_name text"// 医院名字
                + ",receive_msg_time text"// 消息时间
                + ",referral_reason text"// 转诊原因
                + ",msg_type text"// 消息类型
                + ",phone text"// 病人的联系电话
                + ",diagnosis_result text"// 诊断结果
                + ",sex text"// 病人性别
                + ",treatment_time text"// 诊断时间
                + ",state text"// 转诊状态
                + ",age text"// 病人年龄
                + ")";
    }
}
