/*
 * Parses a single-record response into an object of a reflected model class, then either hands it
 * to a callback or writes it to the database. doParser first resolves the class, from the
 * constructor or else from an @AppointCls annotation on a public method of the callback. A "del"
 * operation deletes by id instead. Otherwise each field is filled from the JSON key named by
 * @DataName or by the field name, and fields with a dealSpecialCls run that handler once all
 * fields are set. When a callback is given nothing is written to the database; isPubDb only picks
 * which database the writes go to.
 */
package com.rentarix.aihu.request.working.request.complex.parser;

import android.text.TextUtils;

import com.rentarix.aihu.db.database.utils.FieldUtils;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.request.complex.AbsBaseComplex;
import com.rentarix.aihu.request.working.request.complex.IDealSpecial;
import com.rentarix.aihu.request.working.request.complex.IDealSpecialBy;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.annotate.AppointCls;
import com.rentarix.aihu.util.annotate.DataName;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *  用来解析请求到单条数据的complex请求。解析之后，保存到数据库中，或通过OnGetOneDetail回调出去
 *  若需要保存至普通库中，请使用参数isPubDb
 * 
 * @see {@link AbsBaseComplex.OnGetOneDetail} {@link AbsBaseComplex}{@link #isPubDb}
 * 
 */
public class GeneralComplexDetailParser extends BaseParser {
	
	/**
	 * When set, it receives the result (onGetOneDetail or onDel) in place of any database write.
	 */
	private AbsBaseComplex.OnGetOneDetail mOnGetOneDetail ;
	
	private Class mCls;
	
	
	private boolean isPubDb = false;
    
    public GeneralComplexDetailParser(AbsBaseComplex.OnGetOneDetail mOnGetOneDetail, Class cls) {
		this.mOnGetOneDetail = mOnGetOneDetail;
		this.mCls = cls;
	}
    
    /**
     * 
     * @param mOnGetOneDetail
     * @param cls class
     * @param isPubDb 是否以普通形式保存在数据库中。非临时形式
     */
    public GeneralComplexDetailParser(AbsBaseComplex.OnGetOneDetail mOnGetOneDetail, Class cls, boolean isPubDb) {
		this.mOnGetOneDetail = mOnGetOneDetail;
		this.mCls = cls;
		this.isPubDb = isPubDb;
	}

	@Override
    public SLDResponse doParser(HttpRequestParams httpRequestParams, SLDResponse sldResponse, HttpURLConnection connection) throws Exception {
		Class clsObj = mCls;
		if(clsObj == null && mOnGetOneDetail!=null){
			// getMethods returns public methods, inherited ones included, in no fixed order, so if
			// several carry @AppointCls any one of them may win.
			Method[] methods = mOnGetOneDetail.getClass().getMethods();
			AppointCls ann = null;
			for(Method m : methods){
				ann = m.getAnnotation(AppointCls.class);
				if(ann!=null){
					break;
				}
			}
			if(ann!=null){
				clsObj = ann.cls();
			} else {
				clsObj = null;
			}
		}
       
        // With neither a class nor an annotated callback method, the response is returned without
        // reading the body.
        if(clsObj == null){
            return sldResponse;
        }
        
        JSONObject json = getResponseJson(connection);

        if(isUseable(json, sldResponse)){
        	// The data is set to true for a "del" response even when "id" is missing or empty and
        	// nothing is deleted.
        	if(json.has("operation") && "del".equals(json.optString("operation"))){
        		if(json.has("id")){
        			String id = json.optString("id");
        			if(!TextUtils.isEmpty(id)){
        				if(mOnGetOneDetail != null){
        					mOnGetOneDetail.onDel(id);
        				} else {
        					if(isPubDb){
        						SqlManager.getPubInstance().deleteById(clsObj, id);
        					} else {
        						SqlManager.getInstance().deleteById(clsObj, id);
        					}
        				}
        			}
        		}
        		
        		sldResponse.setData(new Boolean(true));
        		return sldResponse;
        	}
        	
            List<Object[]> specialArray = new ArrayList<Object[]>();
            Object item =  clsObj.newInstance();
            List<Field> fieldlist = FieldUtils.getAllFields(clsObj); // 获取所有的field
            for (Field field : fieldlist) {
                String fieldName = null;
                String specialClsName = null;
                DataName nameAnn = field.getAnnotation(DataName.class);
                if(nameAnn!=null){
                    fieldName = nameAnn.name();
                    if(TextUtils.isEmpty(fieldName)){
                    	fieldName = field.getName();
                    }
                    specialClsName = nameAnn.dealSpecialCls();
                } else {
                    fieldName = field.getName();
                }
                // downFlag is set to 1 before the key check below, so it is marked even when the
                // JSON has no downFlag key.
                if("downFlag".equals(fieldName)){
                	field.setAccessible(true);
                    field.set(item, 1);
                }
                // For example, @DataName(name="") on field userName falls back to key "userName".
                // Absent keys leave the field at its default.
                if(TextUtils.isEmpty(fieldName) || !json.has(fieldName)){
                    continue;
                }
                
                field.setAccessible(true);
               
                Class fieldCls = field.getType();
                // Only String, int/Integer, long/Long, double/Double and float/Float are converted.
                // Every other type gets the raw opt() value.
                if(fieldCls == String.class){
                    field.set(item,json.optString(fieldName));
                } else if(fieldCls == int.class || fieldCls == Integer.class){
                    field.set(item,json.optInt(fieldName));
                } else if(fieldCls == long.class || fieldCls == Long.class){
                    field.set(item,json.optLong(fieldName));
                } else if(fieldCls == double.class || fieldCls == Double.class){
                    field.set(item,json.optDouble(fieldName));
                } else if(fieldCls == float.class || fieldCls == Float.class){
                    field.set(item,(float) json.optDouble(fieldName));
                } else {
                    field.set(item,json.opt(fieldName));
                }
                
                if(!TextUtils.isEmpty(specialClsName)){
                	// The raw JSON value is kept with the handler class so that handlers run only
                	// after every field of item is set.
                	specialArray.add(new Object[]{Class.forName(specialClsName), json.opt(fieldName)});
                }
                
            } // end filed for
            
            
            /**
             * 更新其他表中有关联的字段信息
             */
            String className  = null;
            Class cls = null;
            Class[] interfaces = null;
            // Only the first interface the handler class directly implements decides the call.
            // IDealSpecialBy also gets the built item, IDealSpecial gets only the raw value, and
            // any other class is skipped.
            for(Object[] obj : specialArray){
            	cls =  (Class) obj[0];
            	interfaces = cls.getInterfaces();
            	className = null;
            	if(interfaces==null || interfaces.length==0){
            		continue;
            	}
            	
            	className = interfaces[0].getName();
            	if(IDealSpecialBy.class.getName().equals(className)){
					((IDealSpecialBy) cls.newInstance()).onDealSpecial(obj[1], item);
				} else if(IDealSpecial.class.getName().equals(className)){
					((IDealSpecial) cls.newInstance()).onDealSpecial(obj[1]);
				} else {
					continue;
				}
            }
            
            
            /**
             * 回调拿到的数据
             */
            if(mOnGetOneDetail!=null){
            	mOnGetOneDetail.onGetOneDetail(item);
            } else {
            	if(isPubDb){
            		SqlManager.getPubInstance().save(item);
            	} else {
            		SqlManager.getInstance().save(item);
            	}
            }
            sldResponse.setData(new Boolean(true));
        } // end isUseable
        
        return sldResponse;
    }
}
