/*
 * Sends a notice from the current user and fetches one notice by id. sendNotice builds a flat map
 * with the sender read from AccountSQLManager and parses the reply with SendNoticeParser.
 * queryNotice wraps the id in the functionParams/stepName envelope for dataEntranceByRedis and
 * uses NoticeParser.
 */
package com.rentarix.aihu.request.working.request.impl;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.parser.impl.enterprise.NoticeParser;
import com.rentarix.aihu.request.working.parser.impl.enterprise.SendNoticeParser;
import com.rentarix.aihu.request.working.request.BaseRequest;

import java.util.HashMap;

/** @category 通知 */
public class NoticeRequest extends BaseRequest {

	/** @category 发送通知 */
	public static void sendNotice(String voips,String topic,String content,String imgUrls
			,SLDUICallback callback) {
		String doctorVoip = AccountSQLManager.getInstance().getUserIdentity();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("senderVoip", doctorVoip);
		// voips is one string passed through without splitting, so several receivers must already
		// be joined in the form the endpoint expects.
		map.put("receiverVoips", voips);
		map.put("topic", topic);
		map.put("content", content);
		// TextUtils.isEmpty is true for both null and "", so either one leaves the imgUrls key out
		// entirely rather than sending an empty value.
		if(!TextUtils.isEmpty(imgUrls)){
			map.put("imgUrls", imgUrls);
		}
		addTask("icallapi/company/3.0.0/sendNotice", map,new SendNoticeParser(), callback);
	}

	/**
	 * @category 查询通知详情
	 */
	public static void queryNotice(String id,SLDUICallback callback) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("functionParams", map);
		request.put("stepName", "queryNotice");
		addTask("icallapi/system/3.0.0/dataEntranceByRedis", request,new NoticeParser(), callback);
	}

}
