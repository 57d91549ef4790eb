package com.rentarix.aihu.db.table;

/**
 * 科室表
 */
public class DepartTable extends BaseColumn {

    public static String buildDepartSql() {
        return "create table if not exists depart(" + ID + " integer primary key autoincrement"
                + ",depart_id text UNIQUE ON CONFLICT REPLACE"// 科室id; a sync inserts every department it gets again
                + ",depart_name text"// 科室名称
                + ",p_id text"// 上级科室id
                + ",comp_id text"// 机构id
                + ",is_hidden integer"// 是否隐藏
                + ",visible_depart_id text"// 可见科室id
                + ")";
    }
}
