/*
 * Parses a membership-detail reply that is either a single JSON object or a JSON array of objects.
 * Each object becomes a MemberInfo, which is queued in a shared list and written through
 * VipSQLManager once parsing ends. The response data is a string of counterpart identifiers taken
 * from each record, or null if parsing throws. The insertOrUpdate call runs whether or not parsing
 * succeeded.
 */
package com.rentarix.aihu.request.working.parser.impl.service;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.db.manager.VipSQLManager;
import com.rentarix.aihu.model.MemberInfo;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.common.log.L;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取会员信息
 * 
 */
@NBSInstrumented
public class GetVipDetailParser extends BaseParser {
	
	/**
	 * Filled by parseSingle and never cleared in this class, so records accumulate across every
	 * doParser call on the same instance.
	 */
	private List<MemberInfo> mMemberInfos = new ArrayList<MemberInfo>();
	
	/**
	 * Identifier of the current side, compared against doctorVoip and sickVoip to choose which
	 * party to report.
	 */
	private String voip;
	public GetVipDetailParser(String voip){
		this.voip = voip;
	}

	/**
	 * The first non-blank character decides the shape: '{' is parsed as one record, '[' as a list,
	 * and anything else leaves the response data untouched.
	 */
	public SLDResponse doParser(HttpRequestParams params,
			SLDResponse response, HttpURLConnection connection) throws Exception {
	      try {
	          String resStr = getResponseStr(connection);
	          StringBuffer sb = new StringBuffer();
	          if (resStr.trim().startsWith("{")) {
	        	  JSONObject json = new JSONObject(resStr);
	        	  String result = parseSingle(json);
	        	  response.setData(result);
	          } else if (resStr.trim().startsWith("[")) {
	        	  JSONArray json = new JSONArray(resStr);
	        	  int length = json.length();
	        	  for (int i = 0; i < length; i++) {
		        	  JSONObject jsonObject = json.getJSONObject(i);
		        	  // Each entry is followed by a comma, including the last, so two records with
		        	  // counterparts "B" and "C" give "B,C,".
		        	  sb.append(parseSingle(jsonObject) + ",");
		          }
	        	  response.setData(sb.toString());
	          }
	      } catch (Exception e) {
	          L.e(e.toString());
	          // Records parsed before the exception stay queued and are still persisted below.
	          response.setData(null);
	      }
	      // Runs after the try block, so it also saves a partial list after a failure, or an empty
	      // list when nothing matched.
	      VipSQLManager.getInstance().insertOrUpdate(mMemberInfos);
	      return response;
	}
	
	/**
	 * Missing keys read as empty strings through optString, so a sparse object still yields a
	 * MemberInfo with blank fields.
	 */
	private String parseSingle(JSONObject json) throws Exception{
		MemberInfo memberInfo = new MemberInfo();
		String id = json.optString("id");
		String doctorVoip = json.optString("doctorVoip");
		String sickVoip = json.optString("sickVoip");
		// amt and servicePrice arrive as strings and are converted through TypeParseUtil.
		float money = TypeParseUtil.parseFloat(json.optString("amt"));
		String description = json.optString("description");
		String serviceLongTime = json.optString("serviceLongTime");
		String buyTime = json.optString("buyTime");
		String serviceId = json.optString("serviceId");
		String serviceName = json.optString("serviceName");
		String servicePrice = json.optString("servicePrice");
		int status = TypeParseUtil.parseInt(json.optString("status"));
		String result = json.optString("result");
		String newVersion = json.optString("newVersion");
		
		memberInfo.setVipId(id);
		memberInfo.setDoctorVoip(doctorVoip);
		memberInfo.setSickVoip(sickVoip);
		memberInfo.setAmt(money);
		memberInfo.setDescription(description);
		memberInfo.setLongTime(serviceLongTime);
		memberInfo.setBuyTime(buyTime);
		memberInfo.setServiceId(serviceId);
		memberInfo.setServiceName(serviceName);
		memberInfo.setPrice(TypeParseUtil.parseFloat(servicePrice));
		memberInfo.setStatus(status);
		memberInfo.setResult(result);
		memberInfo.setVersion(newVersion);
		mMemberInfos.add(memberInfo);
		
		// Returns the first party that is not the current side. With voip "A", doctorVoip "A" and
		// sickVoip "B" the result is "B". When both equal voip the result is "".
		return !voip.equals(doctorVoip) ? doctorVoip : !voip.equals(sickVoip) ? sickVoip : "";
	}
}
