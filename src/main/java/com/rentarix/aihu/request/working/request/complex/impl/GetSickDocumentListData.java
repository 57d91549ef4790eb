/*
 * Fetches the current user's medical record (病历) list in two steps. First, getSickDocumentList
 * returns comma-separated ids; these are grouped by StringUtil.getSplitIds with GROUP_COUNT, and
 * each group is sent to getSickDocumentDetail. One shared instance carries the stored version and
 * the batch counters in AbsComplex fields between the callbacks. The version is saved and
 * onFinalSuccess called once all batches return true, and any empty or false reply goes to
 * onError.
 */
package com.rentarix.aihu.request.working.request.complex.impl;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.impl.sick.GetSickDocumentDetailParser;
import com.rentarix.aihu.request.working.parser.impl.sick.GetSickDocumentListParser;
import com.rentarix.aihu.request.working.request.complex.AbsComplex;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetSickDocumentListData extends AbsComplex {

	public static String METHOD_KEY = "Complex.GetSickDocumentListData";
	/**
	 * Eager singleton, so all callers share one in-progress flag and one set of counters.
	 */
	private static GetSickDocumentListData mInstance = new GetSickDocumentListData();
	private static final int GROUP_COUNT = 100;// 每批次最多查几条病历的信息
	private String voip;

	private GetSickDocumentListData() {
		this.methodKey = METHOD_KEY;
		// A fixed key, not built from the logged-in voip.
		this.versionKey = "sick_document_list";
	}

	public static GetSickDocumentListData getInstance() {
		return mInstance;
	}

	public synchronized void getData() {
		// The stored version and current voip are read before the guard, so both are refreshed
		// even on a call that returns early.
		curVersion = VersionSQLManager.getInstance().queryVersion(versionKey);
		voip = AccountSQLManager.getInstance().getUserIdentity();
		// A missing user identity or an active run stops here.
		if (TextUtils.isEmpty(voip) || isCalling) {
			return;
		}
		isCalling = true;
		Map<String, Object> functionParams = new HashMap<String, Object>();
		functionParams.put("voip", voip);
		functionParams.put("version", 0);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("functionParams", functionParams);
		params.put("stepName", "getSickDocumentList");
		// 新增数据解析器
		addTask("icallapi/system/3.0.0/dataEntranceByRedis", params, new SLDUICallback() {

			@Override
			public void onResponse(SLDResponse response) {
				if (response == null || response.getData() == null) {
					onError();
					return;
				}
				// Equal versions finish as success with no detail requests.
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
				// E.g. 300 ids give exactly 3 batches; splitIds is read up to this index, so the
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
		}, new GetSickDocumentListParser(), false);

	}

	/**
	 * Requests details for one comma-joined batch string; an empty batch fails the run.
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
		params.put("stepName", "getSickDocumentDetail");
		addTask("icallapi/system/3.0.0/dataEntranceByRedis", params, new SLDUICallback() {

			@Override
			public void onResponse(SLDResponse response) {
				if(response == null || response.getData() == null){
					onError();
					return;
				}
				Boolean result = response.obtainData(Boolean.class);
				// A false result from GetSickDocumentDetailParser ends the run with onError, and
				// saveVersion is not reached.
				if (!result) {
					onError();
					return;
				}
				requestResutlCount++;
				// Only the reply that completes the last batch saves the version and reports
				// success.
				if (idsCount == requestResutlCount) {
					saveVersion();
					onFinalSuccess();
				}
			}

			@Override
			public void onException(HttpRequestParams params, String errorMsg) {
				onError(params, errorMsg);
			}
		}, new GetSickDocumentDetailParser(), false);
	}
}
