/*
 * Shows a set of drug rows inside a LinearLayout, one view_drug_info row per drug id, and turns
 * them back into a JSON array. setJsonParams looks up each saved entry's drug by id and passes it
 * to addData, which creates or reuses a DrugInfoHelper kept in helpers. getJsonParams reads the
 * current amount and usage back from every helper. isEdit decides whether a row gets an editable
 * counter, a usage field and a delete icon, or read-only text, so it must be set before rows are
 * added.
 */
package com.rentarix.aihu.module.workbench.medicine.suggested.assistant;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.DrugsDetail;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.AnimUtil;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.view.AddSubView;
import com.rentarix.common.log.L;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class DrugInfoListView extends LinearLayout {

	private boolean isEdit = true;
	
	/**
	 * Owns one drug row: the drug, the JSON entry it was first added with, and the row's child
	 * views, which stay null until inflateView first runs.
	 */
	private class DrugInfoHelper {
		private TextView tvDrugName;

		private TextView tvDrugType;

		private TextView tvDrugNum;

		private ImageView ivDel;

		private TextView tvDrugSpecification;

		private TextView tvDrugUnitPrice;

		private TextView tvDrugProduct;

		private TextView tvDrugNumTip;

		private AddSubView asvDrugNum;

		private EditText etDrugIntro;

		private TextView tvDrugIntro;
		
		private DrugsDetail drugsDetail;
		
		private String jsonInfo;
		
		private View v = null;
		
		private DrugInfoHelper(DrugsDetail drugsDetail, String jsonInfo) {
			this.drugsDetail = drugsDetail;
			this.jsonInfo = jsonInfo;
		}
		
		/**
		 * The row is inflated and attached only on the first call, while every field is refilled
		 * on every call. isRecy is true when addData found the id already present; in edit mode it
		 * bumps the counter with add() instead of restoring the saved amount.
		 */
		private DrugInfoHelper inflateView(boolean isRecy){
			if(v == null){
				v = LayoutInflater.from(getContext()).inflate(R.layout.view_drug_info, null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				DrugInfoListView.this.addView(v, lp);
				
				tvDrugName = (TextView) ViewUtil.findView(v, R.id.tv_drug_name);
				ViewUtil.limitTextViewMaxLength(tvDrugName, 15);
				tvDrugType = (TextView) ViewUtil.findView(v, R.id.tv_drug_type);
				tvDrugNumTip = (TextView) ViewUtil.findView(v, R.id.tv_num_tip);
				tvDrugNum = (TextView) ViewUtil.findView(v, R.id.tv_drug_num);
				ivDel = (ImageView) ViewUtil.findView(v, R.id.iv_del);
				tvDrugSpecification = (TextView) ViewUtil.findView(v, R.id.tv_specification);
				tvDrugUnitPrice = (TextView) ViewUtil.findView(v, R.id.tv_unit_price);
				tvDrugProduct = (TextView) ViewUtil.findView(v, R.id.tv_product);
				asvDrugNum = (AddSubView) ViewUtil.findView(v, R.id.asviwe);
				etDrugIntro = (EditText) ViewUtil.findView(v, R.id.et_introduct);
				tvDrugIntro = (TextView) ViewUtil.findView(v, R.id.tv_introduct);
			}
			tvDrugName.setText(drugsDetail.getGoodsName());
			// Cleared first so that any type other than the literals below leaves the label blank.
			// Unlike DrugsAdapter, the type is compared without trimming.
			tvDrugType.setText("");
			String type = drugsDetail.getPrescriptionType();
			if(!TextUtils.isEmpty(type)){
				if("非药品".equals(type)){
					tvDrugType.setText("非药品");
				}
				if("非处方药".equals(type)){
					tvDrugType.setText("OTC");
				}
				if("中药饮片".equals(type)){
					tvDrugType.setText("");
				}
			}
			
			tvDrugSpecification.setText(drugsDetail.getSpecifications());
			tvDrugUnitPrice.setText("￥" + drugsDetail.getPrice());
			tvDrugProduct.setText(drugsDetail.getManufacturer());
			if(isEdit){
				etDrugIntro.setText(drugsDetail.getUsageandDosage());
				// For example, the entry {"amount":3,"usage":"twice daily"} gives a counter of "3"
				// and that usage text. An entry without an amount gives 1 from getNum, and an
				// empty usage falls back to usageandDosage.
				if(isRecy){
					asvDrugNum.add();
				}else if(!TextUtils.isEmpty(jsonInfo)){
					asvDrugNum.setNum(getNum(jsonInfo)+"");
				}
				String useage = getUseage(jsonInfo);
				if(TextUtils.isEmpty(useage)){
					etDrugIntro.setText(drugsDetail.getUsageandDosage());
				}else{
					etDrugIntro.setText(useage);
				}
				tvDrugNumTip.setVisibility(View.GONE);
				tvDrugNum.setVisibility(View.GONE);
				tvDrugIntro.setVisibility(View.GONE);
				final View animV = v;
				ivDel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						// The helper leaves helpers at once, so getJsonParams stops reporting it
						// at once. The view goes only when the moveNone callback runs. Adding the
						// same id again builds a new helper and row.
						helpers.remove(drugsDetail.getId());
						AnimUtil.moveNone(animV, new Runnable() {
							
							@Override
							public void run() {
								DrugInfoListView.this.removeView(animV);
							}
						});
						NBSActionInstrumentation.onClickEventExit();
					}
				});
			}else{
				if(!TextUtils.isEmpty(jsonInfo)){
					tvDrugNum.setText(getNum(jsonInfo)+"");
					String useage = getUseage(jsonInfo);
					if(TextUtils.isEmpty(useage)){
						tvDrugIntro.setText(drugsDetail.getUsageandDosage());
					}else{
						tvDrugIntro.setText(useage);
					}
				}
				ivDel.setVisibility(View.GONE);
				asvDrugNum.setVisibility(View.GONE);
				etDrugIntro.setVisibility(View.GONE);
			}
			return this;
		}
		
		/**
		 * Builds the entry that setJsonParams, getNum and getUseage read back. id, goodsName and
		 * price come from the drug, amount from the counter, and usage from the edit field. If a
		 * put fails, the failure is logged and the partial object is returned.
		 */
		public JSONObject getJsonInfo(){
			final JSONObject jo = new JSONObject();
			try {
				jo.put("id", drugsDetail.getId());
				jo.put("goodsName", drugsDetail.getGoodsName());
				jo.put("price", drugsDetail.getPrice());
				jo.put("amount", asvDrugNum.getRet());
				jo.put("usage", etDrugIntro.getText().toString());
			} catch (Exception e) {
				L.e(e.toString());
			}
			return jo;
		}
		
	}

	/**
	 * Maps each drug id to its helper. HashMap iteration gives no fixed order, so getJsonParams
	 * need not list the rows in the order they were added.
	 */
	private HashMap<String, DrugInfoHelper> helpers = new HashMap<String, DrugInfoListView.DrugInfoHelper>();
	
	public DrugInfoListView(Context context) {
		this(context, null);
	}

	public DrugInfoListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrugInfoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	/**
	 * Returns early for a null drug or an empty id, since the id is the map key. A known id reuses
	 * its helper, which keeps its first jsonInfo and ignores the one passed now.
	 */
	public void addData(DrugsDetail data, String jsonInfo) {
		if (data == null || TextUtils.isEmpty(data.getId())) {
			return;
		}
		boolean isRecy = false;
		DrugInfoHelper helper = null;
		if(helpers.containsKey(data.getId())){
			isRecy = true;
			helper = helpers.get(data.getId());
		}else{
			helper = new DrugInfoHelper(data, jsonInfo);
			helpers.put(data.getId(), helper);
		}
		helper.inflateView(isRecy);
	}

	/**
	 * Returns the entry's amount, or 1 when the key is missing or parsing throws.
	 */
	private int getNum(String jsonInfo) {
		try {
			return NBSJSONObjectInstrumentation.init(jsonInfo).optInt("amount", 1);
		} catch (Exception e) {
			L.e(e.toString());
			return 1;
		}
	}

	/**
	 * Returns "" for empty input, for a missing usage key, or when the JSON cannot be parsed.
	 */
	private String getUseage(String jsonInfo) {
		try {
			if(TextUtils.isEmpty(jsonInfo))
				return "";
			return NBSJSONObjectInstrumentation.init(jsonInfo).optString("usage", "");
		} catch (JSONException e) {
			L.e(e.toString());
			return "";
		}
	}
	
	public String getJsonParams(){
		final JSONArray ja = new JSONArray();
		Set<String> keyset = helpers.keySet();
		for(String key : keyset){
			DrugInfoHelper dih = helpers.get(key);
			ja.put(dih.getJsonInfo());
		}
		return NBSJSONArrayInstrumentation.toString(ja);
	}
	
	/**
	 * For each saved entry, the drug is looked up by id in ThreadSwitch's subThread step, then
	 * addData runs with that entry's JSON text in the mainThread step. Drugs the lookup does not
	 * return are skipped. If parsing fails, the error is logged, and entries before it stay
	 * queued.
	 */
	public void setJsonParams(String json){
		if(TextUtils.isEmpty(json)){
			return;
		}
		final JSONArray ja;
		try {
			ja = NBSJSONArrayInstrumentation.init(json);
			final int len = ja.length();
			for(int i = 0; i < len; i++){
				final JSONObject jsonObject = ja.getJSONObject(i);
				final String id = jsonObject.optString("id");
				// load the drug from the database off the main thread, then show it on the main thread
				ThreadSwitch.subThread(new DataRunnable() {
					
					@Override
					public void run() {
						setData(SqlManager.getPubInstance().findById(id, DrugsDetail.class));
					}
				}).mainThread(new DataRunnable() {
					
					@Override
					public void run() {
						if(getData() != null){
							DrugsDetail dd = (DrugsDetail) getData();
							addData(dd, NBSJSONObjectInstrumentation.toString(jsonObject));
						}
					}
				});
			}
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

}
