/*
 * Holds the card table schema and a query that lists the cards of one material id, ordered by
 * creation time.
 */
package com.rentarix.aihu.db.table;

/**
 * card表
 */
public class CardTable extends BaseColumn {

    public static final String TAB_NAME = "card";

    public static final String CARD_ID = "card_id";// 图文消息卡片id
    public static final String TITLE = "title";// 图文消息卡片Title
    public static final String AUTHOR = "author";// 图文消息卡片作者
    public static final String GRAPHIC_CARD = "graphic_card";// 图文消息缩略图
    public static final String SHOW_COVER_PIC = "show_cover_pic";// 是否显示封面
    public static final String CARD_TYPE = "card_type";// 图文消息卡片类型
    public static final String TEXT = "text";// 图文消息文本
    public static final String SUMMARY = "summary";// 图文消息摘要
    public static final String CREATE_TIME = "create_time";// 图文消息创建时间
    public static final String HTML_URL = "html_url";// 图文消息Html地址
    public static final String MATERIAL_ID = "material_id";// 所属图文消息id

    public static String createSql(){
        String createSql;

        // Eleven text columns follow the autoincrement id. The format arguments must stay in the
        // same order as the placeholders, since each column takes its type from its position.
        String sql = "create table if not exists %s(" +
                "%s integer primary key autoincrement," +
                "%s text,"+
                "%s text,"+
                "%s text,"+
                "%s text,"+
                "%s text,"+
                "%s text,"+
                "%s text,"+
                "%s text,"+
                "%s text,"+
                "%s text,"+
                "%s text"+
                ")";
        createSql = String.format(sql, TAB_NAME, ID, CARD_ID, TITLE, AUTHOR, GRAPHIC_CARD, SHOW_COVER_PIC, CARD_TYPE,
                    TEXT, SUMMARY, CREATE_TIME, HTML_URL, MATERIAL_ID);
        return createSql;
    }

    /**
     * 获取查询所有数据的sql
     * @param reportId 所属图文消息id
     * @return sql
     */
    public static final String buildQuerySql(String reportId){
        // create_time is text, so ordering is by string comparison. Example: reportId "a'b" gives
        // where material_id = 'a''b' order by create_time.
        String sql = "select * from %s where %s = '%s' order by %s";
        sql = String.format(sql, TAB_NAME, MATERIAL_ID, escapeLiteral(reportId), CREATE_TIME);
        return sql;
    }

    /**
     * Doubles single quotes so the value stays inside its quoted literal; a null value is
     * formatted as the text null.
     */
    private static String escapeLiteral(String value){
        return value == null ? null : value.replace("'", "''");
    }
}
