/*
 * Turns an HTTP response body into instances of mCls by matching JSON keys to that class's fields
 * through reflection, then optionally saves each instance to a database and reports it to the
 * OnGetOneDetail callback. doParser reads the body, sends a single object or each array element to
 * parseSingle, and then calls parseComplete once. Subclasses override parseSingle to collect
 * records in their own lists and parseComplete to write them out in bulk. When a subclass does
 * that, the base class's per-record mapping and saving is not used.
 */
package com.rentarix.aihu.request.working.request.complex.support_multy.parser;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.db.database.utils.FieldUtils;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.request.complex.AbsBaseComplex;
import com.rentarix.aihu.request.working.request.complex.IDealSpecial;
import com.rentarix.aihu.request.working.request.complex.IDealSpecialBy;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.annotate.DataArr;
import com.rentarix.aihu.util.annotate.DataName;
import com.rentarix.common.log.L;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * @Description 通用的数据驱动解析器，按mCls的字段配置解析返回的数据
 * 
 * 只可支持返回数据为JSONArray或JSONObject <br>
 * <strong>注意当返回的数据json为结构复杂型不可使用此Parser会导致Json解析错误</strong><br>
 */
@NBSInstrumented
public class GeneralDataDriverParser extends BaseParser {
	/**
	 * Gets onDel for each deletion and onGetOneDetail for each mapped object; when null, no
	 * callback is made.
	 */
	protected AbsBaseComplex.OnGetOneDetail mOnGetOneDetail; 
	/**
	 * Picks SqlManager.getPubInstance() when true and SqlManager.getInstance() otherwise, for both
	 * deletes and saves.
	 */
	protected boolean isPubDb = false;
	/**
	 * When false, records are still mapped and reported, but nothing is deleted or saved.
	 */
	protected boolean isSaveInDb=true;
	/**
	 * Needs a no-argument constructor, because parseSingle creates it with newInstance().
	 */
	protected Class mCls;
	public GeneralDataDriverParser(AbsBaseComplex.OnGetOneDetail getOneDetail,boolean isPubDb,Class cls,boolean isSaveInDb) {
		this.mOnGetOneDetail = getOneDetail;
		this.mCls  =cls;
		this.isPubDb =isPubDb;
		this.isSaveInDb  =isSaveInDb;
	}
	
