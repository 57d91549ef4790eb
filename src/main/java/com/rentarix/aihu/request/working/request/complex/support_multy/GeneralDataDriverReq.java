/*
 * Drives versioned data syncing. Instances are cached per version key in a static map and built
 * through createReq, then configured with setters: list and detail APIs, params, parsers, and
 * either a class or a table and column that mark unfinished rows. getData sends the stored version
 * with the list API; when the server's version differs, it saves that version and fetches details
 * for the returned ids in batches of at most 100. getUnfData looks up ids of unfinished rows and
 * fetches them on a separate path. The inherited isCalling and isCallingUnf flags stop overlapping
 * runs, and onLogout empties the cache.
 */
package com.rentarix.aihu.request.working.request.complex.support_multy;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.request.complex.AComplexJsonListParser;
import com.rentarix.aihu.request.working.request.complex.AbsBaseComplex;
import com.rentarix.aihu.request.working.request.complex.AbsSaveVersionFirstComp;
import com.rentarix.aihu.request.working.request.complex.parser.GeneralComplexParser;
import com.rentarix.aihu.request.working.request.complex.support_multy.parser.GeneralDataDriverParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用于数据显示需要驱动更新
 */
public class GeneralDataDriverReq extends AbsSaveVersionFirstComp {
    /**
     * 缓存GeneralDataDriverReq
     */
    private static HashMap<String, GeneralDataDriverReq> VERSIONKEY_GENERALCOMPLEXREQ = new HashMap<String, GeneralDataDriverReq>();

    /**
     * Extra where-clause arguments, used only by the table and column lookup of unfinished rows.
     */
    private String[] checkSqlWhereClause;

    /**
     * 需要返回JSONARRARY的接口
     */
    private String mListApi;
    /**
     * 请求最新的单条实体的接口
     */
    private String mDetailApi;
    /**
     * 列表接口的请求参数
     */
    private HashMap<String, Object> mListParams;
    /**
     * 自定义的json解析器列表接口
     */
    private AComplexJsonListParser mListJsonParser;
    /**
     * 自定义的解析器详情接口
     */
    private BaseParser mDetailParser;
    /**
     * 自定义解析slot
     */
    private AbsBaseComplex.OnGetOneDetail mOnGetOneDetail;
    /**
     * 详情接口的参数字段
     */
    private String mDetailReqKeyAs;
    /**
     * 根据需要操作的类
     */
    private Class mCls;

    /**
     * 若未定义cls,檢測此表是否有未完成數據
     */
    private String mUnfTabName;
    /**
     * Both this and mUnfTabName must be non-empty for the table and column lookup to run.
     */
    private String mUnfColName;
    /**
     * 是否操作公共数据库
     */
    private boolean isPubDb = false;
    /**
     * Passed only to the default GeneralDataDriverParser and ignored when a custom detail parser
     * is set.
     */
    private boolean isSaveInDb = true;

    /**
     * Also used as a divisor when splitting ids into batches, so it must stay positive.
     */
    private int onceRequestMaxIds = 100; // 每次请求服务器更新数据的最大id数

    /**
     * @param methodKey   功能标识。默认为接口名
     * @param versionKey  版本key标识
     */
    private GeneralDataDriverReq(String methodKey, String versionKey) {
        this.methodKey = methodKey;
        // Gives the unfinished-data path its own key, formed as methodKey plus "unf".
        this.methodKeyUnf = methodKey + "unf";
        this.versionKey = versionKey;
    }

    /**
     * 通过版本号获得实例，每个版本只位一个对象生成
     *
     * @param key 版本号
     * @return {@link GeneralDataDriverReq}
     */
    public static GeneralDataDriverReq obtainReq(String key) {
        // Returns null when no request was created for that key; keys created with a suffix must
        // be looked up in their suffixed form.
        return VERSIONKEY_GENERALCOMPLEXREQ.get(key);
    }

