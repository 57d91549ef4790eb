/*
 * Plain holder for one cached row: key and value can be read back, while time and level are only
 * written through their setters.
 */
package com.rentarix.aihu.request.httpcache;

/**
 * 接口缓存的一条记录（表 http_cache_kv），同一个 key 可有多条，按 time 取最新
 */
public class HttpCacheKV {
    private String key;
    private String value;
    private String time;
    private int level;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
