/*
 * Holds the column names of the company_notice table and builds the SQL strings for it: the create
 * statement, a lookup of one row by notice id through a bound parameter, and a listing of every
 * row by creation time. The builders only return strings; running them is left to the caller.
 */
package com.rentarix.aihu.db.table;

public class NoticeTable extends BaseColumn{
    
    public static final String TAB_NAME = "company_notice";
    
    public static final String NOTICE_ID = "notice_id";
    
    public static final String TOPIC = "topic";
    
    public static final String CONTENT = "content";
    
    public static final String IMG_URLS = "img_urlcodes";
    
    public static final String FILE_URLS = "file_urlcodes";
    
    public static final String CREATE_TIME = "create_time";
    
    public static final String FILE_SIZES = "file_sizes";
    
    public static final String FILE_NAMES = "file_names";
    
    /** The notice id is bound to the ?. */
    public static final String queryNoticeById(){
        return "select * from "+ TAB_NAME + " where " + NOTICE_ID + " =? ";
    }
    
    public static final String buildCreateSql(){
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(TAB_NAME);
        
        StringBuilder body = new StringBuilder();
        body.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,  ");
        // UNIQUE ON CONFLICT REPLACE makes an insert with an existing notice_id delete the old row
        // and store the new one, so saving a notice again never fails as a duplicate.
        body.append(NOTICE_ID).append(" TEXT UNIQUE ON CONFLICT REPLACE, ");
        body.append(TOPIC).append(" TEXT, ");
        body.append(CONTENT).append(" TEXT, ");
        body.append(IMG_URLS).append(" TEXT, ");
        body.append(FILE_URLS).append(" TEXT, ");
        body.append(CREATE_TIME).append(" TEXT,");
        body.append(FILE_NAMES).append(" TEXT ,");
        body.append(FILE_SIZES).append(" TEXT");
        sb.append(" (");
        sb.append(body);
        sb.append(" )");
        
        return sb.toString();
    }
    
    public static final String queryAllNotice(){
        StringBuilder sb = new StringBuilder("select ");
        sb.append("* from ").append(TAB_NAME);
        // create_time is TEXT, so desc sorts by string comparison; this follows time order only
        // while every stored value uses the same fixed-width format.
        sb.append(" order by ").append(CREATE_TIME).append(" desc");
        return sb.toString();
    }
}
