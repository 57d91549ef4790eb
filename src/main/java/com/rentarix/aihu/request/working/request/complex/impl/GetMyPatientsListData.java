/*
 * Loads the current user's patient list in three chained server steps sent through addTask. First,
 * getMySickList returns a comma-separated id string; each group of ids from StringUtil.getSplitIds
 * then goes to getVipDetail, and the string that step yields is sent to getOtherUserInfo.
 * Inherited AbsComplex fields (isCalling, curVersion, newVersion, idsCount, requestResutlCount)
 * link the callbacks. The run ends in onFinalSuccess only after the last getOtherUserInfo reply,
 * or in onError on any empty or failed reply.
 */
package com.rentarix.aihu.request.working.request.complex.impl;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.impl.enterprise.PatientOrDoctorParser;
import com.rentarix.aihu.request.working.parser.impl.service.GetVipDetailParser;
import com.rentarix.aihu.request.working.request.complex.AbsComplex;
import com.rentarix.aihu.request.working.request.complex.parser.ObtainUserInfoInComplex;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DoctorStatueOrVipRelationUtil;
import com.rentarix.aihu.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取我的病人列表数据
 * 
 */
public class GetMyPatientsListData extends AbsComplex {

	public static String METHOD_KEY = "Complex.GetMyPatientsListData";
	/**
	 * Single eager instance, so every caller shares one in-progress flag and one set of counters.
	 */
	private static GetMyPatientsListData mInstance = new GetMyPatientsListData();
	private static final int GROUP_COUNT = 100;// 每批次最多查几条用户的信息
	private String voip;

	private GetMyPatientsListData() {
		this.methodKey = METHOD_KEY;
		this.versionKey = "sickVersion";
	}

	public static GetMyPatientsListData getInstance() {
		return mInstance;
	}

	public synchronized void getData() {
		// A call made while a run is marked in progress returns without starting a second run.
		if (isCalling) {
			return;
		}
		isCalling = true;
		voip = AccountSQLManager.getInstance().getUserIdentity();
		// The stored version is read before the request so the list callback can compare it with
		// newVersion.
		curVersion = VersionSQLManager.getInstance().queryVersion(versionKey);
		Map<String, Object> functionParams = new HashMap<String, Object>();
		functionParams.put("voip", voip);
		functionParams.put("version", "0");//第一个请求的版本号始终为0
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("functionParams", functionParams);
		params.put("stepName", "getMySickList");
		// 新增数据解析器
		addTask("icallapi/system/3.0.0/dataEntranceByRedis", params, new SLDUICallback() {

			@Override
			public void onResponse(SLDResponse response) {
				if (response == null || response.getData() == null) {
					onError();
					return;
				}
				// Equal versions finish as success with no batch requests, so idsCount and the
				// saved version stay as they were.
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
				// Batch count, e.g. 250 ids gives ceil(2.5) = 3 batches and 3 getDetail calls;
				// splitIds is read up to this index, so the literal 100.0 must agree with
				// GROUP_COUNT.
				idsCount = (int) Math.ceil(array.length / 100.0);
				for (int i = 0; i < idsCount; i++) {
					getDetail(splitIds.get(i));
				}
			}

			@Override
			public void onException(HttpRequestParams params, String errorMsg) {
				onError(params, errorMsg);
			}
		}, new PatientOrDoctorParser(), false);

	}

	/**
	 * Second step, once per batch string; an empty batch ends the run with onError before any
	 * request.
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
		params.put("stepName", "getVipDetail");
		addTask("icallapi/system/3.0.0/dataEntranceByRedis", params, new SLDUICallback() {

			@Override
			public void onResponse(SLDResponse response) {
				if(response == null || response.getData() == null){
					onError();
					return;
				}
				// The string produced by the voip-aware parser becomes the voip parameter of
				// getOtherUserInfo; an empty one fails the run.
				String others = response.obtainData(String.class);
				if (TextUtils.isEmpty(others)) {
					onError();
					return;
				}
				queryOtherUserInfo(others);
			}

			@Override
			public void onException(HttpRequestParams params, String errorMsg) {
				onError(params, errorMsg);
			}
		}, new GetVipDetailParser(voip), false);
	}

	/**
	 * Third step, once per batch; only this step advances requestResutlCount, so success waits
	 * until every batch has passed all three steps.
	 */
	private void queryOtherUserInfo(String others) {
		Map<String, Object> functionParams = new HashMap<String, Object>();
		functionParams.put("voip", others);
		functionParams.put("version", 0);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("functionParams", functionParams);
		params.put("stepName", "getOtherUserInfo");
		addTask("icallapi/system/3.0.0/dataEntranceByRedis", params, new SLDUICallback() {
			@Override
			public void onResponse(SLDResponse response) {
				if (response == null || response.getData() == null) {
					onError();
					return;
				}
				requestResutlCount++;
				// With 3 batches, the third successful reply saves the version, reloads
				// DoctorStatueOrVipRelationUtil and reports success; earlier replies only count.
				if (idsCount == requestResutlCount) {
					saveVersion();
					DoctorStatueOrVipRelationUtil.getInstance().reload();
					onFinalSuccess();
				}
			}

			@Override
			public void onException(HttpRequestParams params, String errorMsg) {
				onError(params, errorMsg);
			}
		}, new ObtainUserInfoInComplex(), false);
	}
}
