/*
 * Fetches the service items of one voip in two steps. First, getServiceItemList returns
 * comma-separated ids; these are grouped by StringUtil.getSplitIds with GROUP_COUNT, and each
 * group is sent to getServiceItemDetail. Per-instance AbsComplex fields carry the stored version
 * and the batch counters between callbacks. The version is saved and onFinalSuccess called once
 * every batch has returned true, while any empty or false reply goes to onError. Instances are
 * kept per voip in a static map that onLogout clears.
 */
package com.rentarix.aihu.request.working.request.complex.impl;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.impl.service.GetServiceItemDetailParser;
import com.rentarix.aihu.request.working.parser.impl.service.GetServiceItemListParser;
import com.rentarix.aihu.request.working.request.complex.AbsComplex;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.LoginStateUtil;
import com.rentarix.aihu.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetServiceItemData extends AbsComplex implements LoginStateUtil.OnLogout {
	public static String METHOD_KEY = "Complex.GetServiceItemData";

	/**
	 * Loaders keyed by voip, filled lazily by getInstance.
	 */
	private static HashMap<String, GetServiceItemData> mServiceItemIdsCache = new HashMap<String, GetServiceItemData>();

	private String voip;
	private static final int GROUP_COUNT = 100;

	private GetServiceItemData(String voip) {
		this.methodKey = METHOD_KEY;
		this.voip = voip;
	}

	public static GetServiceItemData getInstance(String voip) {
		if (!mServiceItemIdsCache.containsKey(voip)) {
			mServiceItemIdsCache.put(voip, new GetServiceItemData(voip));
		}
		return mServiceItemIdsCache.get(voip);
	}

	public synchronized void getData() {
		// The version key and stored version are read before the guard, so they are refreshed even
		// on calls that return early.
		versionKey = "service_item_list_version_" + voip;
		curVersion = VersionSQLManager.getInstance().queryVersion(versionKey);
		if (TextUtils.isEmpty(voip) || isCalling) {
			return;
		}
		isCalling = true;
		Map<String, Object> functionParams = new HashMap<String, Object>();
		functionParams.put("voip", voip);
		// Version 0 is sent; curVersion is used only in the callback's comparison with newVersion.
		functionParams.put("version", 0);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("functionParams", functionParams);
		params.put("stepName", "getServiceItemList");
		// 新增数据解析器
		addTask("icallapi/system/3.0.0/dataEntranceByRedis", params, new SLDUICallback() {

			@Override
			public void onResponse(SLDResponse response) {
				if (response == null || response.getData() == null) {
					onError();
					return;
				}
				// Equal versions finish as success with no batch requests.
				if(curVersion == newVersion){
					onFinalSuccess();
					return;
				}
				String ids = response.obtainData(String.class);
				if (TextUtils.isEmpty(ids)) {
					onError();
					return;
				}
				String[] array = ids.split(",");
				List<String> splitIds = StringUtil.getSplitIds(array, GROUP_COUNT);
				// E.g. 101 ids give ceil(1.01) = 2 batches; splitIds is indexed up to this count,
				// so the 100.0 must match GROUP_COUNT.
				idsCount = (int) Math.ceil(array.length / 100.0);
				for (int i = 0; i < idsCount; i++) {
					getDetail(splitIds.get(i));
				}
			}

			@Override
			public void onException(HttpRequestParams params, String errorMsg) {
				onError(params, errorMsg);
			}
		}, new GetServiceItemListParser(voip), false);

	}

	/**
	 * One request per batch string; an empty batch fails the run before anything is sent.
	 */
	private void getDetail(String ids) {
		if(TextUtils.isEmpty(ids)){
			onError();
			return;
		}
		Map<String, Object> functionParams = new HashMap<String, Object>();
		functionParams.put("id", ids);
		functionParams.put("version", 0);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("functionParams", functionParams);
		params.put("stepName", "getServiceItemDetail");
		addTask("icallapi/system/3.0.0/dataEntranceByRedis", params, new SLDUICallback() {

			@Override
			public void onResponse(SLDResponse response) {
				if(response == null || response.getData() == null){
					onError();
					return;
				}
				Boolean result = response.obtainData(Boolean.class);
				// A false result from GetServiceItemDetailParser fails the run, and saveVersion is
				// not reached.
				if (!result) {
					onError();
					return;
				}
				requestResutlCount++;
				// Whichever batch reply completes the count saves the version and reports success,
				// whatever order the replies arrive in.
				if (idsCount == requestResutlCount) {
					saveVersion();
					onFinalSuccess();
				}
			}

			@Override
			public void onException(HttpRequestParams params, String errorMsg) {
				onError(params, errorMsg);
			}
		}, new GetServiceItemDetailParser(), false);
	}

	@Override
	public void onLogout(String voip) {
		// Drops the loaders for all voips; later getInstance calls create new ones.
		mServiceItemIdsCache.clear();
	}
}
