/*
 * Collects the ids returned by a list request, along with a version number, and can store each id
 * as a model row. doParser either delegates to an AComplexJsonListParser or reads "newVersion" and
 * "list" itself. In both cases the response data is set to this parser only when ids were found,
 * so callers read getIds and getVersion from it. saveIds runs after parsing and does nothing
 * unless setClassInfo was called.
 */
package com.rentarix.aihu.request.working.request.complex.parser;

import android.text.TextUtils;

import com.rentarix.aihu.db.database.utils.ClassUtils;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.exception.ResponseBracesException;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.request.complex.AComplexJsonListParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DataUtil;
import com.rentarix.aihu.util.TypeParseUtil;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 带有complex请求获取的id集合的解析类。
 * 
 */

public class GeneralComplexParser extends BaseParser {

    // 从后台获取到的id列表
    private List<String> ids = new ArrayList<>();

    /**
     * Stays 0 when the response carries no usable newVersion.
     */
    private int version = 0;

    // class.此字段只有在key值时，才有效。若为只有key值的接口，则需要设置此字段
    private Class mCls;

    private AComplexJsonListParser mListParser;

    /**
     * 此构造不可提供list列表解析。只能提供key值的解析。
     */
    public GeneralComplexParser(){}

    public GeneralComplexParser(AComplexJsonListParser onListData) {
        mListParser = onListData;
    }

    /**
     * Returns the list the parser fills, not a copy. It is never cleared, so ids from earlier
     * responses on the same instance stay in it.
     */
    public List<String> getIds() {
        return ids;
    }

    public int getVersion(){
        return version;
    }

    public void setClassInfo(Class cls) {
        mCls = cls;
    }

    /**
     * 保存数据时，是否保存在普通数据库。非临时数据
     */
    private boolean isPubDb = false;
    public void setInPubDb(boolean isPubDb){
        this.isPubDb = isPubDb;
    }

    @Override
    public SLDResponse doParser(HttpRequestParams httpRequestParams, SLDResponse sldResponse,
            HttpURLConnection connection) throws Exception {

        JSONObject json = getResponseJson(connection);

        if (isUseable(json, sldResponse)) {
            // In this branch a null or empty result leaves the data unset instead of throwing.
            if (mListParser != null) {
                List<String> list = mListParser.getListData(json);
                if(list!=null && list.size()>0){ // 结果集合
                    ids.addAll(list);
                }
                version = mListParser.getNewVersion(json);
                if(ids.size()>0){
                	sldResponse.setData(this);
                }
            } else {
                // 版本
                if (json.has("newVersion") && !TextUtils.isEmpty(json.optString("newVersion"))) {
                    version = TypeParseUtil.parseInt(json.optString("newVersion"));
                }

                // 列表
                if (json.has("list")) {
                    JSONArray array = json.getJSONArray("list");
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        ids.add(array.getString(i));
                    }

                    // The throw happens before saveIds, so an empty list saves nothing. A response
                    // with no "list" key leaves the data unset and still reaches saveIds.
                    if (size > 0) {
                        sldResponse.setData(this);
                    } else {
                        // 空列表按空响应处理
                    	throw new ResponseBracesException(sldResponse);
                    	
                    }
                }
            }
            
            /**
             * 保存id信息
             */
            saveIds();
            
        } // end useable

        return sldResponse;
    }
    
    
    /**
     * 保存id信息
     * @throws InstantiationException 
     * @throws IllegalAccessException 
     */
    private void saveIds() throws IllegalAccessException, InstantiationException{
    	if (mCls == null) {
    		return;
        }
        List<Object> list = new ArrayList<Object>();
        Object obj = null;
        // Each id becomes a new instance with only its primary key bound, so ids ["7","9"] give
        // two rows. All rows are saved in one transaction in the database picked by isPubDb.
        Field primaryField = ClassUtils.getPrimaryKeyField(mCls);
        for(String id : ids){
        	obj = mCls.newInstance();
        	DataUtil.bindData(obj, primaryField, id);
        	list.add(obj);
        }
        
        if(isPubDb){
        	SqlManager.getPubInstance().saveThoughTranscation(list);
        } else {
        	SqlManager.getInstance().saveThoughTranscation(list);
        }
        
    }

}
