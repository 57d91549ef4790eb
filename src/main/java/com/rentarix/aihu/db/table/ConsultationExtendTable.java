/*
 * Builds the create statement for the consultation_extend table, which stores per-consultation
 * details such as group, applicant and patient fields.
 */
package com.rentarix.aihu.db.table;

/**
 * 会诊的附表
 */
public class ConsultationExtendTable extends BaseColumn {
    public static final String TAB_NAME = "consultation_extend";// 表名

    public static final String GROUP_ID = "group_id";
    public static final String CONSULTATION_ID = "consultation_id";
    public static final String PATIENT_INFO_PARAMS = "patientInfo_params";
    public static final String APPLICANT_VOIP = "applicant_voip";
    public static final String APPLICANT_COMPANY_ID = "applicant_companyId";
    public static final String PATIENT_ID = "patient_Id";
    public static final String PATIENT_NAME = "patient_name";
    public static final String PATIENT_GENDER = "patient_gender";
    public static final String PATIENT_AGE = "patient_age";
    public static final String AUTHORITY_ID = "authority_id";
    public static final String CONSULTATION_TYPE = "consultation_type";
    public static final String CONSULTATION_APPOINTMENT = "consultation_appointment";
    /**
     * 是否是自有数据
     */
    public static final String DATA_TYPE = "data_type";

    public static final String CONSULTATION_STATE = "consultation_state";

    /**
     * 创建表{@code TAB_NAME}
     *
     */
    public static String createSql() {
        // Every column after id is text, so values such as patient_age are stored and compared as
        // strings.
        String sql = "create table if not exists %s(" +
                "%s integer primary key autoincrement," +
                "%s text," +
                "%s text," +
                "%s text," +
                "%s text," +
                "%s text," +
                "%s text," +
                "%s text," +
                "%s text," +
                "%s text," +
                "%s text," +
                "%s text," +
                "%s text," +
                "%s text default '1' ," +
                "%s text" +
                ")";
        // The fourteen arguments after id follow the placeholders in order. data_type must stay
        // thirteenth because that placeholder carries default '1', which applies when an insert
        // omits the column. Example: an insert naming only group_id yields data_type '1' and null
        // in the other columns.
        sql = String.format(sql, TAB_NAME, ID, GROUP_ID, CONSULTATION_ID, PATIENT_INFO_PARAMS, APPLICANT_VOIP,
                APPLICANT_COMPANY_ID, PATIENT_ID, PATIENT_NAME, PATIENT_GENDER, PATIENT_AGE, AUTHORITY_ID,
                CONSULTATION_TYPE, CONSULTATION_APPOINTMENT, DATA_TYPE, CONSULTATION_STATE);
        return sql;
    }

}
