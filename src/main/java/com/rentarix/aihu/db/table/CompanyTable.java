/*
 * Builds the create statement for the company table, which holds company identity and bank details
 * plus the yg_ columns.
 */
package com.rentarix.aihu.db.table;

/**
 * 公司表
 */
public class CompanyTable extends BaseColumn {
    public static final String TAB_NAME = "company";// 表名

    public static final String YG_IMAGEIP = "yg_imageIp";// 云购IP
    public static final String YG_IMAGEPORT = "yg_imagePort";// 云购端口
    public static final String YG_ORGANIZATIONID = "yg_organizationId";// 云购组织代码
    public static final String COMPANY_ID = "company_id";// 公司ID
    public static final String COMPANY_NAME = "company_name";// 公司名称
    public static final String COMPANY_BANK_NAME = "company_bank_name";// 开户人
    public static final String COMPANY_BANK_ACCOUNT = "company_bank_account";// 开户行
    public static final String COMPANY_BANK_PHONE = "company_bank_phone";// 预留手机号
    public static final String COMPANY_BANK_CARD = "company_bank_card";// 银行卡号

    /**
     * 创建表{@code TAB_NAME}
     *
     */
    public static final String createSql() {
        // The last two placeholders carry no type, so yg_imageIp and yg_imagePort are created
        // without a declared type and keep whatever value type is stored.
        String sql = "create table if not exists %s(" +
                "%s integer primary key autoincrement," +
                "%s text, " +
                "%s text, " +
                "%s text, " +
                "%s text, " +
                "%s text, " +
                "%s text, " +
                "%s text, " +
                "%s , " +
                "%s " +
                ");";

        // Arguments are positional: yg_organizationId lands on the last text column, and the two
        // yg image columns land on the untyped ones.
        sql = String.format(sql, TAB_NAME, ID, COMPANY_ID, COMPANY_NAME, COMPANY_BANK_NAME, COMPANY_BANK_ACCOUNT,
                COMPANY_BANK_PHONE, COMPANY_BANK_CARD, YG_ORGANIZATIONID, YG_IMAGEIP, YG_IMAGEPORT);
        return sql;
    }
}
