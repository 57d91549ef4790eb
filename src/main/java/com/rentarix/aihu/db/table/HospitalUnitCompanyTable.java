/*
 * Creates the table relating hospital units to companies by their ids.
 */
package com.rentarix.aihu.db.table;

/**
 * 公司单位关联表
 */
public class HospitalUnitCompanyTable extends BaseColumn {
    public static final String TAB_NAME = "hospital_unit_company_relation";// 表名

    /**
     * Redeclares ID with the same value "id", hiding BaseColumn.ID inside this class.
     */
    public static final String ID = "id";
    public static final String HOS_UNIT_ID = "hos_unit_id";
    public static final String COMP_ID = "comp_id";

    /**
     * 创建表{@code TAB_NAME}
     *
     */
    public static final String buildSql() {
        // hos_unit_id and comp_id have no declared type, and neither is unique.
        String sql = "create table if not exists %s(" +
                "%s integer primary key autoincrement," +
                "%s , "+
                "%s" +
                ")";

        sql = String.format(sql, TAB_NAME
                , ID
                , HOS_UNIT_ID
                , COMP_ID
        );
        return sql;
    }



}
