/*
 * Parses a consultation-member response that may be one JSON object or an array of them. Each
 * entry becomes either a row to store or a consultation id to delete, and both are then synced to
 * the local consultation advice table. Member voips gathered while parsing, minus the caller's own
 * voip, drive a follow-up user-info query. That query's callback requests department info and
 * sends a broadcast to refresh the consultation contact view. The three lists are instance state
 * filled in parseSingle and read later in doParser, so they keep growing if one instance parses
 * more than once.
 */
package com.rentarix.aihu.request.working.parser.impl.clinic;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.db.manager.ConsultationAdviceSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.parser.impl.user.UserDepartInfoParser;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.request.working.version.HandleVersion;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.common.log.L;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取会诊成员列表解析返回
 */
@NBSInstrumented
public class GetConsultationMemberParser extends BaseParser {

    /**
     * Filled in parseSingle with every entry's memberVoip, including "" when the key is missing,
     * and filtered against meVoip before the contact query.
     */
    private List<String> memberVoips = new ArrayList<>(); // 成员的voip
    /**
     * Entries whose operation is not "del", later passed to insertOrUpdate.
     */
    private List<JSONObject> mList = new ArrayList<>();
    /**
     * The consultationId of each entry marked "del", later passed to deleteById.
     */
    private List<String> mConsultationIds = new ArrayList<>();
    private String meVoip; // 自己的voip

    public GetConsultationMemberParser(String meVoip) {
        this.meVoip = meVoip;
    }

    @Override
    public SLDResponse doParser(HttpRequestParams request, SLDResponse sldResponse, HttpURLConnection conn) throws Exception {
        try {
            String entity = getResponseStr(conn);
            String resultData = null;
            StringBuffer sb = new StringBuffer();
            // The first non-blank character picks the shape: an object sets data to its
            // consultationId, and an array sets a list like "c1,c2," that keeps its trailing
            // comma. Any other text leaves data unset.
            if (entity.trim().startsWith("{")) {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(entity);
                resultData = parseSingle(jsonObject);
                sldResponse.setData(resultData);
            } else if (entity.trim().startsWith("[")) {
                JSONArray jsonArray = NBSJSONArrayInstrumentation.init(entity);
                int length = jsonArray.length();
                String conslutationId = null;
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    conslutationId = parseSingle(jsonObject);
                    sb.append(conslutationId + ",");
                }
                sldResponse.setData(sb.toString());
            }
        } catch (Exception e) {
            // Parse errors are logged and the data cleared, but the database sync below still runs
            // with whatever entries were gathered before the failure.
            L.e(e.toString());
            sldResponse.setData(null);
        }
        ConsultationAdviceSQLManager.getInstance().insertOrUpdate(mList);
        ConsultationAdviceSQLManager.getInstance().deleteById(mConsultationIds);

        // 获取除自己以外的成员的详细信息及所在部门信息
        List<String> voips = new ArrayList<>();
        for (String voip : memberVoips) {
            // When meVoip is empty nothing passes this check, so no follow-up query is made.
            if(!TextUtils.isEmpty(meVoip) && !meVoip.equals(voip)){
                voips.add(voip);
            }
        }
        if(voips.size() > 0){
            ContactRequest.queryOtherUserInfos(voips,  new SLDUICallback(){
                @Override
                public void onResponse(SLDResponse response) {
                    // Runs once the user-info query answers, whatever its result; department info
                    // is requested for the same voips, joined by StringUtil.getComString.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("voip",StringUtil.getComString(voips));
                    HandleVersion.exeRequest("icallapi/user/3.0.0/getUserDepartInfo", params,new UserDepartInfoParser());
                    //更新会诊联系人VIEW数据广播
                    BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.consultation.consultationDetailAct");
                }
            });
        }
        return sldResponse;
    }

    private String parseSingle(JSONObject obj) throws Exception {
        // optString returns "" for a missing key, so an entry without consultationId is still
        // collected and returned as "".
        String conslutationId = obj.optString("consultationId");
        String voip = obj.optString("memberVoip");
        memberVoips.add(voip);
        if (!"del".equals(obj.optString("operation"))) {
            mList.add(obj);
        } else {
            mConsultationIds.add(conslutationId);
        }
        return conslutationId;
    }
}
