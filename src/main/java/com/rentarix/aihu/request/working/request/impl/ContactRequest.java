/*
 * Contact operations: local lookups run by step code with handler objects, follow, unfollow and
 * report calls, and profile fetches for other users. The batch fetches read the current user
 * identity from AccountSQLManager and drop it and any repeats from the requested ids. They then
 * split the remainder into comma-joined groups of at most 100 and send one getOtherUserInfo
 * request per group through dataEntranceByRedis. Every group's request carries the same callback,
 * and each gets a fresh ObtainUserInfoFromComp parser.
 */
package com.rentarix.aihu.request.working.request.impl;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.local.impl.contact.FollowList;
import com.rentarix.aihu.request.working.local.impl.contact.FollowListDoctors;
import com.rentarix.aihu.request.working.local.impl.contact.InsertOrUpdateConnectStatus;
import com.rentarix.aihu.request.working.local.impl.contact.LoadSearchByKey;
import com.rentarix.aihu.request.working.local.impl.contact.QueryOtherDoctorInfo;
import com.rentarix.aihu.request.working.local.impl.contact.QueryOtherUserInfo;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.parser.impl.user.ObtainUserInfo;
import com.rentarix.aihu.request.working.request.BaseRequest;
import com.rentarix.aihu.request.working.request.complex.support_multy.parser.ObtainUserInfoFromComp;
import com.rentarix.aihu.thread.SLDResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录
 */
public class ContactRequest extends BaseRequest {
	
	public static void loadSearchByKey(String key, SLDUICallback callback) {
		HashMap<String, Object> addTaskParams = new HashMap<String, Object>();
		// The key is passed unchanged; null or empty is not checked.
		addTaskParams.put("key", key);
		addTask("0X001004", addTaskParams, new LoadSearchByKey(), callback);
	}

	/**
	 * 保存当前的联系状态
	 * 
	 * @param remoteVoip
	 *            往哪里联系
	 * @param connectType
	 *            AgoraConstants.AC_TYPE_CALL_AUDIO
	 * @param callback
	 */
	public static void insertOrUpdateConnectStatus(String remoteVoip, int connectType,
			SLDUICallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("voip", remoteVoip);
		// The int connect type is stored under connectStatus.
		params.put("connectStatus", connectType);

		addTask("0X001003", params,
				new InsertOrUpdateConnectStatus(), callback);
	}

	public static void addFollowUser(String voip, String otherVoip,
			SLDUICallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("voip", voip);
		// The key is spelled othervoip here, while reportUser sends otherVoip; each is sent
		// exactly as spelled.
		params.put("othervoip", otherVoip);
		addTask("icallapi/user/3.0.0/addFollowUser", params, new ResultParser(), callback);
	}

	public static void applyFollowUser(String voip, String otherVoip,
			SLDUICallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("voip", voip);
		params.put("othervoip", otherVoip);
		addTask("icallapi/user/3.0.0/applyFollowUser", params, new ResultParser(),
				callback);
	}

	public static void deleteFollowUser(String voip, String otherVoip,
			SLDUICallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("voip", voip);
		params.put("othervoip", otherVoip);
		addTask("icallapi/user/3.0.0/deleteFollowUser", params, new ResultParser(),
				callback);
	}

	public static void reportUser(String voip, String otherVoip, String desc,
			SLDUICallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("voip", voip);
		params.put("otherVoip", otherVoip);
		params.put("description", desc);
		addTask("icallapi/system/3.0.0/report", params, new ResultParser(),
				callback);
	}

	/**
	 * 获取这个用户的信息
	 * 
	 * @param otherVoip
	 * @param callback
	 */
	public static void queryOtherUserInfo(String otherVoip,
			SLDUICallback callback) {
		HashMap<String, Object> addTaskParams = new HashMap<String, Object>();
		addTaskParams.put("voip", otherVoip);
		// Shares step code 0X001002 and the voip param with queryOtherDoctorInfo; only the handler
		// differs.
		addTask("0X001002",
				addTaskParams, new QueryOtherUserInfo(), callback);
	}

	/**
	 * 获取这个用户的信息
	 * 
	 * @param otherVoip
	 * @param callback
	 */
	public static void queryOtherDoctorInfo(String otherVoip,
			SLDUICallback callback) {
		HashMap<String, Object> addTaskParams = new HashMap<String, Object>();
		addTaskParams.put("voip", otherVoip);
		addTask("0X001002",
				addTaskParams, new QueryOtherDoctorInfo(), callback);
	}

