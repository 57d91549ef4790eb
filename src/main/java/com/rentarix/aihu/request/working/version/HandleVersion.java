/*
 * Reacts to a polled version entry by running the handler that matches its name. handleVersion
 * passes this object and the Version to DispatchByChain. Every annotated handler first compares
 * version.getVersionName() with its own name and returns on a mismatch, so an entry triggers work
 * only in the handler named after it. Handlers either refresh data through ComplexReq or singleton
 * loaders, or call the static exeRequest directly and send a broadcast when it returns a response.
 * exeRequest keeps no state and turns failures into a null result.
 */
package com.rentarix.aihu.request.working.version;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.model.SystemCfg;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpConnection;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.parser.impl.authen.GetUserAuthen;
import com.rentarix.aihu.request.working.parser.impl.user.ObtainUserInfo;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.complex.impl.GetMyDoctorsListData;
import com.rentarix.aihu.request.working.request.complex.impl.GetMyPatientsListData;
import com.rentarix.aihu.request.working.request.impl.HtmlZipRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.VersionQueue.Version;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.ZipUtil;
import com.rentarix.aihu.util.dispatcher.AnoChainFun;
import com.rentarix.aihu.util.dispatcher.DispatchByChain;
import com.rentarix.common.log.L;

import java.util.HashMap;

/**
 * 轮询之后的版本号
 */
public class HandleVersion {

	/**
	 * Shortcut that always sends the request with the fxylJsonBody flag set to true.
	 */
	public static SLDResponse exeRequest(String url, HashMap<String, Object> params, BaseParser parses) {
		return exeRequest(url, params, parses, true);
	}

	/**
	 * Builds a new HttpConnection for each call and returns whatever handle produces. Any
	 * exception thrown while building or sending is logged under the "version" tag and becomes a
	 * null result, so callers must treat null as failure.
	 */
	public static SLDResponse exeRequest(String url, HashMap<String, Object> params, BaseParser parses, boolean fxylJsonBody){
		try {
			HttpConnection httpRequest = new HttpConnection();
			// The parser is optional; when one is given, it is told not to put response headers in
			// its queue before the request is built.
			if (parses != null) {
				parses.setPutHeaderInQuene(false);
			}
			HttpRequestParams requestParams = new HttpRequestParams(url, parses, params, null);
			requestParams.setFxylJsonBody(fxylJsonBody);
			// Both general-tip flags are turned off, so timeouts, SSL errors and a missing network
			// show no general tips for these calls.
			requestParams.setShowGeneralTipsWhenTimeoutOrSSLError(false);
			requestParams.setShowGeneralTipsWhenUnNet(false);
			return httpRequest.handle(requestParams);
		} catch (Exception e) {
			// TextUtils.isEmpty is also true for null, so a null url is logged as an empty suffix
			// instead of the text "null".
			if (TextUtils.isEmpty(url)) url = "";
			L.e("version", e.toString() + url);
		}
        return null;
	}
	
	/**
	 * 处理版本号
	 * 
	 * @param version
	 */
	public void handleVersion(Version version) {
		new DispatchByChain(true).dispatch(this, version);
	}

    @AnoChainFun(order = 200)
    public void companyVersion(Version version) {
        if (!"companyVersion".equals(version.getVersionName()))
            return;
        L.e("HandleVersion.companyVersion");
        ComplexReq.getEnterpriseInfos("tyfzqq_company_datas", null,  null, false);
    }

    @AnoChainFun(order = 1200)
    public void htmlZipVersion(Version version)
    {
        if (!"htmlZipVersion".equals(version.getVersionName())) {
            return;
        }
        //比较当前版本号是否一致 不一致下载
        boolean isNeed = version.getVersionValue() != VersionSQLManager.getInstance(true).queryVersion("htmlZipVersion") ? true : false;
        if (!isNeed) {
            return;
        }
        //判断是否正在下载  防止多次访问
        boolean isDown = ZipUtil.isDownZiping();
        if (isDown) {
            return;
        }
        ZipUtil.downAndZiping();
        HtmlZipRequest.getHtmlArchive();
    }

