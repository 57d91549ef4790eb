/*
 * Edits a medical-history record for a patient. The record has a category picked in a spinner, a
 * time, a description of at most 200 characters and up to 12 photo codes, which are kept as one
 * comma-separated string. When the source flag extra is "1", the screen starts blank and loads
 * only the category list. Otherwise it takes the record id from the launch URI, loads the record,
 * fills the fields and then requests the categories. Server replies arrive in onUpdateUI by method
 * key, and photo changes return through onActivityResult. doCommited checks the fields and sends
 * the update, and the update reply closes the screen.
 */
package com.rentarix.aihu.module.checkward;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.model.MedicalHistroy;
import com.rentarix.aihu.model.Menu;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.UploadImgAct;
import com.rentarix.aihu.module.workbench.sick.FileBrowseAct;
import com.rentarix.aihu.module.workbench.sick.adapter.SickImgsAdapter;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.CheckWardRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.util.datepicker.TimeSelector;
import com.rentarix.aihu.view.CaseGridView;

import java.util.HashMap;
import java.util.List;

@BindLayout(id = R.layout.act_add_elec_sick)
@NBSInstrumented
public class AddElecSickAct extends AbsActivity {
	public static final String EXTRA_PID = "AddElecSickAct.patientId";
	public static final String EXTRA_TITLE = "AddElecSickAct.PaitentTitle";
	public static final String EXTRA_SOURCE_FLAG = "AddElecSickAct.sourceFlag";
	public static final String EXTRA_MENU_NAME = "AddElecSickAct.curName";
	/**
	 * The spinner offers only those of these names that also appear in the server's category list.
	 * getCodeFromName and getNameFromCode map each name to a two-letter code.
	 */
	final String[] arr = { "检验", "检查", "手术", "病程", "医嘱", "心电", "病理" };
	/**
	 * Request codes that onActivityResult uses to tell a browse result from an upload result.
	 */
	public static final int REQUEST_CODE_BROWSE_IMG = 256;
	public static final int REQUEST_CODE_UPLOAD_IMG = 512;
	public NBSTraceUnit _nbs_trace;
	@BindView(id = R.id.type_sp)
	protected Spinner spType;
	@BindView(id = R.id.time_et)
	protected EditText et_time;
	@BindView(id = R.id.discription_et)
	protected EditText et_discription;
	@BindView(id = R.id.service_sick_case_add_gridview)
	private CaseGridView mImagesGv;
	private TimeSelector timeSelector;
	/**
	 * Record id cut from the launch URI. It stays null on the source-flag "1" path and is sent as
	 * the id field either way.
	 */
	protected String elcId;
	private String sourceFlag = "";
	protected String currentName = "";
	/**
	 * Holds a single empty entry until getShowType replaces it with the server's categories.
	 */
	private String[] showType = { "" };
	/**
	 * Comma-separated photo codes, empty when there are none; getPhotos adds an "add" cell on top
	 * of these for the grid.
	 */
	protected String mPhotoUrls = "";
	private SickImgsAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		initBar();
		initView();
		NBSTraceEngine.exitMethod();
	}

	private void initView() {
		sourceFlag = getIntent().getStringExtra(EXTRA_SOURCE_FLAG);
		currentName = getIntent().getStringExtra(EXTRA_MENU_NAME);
		if ("1".equals(sourceFlag)) {
			getNavicateBar();
		} else {
			// Drops the first three characters of the encoded query, so a query of "id=42" gives
			// "42"; this path needs a data URI that carries a query.
			elcId = getIntent().getData().getEncodedQuery().substring(3);
			getElecSick(elcId);
		}

		// 初始化图片控件
		mImagesGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				// Grid positions follow getPhotos, so the "add" cell is the last position whenever
				// fewer than 12 photos are held.
				String[] photos = getPhotos().split(",");
				if (photos.length > position) {
					if ("add".equals(photos[position])) {
						// Number of slots still free: with 5 codes stored, t is 7, and that count
						// goes to the picker as how many images it may select.
						int t = 12 - (TextUtils.isEmpty(mPhotoUrls) ? 0 : mPhotoUrls.split(",").length);
						if (t <= 0)
							ToastUtil.shows("最多上传12张");
						Intent intent = new Intent(AddElecSickAct.this, UploadImgAct.class);
						intent.putExtra("UploadImgAct.img.select.type", t);
						startActivityForResult(intent, REQUEST_CODE_UPLOAD_IMG);
					} else {
						Intent intent = new Intent(AddElecSickAct.this, FileBrowseAct.class);
						intent.putExtra("extra_position", position);
						// The raw list without the "add" cell is passed, so photo positions match
						// the grid positions.
						intent.putExtra("extra_photos", mPhotoUrls);
						startActivityForResult(intent, REQUEST_CODE_BROWSE_IMG);
					}
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		});
		mAdapter = new SickImgsAdapter(this);
		mImagesGv.setAdapter(mAdapter);
		mAdapter.setData(getPhotos());
		et_time.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a release within the rightmost 100 pixels of the field opens the picker and
				// consumes the event; other touches return false, so the field still takes
				// ordinary input.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int eventX = (int) event.getX();
					if (eventX > (v.getWidth() - 100)) {
						showDateDialog();
						return true;
					}
				}
				return false;
			}
		});
	}

	private void initBar() {
		View bar = BarUtil.getMyDetailView();
		bar.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				hideSoftKeyboard();
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		bar.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				doCommited();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		// The title comes straight from the caller's extra.
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		((TextView) bar.findViewById(R.id.tv_title)).setText(title);
		((TextView) bar.findViewById(R.id.tv_right)).setText(R.string.add_medical_history);
		setBar(bar);
	}

	public void setSpinner(ArrayAdapter<String> adapter) {
		spType.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Browsing returns the whole, possibly shortened list, which replaces mPhotoUrls, while an
		// upload appends new codes through setPhotos; both refresh the grid.
		if (RESULT_OK == resultCode) {
			if (REQUEST_CODE_BROWSE_IMG == requestCode) {
				if (data != null && data.hasExtra("extra_photos")) {
					mPhotoUrls = data.getStringExtra("extra_photos");
					mAdapter.setData(getPhotos());
				}
			} else if (REQUEST_CODE_UPLOAD_IMG == requestCode) {
				if (data != null)
					if (data.hasExtra("UploadImgAct.img.code")) {
						setPhotos(data.getStringExtra("UploadImgAct.img.code"));
						mAdapter.setData(getPhotos());
					}
			}
		}
	}

	@Override
	public void onUpdateUI(SLDResponse resp) {
		if (resp != null) {
			// Any reply closes the loading dialog, whichever request it answers.
			closedLoadingDialog();
			if (resp.isMethodKey("icallapi/DataTransmissionAPI/1.0/getNavBarDetail") && resp.getData() != null) {
				// getShowType writes showType as a side effect, and the adapter built below reads
				// that field.
				getShowType(resp.obtainData(List.class));
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(AddElecSickAct.this,
						android.R.layout.simple_spinner_item, showType);
				setSpinner(arrayAdapter);
				// Preselects currentName and falls back to position 0 when that name is not in the
				// list.
				int index = getPosition(showType, currentName);
				spType.setSelection(index);
				// From here on currentName follows the spinner, and doCommited turns it into the
				// menu code.
				spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						NBSActionInstrumentation.onItemSelectedEnter(view, position, this);
						Spinner spinner = (Spinner) parent;
						currentName = spinner.getSelectedItem().toString();
						NBSActionInstrumentation.onItemSelectedExit();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			} else if (resp.isMethodKey("icallapi/medicalHistory/toEditMedicalHistory")) {
				MedicalHistroy history = (MedicalHistroy) resp.getData();
				if (history != null && !TextUtils.isEmpty(history.getId())) {
					if (!TextUtils.isEmpty(history.getTime())) {
						// Cuts the last three characters, so a time ending in ":ss" loses its
						// seconds; doCommited appends ":00" again on save.
						et_time.setText(history.getTime().substring(0, history.getTime().length() - 3));
					}
					et_discription.setText(history.getDescription());
					// currentName is set before getNavicateBar, so the category reply preselects
					// the record's own category.
					currentName = getNameFromCode(history.getMenuCode());
					inflateSpType(history.getMenuCode());

					mPhotoUrls = history.getImageUrl();
					mAdapter.setData(getPhotos());
					getNavicateBar();
				}
			} else if (resp.isMethodKey("icallapi/medicalHistory/updateMedicalHistory")) {
				// The screen closes whatever the reply says; the refresh broadcast goes out only
				// on true.
				if (resp.getData() != null && (Boolean) resp.getData()) {
					BroadCastUtil.sendBroadCast("com.rentarix.aihu.update.patient.datas");
				}
				finish();
			}
		}
	}

	@Override
	public void onDealCode(int errorCode, SLDResponse resp) {
		super.onDealCode(errorCode, resp);
		// Either of these two codes closes the screen once the base class has handled it; other
		// codes are left to the base class alone.
		if (errorCode == 160006) {
			finish();
		}
		if (errorCode == 160009) {
			finish();
		}
	}

	@Override
	public void onError(HttpRequestParams params, String errorMsg) {
		super.onError(params, errorMsg);
		// Only the two medical-history requests get their own messages. A failed load also closes
		// the screen, because there is nothing to edit.
		if (params != null && "icallapi/medicalHistory/updateMedicalHistory".equals(params.getMethod())) {
			ToastUtil.showl(getString(R.string.add_medical_fail));
		} else if (params != null && "icallapi/medicalHistory/toEditMedicalHistory".equals(params.getMethod())) {
			ToastUtil.showl(getString(R.string.edit_medical_fail_msg));
			finish();
		}
	}

	protected void doCommited() {
		if (TextUtils.isEmpty(et_time.getText().toString())) {
			ToastUtil.shows("请选择时间");
			return;
		}
		String compId = PersonalInfoSQLManager.getInstance().get("comp_id");
		String patientId = getIntent().getStringExtra(EXTRA_PID);
		String visitId = getIntent().getStringExtra("visitId");
		String inpNo = getIntent().getStringExtra("inpNo");
		// The field holds minutes, so seconds are appended. As a result createTime is never empty,
		// and the empty check below cannot trip on it.
		String createTime = et_time.getText().toString() + ":00";
		String discription = et_discription.getText().toString();
		String menuCode = getCodeFromName(currentName);

		// The length limit is checked first; more than 200 characters is refused before the
		// content rule applies.
		if (!TextUtils.isEmpty(discription) && discription.length() > 200) {
			ToastUtil.showl(getString(R.string.description_is_long));
			return;
		}
		// 检查数据是否有效
		boolean isDiscriptionValid = !TextUtils.isEmpty(discription) && discription.trim().length() > 0;

		// A record needs either non-blank text or at least one photo; whitespace-only text with no
		// photos is refused.
		if (TextUtils.isEmpty(createTime) || (!isDiscriptionValid && TextUtils.isEmpty(mPhotoUrls))) {
			ToastUtil.showl(getString(R.string.add_medical_history_before_perfect_info));
		} else {
			showLoadingDialog();
			HashMap<String, Object> map = new HashMap<String, Object>();
			// menuCode is "" when currentName matches none of the seven names.
			map.put("id", elcId);
			map.put("patientId", patientId);
			map.put("visitId", visitId);
			map.put("inpNo", inpNo);
			map.put("companyId", compId);
			map.put("menuCode", menuCode);
			map.put("createMedicalTime", createTime);
			map.put("medicalHistoryDescribe", discription);
			map.put("photoCode", mPhotoUrls);
			CheckWardRequest.updateMedicalHistory(map, getCallback());
		}
	}

	protected void getElecSick(String id) {
		showLoadingDialog();
		CheckWardRequest.queryMedicalHistory(id, getCallback());
	}

	private String[] getShowType(List<Menu> mData) {
		String type = "";
		// The outer loop keeps the server's order and skips names not in arr, and duplicates in
		// the server list repeat in the spinner. With no match, type stays "" and split gives one
		// empty entry.
		for (int i = 0; i < mData.size(); i++) {
			for (int j = 0; j < arr.length; j++) {
				if (arr[j].equals(mData.get(i).getNavbarName()))
					type = type + arr[j] + ",";
			}
		}
		this.showType = type.split(",");
		return showType;
	}

	private int getPosition(String[] array, String name) {
		for (int i = 0; i < array.length; i++) {
			if (name.equals(array[i])) {
				return i;
			}
		}
		return 0;
	}

	protected void getNavicateBar() {
		showLoadingDialog();
		// The null first argument and the 0 third argument are passed as they stand; the reply is
		// handled under the getNavBarDetail key.
		CheckWardRequest.getNavBarDetail(null, AccountSQLManager.getInstance().getUserIdentity(), 0, getCallback());
	}

	/**
	 * Empty gives "add", and "a,b" gives "a,b,add". With 12 codes the list comes back unchanged,
	 * so the grid shows no add cell.
	 */
	public String getPhotos() {
		if (TextUtils.isEmpty(mPhotoUrls)) {
			return "add";
		} else {
			if (12 > mPhotoUrls.split(",").length)
				return mPhotoUrls + ",add";
			return mPhotoUrls;
		}
	}

	/**
	 * Appends after a comma and ignores empty input; it does not enforce the 12-photo cap itself.
	 */
	public void setPhotos(String photoCode) {
		if (TextUtils.isEmpty(photoCode))
			return;
		if (TextUtils.isEmpty(mPhotoUrls)) {
			mPhotoUrls = photoCode;
		} else {
			mPhotoUrls += "," + photoCode;
		}
	}

	/**
	 * Uses the same seven pairs as getNameFromCode, in the other direction; empty or unknown input
	 * maps to "".
	 */
	public String getCodeFromName(String name) {
		if (TextUtils.isEmpty(name))
			return "";
		if (name.equals("手术")) {
			return "SS";
		} else if (name.equals("检验")) {
			return "JY";
		} else if (name.equals("检查")) {
			return "JC";
		} else if (name.equals("病程")) {
			return "BC";
		} else if (name.equals("医嘱")) {
			return "YZ";
		} else if (name.equals("心电")) {
			return "XD";
		} else if (name.equals("病理")) {
			return "BL";
		}
		return "";
	}

	public String getNameFromCode(String code) {
		if (TextUtils.isEmpty(code))
			return "";
		if (code.equals("SS")) {
			return "手术";
		} else if (code.equals("BC")) {
			return "病程";
		} else if (code.equals("JY")) {
			return "检验";
		} else if (code.equals("JC")) {
			return "检查";
		} else if (code.equals("XD")) {
			return "心电";
		} else if (code.equals("BL")) {
			return "病理";
		} else if (code.equals("YZ")) {
			return "医嘱";
		}
		return "";
	}

	private void showDateDialog() {
		// Built once and then reused; its handler cuts three characters, as the record load does,
		// so the field always holds minutes.
		if (timeSelector == null) {
			timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
				@Override
				public void handle(String time) {
					et_time.setText(time.substring(0, time.length() - 3));
				}
			}, null, null);
		}
		timeSelector.show();
	}

	/**
	 * An empty hook that receives the loaded record's menu code; a subclass can override it.
	 */
	protected void inflateSpType(String menuCode) {
	}

	/**
	 * These lifecycle overrides only report each event to the monitoring agent around the super
	 * call.
	 */
	@Override
	protected void onPostCreate(Bundle bundle) {
		NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
	}

	@Override
	protected void onPostResume() {
		NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}
