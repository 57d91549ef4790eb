/*
 * Downloads files and image streams. Each method fills in an HttpRequestParams: the endpoint or
 * URL, the parser, the save path, and any JSON parameters. It then queues that object as a
 * NetworkThread through the inherited addTask. downFile takes either a full URL or a photo code,
 * downApk fetches by GET into the APK folder, and getBase64 reads an image stream with a
 * Base64StrParser.
 */
package com.rentarix.aihu.request.working.request.impl;

import android.text.TextUtils;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.impl.Base64StrParser;
import com.rentarix.aihu.request.working.parser.impl.FileParser;
import com.rentarix.aihu.request.working.request.BaseRequest;
import com.rentarix.aihu.thread.NetworkThread;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.StringUtil;

import java.util.HashMap;

/**
 * 文件下载请求控制类
 *
 */
public class DownloadRequest extends BaseRequest{
	
	/**
	 * Created eagerly when the class loads, so getInstance returns this object unless the field
	 * has been cleared.
	 */
	private static DownloadRequest instance = new DownloadRequest();
	
	private DownloadRequest(){}
	
	public static DownloadRequest getInstance(){
		if (instance == null) {
			instance = new DownloadRequest();
		}
		return instance;
	}
	
	/**
	 * 下载文件
	 * @param url 文件地址或图片编号
	 * @param path 文件保存路径
	 */
	public void downFile(SLDUICallback callback, String url, String path){
		// The url argument can mean two things. If StringUtil recognises it as a URL, it becomes
		// the request target as-is. Otherwise it is treated as a photo code and sent to the fixed
		// getPhotoStream endpoint.
		boolean isUrl = StringUtil.isUrl(url);
		String method = "icallapi/tfs/3.0.0/getPhotoStream";
		if (isUrl) {
			method = url;
		}
		HttpRequestParams item = new HttpRequestParams(callback);
		item.setMethod(method);
		// A null or empty path falls back to FolderUtil.DIR_FILE.
		item.setSaveFilePath(TextUtils.isEmpty(path)?FolderUtil.DIR_FILE:path);
		item.setParser(new FileParser());
        // JSON parameters are set only in the photo-code case; a direct URL request has no JSON
        // body.
        if (!isUrl) {
        	HashMap<String, Object> params = new HashMap<String, Object>();
        	params.put("photoCode", url);
        	item.setJsonParams(params);
		}
		addTask(new NetworkThread(item));
	}
	/**
	 * 下载apk
	 * @param url
	 * @param callback
	 */
	public void downApk(String url, SLDUICallback callback){
		HttpRequestParams item = new HttpRequestParams(callback);
		// GET is set explicitly here, unlike downFile, which leaves the request type at its
		// default.
		item.setRequestType(HttpRequestParams.HTTP_GET);
		item.setMethod(url);
		item.setParser(new FileParser());
		item.setSaveFilePath(FolderUtil.DIR_APK);
		addTask(new NetworkThread(item));
	}
	
	/**
	 *  转换图片流为base64编码字符串
	 * @param photoCode 图片编号
	 * @param callback
	 */
	public void getBase64(String photoCode, SLDUICallback callback){
		// Delegates with a null map, so the three-argument overload creates a fresh parameter map.
		getBase64(photoCode, callback, null);
	}
	/**
	 *  转换图片流为base64编码字符串
	 * @param photoCode 图片编号
	 * @param jsonParamsMap 自定义json参数字段
	 * @param callback
	 */
	public void getBase64(String photoCode, SLDUICallback callback, HashMap<String, Object> jsonParamsMap){
		HttpRequestParams item = new HttpRequestParams(callback);
		// The photo code is appended directly to the endpoint path with no separator.
		item.setMethod("icallapi/DataTransmissionAPI/1.0/dotNetImgStream" + photoCode);
		Base64StrParser base64StrParser = new Base64StrParser();
		// Header queueing is switched off for this parser only; the other parsers in this file
		// keep their defaults.
		base64StrParser.setPutHeaderInQuene(false);
		item.setParser(base64StrParser);
        // When a map is supplied, the caller's own map is used and changed by the put below; a
        // fresh map is made only for null.
        if (jsonParamsMap == null) {
        	jsonParamsMap = new HashMap<String, Object>();
		}
        // Whatever photoCode the caller put in the map is overwritten with an empty string.
        jsonParamsMap.put("photoCode", "");
		item.setJsonParams(jsonParamsMap);
		addTask(new NetworkThread(item));
	}

}