	/**
	 * 版本 :用户信息<br>
	 * 请求数据 :用户信息
	 * 
	 * @param version
	 */
	@AnoChainFun(order = 100)
	public void userVersion(Version version) {
		if (!"userVersion".equals(version.getVersionName()))
			return;

		// The request nests the user identity and the locally stored userVersion under
		// functionParams, next to stepName, e.g. {functionParams:{voip:<id>, version:<stored>},
		// stepName:"getUserInfo"}.
		String voip = AccountSQLManager.getInstance().getUserIdentity();
        HashMap<String, Object> functionparams = new HashMap<>();
        functionparams.put("voip", voip);
        functionparams.put("version", VersionSQLManager.getInstance().queryVersion("userVersion"));
        HashMap<String, Object> params = new HashMap<>();
        params.put("functionParams", functionparams);
        params.put("stepName", "getUserInfo");
		SLDResponse response = exeRequest("icallapi/system/3.0.0/dataEntranceByRedis", params, new ObtainUserInfo());
		// A null response means exeRequest failed, so the update broadcast is sent only after a
		// request that returned a response.
		if (response == null)
			return;
		BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.update.fxb.num");
	}
	
	/**
	 * 版本 :手机号详情
	 */
	@AnoChainFun(order = 600)
	public void phoneVersion(Version version) {
	}
	
	/**
	 * 版本 :我的关注<br>
	 * 请求数据 :医院、科室
	 */
	@AnoChainFun(order = 300)
	public void followVersion(Version version) {
		if (!"followVersion".equals(version.getVersionName()))
			return;
        ComplexReq.getFollowDatas("tyfzqq_hos_unit_depart_info_list", null, false);
    }
	
	/**
	 * 版本 :我的医生
	 * 请求数据 :我的医生列表
	 * @param version
	 */
	@AnoChainFun(order = 400)
	public void doctorVersion(Version version) {
		if (!"doctorVersion".equals(version.getVersionName()))
			return;
		
		GetMyDoctorsListData.getInstance().getData();	
	}
	
	/**
	 * 版本 :我的病人
	 * 请求数据 :我的病人列表
	 * @param version
	 */
	@AnoChainFun(order = 500)
	public void sickVersion(Version version) {
		if (!"sickVersion".equals(version.getVersionName()))
			return;
		
		GetMyPatientsListData.getInstance().getData();	
	}
	
	/**
	 * 版本 :值班信息
	 * @param version
	 */
	@AnoChainFun(order = 800)
	public void dutyVersion(Version version) {
		if (!"dutyVersion".equals(version.getVersionName()))
			return;
	}
	
	/**
	 * 版本 :科室信息
	 * @param version
	 */
	@AnoChainFun(order = 700)
	public void departVersion(Version version) {
		if (!"departVersion".equals(version.getVersionName()))
			return;

	}

	/**
	 * 版本 :授权信息
	 * 请求数据 :授权信息
	 * @param version
	 */
	@AnoChainFun(order = 900)
	public void authVersion(Version version) {
		if (!"authVersion".equals(version.getVersionName()))
			return;
		
		String voip = AccountSQLManager.getInstance().getUserIdentity();
		HashMap<String, Object> params = new HashMap<>();
	    params.put("voip", voip);
        // Unlike in userVersion, the refreshService broadcast below is sent whether or not the
        // request returned a response.
        SLDResponse response = exeRequest("icallapi/appAuthen/3.0.0/getUserAuthenInfo", params, new GetUserAuthen());
		BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.refreshService");
		if (response == null) {
			return;
		}
	}
	
	/**
	 * 版本 :系统配置项
	 * 请求数据 :系统配置项
	 */
	@AnoChainFun(order = 1000)
	public void systemConfigVersion(Version version) {
		if (!"systemConfigVersion".equals(version.getVersionName())) {
			return;
		}
		// The anonymous callback has an empty onResponse, so this handler does nothing further
		// once the configs arrive.
		ComplexReq.getSystemConfigs("tyfzqq_system_config", new SLDUICallback() {

			@Override
			public void onResponse(SLDResponse response) {
			}
		}, SystemCfg.class);
	}
	
	/**
	 * 版本 ：宣传条信息接口
	 * 请求数据：宣传条信息接口
	 */
	@AnoChainFun(order = 1100)
	public void propagandaVersion(Version version) {
		if (!"propagandaVersion".equals(version.getVersionName())) {
			return;
		}
		ComplexReq.getPropagandaInfoList("tyfzqq_propaganda_info_list", new SLDUICallback() {
			
			@Override
			public void onResponse(SLDResponse response) {
				// The banner update broadcast is sent from the response callback, with a second
				// argument of 8 * 1000L, which is 8000.
				BroadCastUtil.sendBroadCast("com.rentarix.aihu.update.banner.datas", 8 * 1000L);
			}
		});
	}
}
