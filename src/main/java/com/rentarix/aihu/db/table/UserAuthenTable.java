/*
 * Create statement for user_authen; need_sign_pwd, is_opened and node_order are integer columns
 * and the rest are text.
 */
package com.rentarix.aihu.db.table;

/**
 * 用户权限菜单表
 */
public class UserAuthenTable extends BaseColumn {

    public static String createSql() {
        // Neither appId nor menu_code is unique, so inserting a menu again adds a row instead of
        // replacing one.
        return "create table if not exists user_authen(" + ID + " integer primary key autoincrement"
                + ",appId text"// 菜单id
                + ",api_url text"// 接口地址
                + ",app_icon_url text"// 图标地址
                + ",def_icon_url text"// 默认图标地址
                + ",forward_location text"// 跳转位置
                + ",menu_code text"// 菜单编码
                + ",menu_type text"// 菜单类型
                + ",need_sign_pwd integer"// 是否需要签名密码
                + ",node_order integer"// 排序
                + ",is_opened integer"// 是否开通
                + ",pid text"// 上级菜单id
                + ",name text"// 名称
                + ")";
    }
}