    /**
     * 创建返回对象
     *
     * @param methodKey  功能标识。默认为接口名
     * @param versionKey 版本key标识
     * @param suffix     版本标识后缀，用于同一功能的版本标识与其他相同功能有所区别
     * @return
     */
    public static GeneralDataDriverReq createReq(String methodKey, String versionKey, String suffix) {
        // Example: versionKey "doctors" with suffix "v2" becomes "doctors_v2"; a key that already
        // contains the suffix text is left as it is, so repeated calls don't stack suffixes.
        if (!TextUtils.isEmpty(suffix) && !TextUtils.isEmpty(versionKey)
                && !versionKey.contains(suffix)) {
            versionKey += "_" + suffix;
        }
        GeneralDataDriverReq req = null;
        // An existing instance is returned unchanged, so the methodKey of a later call for the
        // same key is ignored.
        if (VERSIONKEY_GENERALCOMPLEXREQ.containsKey(versionKey)) {
            req = VERSIONKEY_GENERALCOMPLEXREQ.get(versionKey);
        }
        if (req == null) {
            req = new GeneralDataDriverReq(methodKey, versionKey);
            VERSIONKEY_GENERALCOMPLEXREQ.put(versionKey, req);
        }
        return req;
    }

    /**
     * 设置数据查询条件
     *
     * @param args
     */
    public void setCheckSqlWhereClause(String[] args) {
        this.checkSqlWhereClause = args;
    }

    /**
     * 设置api
     *
     * @param listApi
     * @param detailApi
     */
    public void setApi(String listApi, String detailApi) {
        this.mListApi = listApi;
        this.mDetailApi = detailApi;
    }

    /**
     * 设置列表接口参数
     *
     * @param params
     */
    public void setParams(HashMap<String, Object> params) {
        // The map is held, not copied, so the "version" entry that getData adds also appears in
        // the caller's map.
        mListParams = params;
    }

    // 详情接口的参数名，未设置时为id
    public void setParamKeyAs(String keyAs) {
        this.mDetailReqKeyAs = keyAs;
    }

    /**
     * 设置是否操作公共库
     *
     * @param isPub
     */
    public void setInPubDb(boolean isPub) {
        this.isPubDb = isPub;
    }

    /**
     * 设置自定义解析器
     *
     * @param jsonParser
     */
    public void setJsonParser(AComplexJsonListParser jsonParser) {
        this.mListJsonParser = jsonParser;
    }

    public void setDetailParser(BaseParser parser) {
        this.mDetailParser = parser;
    }

    /**
     * 设置自定义解析获取到一条数据后的数据插入
     *
     * @param slot
     * @see AbsBaseComplex.OnGetOneDetail
     */
    public void setOnGetOne(AbsBaseComplex.OnGetOneDetail<?> slot) {
        this.mOnGetOneDetail = slot;
    }

    /**
     * 确定实体的信息，若没有确定，则不处理未完成数据
     *
     * @param cls
     */
    public void setClsInfo(Class cls) {
        this.mCls = cls;
    }

    /**
     * 通过未完成的表明和列明，确定哪些数据未完成<br/>
     * 当{@link GeneralDataDriverReq#setClsInfo(Class)}无法获取数据时有用
     *
     * @param tabName
     */
    public void setUnfTabName(String tabName) {
        mUnfTabName = tabName;
    }

    public void setUnfColName(String colName) {
        mUnfColName = colName;
    }

    public void setIsSaveInDb(boolean isSave) {
        this.isSaveInDb = isSave;
    }

