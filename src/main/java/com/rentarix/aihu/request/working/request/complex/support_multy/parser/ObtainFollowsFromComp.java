/*
 * Collects the current user's contacts from the response. Each record that has both connectStatus
 * and otherVoip has its status written through ConnectSQLManager, and its voip is added to a list
 * without duplicates. parseComplete then drops the user's own voip and any voips already on file,
 * and stores the rest as users. It then requests their details in batches of 100; when a batch
 * succeeds, that batch is marked as downloaded and an update is broadcast.
 */
package com.rentarix.aihu.request.working.request.complex.support_multy.parser;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.ConnectSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.request.complex.AbsBaseComplex;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.TypeParseUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 
 * @Description  获得好友的解析器
 */
public class ObtainFollowsFromComp extends GeneralDataDriverParser {
	/**
	 * Read once when the parser is built, and used to drop the user's own voip from the list.
	 */
	private String myVoip = AccountSQLManager.getInstance().getUserIdentity();
	private List<String> otherVoips  = new ArrayList<String>();
	public ObtainFollowsFromComp(AbsBaseComplex.OnGetOneDetail getOneDetail, boolean isPubDb, Class cls, boolean isSaveInDb) {
		super(getOneDetail, isPubDb, cls, isSaveInDb);
	} 
	@Override
	protected boolean parseSingle(JSONObject jsonObject) throws Exception {
		if (jsonObject.has("connectStatus") && jsonObject.has("otherVoip")) {
			String otherVoip = jsonObject.optString("otherVoip");
			if (!TextUtils.isEmpty(otherVoip) && !otherVoips.contains(otherVoip)) {
				otherVoips.add(otherVoip);
			}
			// The status is written for each qualifying record, even when otherVoip is empty and
			// so was not added to the list.
			ConnectSQLManager.getInstance().insertOrUpdateConnectStatus( 
					otherVoip, 
					TypeParseUtil.parseInt(jsonObject.optString("connectStatus")), 
					0L);
		}
		return true;
	}
	
	@Override
	protected void parseComplete() {
		// Voips in this list are removed from otherVoips, so they are neither inserted nor
		// requested again.
		List<String> alreadyExsitVoips  = SqlManager.getInstance().queryAlreadyDownloadIds("user", "voip", "regist_type", false);
		if(otherVoips.contains(myVoip)){
			otherVoips.remove(myVoip);
		}
		//剔除一次已存在的
		if (alreadyExsitVoips.size()>0) {
			List<String> exsitVoip  = new ArrayList<String>();
			for (String vo : otherVoips) {
				if (alreadyExsitVoips.contains(vo)) {
					exsitVoip .add(vo);
				}
			}
			otherVoips.removeAll(exsitVoip);
		} 
		//保存UserInfo
		UserSQLManager.getInstance().insertUserVoips(otherVoips);
		//请求详情，每次100条
		int queryCount =otherVoips.size();
		int len ;
		// The batch count is a ceiling division: 250 voips gives 250/100+1 = 3 batches, 200 gives
		// 2, and 0 gives none.
		if (otherVoips.size()%100>0) {
			len = otherVoips.size()/100+1;
		}else{
			len = otherVoips.size()/100; 
		}
		for (int i = 0; i <len ; i++) {
			// The last batch ends at the list size, so 250 voips split into 0-100, 100-200 and
			// 200-250; subList returns a view on otherVoips, and each callback keeps its view.
			int to  = 100*(i+1)>queryCount?otherVoips.size() :100*(i+1);
			final List<String> datas = otherVoips.subList(i*100, to);
			ContactRequest.queryOtherUserInfos(datas,new SLDUICallback() {
				
				@Override
				public void onResponse(SLDResponse response) {
					if (null != response &&  response.obtainData(Boolean.class)) {
						ConnectSQLManager.getInstance().updateDown(datas);
						BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.updatefriend");
					}
				}
			});
		} 
	}
}
