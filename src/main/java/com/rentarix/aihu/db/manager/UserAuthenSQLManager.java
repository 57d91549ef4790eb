/*
 * Stores and reads menu permission records in the encrypted user_authen table through a single
 * shared instance, which holds the database configuration picked when the class loads. Writes go
 * through getContentValues and reads through getUserAuthen, so those two methods fix how model
 * fields map to columns. Menu builders first find a top-level row (pid "0") by its menu code, then
 * list the rows whose pid equals that row's appId. Failures in queries and inserts are logged or
 * printed and turned into empty, null, false or -1 results. deleteAuthen is the one method that
 * rethrows its failure.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.UserAuthenTable;
import com.rentarix.aihu.model.AuthenMenu;
import com.rentarix.aihu.model.CheckWardAuthenMenu;
import com.rentarix.aihu.model.UserAuthen;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class UserAuthenSQLManager extends AbsSQLManager {
	/**
	 * Built eagerly at class load with the current database configuration. The constructor is
	 * public, so other instances with a different DBCfg can still be created.
	 */
	private static final UserAuthenSQLManager mInstanceObj = new UserAuthenSQLManager(obtainCurrentDBcfg());

    public UserAuthenSQLManager(DBCfg dbDfg)
    {
        super(dbDfg);

    }
	public static UserAuthenSQLManager getInstance()
	{
		return mInstanceObj;
	}
	/**
	 * Any failure to create the table is logged and swallowed, so the caller gets no signal that
	 * the table is missing.
	 */
	@Override
	public void createTable(SQLiteDatabase db) {
		try{
			final String sql = UserAuthenTable.createSql();
            db.execSQL(sql);
		}catch (final Exception e)
		{
			L.e("sql", e.toString());
		}		
		
	}

    /**
     * Maps the row the cursor is currently on, so the caller must first position it with
     * moveToFirst or moveToNext. It reads columns by name, which makes their order in the table
     * irrelevant.
     */
    public UserAuthen getUserAuthen(final Cursor cursor) {
        UserAuthen userAuthen = new UserAuthen();
        userAuthen.setApiUrl(cursor.getString(cursor.getColumnIndex("api_url")));
        userAuthen.setAppIconUrl(cursor.getString(cursor.getColumnIndex("app_icon_url")));
        userAuthen.setDefIconUrl(cursor.getString(cursor.getColumnIndex("def_icon_url")));
        userAuthen.setForwardLocation(cursor.getString(cursor.getColumnIndex("forward_location")));
        userAuthen.setIsOpened(cursor.getInt(cursor.getColumnIndex("is_opened")));
        userAuthen.setMenuCode(cursor.getString(cursor.getColumnIndex("menu_code")));
        userAuthen.setMenuType(cursor.getString(cursor.getColumnIndex("menu_type")));
        userAuthen.setNeedSignPwd(cursor.getInt(cursor.getColumnIndex("need_sign_pwd")));
        userAuthen.setNodeOrder(cursor.getInt(cursor.getColumnIndex("node_order")));
        userAuthen.setName(cursor.getString(cursor.getColumnIndex("name")));
        userAuthen.setPid(cursor.getString(cursor.getColumnIndex("pid")));
        userAuthen.setAppId(cursor.getString(cursor.getColumnIndex("appId")));
        return userAuthen;
    }

    /**
     * An upsert keyed on appId. Example: when a row with appId "A" exists, the record is updated
     * and the result is a row count; otherwise it is inserted and the result is the new row id.
     */
    public long insertOrUpdateUserAuthen(UserAuthen userAuthen) {
        if (getCount(userAuthen.getAppId())) {
            return updateUserAuthen(userAuthen);
        } else {
            return insertUserAuthen(userAuthen);
        }
    }

    public long insertUserAuthen(UserAuthen userAuthen) {

        ContentValues cv = getContentValues(userAuthen);

        long rowId = -1;
        // insertOrThrow raises on a constraint failure instead of returning silently. The catch
        // then leaves rowId at -1, so -1 means the insert failed.
        try {
                rowId = obtainDB().insertOrThrow("user_authen",
                        null, cv);
        } catch (Exception e) {
            L.e("sql", e.toString());
        }

        return rowId;
    }

    /**
     * Only reports whether a row exists for appId, and it does so by building a full UserAuthen
     * through queryUserAuthen. A query error therefore also gives false.
     */
    public boolean getCount(String appId) {
        return queryUserAuthen(appId) != null;
    }

    public UserAuthen queryUserAuthen(String appId) {

        Cursor cursor = null;
        try {
            cursor = obtainDB().rawQuery("select * from user_authen where appId =?", new String[]{appId});
            // Only the first matching row is mapped. Any extra rows with the same appId are
            // ignored.
            if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return getUserAuthen(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return null;
    }


    /**
     * Returns the number of rows updated, or -1 when the update throws.
     */
    public long updateUserAuthen(UserAuthen userAuthen)
    {
        ContentValues cv = getContentValues(userAuthen);
        if(cv.size() == 0)
            return -1;
        // appId is used in the WHERE clause, so it is removed from the values and the key column
        // is never rewritten.
        cv.remove("appId");

        int updateRows = -1;
        try{
            updateRows = obtainDB().update("user_authen",
                    cv, " appId = ?",
                    new String[] { userAuthen.getAppId() });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return updateRows;
    }

    /**
     * Puts every column, null values included, so an update overwrites each stored field with
     * whatever the model holds.
     */
    public ContentValues getContentValues(UserAuthen userAuthen) {
        ContentValues cv = new ContentValues();
        cv.put("api_url", userAuthen.getApiUrl());
        cv.put("app_icon_url", userAuthen.getAppIconUrl());
        cv.put("def_icon_url", userAuthen.getDefIconUrl());
        cv.put("appId", userAuthen.getAppId());
        cv.put("forward_location", userAuthen.getForwardLocation());
        cv.put("menu_code", userAuthen.getMenuCode());
        cv.put("menu_type", userAuthen.getMenuType());
        cv.put("need_sign_pwd", userAuthen.getNeedSignPwd());
        cv.put("node_order", userAuthen.getNodeOrder());
        cv.put("is_opened", userAuthen.getIsOpened());
        cv.put("pid", userAuthen.getPid());
        cv.put("name", userAuthen.getName());
        return cv;
    }

    /**
     * Gives an empty list, never null, when nothing matches or the query fails. Both return paths
     * hand back the same list object.
     */
    public List<UserAuthen> queryByMenuType(String menuType) {
        List<UserAuthen> list = new ArrayList<UserAuthen>();
        Cursor cursor = null;
        try {
            cursor = obtainDB().rawQuery("select * from user_authen where menu_type =? ", new String[]{menuType});
            if (null != cursor && cursor.getCount() > 0) {
                // A new cursor starts before the first row, so moveToNext visits every row, the
                // first one included.
                while (cursor.moveToNext()) {
                    UserAuthen userAuthen = getUserAuthen(cursor);
                    list.add(userAuthen);
                }
                if (list.size() > 0) {
                    return list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Lists the children of the top-level row whose menu code is "FWCD". The order is whatever the
     * database returns, since no ORDER BY is given.
     */
    public ArrayList<AuthenMenu> queryWorkBenchMenu() {

        ArrayList<AuthenMenu> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = obtainDB().rawQuery("select * from user_authen where pid =? ", new String[]{"" + queryPatentId("FWCD")});
            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    UserAuthen authen = getUserAuthen(cursor);
                    AuthenMenu menu = new AuthenMenu();
                    menu.setName(authen.getName());
                    menu.setUrl(authen.getApiUrl());
                    menu.setIsOpened(authen.getIsOpened());
                    menu.setNeedSignPwd(authen.getNeedSignPwd());
                    menu.setUrl(authen.getForwardLocation());
                    menu.setMenuCode(authen.getMenuCode());
                    menu.setOreder(authen.getNodeOrder());
                    // An empty or null app icon falls back to the default icon URL.
                    if (TextUtils.isEmpty(authen.getAppIconUrl())) {
                        menu.setIcon(authen.getDefIconUrl());
                    } else {
                        menu.setIcon(authen.getAppIconUrl());
                    }
                    list.add(menu);
                }
                if (list.size() > 0) {
                    return list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return list;

    }

    /**
     * Unlike the work-bench and mail-list menus, these rows are sorted by node_order ascending.
     * The parent appId comes from queryCheckWardPatentId.
     */
    public ArrayList<CheckWardAuthenMenu> queryCheckWardMenu() {

        ArrayList<CheckWardAuthenMenu> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = obtainDB().rawQuery("select * from user_authen where pid =?  order by node_order asc ", new String[]{"" + queryCheckWardPatentId("YDCF")});
            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    UserAuthen authen = getUserAuthen(cursor);
                    CheckWardAuthenMenu menu = new CheckWardAuthenMenu();
                    menu.setName(authen.getName());
                    menu.setAppId(authen.getAppId());
                    menu.setIsOpened(authen.getIsOpened());
                    menu.setMenuCode(authen.getMenuCode());
                    menu.setNodeOrder(authen.getNodeOrder());
                    list.add(menu);
                }
                if (list.size() > 0) {
                    return list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Builds four fixed entries without touching the database. Only name and menu code are set on
     * each.
     */
    public ArrayList<CheckWardAuthenMenu> queryMzMenu() {
        ArrayList<CheckWardAuthenMenu> list = new ArrayList<>();
        CheckWardAuthenMenu grxx = new CheckWardAuthenMenu();
        grxx.setName("个人信息");
        grxx.setMenuCode("MZGRXX");
        list.add(grxx);

        CheckWardAuthenMenu mzbl = new CheckWardAuthenMenu();
        mzbl.setName("门诊病历");
        mzbl.setMenuCode("MZBL");
        list.add(mzbl);

        CheckWardAuthenMenu jc = new CheckWardAuthenMenu();
        jc.setName("检查");
        jc.setMenuCode("MZJC");
        list.add(jc);

        CheckWardAuthenMenu jy = new CheckWardAuthenMenu();
        jy.setName("检验");
        jy.setMenuCode("MZJY");
        list.add(jy);

        return list;
    }

    /**
     * Works like queryWorkBenchMenu, but for the children of the top-level row coded "TXL", and it
     * keeps api_url as the menu URL.
     */
    public List<AuthenMenu> queryMailListMenu() {

        List<AuthenMenu> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = obtainDB().rawQuery("select * from user_authen where pid =? ", new String[]{"" + queryPatentId("TXL")});
            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    UserAuthen authen = getUserAuthen(cursor);
                    AuthenMenu menu = new AuthenMenu();
                    menu.setName(authen.getName());
                    menu.setUrl(authen.getApiUrl());
                    menu.setMenuCode(authen.getMenuCode());
                    menu.setIsOpened(authen.getIsOpened());
                    menu.setNeedSignPwd(authen.getNeedSignPwd());
                    if (TextUtils.isEmpty(authen.getAppIconUrl())) {
                        menu.setIcon(authen.getDefIconUrl());
                    } else {
                        menu.setIcon(authen.getAppIconUrl());
                    }
                    list.add(menu);
                }
                if (list.size() > 0) {
                    return list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;

    }

    /**
     * Scans the rows with pid "0" and returns the appId of the first one whose menu_code equals
     * menuCode. It returns "" when none matches or the query fails.
     */
    public String queryPatentId(String menuCode) {

        Cursor cursor = null;
        try {
            cursor = obtainDB().rawQuery("select * from user_authen where pid =? ", new String[]{"0"});
            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    UserAuthen authen = getUserAuthen(cursor);
                    // menuCode must not be null, or equals throws. That NullPointerException is
                    // caught, so the method still returns "".
                    if (menuCode.equals(authen.getMenuCode())) {
                        return authen.getAppId();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return "";
    }

    public String queryCheckWardPatentId(String menuCode) {

        ArrayList<UserAuthen> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The query filters on the fixed code "YDCF". The loop then keeps the first row whose
            // menu_code also equals the argument.
            cursor = obtainDB().rawQuery("select * from user_authen where menu_code =? ", new String[]{"YDCF"});
            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    UserAuthen authen = getUserAuthen(cursor);
                    if (menuCode.equals(authen.getMenuCode())) {
                        return authen.getAppId();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return "";
    }


    /**
     * Removes every row in the table. Unlike the other methods, it prints the exception and
     * rethrows it to the caller.
     */
    public void deleteAuthen() throws Exception {

        try {
            SQLiteDatabase db = obtainDB();
            String sql = "delete from user_authen";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Reports true when at least one row carries the code, whatever its is_opened value. A query
     * failure is logged and gives false.
     */
    public boolean isExitByMenuCode(String menuCode) {
        boolean ret = false;
        Cursor cursor = null;
        try {
            cursor = obtainDB().query("user_authen",null,"menu_code=?",new String[]{menuCode},null,null,null);
            if (cursor != null && cursor.getCount() > 0) {
            	ret = true;
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            closeCursor(cursor);
        }
        return ret;
    }

    /**
     * Each of these wrappers checks only that a row with its fixed menu code exists.
     */
    public boolean isHasYYSKR() {
        return isExitByMenuCode("YYSKR");
    }

    public boolean hasYLT(){
    	return isExitByMenuCode("YLT");
    }
    
    public boolean isZz(){
    	return isExitByMenuCode("ZZ");
    }
    
    public boolean isJz(){
    	return isExitByMenuCode("JZ");
    }
    
    public boolean isFz(){
    	return isExitByMenuCode("FZ");
    }
    
    /**
     * 门诊授权状态
     */
    public boolean hasXtmz(){
    	// Both conditions must hold: the menu row exists, and the personal-info value stored under
    	// "data_authentications_clinic" is non-empty. The check goes through the shared instance
    	// rather than this one.
    	return getInstance().isExitByMenuCode("XTMZ") && !TextUtils.isEmpty(PersonalInfoSQLManager.getInstance().get("data_authentications_clinic"));    	
    }
    
    public boolean hasYdcf(){
    	// Works like hasXtmz, but it requires a non-empty "setting_depart_authen" value.
    	return getInstance().isExitByMenuCode("YDCF") && !TextUtils.isEmpty(PersonalInfoSQLManager.getInstance().get("setting_depart_authen"));    	
    }
    
    public boolean hasYyjy(){
    	return getInstance().isExitByMenuCode("YYJY");  	
    }
    
    /**
     * 根据menucode获取跳转地址（forward_location）
     */
    public String queryUrlByMenuCode(String menuCode) {

        Cursor cursor = null;
        try {
            // Returns the forward_location of the first row with this code. It returns "" when no
            // row matches or an error occurs.
            cursor = obtainDB().rawQuery("select * from user_authen where menu_code =? ", new String[]{menuCode});
            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    UserAuthen authen = getUserAuthen(cursor);
                    if (menuCode.equals(authen.getMenuCode())) {
                        return authen.getForwardLocation();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return "";
    }
    
    /**
     * 根据权限code判断开通状态
     */
    public boolean isAuthOpened(String menuCode) {
    	Cursor cursor = null;
    	try {
    		cursor = obtainDB().query("user_authen",null,"menu_code=?",new String[]{menuCode},null,null,null);
    		// Only the first matching row is checked. Example: an is_opened value of 1 is read as
    		// the string "1" and gives true, while 0, no row, or a query error gives false.
    		if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
    			return "1".equals(cursor.getString(cursor.getColumnIndex("is_opened")));
    		}
    	} catch (Exception e) {
    		L.e("sql", e.toString());
    	} finally {
    		closeCursor(cursor);
    	}
    	return false;
    }
    
    /**
     * Returns the first row with this menu code as a UserAuthen. It returns null when none exists
     * or the query fails, so callers must check for null.
     */
    public UserAuthen queryAuthMenuByMenuCode(String menuCode) {
    	UserAuthen ret = null;
    	Cursor cursor = null;
    	try {
    		cursor = obtainDB().rawQuery("select * from user_authen where menu_code =? ", new String[]{menuCode});
    		if (null != cursor && cursor.getCount() > 0 && cursor.moveToNext())
    			ret = getUserAuthen(cursor);;
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		if (null != cursor) {
    			cursor.close();
    		}
    	}
    	return ret;
    }
}
