/*
 * Runs a two-step, version-checked fetch: a list call returns a server version and ids, then one
 * detail call is made per id. The stored version is saved only once every detail call has reported
 * success. Instances are cached in a static map by version key, so repeated createReq calls for
 * one key reuse the same object, with its list API, detail API and params, and replace only the
 * final callback. getData returns at once while isCalling is set, and onLogout clears the cache so
 * the next createReq builds fresh instances.
 */
package com.rentarix.aihu.request.working.request.complex;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.complex.parser.GeneralComplexDetailParser;
import com.rentarix.aihu.request.working.request.complex.parser.GeneralComplexParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.LoginStateUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 区别于GeneralDataDriverReq，此类为应答型组合请求（会话控制逻辑）
 *
 */
public class GeneralComplexReq extends AbsComplex implements LoginStateUtil.OnLogout {
	
	/**
	 * <key,value>为[versionKey,GeneralComplexReq]
	 */
	private static HashMap<String,GeneralComplexReq> VERSIONKEY_GENERALCOMPLEXREQ = new HashMap<String, GeneralComplexReq>();

	/**
	 * @param methodKey
	 * @param versionKey 版本key
	 * @param listApi 列表接口名
	 * @param detailApi 详情接口名
	 * @param params 接口附加参数
	 * @param callback 通知回调
	 * @param onGetOneDetail 详情处理回调，只进行数据处理
	 * @param cls 
	 * @param suffix 版本key后缀（如voip，不需要时为“”）
	 * @return 注意线程安全
	 */
	public static GeneralComplexReq createReq(String methodKey,String versionKey,
			String listApi,String detailApi,HashMap<String,Object> params,
			SLDUICallback callback,AbsBaseComplex.OnGetOneDetail<?> onGetOneDetail,Class cls,String suffix){
		// Appends "_"+suffix unless the key already contains the suffix anywhere as a substring.
		// So ("abc", "7") gives "abc_7", ("abc_7", "7") stays "abc_7", and an empty suffix or key
		// leaves the key alone.
		if(!TextUtils.isEmpty(suffix) && !TextUtils.isEmpty(versionKey) && !versionKey.contains(suffix)){
			versionKey = versionKey + "_" +suffix;
		}
		GeneralComplexReq req = null;
		if(VERSIONKEY_GENERALCOMPLEXREQ.containsKey(versionKey)){
			req =  VERSIONKEY_GENERALCOMPLEXREQ.get(versionKey);
		}
		
		// A new instance is created and cached only on the first use of a key; for a later call
		// with that key, every argument except callback is ignored.
		if(req == null){
			req = new GeneralComplexReq(methodKey, versionKey, listApi, detailApi, params, onGetOneDetail, cls,suffix);
			VERSIONKEY_GENERALCOMPLEXREQ.put(versionKey, req);
		}
		// Set on every call, overwriting the callback left by any earlier caller for the same key.
		req.setFinalCallBack(callback);
		return req;
	}
	
	private String mListApi;
	private String mDetailApi;
	private HashMap<String,Object> mParams;
	private AbsBaseComplex.OnGetOneDetail<?> mOnGetOneDetail;
	private Class mCls;
	
	private GeneralComplexReq(String methodKey,String versionKey,String listApi,
			String detailApi,HashMap<String,Object> params,
			AbsBaseComplex.OnGetOneDetail<?> onGetOneDetail,Class cls,String suffix){
		this.methodKey = methodKey;
		this.versionKey = versionKey;
		this.mListApi = listApi;
		this.mDetailApi = detailApi;
		this.mParams = params;
		this.mOnGetOneDetail = onGetOneDetail;
		this.mCls = cls;
	}

	/**
	 * 获取组合数据，比较版本并获取id列表，再根据id获取详细信息
	 */
	public synchronized void getData(){
		if(isCalling) return;
		isCalling = true;
		curVersion = VersionSQLManager.getInstance().queryVersion(versionKey);
		// Writes the locally stored version into the caller's params map, which the cached
		// instance keeps, so this entry is overwritten on each run.
		if(mParams != null) mParams.put("version", curVersion);
		HashMap<String, Object>params = new HashMap<String, Object>();
		params.put("functionParams", mParams);
		params.put("stepName", mListApi);
	
		addTask("icallapi/system/3.0.0/dataEntranceByRedis",
				params, 
				new SLDUICallback() {

					@Override
					public void onResponse(SLDResponse msg) {
						if(msg == null || msg.getData() == null){
							onError();
							return;
						}
						
						GeneralComplexParser comParser = msg.obtainData(GeneralComplexParser.class);
						newVersion =  comParser.getVersion();
						// The server version equals the stored one, so success is reported with no
						// detail calls and no version save.
						if(curVersion == newVersion){
							onFinalSuccess();
							return;
						}
						
						// A changed version with no ids is treated as an error, not as an empty
						// result.
						List<String> ids = comParser.getIds();
						if(ids != null && ids.size() != 0){
							// idsCount is the target the detail callbacks count up to; for
							// example, with 3 ids, saveVersion runs on the third successful
							// detail.
							idsCount = ids.size();
							for(String id:ids){
								getDetail(id);
							}
						}else{
							onError();
						}
					}

					@Override
					public void onException(HttpRequestParams hrp, String exp) {
						onError(hrp, exp);
					}
				}, new GeneralComplexParser(), true);
	}
	
	private void getDetail(String id){
		if(TextUtils.isEmpty(id)) {
			onError();
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("version", 0);//恒取最新数据
		
		HashMap<String, Object>msgParams = new HashMap<String, Object>();
		msgParams.put("functionParams", params);
		msgParams.put("stepName",mDetailApi);
		
		addTask("icallapi/system/3.0.0/dataEntranceByRedis", 
				msgParams,
				new SLDUICallback() {

					@Override
					public void onResponse(SLDResponse msg) {
						if(msg == null || msg.getData() == null){
							onError();
							return;
						}
						// The detail parser yields a Boolean for this id. On false, an error is
						// reported and the count does not advance, so that run never reaches
						// saveVersion.
						if(!msg.obtainData(Boolean.class).booleanValue()){
							onError();
						}else{
							requestResutlCount++;
							if(idsCount == requestResutlCount){
								// The version is saved before onFinalSuccess, so a later getData
								// sees the new version and can skip the detail calls.
								saveVersion();
								onFinalSuccess();
							}
						}						
					}

					@Override
					public void onException(HttpRequestParams hrp, String exp) {
						onError(hrp,exp);
					}
				}, 
				new GeneralComplexDetailParser(mOnGetOneDetail,mCls),
				false);
	}

	@Override
	public void onLogout(String from) {
		// Clearing the cache drops every instance, so params such as voip are not reused after
		// logout; onError is then signalled on this instance.
		VERSIONKEY_GENERALCOMPLEXREQ.clear();
		onError();	
	}
}
