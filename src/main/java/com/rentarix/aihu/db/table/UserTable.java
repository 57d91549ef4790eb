/*
 * Names the columns of the user table and builds its SQL with String.format, filling %s
 * placeholders by position. The create statement makes voip unique with replace on conflict, so
 * the two insert builders act as upserts keyed by voip; they differ in which columns they list,
 * and each expects the caller's values in exactly that order.
 */
package com.rentarix.aihu.db.table;

public class UserTable extends BaseColumn {

	public static final String TAB_NAME = "user";

	public static final String VOIP = "voip";

	public static final String PHONE = "phone";

	public static final String USER_NAME = "user_name";

	public static final String PWD = "pwd";

	public static final String PHOTO = "photo";

	public static final String REMARK = "remark";

	public static final String SEX = "sex";

	public static final String BIRTHDAY = "birthday";

	public static final String ADDRESS = "address";

	public static final String IDENTITY = "identity";

	public static final String RECOMMEND_VOIP = "recommend_voip";

	public static final String VERSION = "version";
	
	public static final String PROVINCE_NAME = "province_name";
	
	public static final String CITY_NAME = "city_name";
	
	public static final String DEVICE_STATUS = "deviceStatus";
	
	public static final String SYNC_USER_NUM = "sync_user_num";
	
	public static final String WECHATID = "wechat_id";
	
	public static final String RESIST_TYPE = "regist_type";
	
	public static final String ID_CARD = "id_card";

	/**
	 * Placeholders and arguments pair up by position, 21 of each, so the type keyword on each line
	 * belongs to whichever name lands there: sex, identity and version come out integer, the rest
	 * text besides id. Adding a column means adding a line and an argument at the same position.
	 */
	public static final String buildCreateSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("create table if not exists %s(");
		sql.append("%s integer primary key autoincrement, ");
		sql.append("%s text UNIQUE ON CONFLICT REPLACE, ");
		sql.append("%s text, ");
		sql.append("%s text, ");
		sql.append("%s text, ");
		sql.append("%s integer , ");
		sql.append("%s text, ");
		sql.append("%s text, ");
		sql.append("%s text, ");
		sql.append("%s text, ");
		sql.append("%s text, ");
		sql.append("%s integer, ");
		sql.append("%s integer, ");
		sql.append("%s text, ");
		sql.append("%s text,");
		sql.append("%s text,");
		sql.append("%s text,");
		sql.append("%s text,");
		sql.append("%s text,");
		sql.append("%s text");
		sql.append(")");

		return String.format(sql.toString(), TAB_NAME, "id", VOIP, PHONE, PWD,
				USER_NAME, SEX, BIRTHDAY, ADDRESS, PHOTO, REMARK,
				RECOMMEND_VOIP,IDENTITY, VERSION,PROVINCE_NAME,CITY_NAME,DEVICE_STATUS,SYNC_USER_NUM,WECHATID,RESIST_TYPE,ID_CARD);
	}

	/**
	 * Lists 17 columns, leaving out province_name and city_name; since replace deletes the old
	 * row, an upsert through here leaves those two columns null for that voip. values goes in
	 * unquoted and must hold 17 expressions in this order.
	 */
	public static final String buildInsertOrUpdateSql(String values) {
		StringBuilder sql = new StringBuilder();
		sql.append("insert into %s");
		sql.append("(");
		sql.append("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)");
		sql.append(" values");
		sql.append("(%s)");
		return String
				.format(sql.toString(), TAB_NAME, VOIP, PHONE, PWD,
						USER_NAME, SEX, BIRTHDAY, ADDRESS, PHOTO, REMARK,
						RECOMMEND_VOIP, IDENTITY, VERSION, DEVICE_STATUS,SYNC_USER_NUM,WECHATID,RESIST_TYPE,ID_CARD,
						UserTable.ignoreNull(values));
	}
	
	/**
	 * Lists 18 columns, province_name and city_name included but id_card left out, so values must
	 * hold 18 expressions in this order.
	 */
	public static final String buildDoctorInsertOrUpdateSql(String values) {
		StringBuilder sql = new StringBuilder();
		sql.append("insert into %s");
		sql.append("(");
		sql.append("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)");
		sql.append(" values");
		sql.append("(%s)");
		return String
				.format(sql.toString(), TAB_NAME, VOIP, PHONE, PWD,
						USER_NAME, SEX, BIRTHDAY, ADDRESS, PHOTO, REMARK,
						RECOMMEND_VOIP, IDENTITY, VERSION, PROVINCE_NAME,CITY_NAME,DEVICE_STATUS,SYNC_USER_NUM,WECHATID,RESIST_TYPE,
						UserTable.ignoreNull(values));
	}
	
	/**
	 * values is spliced raw into in (...), so the caller supplies an already quoted,
	 * comma-separated list such as 'a','b'.
	 */
	public static final String buildSelectAllInfo( String values ){
		StringBuilder sb = new StringBuilder("select ");
		sb.append("* from ").append(TAB_NAME);
		sb.append("  where ").append(VOIP).append(" not null and ").append(VOIP).append(" in (").append(values).append(")");
		return sb.toString();
	}
}
