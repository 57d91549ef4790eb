/*
 * Two version checks. checkNewVersion fetches a configured version-file URL with a plain GET,
 * built by hand as HttpRequestParams and run in a NetworkThread. checkUpdateState posts a
 * companyId through the usual url, params, parser and callback form of addTask.
 */
package com.rentarix.aihu.request.working.request.impl;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.impl.version_parser.CheckNewVersionParser;
import com.rentarix.aihu.request.working.parser.impl.version_parser.GetVersionUpdateState;
import com.rentarix.aihu.request.working.request.BaseRequest;
import com.rentarix.aihu.thread.NetworkThread;
import com.rentarix.aihu.util.ServerPropertiesCfgUtil;

import java.util.HashMap;

/**
 * 版本请求类
 */
public class VersionRequest extends BaseRequest{
	
	/**
	 * 检查是否有新版本
	 */
	public static void checkNewVersion(SLDUICallback callback){
		String url=ServerPropertiesCfgUtil.getVersionXmlUrl();
		
		CheckNewVersionParser parser=new CheckNewVersionParser();
		
		// No params map is passed, so the URL from ServerPropertiesCfgUtil is used whole. The
		// request type is switched to GET before the thread is created.
		HttpRequestParams hpms=new HttpRequestParams(url, parser, null, callback);
		
		hpms.setRequestType(HttpRequestParams.HTTP_GET);
		
		NetworkThread execute =new NetworkThread(hpms);
		
		addTask(execute);
	}
	
	
	/**
	 * 获取版本更新状态
	 */
	public static void checkUpdateState(String companyId,SLDUICallback callback){
		
		String url="icallapi/updatecompany/updateCompany";
		
		HashMap<String, Object> innerParams=new HashMap<String, Object>();
		innerParams.put("companyId", companyId);
		
		addTask(url, innerParams, new GetVersionUpdateState(), callback);
	}

}
