/*
 * Fetches the service packages of one voip in two steps. First, getServiceList returns a
 * comma-separated id string; it is grouped by StringUtil.getSplitIds with GROUP_COUNT, and each
 * group is sent to getServiceDetail. Each instance keeps its own in-progress flag, version and
 * batch counters in AbsComplex fields, so voips don't share run state. The version is saved and
 * onFinalSuccess called only after every batch reports true. Instances live in a static map keyed
 * by voip, and onLogout empties that map.
 */
package com.rentarix.aihu.request.working.request.complex.impl;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.impl.service.GetServiceDetailParser;
import com.rentarix.aihu.request.working.parser.impl.service.GetServiceListParser;
import com.rentarix.aihu.request.working.request.complex.AbsComplex;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.LoginStateUtil;
import com.rentarix.aihu.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取服务包数据
 * 
 */
public class GetServiceData extends AbsComplex implements LoginStateUtil.OnLogout {
	public static String METHOD_KEY = "Complex.GetServiceData";

	/**
	 * One instance per voip, created on the first getInstance call; a null voip is accepted as a
	 * key, but getData will not run for it.
	 */
	private static HashMap<String, GetServiceData> mServiceIdsCache = new HashMap<String, GetServiceData>();

	private String voip;
	private static final int GROUP_COUNT = 100;//每批次最多查几条服务包的信息

	private GetServiceData(String voip) {
		this.methodKey = METHOD_KEY;
		this.voip = voip;
		// Each new instance registers itself with LoginStateUtil as a logout listener, so its
		// onLogout can clear the shared map.
		LoginStateUtil.addOnLogOut(this);
	}

	public static GetServiceData getInstance(String voip) {
		if (!mServiceIdsCache.containsKey(voip)) {
			mServiceIdsCache.put(voip, new GetServiceData(voip));
		}
		return mServiceIdsCache.get(voip);
	}

	public synchronized void getData() {
		// An empty voip or a run already in progress returns at once.
		if (TextUtils.isEmpty(voip) || isCalling) {
			return;
		}
		isCalling = true;
		// The key is built per voip, "service_list_version_" plus the voip, so each voip keeps its
		// own stored version.
		versionKey = "service_list_version_" + voip;
		curVersion = VersionSQLManager.getInstance().queryVersion(versionKey);
		Map<String, Object> functionParams = new HashMap<String, Object>();
		functionParams.put("voip", voip);
		// Unlike the other loaders, the stored version is sent here instead of 0.
		functionParams.put("version", curVersion);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("functionParams", functionParams);
		params.put("stepName", "getServiceList");
		// 新增数据解析器
		addTask("icallapi/system/3.0.0/dataEntranceByRedis", params, new SLDUICallback() {

			@Override
			public void onResponse(SLDResponse response) {
				if (response == null || response.getData() == null) {
					onError();
					return;
				}
				// Equal versions end the run as success without any detail request.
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
				// 250 ids make ceil(2.5) = 3 batches; splitIds is read up to this index, so the
				// literal 100.0 must agree with GROUP_COUNT.
				idsCount = (int) Math.ceil(array.length / 100.0);
				for (int i = 0; i < idsCount; i++) {
					getDetail(splitIds.get(i));// 分批获取详情
				}
			}

			@Override
			public void onException(HttpRequestParams params, String errorMsg) {
				onError(params, errorMsg);
			}
		}, new GetServiceListParser(voip), false);

	}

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
		params.put("stepName", "getServiceDetail");
		addTask("icallapi/system/3.0.0/dataEntranceByRedis", params, new SLDUICallback() {

			@Override
			public void onResponse(SLDResponse response) {
				if(response == null || response.getData() == null){
					onError();
					return;
				}
				// The detail parser yields a Boolean; false ends the whole run with onError and
				// saveVersion is not reached.
				Boolean result = response.obtainData(Boolean.class);
				if (!result) {
					onError();
					return;
				}
				requestResutlCount++;
				// Only the reply that brings the count up to idsCount saves the version and
				// reports success.
				if (idsCount == requestResutlCount) {
					saveVersion();//所有批次获取成功后更新版本号
					onFinalSuccess();
				}
			}

			@Override
			public void onException(HttpRequestParams params, String errorMsg) {
				onError(params, errorMsg);
			}
		}, new GetServiceDetailParser(), false);
	}

	@Override
	public void onLogout(String voip) {
		// Clears the map for every voip, not only the one passed in, so later getInstance calls
		// build fresh instances.
		mServiceIdsCache.clear();
	}
}
