/*
 * Turns a request description into a background task and places it on one shared queue. Each HTTP
 * overload packs the URL, parameters, parser and callback into HttpRequestParams and wraps them in
 * a NetworkThread. The local overload wraps a BaseLocalHandle in a LocalThread instead. Every path
 * ends in addTask(BaseThread), which hands the thread to the SLDThread singleton. addDKTask also
 * forces a POST with a PersonalcenterParser, and for any URL other than DKStepName.LOGIN it adds
 * two exam session values cut out of static strings held in DKProductRequest.
 */
package com.rentarix.aihu.request.working.request;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.parser.impl.dk.PersonalcenterParser;
import com.rentarix.aihu.request.working.request.impl.DKProductRequest;
import com.rentarix.aihu.thread.BaseThread;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.NetworkThread;
import com.rentarix.aihu.thread.SLDThread;

import java.util.HashMap;

/**
 * Offers only protected static helpers and keeps no fields, so calling code reaches them through
 * subclasses or the same package.
 */
public class BaseRequest {
    
	
	
	
	//http	
	protected static void addTask(String url, HashMap<String, Object> params, BaseParser parser, SLDUICallback callback) {
		
		NetworkThread mThread = new NetworkThread(new HttpRequestParams(url, parser, params, callback));
	
		addTask(mThread);
		
	}
	
	//http
		protected static void addTask(String url, HashMap<String, Object> params, BaseParser parser, SLDUICallback callback,
				boolean showGeneralTipsWhenUnNet,
				boolean showGeneralTipsWhenTimeoutOrSSLError) {
	        // Both flags are set on the params before the NetworkThread is built. The
	        // four-argument http overload leaves them at whatever defaults HttpRequestParams has.
	        HttpRequestParams requestParams = new HttpRequestParams(url, parser, params, callback);
	        requestParams.setShowGeneralTipsWhenUnNet(showGeneralTipsWhenUnNet);
	        requestParams.setShowGeneralTipsWhenTimeoutOrSSLError(showGeneralTipsWhenTimeoutOrSSLError);
			NetworkThread mThread = new NetworkThread(requestParams);
			addTask(mThread);
		}
	
	//local
	protected static void addTask(String url, HashMap<String, Object> params, BaseLocalHandle handle, SLDUICallback callback) {
		
		
		LocalThread mThread = new LocalThread(url, params, handle, callback);
	
		addTask(mThread);
		
	}

	
	protected static void addTask(BaseThread thread) {
		
		// Every overload ends here, so all network and local work shares the one SLDThread
		// instance, and the order and timing of runs are decided there.
		SLDThread.getInstance().addTask(thread);
		
	}
	
	
	
	//http
	protected static void addTask(String url, HashMap<String, Object> params, SLDUICallback callback,
			BaseParser parser) {
		// Does the same work as the first http overload; only the order of callback and parser
		// differs, which gives it a signature of its own.
		NetworkThread mThread = new NetworkThread(new HttpRequestParams(url, parser, params, callback));
		
		addTask(mThread);
		
	}

	/**
	 * 产品网站接口请求，非登录请求附带考试会话参数
	 */
	protected static void addDKTask(String url, HashMap<String, String> params, SLDUICallback callback) {
		// Uses the constructor without a parser and takes String-valued params, then sets the
		// request type and parser on the built object.
		HttpRequestParams hrp = new HttpRequestParams(url, params, callback);
		hrp.setRequestType(HttpRequestParams.HTTP_POST);
		hrp.setParser(new PersonalcenterParser());

		// This is an exact string match against the full LOGIN URL, so only that URL skips the
		// session values. A null url throws here, before the try block.
		if(!url.equals(DKStepName.LOGIN)){
			try {
				// Takes the text after the first '=' in the part before the first ';'. For example
				// "sid=ab12; path=/" gives "sid=ab12" and then "ab12". A value such as "x=a=b"
				// would give only "a".
				String psId = DKProductRequest.exam_psid.split(";")[0].split("=")[1];
				// Keeps only the piece between the first and second '='. For example "user=42"
				// gives "42".
				String curuser = DKProductRequest.exam_currentuser.split("=")[1];

				hrp.addParams("exam_psid", psId);
				hrp.addParams("exam_currentuser", curuser);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		NetworkThread thread = new NetworkThread(hrp);
		addTask(thread);
	}
	
	
	
}