    /**
     * 获取未完成数据
     */
    public synchronized void getUnfData() {
        if (isCallingUnf) {
            // 正在请求中，防止多次进入
            return;
        }
        List<String> ids = null;
        // The class-based lookup is tried first, and the table and column lookup runs only as a
        // fallback when it finds no ids.
        if (mCls != null) {
            ids = DataUtil.checkDbTab(mCls, isPubDb);
        }
        if ((ids == null || ids.size() == 0) && !TextUtils.isEmpty(mUnfTabName) && !TextUtils.isEmpty(mUnfColName)) {
            ids = DataUtil.checkDbTab(mUnfTabName, mUnfColName, isPubDb, checkSqlWhereClause);
        }

        if (ids != null && ids.size() > 0) {
            // The flag is set before dispatching, so another call made during the fetch returns at
            // the top.
            isCallingUnf = true;
            // 获取未完成的数据
            getDetail(ids, true);
        } else {
            // 无未完成数据
            isCallingUnf = false;
        }
    }

    /**
     * 获取数据
     */
    public synchronized void getData() {
        // The check and set happen inside a synchronized method, so only one caller starts a sync
        // at a time.
        if (isCalling) {
            return;
        } else {
            isCalling = true;
        }
        // The stored version for versionKey is sent to the server, whose reply carries a version
        // and a list of ids.
        curVersion = VersionSQLManager.getInstance(isPubDb).queryVersion(versionKey);
        if (mListParams == null) {
            mListParams = new HashMap<String, Object>();
        }
        // This replaces any earlier version entry in the configured params map.
        mListParams.put("version", curVersion);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("functionParams", mListParams);
        // The list API name is sent as stepName, while the endpoint itself is the shared data
        // entrance.
        params.put("stepName", mListApi);

        GeneralComplexParser parser = null;
        if (mListJsonParser != null) {
            parser = new GeneralComplexParser(mListJsonParser);
        } else {
            parser = new GeneralComplexParser();
        }
        parser.setClassInfo(mCls);
        parser.setInPubDb(isPubDb);

        addTask(false, "icallapi/system/3.0.0/dataEntranceByRedis", params, new SLDUICallback() {
            @Override
            public void onResponse(SLDResponse response) {
                if (response != null && response.getData() != null) {
                    GeneralComplexParser res = response.obtainData(GeneralComplexParser.class);
                    newVersion = res.getVersion();
                    if (curVersion == newVersion) {
                        // 版本一致，无需更新

                        // 再次检测是否存在未完成数据。如果不存在，则回调执行空数据任务
                        if (!hasUnfinishedDatas()) {
                            onDoNothing(false);
                        }

                        isCalling = false;
                    } else {
                        // 需要更新
                        saveVersion(isPubDb);
                        // The new version is saved before any detail is fetched; an empty id list
                        // after a version change is reported through onError.
                        List<String> ids = res.getIds();
                        if (ids != null && ids.size() != 0) {
                            getDetail(ids, false);
                        } else {
                            onError(false);
                        }
                    }
                } else {
                    onError(false);
                }
            }

            @Override
            public void onException(HttpRequestParams param, String desc) {
                onError(false, param, desc);
                isCalling = false;
            }
        }, parser, true);
    }

    /**
     * 若存在需要操作某一列全部数据是否有未完成
     *
     * @return true 数据未完全更新
     */
    public boolean hasUnfinishedDatas() {
        // Uses the same two-step lookup as getUnfData, class first and table and column as
        // fallback, but changes no flags and fetches nothing.
        List<String> datas = null;
        if (mCls != null) {
            datas = DataUtil.checkDbTab(mCls, isPubDb);
        }
        if ((datas == null || datas.size() == 0) && !TextUtils.isEmpty(mUnfTabName) && !TextUtils.isEmpty(mUnfColName)) {
            datas = DataUtil.checkDbTab(mUnfTabName, mUnfColName, isPubDb, checkSqlWhereClause);
        }
        return datas != null && datas.size() > 0;
    }

    @Override
    public void onLogout(String accountKeys) {
        super.onLogout(accountKeys);
        // Once the cache is cleared, obtainReq no longer returns requests made before logout, and
        // createReq builds fresh ones.
        VERSIONKEY_GENERALCOMPLEXREQ.clear();
    }

