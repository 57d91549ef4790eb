/*
 * Stores navigation menu entries in the "patient_menu" table and rebuilds Menu objects from its
 * rows, adding icon resource ids and a short menu code as each row is read. Writes go through
 * insertOrUpdateService, which looks the entry up by menu_id with queryServiceById and then calls
 * the private updateService or insertService; both use createContentValues. Reads from
 * queryMenuList and queryServiceById map each row through createMenu. createMenu calls setImgId,
 * which matches the stored navbarName against localized string resources and finds drawables with
 * getResourceId. Except in createTable, database errors are logged under "sql" and become null, 0
 * or -1 instead of being thrown.
 */
package com.rentarix.aihu.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.AbsSQLManager;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.table.PatientMenuTable;
import com.rentarix.aihu.model.Menu;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 医生导航菜单。
 */
@NBSInstrumented
public class PatientMenuSQLManager extends AbsSQLManager {
    /**
     * Created when the class loads; getInstance builds a new one from the current config only if
     * this field is null.
     */
    private static PatientMenuSQLManager mInstance = new PatientMenuSQLManager(
            obtainCurrentDBcfg());

    public static PatientMenuSQLManager getInstance() {
        if (mInstance == null) {
            mInstance = new PatientMenuSQLManager(obtainCurrentDBcfg());
        }
        return mInstance;
    }


    /**
     * The constructor is public, so callers can create more instances, each with its own config,
     * next to the shared one.
     */
    public PatientMenuSQLManager(DBCfg mDbCfg) {
        super(mDbCfg);
    }

    @Override
    public void createTable(SQLiteDatabase mDb) {
        // There is no try/catch here, so an SQL error from the create statement reaches whoever
        // calls createTable.
        String createSql = PatientMenuTable.createSql();
        mDb.execSQL(createSql);
    }

    /**
     * 删除表中指定服务Id
     *
     * @param menuId 服务id
     * @return
     */
    public long delMenu(String menuId) {
        long result = -1;
        try {
            // Returns the number of rows removed, 0 when menuId matched nothing, or -1 if the
            // delete threw.
            result = obtainDB().delete("patient_menu",
                    "menu_id=?", new String[]{menuId});
        } catch (Exception e) {
            L.e("sql", "" + e.toString());
        }
        return result;
    }

    public int queryMenuVersion(String menuid) {
        Cursor cursor = null;
        int version = 0;
        try {
            // Reads only newVersion, as an int. It returns 0 when the row is missing or the query
            // fails, so callers cannot tell either case from a stored version of 0.
            cursor = obtainDB().query("patient_menu", new String[]{"newVersion"},
                    "menu_id=?", new String[]{menuid}, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                version = cursor.getInt(cursor.getColumnIndex("newVersion"));
            }

        } catch (Exception e) {
            L.e("sql", "" + e.toString());
        } finally {
            closeCursor(cursor);
        }
        return version;
    }


    /**
     * 查询菜单列表
     *
     * @return
     */
    public List<Menu> queryMenuList() {
        List<Menu> menuList = null;
        Cursor cursor = null;
        String sql = "select * from patient_menu";
        try {
            cursor = obtainDB().rawQuery(sql, null);
            // menuList stays null both for an empty table and on error, so callers must check for
            // null rather than for an empty list.
            if (cursor != null && cursor.getCount() > 0) {
                menuList = new ArrayList<Menu>();
                while (cursor.moveToNext()) {
                    Menu menu = createMenu(cursor);
                    menuList.add(menu);
                }
            }
        } catch (Exception e) {
            L.e("sql", "" + e.toString());
        } finally {
            closeCursor(cursor);
        }
        return menuList;
    }

