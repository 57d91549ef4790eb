/*
 * Binds one medication-suggestion item: the patient's avatar, sex icon, name, age, illness
 * analysis and time, a nested list of drugs with their amounts, and a purchase-state view. The
 * drug list is parsed from the item's medicineList JSON by parseMedicalList and handed to a new
 * MedicalNumAdapter. Tapping llMedical opens MedicineSuggestedDetailAct with the item's id.
 */
package com.rentarix.aihu.module.workbench.medicine.suggested.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.MedicalNum;
import com.rentarix.aihu.model.MedicalSuggestDetail;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.module.workbench.medicine.suggested.MedicineSuggestedDetailAct;
import com.rentarix.aihu.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class MedicalSuggestAdapter extends AdapterBase<MedicalSuggestDetail, MedicalSuggestHolder> {

	@Override
	protected void process(int pos, MedicalSuggestDetail data, MedicalSuggestHolder holder) {
		// A new nested adapter is built on every bind, so a reused row never shows the drug list
		// of the item it held before.
		MedicalNumAdapter mna = new MedicalNumAdapter();
		List<MedicalNum> lmn = parseMedicalList(data.getMedicineList());
		holder.lvMedical.setAdapter(mna);
		mna.setDatas(lmn);
		// Cleared first so that a reused row drops its earlier state. A state outside the three
		// handled values leaves the view cleared.
		holder.stateView.clearState();
		// state: 0 = awaiting purchase, 1 = bought, 2 = expired
		if("0".equals(data.getState())){
			holder.stateView.forBuy(data.getCreateTime(), false);
		}else if("1".equals(data.getState())){
			holder.stateView.alreadyBuyList();
		}else if("2".equals(data.getState())){
			holder.stateView.stateOutOfDateList();
		}
		final String id = data.getId();
		// The avatar is looked up by the patient's voip through the local user database, not read
		// from the item. A sex value of "1" picks the female icon and anything else picks male.
		AvatarImageDisplayer.getInstance().get(UserSQLManager.getInstance().queryPhotoFSCode(data.getPatientVoip()), holder.ivHead);
		holder.ivSex.setImageResource("1".equals(data.getPatientSex())?R.drawable.female:R.drawable.male);
		holder.tvName.setText(data.getPatientName());
		holder.tvAge.setText(data.getPatientAge() + "岁");
		holder.tvSickName.setText(data.getIllnessAnalysis());
		holder.tvTime.setText(DateUtil.formatDate4(data.getCreateTime()));
		holder.llMedical.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				NBSActionInstrumentation.onClickEventEnter(arg0, this);
				MedicineSuggestedDetailAct.startAct(id);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	
	/**
	 * Reads each array element's goodsName and amount, with optString giving "" when a key is
	 * missing. Malformed JSON is swallowed: elements parsed before the failure are kept, so bad
	 * input yields a partial or empty list.
	 */
	private List<MedicalNum> parseMedicalList(String json){
		List<MedicalNum> l = new ArrayList<MedicalNum>();
		JSONArray ja;
		try {
			ja = NBSJSONArrayInstrumentation.init(json);
			for(int i = 0; i < ja.length(); i++){
				JSONObject jo = ja.getJSONObject(i);
				MedicalNum mn = new MedicalNum();
				mn.setMedicalName(jo.optString("goodsName"));
				mn.setMedicalNum(jo.optString("amount"));
				l.add(mn);
			}
		} catch (Exception e) {
		}
		
		return l;
	}
	
}
