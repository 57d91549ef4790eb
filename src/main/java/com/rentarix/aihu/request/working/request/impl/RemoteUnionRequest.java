/*
 * Issues remote-consultation calls on the remoteWardround/1.0 endpoints: a paged list, creation, a
 * detail lookup and saving a suggestion. List replies are parsed into UnionCheckDetail items under
 * "list", and detail replies into a single UnionCheckDetail. The create parser key names groupId
 * and consultationId. getWardroundDetail takes both of those values, while saveWardroundSuggestion
 * needs only consultationId.
 */
package com.rentarix.aihu.request.working.request.impl;

import com.rentarix.aihu.model.UnionCheckDetail;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.parser.impl.GenerateListParser;
import com.rentarix.aihu.request.working.parser.impl.GenerateParser;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.request.BaseRequest;

import java.util.HashMap;

/** @category 多学科会诊 */
public class RemoteUnionRequest extends BaseRequest {

	/** @category 获取会诊列表 */
	public static void getWardroundList(String type, int pageSize, int pageNum,
			SLDUICallback callback) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("type", type);
		// pageSize and pageNum are passed unchanged, with no bounds check here.
		map.put("pageSize", pageSize);
		map.put("pageNum", pageNum);
		addTask("icallapi/remoteWardround/1.0/getWardroundList", map,
				new GenerateListParser(UnionCheckDetail.class, "list", false),
				callback);
	}

	/** @category 创建会诊单 */
	public static void createWardround(HashMap<String, Object> map,
			SLDUICallback callback) {
		// The caller's map is sent as given. The parser key names groupId and consultationId, the
		// same pair getWardroundDetail takes.
		addTask("icallapi/remoteWardround/1.0/createWardround", map, new ResultParser(
				"groupId:consultationId"), callback);
	}

	/** @category 获取会诊单详情 */
	public static void getWardroundDetail(String groupId,
			String consultationId, SLDUICallback callback) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("groupId", groupId);
		map.put("consultationId", consultationId);
		addTask("icallapi/remoteWardround/1.0/getWardroundDetail", map,
				new GenerateParser(UnionCheckDetail.class, false), callback);
	}

	/** @category 保存会诊单 */
	public static void saveWardroundSuggestion(String consultationId,
			String suggestion, SLDUICallback callback) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("consultationId", consultationId);
		map.put("suggestion", suggestion);
		addTask("icallapi/remoteWardround/1.0/saveWardroundSuggestion", map,
				new ResultParser(), callback);
	}
}