	public static void queryFollowList(SLDUICallback callback) {
		addTask("0X001001", null, new FollowList(),
				callback);
	}

	public static void queryOtherUserInfoByVoip(String voips,
			SLDUICallback callback) {
		String currentUserVoip = AccountSQLManager.getInstance()
				.getUserIdentity();
		// This is a whole-string comparison. When the argument equals the current identity, no
		// request is sent and onDoNoting receives a getOtherUserInfo response holding true. A list
		// that contains the user's own id among others does not match and is sent whole.
		if (!TextUtils.isEmpty(currentUserVoip)
				&& currentUserVoip.equals(voips)) {
			if (callback != null) {
				SLDResponse result = new SLDResponse(
						"getOtherUserInfo", Boolean.valueOf(true));
				callback.onDoNoting(result);
			}
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("voip", voips);
			params.put("version", 0);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("functionParams", params);
			hashMap.put("stepName", "getOtherUserInfo");
			addTask("icallapi/system/3.0.0/dataEntranceByRedis", hashMap,
					new ObtainUserInfo(), callback);
		}
	}

	/**
	 * @param voips
	 * @param callback
	 */
	public static void queryOtherUserInfos(String voips,
			SLDUICallback callback) {
		// 去掉自己的voip
		String currentUserVoip = AccountSQLManager.getInstance()
				.getUserIdentity();
		// Null or empty input is rejected before splitting.
		if (TextUtils.isEmpty(voips)) {
			if (callback != null) {
				callback.onException("params of voips is null");
			}
			return;
		}
		String[] voipStrings = voips.split(",");
		// String.split drops trailing empty strings, so an input like ",," gives a zero-length
		// array and is caught here. A leading comma is different: ",a" yields an empty first entry
		// that passes on into the list.
		if (voipStrings.length == 0) {
			if (callback != null) {
				callback.onException("params of voips is null");
			}
			return;
		}
		List<String> list = new ArrayList<String>();
		// Keeps first-seen order while skipping the user's own id and repeats. For example, with
		// current user me, the input a,me,b,a becomes [a, b].
		if (!TextUtils.isEmpty(currentUserVoip)) {
			int length = voipStrings.length;
			for (int i = 0; i < length; i++) {
				if (!currentUserVoip.equals(voipStrings[i])
						&& !list.contains(voipStrings[i])) {
					list.add(voipStrings[i]);
				}
			}

		} else {
			// Without a current identity, onException is called and nothing is sent.
			if (callback != null) {
				callback.onException("获取不到当前用户voip，是否被踢了?");
			}
			return;
		}

		String totalVoip = "";
		// 每100个用户进行一次分组
		List<String> voipGroups = new ArrayList<String>();
		// More than 100 ids are split into groups. For 250 ids, (250+99)/100 gives 3 passes, and j
		// runs 0–99, 100–199, then 200–249, because the inner bound is capped at the list size.
		// Exactly 100 ids take the else branch as one group.
		if (list.size() > 100) { // 还是需要分组了
			for (int i = 0; i < (list.size() + 99) / 100; i++) {
				totalVoip = "";
				// 分组
				for (int j = i * 100; j < ((i + 1) * 100 < list.size() ? (i + 1) * 100
						: list.size()); j++) {
					totalVoip += list.get(j) + ",";
				}
				// Every group holds at least one id, so there is always a trailing comma to cut
				// off.
				totalVoip = totalVoip.substring(0, totalVoip.length() - 1);// 除去最后一个逗号
				voipGroups.add(totalVoip);
			}
		} else if (!list.isEmpty()) {
			totalVoip = "";
			for (int x = 0, size = list.size(); x < size; x++) {
				totalVoip += list.get(x) + ",";
			}
			totalVoip = totalVoip.substring(0, totalVoip.length() - 1); // 除去最后一个逗号
			voipGroups.add(totalVoip);
		}
		// //开始分组请求 不管是一组还是两组或者多组 总之直接分组提交
		for (String voip : voipGroups) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("voip", voip);
			// Version 0 is sent on every group request.
			params.put("version", 0);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("functionParams", params);
			hashMap.put("stepName", "getOtherUserInfo");
			addTask("icallapi/system/3.0.0/dataEntranceByRedis", hashMap,
					new ObtainUserInfoFromComp(null, false, null, true),
					callback);
		}

	}

	/**
	 * Same filtering, grouping and dispatch as the String overload. It starts from a list instead
	 * of splitting text, and a null list is rejected through onException.
	 */
	public static void queryOtherUserInfos(List<String> voips,
			SLDUICallback callback) {
		String currentUserVoip = AccountSQLManager.getInstance()
				.getUserIdentity();
		List<String> list = new ArrayList<String>();
		if (voips == null) {
			if (callback != null) {
				callback.onException("params of voips is null");
			}
			return;
		} else {
			if (!TextUtils.isEmpty(currentUserVoip)) {
				// 去掉自己的voip
				for (int i = 0, size = voips.size(); i < size; i++) {
					if (!currentUserVoip.equals(voips.get(i))
							&& !list.contains(voips.get(i))) {
						list.add(voips.get(i));
					}
				}
			} else {
				if (callback != null) {
					callback.onException("获取不到当前用户voip，是否被踢了?");
				}
				return;
			}
		}
		String totalVoip = "";

		// 每100个用户进行一次分组
		List<String> voipGroups = new ArrayList<String>();
		// The grouping matches the String overload: at most 100 ids per comma-joined group.
		if (list.size() > 100) { // 还是需要分组了
			for (int i = 0; i < (list.size() + 99) / 100; i++) {
				totalVoip = "";
				// 分组
				for (int j = i * 100; j < ((i + 1) * 100 < list.size() ? (i + 1) * 100
						: list.size()); j++) {
					totalVoip += list.get(j) + ",";
				}
				totalVoip = totalVoip.substring(0, totalVoip.length() - 1);
				voipGroups.add(totalVoip);
			}
		} else if (!list.isEmpty()) {
			totalVoip = "";
			for (int x = 0, size = list.size(); x < size; x++) {
				totalVoip += list.get(x) + ",";
			}
			totalVoip = totalVoip.substring(0, totalVoip.length() - 1);
			voipGroups.add(totalVoip);
		}

		// //开始分组请求 不管是一组还是两组或者多组 总之直接分组提交
		for (String voip : voipGroups) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("voip", voip);
			params.put("version", 0);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("functionParams", params);
			hashMap.put("stepName", "getOtherUserInfo");
			addTask("icallapi/system/3.0.0/dataEntranceByRedis", hashMap,
					new ObtainUserInfoFromComp(null, false, null, true),
					callback);
		}
	}

	public static void queryOtherUserInfoByHttp(String url,
			SLDUICallback callback) {
		HashMap<String, Object> addTaskParams = new HashMap<String, Object>();
		addTaskParams.put("url", url);
		// The ResultParser is given the colon-separated field list voip:phone:userName.
		addTask("icallapi/user/3.5.0/getDoctorInfoByQrcode", addTaskParams,
				new ResultParser("voip:phone:userName"), callback);
	}

	public static void invitedFriendCount(String inviterVoip,
			String inviterPhone, SLDUICallback callback) {
		// An empty inviterVoip returns without sending anything and without calling the callback;
		// inviterPhone is not checked.
		if (TextUtils.isEmpty(inviterVoip))
			return;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("inviterVoip", inviterVoip);
		params.put("inviterPhone", inviterPhone);
		addTask("icallapi/statistics/1.0/invitedFriendCount", params,
				new ResultParser(), callback);
	}

	public static void queryFollowListDoctors(HashMap<String, Boolean> config,
			SLDUICallback callback) {
		// The config map goes straight to FollowListDoctors; no other params are sent.
		addTask("0X001006", null,
				new FollowListDoctors(config), callback);
	}

	public static void querySickInfoByCardQr(String qrcode,
			SLDUICallback callback) {
		HashMap<String, Object> addTaskParams = new HashMap<String, Object>();
		addTaskParams.put("qrcode", qrcode);
		// Same pattern as queryOtherUserInfoByHttp, with the field list cardId:userName.
		addTask("icallapi/user/3.5.0/getSickInfo", addTaskParams,
				new ResultParser("cardId:userName"), callback);
	}

}
