/*
 * Database entity for the http_record table, holding a request's URL, flattened parameters, error
 * text and time, with an id derived from a hash of the URL and params. create fills the fields and
 * then calls generateHashcode; getHttpRecordId computes the same key from a URL and map without
 * building a record. getError and getParams return escaped copies, and getUrl adds the web server
 * address, so returned values differ from the stored ones.
 */
package com.rentarix.aihu.request.http;

import android.text.TextUtils;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.AProperty;
import com.rentarix.aihu.db.database.annotate.ATable;
import com.rentarix.aihu.db.database.annotate.ATransient;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.ServerPropertiesCfgUtil;

import java.util.HashMap;

@ATable(name = "http_record")
public class HttpRecord {

    /**
     * Primary key, filled by generateHashcode, not by the database.
     */
    @AId
    private int id;

    private String url;
    private String params;
    private String error;
    private String someThingelse;

    /**
     * Stored in the js_callback column; isJsCallback below is transient and is not stored.
     */
    @AProperty(column = "js_callback")
    private String jsCallback;

    @ATransient
    private boolean isJsCallback = false;
    private String time;

    public String getSomeThingelse() {
        return someThingelse;
    }

    public void setSomeThingelse(String someThingelse) {
        this.someThingelse = someThingelse;
    }

    public String getError() {
        String escaped = error;
        if (!TextUtils.isEmpty(error)) {
            // Returns a copy with double quotes stripped and escaped, e.g. say "it's" gives
            // say it\'s; the stored field is left as set, so every call gives the same text.
            escaped = error.replaceAll("\"", "");
            escaped = escaped.replace("\\", "\\\\").replace("'", "\\'");
        }
        return escaped;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean isJsCallback() {
        return isJsCallback;
    }

    public void setJsCb(boolean jsCb) {
        this.isJsCallback = jsCb;
    }

    public String getJsCallback() {
        return jsCallback;
    }

    public void setJsCallback(String jsCallback) {
        this.jsCallback = jsCallback;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        // The stored url is relative, so passing this result back to setUrl would add the server
        // address a second time.
        return ServerPropertiesCfgUtil.getWebServerAddr() + "/" + url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParams() {
        String escaped = params;
        if (!TextUtils.isEmpty(params)) {
            // Same stripping and escaping as getError, on a copy; the stored field is unchanged.
            escaped = params.replaceAll("\"", "");
            escaped = escaped.replace("\\", "\\\\").replace("'", "\\'");
        }
        return escaped;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = convertParams(params);
    }

    /**
     * setParams must run before generateHashcode because the hash includes params.
     */
    public static HttpRecord create(String url, HashMap<String, Object> params) {
        HttpRecord entity = new HttpRecord();
        entity.setUrl(url);
        entity.setParams(params);
        entity.setTime(DateUtil.getCurrentTime());
        entity.generateHashcode();
        return entity;

    }

    public static int getHttpRecordId(String url, HashMap<String, Object> params) {
        // When someThingelse is null, this equals the id that create gives for the same url and
        // map.
        return (url + " " + convertParams(params)).hashCode();
    }

    /**
     * Writes "k=v;" for each non-null value, so {a=1, b=null} gives "a=1;". An empty map gives "",
     * and a null map throws NullPointerException.
     */
    public static String convertParams(HashMap<String, Object> params) {
        StringBuilder entity = new StringBuilder();
        for (String i : params.keySet()) {
            if (params.get(i) != null) {
                entity.append(i + "=" + params.get(i) + ";");
            }
        }
        return entity.toString();

    }

    /**
     * generate hashcode value, set its id value.
     */
    public void generateHashcode() {
        this.id = hashCode();
    }

    @Override
    public int hashCode() {
        // use Request's url and params for hashcode, do not use this
        // object. because id field will effect hashcode repeat
        // generate value.
        if (getSomeThingelse() != null) {
            // A record with someThingelse set gets a different hash than getHttpRecordId gives for
            // the same url and params.
            return (getSomeThingelse() + " " + url + " " + params).hashCode();
        }
        return (url + " " + params).hashCode();
    }

    public int duration() {
        // Seconds since the stored time as DateUtil computes them, cast to int.
        return (int) DateUtil.getDurationSecond(time);
    }
}