    /**
     * 按id查询单个服务
     *
     * @param mMenuId
     * @return
     */
    public Menu queryServiceById(String mMenuId) {
        Menu menu = null;
        Cursor cursor = null;
        try {
            cursor = obtainDB().query("patient_menu", null, "menu_id=?",
                    new String[]{mMenuId}, null, null, null);
            // Only the first row with this menu_id is used.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                menu = createMenu(cursor);
            }
        } catch (Exception e) {
            L.e("sql", "" + e.toString());
        } finally {
            closeCursor(cursor);
        }
        return menu;
    }

    /**
     * 插入服务表记录。表中已经存在，就更新数据
     *
     * @param mMenu
     */
    public long insertOrUpdateService(Menu mMenu) {
        long result = -1;
        if (mMenu == null) {
            return result;
        }
        // The lookup runs createMenu, and so setImgId as well. A failed lookup returns null and
        // leads to an insert attempt.
        if (queryServiceById(mMenu.getId()) != null) {
            result = updateService(mMenu);
        } else {
            result = insertService(mMenu);
        }
        return result;
    }

    /**
     * 向服务表中插入一个新服务
     *
     * @param mMenu
     * @return
     */
    private long insertService(Menu mMenu) {
        if (mMenu == null) {
            return -1;
        }
        long result = -1;
        try {
            ContentValues mContent = createContentValues(mMenu);
            // insert returns the new row id, or -1 when SQLite rejects the row; any thrown
            // exception also leaves -1 through the catch.
            result = obtainDB().insert("patient_menu", null, mContent);
        } catch (Exception e) {
            L.e("sql", "" + e.toString());
        }
        return result;
    }

    /**
     * 更新数据库中已存在的服务
     *
     * @param mMenu
     * @return
     */
    private long updateService(Menu mMenu) {
        if (mMenu == null) {
            return -1;
        }
        long result = -1;
        try {
            ContentValues mContentVal = createContentValues(mMenu);
            // Returns the number of rows changed, or 0 when no row has this menu_id.
            result = obtainDB().update("patient_menu", mContentVal, "menu_id=?",
                    new String[]{mMenu.getId()});
        } catch (Exception e) {
            L.e("sql", "" + e.toString());
        }
        return result;
    }

    /**
     * 生成插入DB的ContentValues
     *
     * @param mMenu
     * @return
     */
    public ContentValues createContentValues(Menu mMenu) {
        if (mMenu == null) {
            return null;
        }
        ContentValues mContentVal = new ContentValues();
        // Only these five columns are stored; the icon ids and menu code are not saved but worked
        // out again by setImgId on every read.
        mContentVal.put("menu_id", mMenu.getId());
        mContentVal.put("navbarName", mMenu.getNavbarName());
        mContentVal.put("traUrl", mMenu.getTraUrl());
        mContentVal.put("simUrl", mMenu.getSimUrl());
        mContentVal.put("newVersion", mMenu.getNewVersion());
        return mContentVal;
    }

    private Menu createMenu(Cursor mCursor) {
        if (mCursor == null) {
            return null;
        }
        Menu menu = new Menu();
        menu.setId(mCursor.getString(mCursor.getColumnIndex("menu_id")));
        menu.setTraUrl(mCursor.getString(mCursor.getColumnIndex("traUrl")));
        menu.setSimUrl(mCursor.getString(mCursor.getColumnIndex("simUrl")));
        menu.setNavbarName(mCursor.getString(mCursor.getColumnIndex("navbarName")));
        menu.setNewVersion(mCursor.getString(mCursor.getColumnIndex("newVersion")));
        // Icon ids and menu code come from navbarName on every read, using the application-wide
        // context.
        setImgId(menu, SLDApplication.getInstance());

        return menu;
    }




    /**
     * 得到资源文件的id,mName:资源文件的名字;defType:资源类型,Context:你的包的Context,mPackageName:你的包名
     */
    static int getResourceId(Context mCtx, String mName, String defType, String mPackageName) {
        PackageManager mInfo = mCtx.getPackageManager();
        // An empty type falls back to drawable and an empty package to this app's own, so setImgId
        // can pass "" for both. For example, (ctx, "icon_bingli", "", "") looks up the drawable
        // named icon_bingli in the current package.
        if (TextUtils.isEmpty(defType)) {
            defType = "drawable";
        }
        if (TextUtils.isEmpty(mPackageName)) {
            mPackageName = mCtx.getPackageName();
        }
        try {
            // Resources are fetched through the package manager for the given package. A missing
            // package is logged and gives 0, and getIdentifier itself returns 0 for an unknown
            // name.
            Resources res = mInfo.getResourcesForApplication(mPackageName);
            return res.getIdentifier(mName, defType, mPackageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;

    }

    /**
     * 菜单中服务id跟图片对应。
     *
     * @param mMenu
     * @param mCtx
     */
    public static void setImgId(Menu mMenu, Context mCtx) {
        // Each branch compares the stored navbarName with a string resource in the current locale,
        // so a name saved under another wording matches no branch. The selected icon is the base
        // drawable name with "ed" added, and the unselected icon is the base name.
        if (mCtx.getString(R.string.nav_bingcheng).equals(mMenu.getNavbarName())) {
            mMenu.setIdSelectedImg(getResourceId(mCtx, "icon_bingchenged", "", ""));
            mMenu.setIdUnselectedImg(getResourceId(mCtx, "icon_bingcheng", "", ""));
            mMenu.setMenuCode("BC");
        } else if (mCtx.getString(R.string.nav_bingli).equals(mMenu.getNavbarName())) {
            mMenu.setIdSelectedImg(getResourceId(mCtx, "icon_binglied", "", ""));
            mMenu.setIdUnselectedImg(getResourceId(mCtx, "icon_bingli", "", ""));
            mMenu.setMenuCode("BL");
        } else if (mCtx.getString(R.string.nav_feiyong).equals(mMenu.getNavbarName())) {
            mMenu.setIdSelectedImg(getResourceId(mCtx, "icon_feiyonged", "", ""));
            mMenu.setIdUnselectedImg(getResourceId(mCtx, "icon_feiyong", "", ""));
            mMenu.setMenuCode("FY");
        } else if (mCtx.getString(R.string.nav_jibenxinxi).equals(mMenu.getNavbarName())) {
            mMenu.setIdSelectedImg(getResourceId(mCtx, "icon_jbxxed", "", ""));
            mMenu.setIdUnselectedImg(getResourceId(mCtx, "icon_jbxx", "", ""));
            mMenu.setMenuCode("JBXX");
        } else if (mCtx.getString(R.string.nav_jiancha).equals(mMenu.getNavbarName())) {
            mMenu.setIdSelectedImg(getResourceId(mCtx, "icon_jianchaed", "", ""));
            mMenu.setIdUnselectedImg(getResourceId(mCtx, "icon_jiancha", "", ""));
            mMenu.setMenuCode("JC");
        } else if (mCtx.getString(R.string.nav_jianyan).equals(mMenu.getNavbarName())) {
            mMenu.setIdSelectedImg(getResourceId(mCtx, "icon_jianyaned", "", ""));
            mMenu.setIdUnselectedImg(getResourceId(mCtx, "icon_jianyan", "", ""));
            mMenu.setMenuCode("JY");
        } else if (mCtx.getString(R.string.nav_shoushu).equals(mMenu.getNavbarName())) {
            mMenu.setIdSelectedImg(getResourceId(mCtx, "icon_shoushued", "", ""));
            mMenu.setIdUnselectedImg(getResourceId(mCtx, "icon_shoushu", "", ""));
            mMenu.setMenuCode("SS");
        } else if (mCtx.getString(R.string.nav_tiwendan).equals(mMenu.getNavbarName())) {
            mMenu.setIdSelectedImg(getResourceId(mCtx, "icon_tiwendaned", "", ""));
            mMenu.setIdUnselectedImg(getResourceId(mCtx, "icon_tiwendan", "", ""));
            mMenu.setMenuCode("TWD");
        } else if (mCtx.getString(R.string.nav_xindian).equals(mMenu.getNavbarName())) {
            mMenu.setIdSelectedImg(getResourceId(mCtx, "icon_xindianed", "", ""));
            mMenu.setIdUnselectedImg(getResourceId(mCtx, "icon_xindian", "", ""));
            mMenu.setMenuCode("XD");
        } else if (mCtx.getString(R.string.nav_yizhu).equals(mMenu.getNavbarName())) {
            mMenu.setIdSelectedImg(getResourceId(mCtx, "icon_yizhued", "", ""));
            mMenu.setIdUnselectedImg(getResourceId(mCtx, "icon_yizhu", "", ""));
            mMenu.setMenuCode("YZ");
        } else if (mCtx.getString(R.string.nav_zhenduan).equals(mMenu.getNavbarName())) {
            mMenu.setIdSelectedImg(getResourceId(mCtx, "icon_zhenduaned", "", ""));
            mMenu.setIdUnselectedImg(getResourceId(mCtx, "icon_zhenduan", "", ""));
            mMenu.setMenuCode("ZD");
        } else if (mCtx.getString(R.string.nav_xuetang).equals(mMenu.getNavbarName())) {
            mMenu.setIdSelectedImg(getResourceId(mCtx, "icon_xuetanged", "", ""));
            mMenu.setIdUnselectedImg(getResourceId(mCtx, "icon_xuetang", "", ""));
            mMenu.setMenuCode("XT");
        }
    }

}
