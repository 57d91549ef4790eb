/*
 * Keeps string values in a local table of key rows, each saved with the current time and a level.
 * Reads take the newest row for a key. Keys of cached web view interface data are recorded as
 * values under WEB_VIEW_CACHE_KEYS with level 1. deleteWebviewInterfaceCacheBefore uses that list
 * to delete each recorded key and then the list itself.
 */
package com.rentarix.aihu.request.httpcache;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.util.DateUtil;

import java.util.List;

public class HttpCachManager {
    public static final String WEB_VIEW_CACHE_KEYS = "HttpCachManager.web.view.cache";

    public static void save(String key, String value) {
        save(key, value, 0);
    }

    public static void save(String key, String value, int level) {
        // An empty key or value is dropped silently, so nothing is stored.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        HttpCacheKV kv = new HttpCacheKV();
        kv.setKey(key);
        kv.setValue(value);
        kv.setTime(DateUtil.getCurrentTime());
        kv.setLevel(level);
        SqlManager.getInstance().save(kv);
    }

    public static void delete(String key) {
        SqlManager.getInstance().deleteByWhere(HttpCacheKV.class, keyWhere(key));
    }

    public static String getLastValue(String key) {
        // Rows are ordered by time descending, so the latest saved value wins; "" means no row.
        HttpCacheKV kv = SqlManager.getInstance().findByWhere(HttpCacheKV.class, keyWhere(key), " time desc");
        return kv != null ? kv.getValue() : "";
    }

    public static boolean isExist(String key) {
        return SqlManager.getInstance().isExists(HttpCacheKV.class, keyWhere(key));
    }

    public static void deleteWebviewInterfaceCacheBefore() {
        List<HttpCacheKV> kvs = SqlManager.getInstance().findAllByWhere(HttpCacheKV.class, " key='" + WEB_VIEW_CACHE_KEYS + "'");
        if (kvs != null) {
            for (HttpCacheKV kv : kvs) {
                if (kv != null && !TextUtils.isEmpty(kv.getKey())) {
                    // The rows removed are those whose key equals the value held in this list row.
                    SqlManager.getInstance().deleteByWhere(HttpCacheKV.class, keyWhere(kv.getValue()));
                }
            }
        }

        // The list entries go last, after the keys they name have been cleared.
        SqlManager.getInstance().deleteByWhere(HttpCacheKV.class, " key='" + WEB_VIEW_CACHE_KEYS + "'");
    }

    public static void addWebviewInterfaceCacheKey(String key) {
        save(WEB_VIEW_CACHE_KEYS, key, 1);
    }

    // Builds the where clause for a key, escaping single quotes inside the SQL string literal
    private static String keyWhere(String key) {
        // For example, a'b becomes key='a''b'. String.valueOf turns a null key into the text null.
        return " key='" + String.valueOf(key).replace("'", "''") + "'";
    }
}