	public void setOnGetOneDetail (AbsBaseComplex.OnGetOneDetail mOnGetOneDetail) {this.mOnGetOneDetail = mOnGetOneDetail;}
	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response,
			HttpURLConnection conn) throws Exception {
		String respStr = getResponseStr(conn);
		// A body starting with "{" is one record, and parseSingle's result becomes the response
		// data; an exception here propagates out of doParser.
		if (respStr.trim().startsWith("{")) {
			response.setData(parseSingle(NBSJSONObjectInstrumentation.init(respStr) ));
		}else if (respStr.trim().startsWith("[")) {
			JSONArray arr =NBSJSONArrayInstrumentation.init(respStr);  
			for (int i = 0, len = arr.length(); i < len; i++) {
				try {
					parseSingle(arr.getJSONObject(i));
					
				} catch (Exception e) {
					L.e(e.toString());
				}
			}
			response.setData(new Boolean(true));
		} 
		// Runs for both shapes, and also when the body is neither shape, in which case no data is
		// set.
		parseComplete(); 
		return response;
	}
	/**
	 * @Description 解析单个对象
	 */
	protected boolean parseSingle(JSONObject  jsonObject) throws Exception{ 
		if (null == mCls) {
			throw new Exception("class info is null");
		}
		// A record whose operation is "del" only removes the row with its id and is never mapped;
		// true is returned even when id is missing.
		if (jsonObject.has("operation")) {
			String vs = jsonObject.optString("operation");
			if ("del".equals(vs)) {
				if (jsonObject.has("id")) {
					String id =  jsonObject.optString("id");
					if (!TextUtils.isEmpty(id) && isSaveInDb) {
						if (isPubDb) {
							SqlManager.getPubInstance().deleteById(mCls, id);
						}else {
							SqlManager.getInstance().deleteById(mCls, id);
						}
						if (null != mOnGetOneDetail) { 
							mOnGetOneDetail.onDel(id);
						}
					}
				}
				return true;
			}
		}
		List<Object[]> lists = new ArrayList<Object[]>();
		
		Object objTool = mCls.newInstance();
		
		@SuppressWarnings("rawtypes") 
	 	List<Field> fields = FieldUtils.getAllFields(mCls);
		for (@SuppressWarnings("rawtypes") Field field : fields) {
			DataName dataName = field.getAnnotation(DataName.class);
			DataArr  dataArr = field.getAnnotation(DataArr.class);
			
			// The JSON key is DataName.name(), falling back to the field name when that is empty
			// or the annotation is absent; for example, a field userName annotated with name
			// "uname" reads the key "uname".
			String jsonName = null;
			String specialAnnotate = null;
			if (null != dataName) {
				jsonName  = dataName.name();
				if (TextUtils.isEmpty(jsonName)) {
					jsonName  = field.getName();
				}
				specialAnnotate =  dataName.dealSpecialCls();
			}else {
				jsonName  = field.getName();
			}  
			// Every mapped object gets downFlag set to 1, whether or not the JSON has that key.
			if ( "downFlag".equals(jsonName) ) {
				field.setAccessible(true);
				field.set(objTool, 1); 
			}  
				
			if ( !TextUtils.isEmpty(jsonName) ) {
				
				if(jsonObject.has(jsonName)){
					
					field.setAccessible(true);
					// A DataArr field stores the array as JSON text; if the key holds a non-array,
					// optJSONArray returns null and toString throws, so the error is logged and
					// the field keeps its default.
					if (dataArr != null) {
						try {
							Object	jsonValue = jsonObject.optJSONArray(jsonName);
							Object	fv2 = jsonValue instanceof JSONArray ? NBSJSONArrayInstrumentation.toString((JSONArray) jsonValue) : jsonValue.toString(); 
							field.set(objTool, fv2); 
						} catch (Exception e) {
							L.e(e.toString());
						}
						
					}else {
						Class<?> fieldCls = field.getType(); 
						if (fieldCls==String.class) { 
							field.set(objTool, jsonObject.optString(jsonName)); 
						}else if (fieldCls==int.class || fieldCls == Integer.class) {
							field.set(objTool, jsonObject.optInt(jsonName));
						}else if (fieldCls == long.class || fieldCls == Long.class) {
							field.set(objTool, jsonObject.optLong(jsonName));
						}else if (fieldCls == double.class || fieldCls == Double.class) {
							field.set(objTool, jsonObject.optDouble(jsonName));
						}else if (fieldCls == float.class || fieldCls == Float.class) {
							field.set(objTool, (float) jsonObject.optDouble(jsonName));
						}else{
							// Any other field type gets the raw JSON value; if that value does not
							// fit the field, set throws, the error is logged and the field stays
							// unset.
							try {
								field.set(objTool, jsonObject.opt(jsonName));
							} catch (Exception e) {
								L.e(e.toString());
							}
						}  
					}

					// Handlers are only queued here and run after the loop, so an IDealSpecialBy
					// sees objTool with all its fields filled; if the named class is missing,
					// Class.forName throws out of parseSingle.
					if (!TextUtils.isEmpty(specialAnnotate)) { 
						Object[] objs = new Object[2];
						objs[0] = Class.forName(specialAnnotate);
						objs[1] = jsonObject.opt(jsonName);
						lists.add(objs);
					}
				}
			}
		}
		 
		Iterator<Object[]> iterator  = lists.iterator();
		while (iterator.hasNext()) {
			Object[] objs = iterator.next();
			 // Only the first declared interface of the handler class is checked, by name; a class
			 // with no interfaces is skipped.
			 Class<?>[] clss = ((Class<?>)objs[0]).getInterfaces();
			 if (clss == null || clss.length == 0) {
				continue;
			}
			if (IDealSpecialBy.class.getName().equals(clss[0].getName())) {
				((IDealSpecialBy)((Class<?>)objs[0]).newInstance()).onDealSpecial(objs[1],objTool);
			}else if (IDealSpecial.class.getName().equals(clss[0].getName())) {
				((IDealSpecial)((Class<?>)objs[0]).newInstance()).onDealSpecial(objs[1]);
			}
		}  
		// Saving comes after the handlers, so any changes they make to objTool are stored.
		if(isSaveInDb){
			if (isPubDb) {
				SqlManager.getPubInstance().save(objTool);
			}else {
				SqlManager.getInstance().save(objTool);
			} 
		}
		
		if (null != mOnGetOneDetail) {
			mOnGetOneDetail.onGetOneDetail(objTool);
		}
		return true;
	} 
	
	
	/**
	 * @Description 解析完成
	 */
	protected void parseComplete(){}
}
