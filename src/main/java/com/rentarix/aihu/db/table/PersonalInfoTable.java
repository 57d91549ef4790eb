/*
 * Builds the create statement for a key/value table in which key is unique with replace on
 * conflict, so writing an existing key overwrites its value.
 */
package com.rentarix.aihu.db.table;

public class PersonalInfoTable extends BaseColumn {

	public static final String TAB_NAME = "personal_info";
	
	public static final String KEY = "key";
	
	public static final String VALUE = "value";
	
	public static String buildSql(){
        return String.format("create table if not exists %s(%s integer primary key autoincrement,%s text unique on conflict replace, %s text)", TAB_NAME, "id", KEY,VALUE);
    }
}
