/*
 * Result of a request: it records which method key produced it, the raw response text, and data
 * either as a single object or as a keyed map. Setting the raw text parses the JSON "code" into an
 * error code and fills the error message. The message comes either from ErrTipsUtil tips, which
 * are also toasted and mark the response as custom handled, or from the response's "errmsg". The
 * typed getters cast the stored data and return null instead of throwing.
 */
package com.rentarix.aihu.thread;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.util.ErrTipsUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.common.log.L;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

@NBSInstrumented
public class SLDResponse implements Serializable {
	private static final long serialVersionUID = 580862926404779504L;
	
	private HttpRequestParams params;
	
	/**所请求的MethodKey标识*/
	private String methodKey="";
	/**所请求返回的json串*/
	private String respDesc="";
	/**服务器返回数据*/
	private Object data=null;
	private String errMsg;
	private int errorCode=0;
	private boolean isCustomDeal=false;
    
	private HashMap<String,Object> dataset;
	
	public SLDResponse(){
		
	}

	public SLDResponse(HttpRequestParams params){
		this.params=params;
		
		// A "stepName" entry in the JSON params takes the place of the HTTP method as the key, so
		// isMethodKey then matches the step name.
		if(params.getJsonParams()!=null&&params.getJsonParams().containsKey("stepName")){

			this.setMethodKey((String) params.getJsonParams().get("stepName"));
		}else{

			this.setMethodKey(this.params.getMethod());
		}
	}
	
	public SLDResponse(String methodKey,Object data){
		this.setMethodKey(methodKey);
		this.setData(data);
	}
	
	public HttpRequestParams getParams() {
		return params;
	}

	public void setParams(HttpRequestParams params) {
		this.params = params;
	}

	public String getMethodKey() {
		return methodKey;
	}
	
	public void setMethodKey(String methodKey) {
		this.methodKey = methodKey;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
		// This is only a substring test. Text with "code" anywhere gets parsed, and if it has no
		// numeric "code" field, optInt yields 0. For a body like {"code":3,"errmsg":"bad"} whose
		// code ErrTipsUtil does not list, errorCode becomes 3 and errMsg becomes "bad".
		if(!TextUtils.isEmpty(respDesc) && respDesc.contains("code")){
			try {
				JSONObject obj=NBSJSONObjectInstrumentation.init(this.respDesc);
				
				this.errorCode=obj.optInt("code",0);
				
				if(ErrTipsUtil.containsCode(String.valueOf(this.errorCode))){
					setCustomDeal(true);
					
					this.errMsg=ErrTipsUtil.getTips(String.valueOf(this.errorCode));
					if(!TextUtils.isEmpty(this.errMsg)) {
						ToastUtil.shows(this.errMsg);
					}
				}else{
					this.errMsg=obj.optString("errmsg","");
				}
			} catch (Exception e) {
				
				// If parsing fails, the raw text is still kept, but errorCode and errMsg keep
				// their previous values.
				L.e("http",e.toString());
			}
		}
	}

	public String getErrMsg() {
		return (!TextUtils.isEmpty(errMsg)) ? errMsg : "";
	}

	public int getErrorCode() {
		return errorCode;
	}
	
	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
	
	public void setDataHashMap(HashMap<String, Object> data) {
		this.dataset = data;
	}

	public <T> T obtainData(Class<T> clazz) {
		try {
			// A type mismatch throws ClassCastException, which is logged and turned into null;
			// null data also yields null.
			return clazz.cast(this.data);
		} catch (Exception e) {
			
			L.e("http",e.toString());
		}
		return null;
	}
	
	public <T> T obtainData(Class<T> clazz,String key) {

		try {
			if(dataset!=null && dataset.containsKey(key)) {
				return clazz.cast(dataset.get(key));
			}
		} catch (Exception e) {
			
			L.e("http",e.toString());
		}
		return null;
	}
	
	public boolean isMethodKey(String key) {
		if(!TextUtils.isEmpty(key)) {
			return key.equals(this.methodKey) ? true : false;
		}else {
			return false;
		}
	}

	public boolean isAuthFailed() {
		return this.errorCode == 10010 ? true : false;
	}

	public boolean isCustomDeal() {
		return isCustomDeal;
	}

	public void setCustomDeal(boolean isCustomDeal) {
		this.isCustomDeal = isCustomDeal;
	}
}