    /**
     * 批量处理
     *
     * @param datas
     * @param isUnf true 未完成任务
     */
    private void getDetail(List<String> datas, boolean isUnf) {
        List<String> lDatas = new ArrayList<>();
        int count = datas.size();
        int reqMaxId = onceRequestMaxIds;
        int reqCount = 1;
        // The batch count is count divided by 100, rounded up: 250 ids give 3 batches of 100, 100
        // and 50, and 100 ids give 1. With 0 ids the count stays 1.
        if (count > reqMaxId) {
            if ((count % reqMaxId) > 0) {
                reqCount = (count / reqMaxId) + 1;
            } else {
                reqCount = (count / reqMaxId);
            }
        }
        for (int i = 0; i < reqCount; i++) {
            // Batch i covers the indices from i*100 up to the smaller of (i+1)*100 and count.
            List<String> lCurDatas = datas.subList(i * reqMaxId,
                    (i + 1) * reqMaxId > count ? count : (i + 1) * reqMaxId);
            // Ids are joined with commas and the trailing comma is dropped, so [a, b] becomes
            // "a,b"; an empty batch stays "" and is reported as an error by getDetail(String,
            // boolean).
            String strIds = "";
            for (String id : lCurDatas) {
                strIds += id + ",";
            }
            if (strIds.contains(",")) {
                strIds = strIds.substring(0, strIds.length() - 1);
            }
            lDatas.add(strIds);
        }
        // All batch strings are built first, then each one is sent as its own request.
        for (String data : lDatas) {
            getDetail(data, isUnf);
        }
    }

    private void getDetail(String data, boolean isUnf) {
        // An empty id string is reported with onError(false), even on the unfinished path.
        if (TextUtils.isEmpty(data)) {
            onError(false);
        } else {
            // 线程池执行
            HashMap<String, Object> lparam = new HashMap<String, Object>();
            // Ids go under the key set by setParamKeyAs, or under "id" when none is set.
            if (!TextUtils.isEmpty(mDetailReqKeyAs)) {
                lparam.put(mDetailReqKeyAs, data);
            } else {
                lparam.put("id", data);
            }
            lparam.put("version", 0);// 强制联网获取数据

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("functionParams", lparam);
            params.put("stepName", mDetailApi);

            BaseParser parser = mDetailParser;
            // Without a custom detail parser, a new GeneralDataDriverParser is built for each
            // batch from the current slot, database choice, class and save flag.
            if (parser == null) {
                parser = new GeneralDataDriverParser(mOnGetOneDetail, isPubDb, mCls, isSaveInDb);
            }
            // A custom parser that is a GeneralDataDriverParser also gets the slot set here, so
            // setOnGetOne overrides any slot it held.
            if (parser instanceof GeneralDataDriverParser) {
                ((GeneralDataDriverParser) parser).setOnGetOneDetail(mOnGetOneDetail);
            }

            // isUnf picks the task path, and the callback checks the matching executor, mExecutor
            // or mExecutorUnf.
            addTask(isUnf, "icallapi/system/3.0.0/dataEntranceByRedis", params, new SLDUICallback() {
                @Override
                public void onResponse(SLDResponse response) {
                    if (response != null && response.getData() != null) {
                        // Success is reported only when the matching executor's queue is empty,
                        // meaning no further batch is waiting; a reply that arrives while other
                        // batches are still queued reports nothing.
                        if (!isUnf && mExecutor.getQueue().size() == 0) {
                            onSuccess(isUnf);
                        } else if (isUnf && mExecutorUnf.getQueue().size() == 0) {
                            onSuccess(isUnf);
                        }
                    } else {
                        onError(isUnf);
                    }
                }

                @Override
                public void onException(HttpRequestParams param, String desc) {
                    onError(isUnf, param, desc);
                }
            }, parser, false);
        }
    }
}
