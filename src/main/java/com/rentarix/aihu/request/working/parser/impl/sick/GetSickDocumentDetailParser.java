/*
 * Parses one medical record or an array of records and syncs the local store through
 * SickSQLManager. Each object is either a deletion marker, whose id is queued for removal, or a
 * record that is kept only if it has both an id and a title. After parsing, doParser deletes the
 * queued ids and then inserts or updates the kept records. The response data is true when every
 * object parsed and false when one threw.
 */
package com.rentarix.aihu.request.working.parser.impl.sick;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.SickSQLManager;
import com.rentarix.aihu.model.SickDocument;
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
 * 获取某一份病历的图片和基本信息
 * 
 */
@NBSInstrumented
public class GetSickDocumentDetailParser extends BaseParser {
	
	/**
	 * Records to insert or update, accumulated by parseSingle.
	 */
	private List<SickDocument> mSickDocuments = new ArrayList<SickDocument>();
	/**
	 * Ids to delete, accumulated by parseSingle from deletion markers.
	 */
	private List<String> mIds = new ArrayList<String>();
	
	public GetSickDocumentDetailParser(){
	}

	public SLDResponse doParser(HttpRequestParams params,
			SLDResponse response, HttpURLConnection connection) throws Exception {
	      String resStr = getResponseStr(connection);
	      // The JSON constructors sit outside the try blocks, so malformed text escapes doParser
	      // as an exception and neither database call runs.
	      if (resStr.trim().startsWith("{")) {
	    	  JSONObject json = new JSONObject(resStr);
	    	  try {
	    		  parseSingle(json);
	    		  response.setData(true);
	    	  }catch (Exception e) {
	    		  L.e(e.toString());
	    		  response.setData(false);
	           }
	      } else if (resStr.trim().startsWith("[")) {
	    	  JSONArray json = new JSONArray(resStr);
	    	  int length = json.length();
		      // One bad element stops the loop, but elements already parsed stay queued and are
		      // still applied below.
		      try {
	    	  for (int i = 0; i < length; i++) {
		    	  JSONObject jsonObject = json.getJSONObject(i);
		    	  parseSingle(jsonObject);
	    	  }
	    	  response.setData(true);
	    	  } catch (Exception e) {
	    		  L.e(e.toString());
	    		  response.setData(false);
	           }
	      }
	      // Deletions run before inserts, so an id that is both deleted and re-sent in the same
	      // reply ends up stored.
	      SickSQLManager.getInstance().deleteById(mIds);
	      SickSQLManager.getInstance().insertOrUpdate(mSickDocuments);
	      return response;
	}
	private void parseSingle(JSONObject json)throws Exception{
		// A deletion needs operation "del" and a non-empty id. A "del" object with an empty id
		// falls through and is then dropped by the id check at the end.
		if (json.has("operation") && "del".equals(json.optString("operation")) && json.has("id")) {
			String id = json.optString("id");
			if (!TextUtils.isEmpty(id)) {
				mIds.add(id);
				return ;
			}
		}
		SickDocument sickDocument = new SickDocument();
		if (json.has("id")) {
			sickDocument.setSickId(json.optString("id"));
		}
		// The owner is the local account's identity, not a value from the reply.
		sickDocument.setVoip(AccountSQLManager.getInstance().getUserIdentity());
		
		if (json.has("title")) {
			sickDocument.setTitle(json.optString("title"));
		}
		if (json.has("description")) {
			sickDocument.setDescription(json.optString("description"));
		}
		if (json.has("createTime")) {
			sickDocument.setCreateTime(json.optString("createTime"));
		}
		if (json.has("updateTime")) {
			sickDocument.setUpdateTime(json.optString("updateTime"));
		}
		if (json.has("photos")) {
			sickDocument.setPhotoUrls(json.optString("photos"));
		}
		if (json.has("newVersion")) {
			String newVersion = json.optString("newVersion");
			// An empty newVersion is parsed as "0", so the version is 0 rather than whatever
			// TypeParseUtil returns for blank input.
			sickDocument.setVersion(TypeParseUtil.parseLong(TextUtils.isEmpty(newVersion) ? "0" : json.getString("newVersion")));
		}
		// Objects lacking an id or a title are discarded without error.
		if (TextUtils.isEmpty(sickDocument.getSickId()) || TextUtils.isEmpty(sickDocument.getTitle())) {
			return;
		}
		mSickDocuments.add(sickDocument);
	}
}
