/*
 * Looks up the user name for a card id on the server and saves the card id with that name as an
 * EntityCardInfo record through SqlManager. The lookup runs only when the record info is present
 * and either has no fromVoip value or has a pay card type of 0. In every other case nothing is
 * requested or saved.
 */
package com.rentarix.aihu.request.working.request.complex.special;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.EntityCardInfo;
import com.rentarix.aihu.model.GxCardRecordInfo;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.request.complex.IDealSpecialBy;
import com.rentarix.aihu.request.working.version.HandleVersion;
import com.rentarix.aihu.thread.SLDResponse;

import java.util.HashMap;

public class OnSaveCardNumName implements IDealSpecialBy<GxCardRecordInfo>{
	@Override
	public void onDealSpecial(Object obj,GxCardRecordInfo info)throws Exception {
		if (obj != null && !TextUtils.isEmpty(String.valueOf(obj))) {
			String cardId = String.valueOf(obj);
			if(info != null){
				if(TextUtils.isEmpty(info.getFromVoip()) || info.getPayCardType() == 0){
					HashMap<String,Object> param = new HashMap<String, Object>();
					param.put("cardId", cardId);
					
					// The request returns its response directly, and the parser is built with the
					// key "userName"; its data is later read back as a String.
					SLDResponse response = HandleVersion.exeRequest("icallapi/user/3.5.0/getNameByCardId", param, new ResultParser("userName"));
					// A null response or null data skips the save, so a failed lookup leaves the
					// database unchanged.
					if(response != null && response.getData() != null){
						EntityCardInfo cardRecord = new EntityCardInfo();
						cardRecord.setCardId(cardId);
						cardRecord.setUserName(response.obtainData(String.class));
						SqlManager.getInstance().save(cardRecord);
					}
				}
			}
		}
	}
}
