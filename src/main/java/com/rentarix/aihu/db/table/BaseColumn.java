/*
 * Base of the table classes, sharing the id and down_flag column names and a text cleaner.
 */
package com.rentarix.aihu.db.table;

import android.text.TextUtils;

public class BaseColumn {

    /**
     * 默认主键id
     */
    public static final String ID = "id";
    /** 是否更新标志 */
    public static final String DOWN_FLAG = "down_flag";

    /**
     * Null or empty input gives ""; "anullb" gives "ab".
     */
    public static final String ignoreNull(String value){
        String record = "";
        if(!TextUtils.isEmpty(value)){
            record = value.replace("null","");
        }
        return record;
    }
}
