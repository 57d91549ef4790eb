/*
 * Names the columns of the vip_detail table, builds its create statement, and builds the listing
 * query for the signed-in account. getFilterDateSql reads the account identity from
 * AccountSQLManager, escapes it with escapeLiteral, and left-joins the user table on the other
 * party's voip so each row also carries that user's columns.
 */
package com.rentarix.aihu.db.table;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.util.DateUtil;

import java.util.Date;

public class VipDetailTable extends BaseColumn{

	public static final String TABLE_NAME = "vip_detail";

	public static final String VIP_ID = "vipId";

	public static final String DOCTOR_VOIP = "doctorVoip";

	public static final String SICK_VOIP = "sickVoip";
	
	public static final String AMT = "amt";

	public static final String SERVICE_ID = "service_id";

	public static final String SERVICE_NAME = "service_name";

	public static final String DESCRIPTION = "service_descripiton";

	public static final String PRICE = "service_price";

	public static final String LONG_TIME = "service_long_time";

	public static final String STATUS = "status";

	public static final String BUY_TIME = "buy_time";

	public static final String CREATE_TIME = "create_time";
	
	public static final String FINISH_TIME = "finish_time";
	
	public static final String SERVICE_LEVEL = "service_level";
	
	public static final String TREAT_LEVEL = "treat_level";
	
	public static final String COMMENT_CREATE_TIME = "comment_create_time";
	
	public static final String COMMENT_UPDATE_TIME = "comment_update_time";

	public static final String VERSION = "version";
	
	public static final String RESULT = "result";
	
	/**
	 * isSick picks the side: true matches the user against sickVoip and joins on doctorVoip, false
	 * the reverse. Rows with status 0 are left out, newest buy_time first. With a non-empty
	 * filterDate, buy_time must lie between it and the current time from DateUtil, compared as
	 * text, so filterDate needs the same format.
	 */
	public static String getFilterDateSql( String filterDate, boolean isSick ){
    	final String userIdentity = escapeLiteral(AccountSQLManager.getInstance().getUserIdentity());
    	String where = null;
    	String tbJoin = null;
    	if( isSick ){
    		where = String.format("a.%s ='%s' and ", SICK_VOIP, userIdentity );
    		tbJoin = String.format(" a left join %s b on a.%s=b.voip ", UserTable.TAB_NAME, DOCTOR_VOIP );
    	}else{
    		where = String.format("a.%s ='%s' and ", DOCTOR_VOIP, userIdentity );
    		tbJoin = String.format(" a left join %s b on a.%s=b.voip ", UserTable.TAB_NAME, SICK_VOIP );
    	}
    	String nowDate = DateUtil.getFullDateTime(new Date().getTime());
    	if( !TextUtils.isEmpty(filterDate) ){
    		return String.format("select * from %s %s where %s %s!='%s' and %s between '%s' and '%s' order by %s desc", TABLE_NAME, tbJoin, where, STATUS,0, BUY_TIME, escapeLiteral(filterDate), nowDate,BUY_TIME);
    	}else{
    		if( isSick ){
    		    return String.format("select * from %s %s where %s %s!='%s' order by %s desc", TABLE_NAME, tbJoin, where, STATUS,0,BUY_TIME);
    		}
    		return String.format("select * from %s %s where %s %s!=%s order by %s desc", TABLE_NAME, tbJoin, where, STATUS,0,BUY_TIME);
    	}
    }
	
	/**
	 * Doubles single quotes but adds no outer quotes, which the format strings supply; null
	 * becomes the text null through String.valueOf.
	 */
	private static String escapeLiteral( String value ){
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * vipId is unique with replace on conflict, so saving a record with a known vipId replaces it;
	 * status is the only INTEGER column besides id.
	 */
	public static final String buildMemberSql(){
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sb.append(TABLE_NAME)
        .append("(").append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
        .append(VIP_ID).append(" TEXT UNIQUE ON CONFLICT REPLACE, ")
        .append(AMT).append(" TEXT, ")
        .append(DOCTOR_VOIP).append(" TEXT, ")
        .append(SICK_VOIP).append(" TEXT, ")
        .append(SERVICE_ID).append(" TEXT, ")
        .append(SERVICE_NAME).append(" TEXT, ")
        .append(DESCRIPTION).append(" TEXT, ")
        .append(PRICE).append(" TEXT, ")
        .append(LONG_TIME).append(" TEXT, ")
        .append(STATUS).append(" INTEGER, ")
        .append(BUY_TIME).append(" TEXT, ")
        .append(CREATE_TIME).append(" TEXT, ")
        .append(FINISH_TIME).append(" TEXT, ")
        .append(SERVICE_LEVEL).append(" TEXT, ")
        .append(TREAT_LEVEL).append(" TEXT, ")
        .append(COMMENT_CREATE_TIME).append(" TEXT, ")
        .append(COMMENT_UPDATE_TIME).append(" TEXT, ")
        .append(RESULT).append(" TEXT, ")
        .append(VERSION).append(" TEXT ")
        .append(")");
        return sb.toString();
    }
}
