/*
 * Shows a paged, pull-to-refresh list of hospital patients, filtered by patient type, by a typed
 * or scanned search key and by the department the server reports or the user picks. Every list
 * load goes through getCheckWardListData, which first shows any cached rows for the current cache
 * key and then sends the request. The reply comes back in onUpdateUI, onError or onDoNothing,
 * which fill the adapter, advance the page counter, refresh the cache and switch the empty-state
 * view. The department request stores ward, code, type and H5 URL in fields and in the
 * personal-info table, and later list requests and cache keys read them. httpRecord tracks the
 * latest list request, so the feedback page and the slow-network broadcast can report on it.
 */
package com.rentarix.aihu.module.checkward;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.model.CheckWard;
import com.rentarix.aihu.model.CheckWard.Table;
import com.rentarix.aihu.model.DepartmentInfo;
import com.rentarix.aihu.model.DepartmentInfo.Depart;
import com.rentarix.aihu.model.PatientType;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.checkward.adapter.CheckWardsAdapter;
import com.rentarix.aihu.module.checkward.adapter.PatientTypeAdapter;
import com.rentarix.aihu.request.http.HttpRecord;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.httpcache.HttpCachManager;
import com.rentarix.aihu.request.working.parser.impl.checkward.CheckWardListParser;
import com.rentarix.aihu.request.working.request.impl.CheckWardRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.NetWorkSpeedUtils;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.VersionConfig;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.gesture_pwd.GestureAssistant;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在院患者列表Act类
 */
@BindLayout(id = R.layout.act_check_ward,
barId = R.layout.bar_check_ward_department_select)
public class CheckWardAct extends AbsActivity implements
		OnRefreshListener2<ListView>, OnClickListener {

	/**
	 * Prefix of every list cache key built by getCacheKey.
	 */
	public static final String KEY_YDCF_LIST = "CheckWardAct.KEY_YDCF_LIST";
	public static final String SETTING_INHOSDAY_DAY = "setting_inhosday";
	public static final String SETTING_INHOSDAY_MESSAGE = "setting_inhosday_message";

	@BindView(id = R.id.listview)
	private PullToRefreshListView mListView;
	@BindView(id = R.id.et_search_patient)
	private EditText mPatientSearchEt;
	@BindView(id = R.id.tv_patient_type)
	private TextView mPatientTypeTv;
	// 科室
	@BindView(id = R.id.tv_department)
	private TextView mDepartmentTv;
	@BindView(id = R.id.tv_unit)
	private TextView mUnitTv;
	// 左侧关闭按钮与右侧科室选择按钮
	@BindView(clickClose = true, id = R.id.rl_left)
	private LinearLayout mLeftLv;
	@BindView(click = true,id = R.id.lv_layout_right)
	private LinearLayout mRightLv;

	/**
	 * Trimmed text currently in the search field, updated on each edit; it becomes the sent key
	 * only when a search, type change or department change copies it into mPatientsSearchKey.
	 */
	private String mSearcheNumIdStr = "";
	/**
	 * Zero-based page index sent as "index" with the next list request; it is reset to 0 for a
	 * fresh load and incremented after each parsed list response.
	 */
	private int mPageNum = 0;
	private int mPageTotalNum = Integer.MAX_VALUE;
	/**
	 * getCheckWardListData overwrites this from mDataCacheType before each request, so the type
	 * that is sent is the cached one, or an empty string when nothing is cached.
	 */
	private String mPatienttype = "in"; // 病人类型 in:管床 out:出院 all:全科
	private String mPatientsSearchKey = "";
	private int mEachPageCount = 20;
	/**
	 * Rows gathered so far: page 0 replaces the list and later pages are appended to it.
	 */
	private List<Table> mPatientList = new ArrayList<>();
	private CheckWardsAdapter mCheckWardAdapter;

	// personalInfo表缓存的数据
	private String mDataCacheText, mDataCacheWardName, mDataCacheType,mDataCacheUrl;

	// PopuWindow的显示样式
	private PopupWindow mPatientPopupType;
	/**
	 * Mirrors whether the patient-type popup is open; the popup's dismiss listener sets it back to
	 * false, and onClick reads it to toggle the popup.
	 */
	private boolean isShowing;
	// 患者类型list
	private ArrayList<PatientType> mPatientTypeList;
	/**
	 * Ward and department code from the department reply or from DepartmentSelectAct; both become
	 * part of the cache key.
	 */
	private String mWard;
	private String mCode;
	private String source; // 来源
	/**
	 * Request code for DepartmentSelectAct; its result carries the chosen department and ward.
	 */
	private static final int WEBVIEW_GREQUEST_CODE = 2;

	private static final int SCANNING_REQUEST_CODE = 256;

	private String departUrl = "";
	/**
	 * True when the screen was opened with source "applyConsultation"; a row tap then returns that
	 * patient to the caller instead of opening the patient page.
	 */
	private boolean isSelectPatient = false;// 申请会诊在院列表（选择患者）
	/**
	 * Extra keys shared by the selection result and the PatientInfoAct intent.
	 */
	public static final String PATIENT_ID = "patientId"; // 患者ID
	public static final String PATIENT_NAME = "patientName"; // 患者名
	public static final String PATIENT_AGE = "patientAge"; // 患者年龄
	public static final String PATIENT_GENDER = "patientGentle"; // 患者性别
	public static final String PATIENT_VISITED = "visited"; // 就诊ID
	public static final String PATIENT_INPNO = "inpNo"; // 患者就诊号

	private View adapterEmptyView;// 没有数据
	private CheckWardViewCtl mCheckWardViewCtl;
	/**
	 * Describes the patient-list request in flight: time, URL, params and any error. It is set to
	 * null once a non-empty list arrives, so the feedback page and the slow-network check only see
	 * requests that did not yield rows.
	 */
	private HttpRecord httpRecord;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The empty view is built before initData so that it can be attached to the adapter, and
        // its page icon is handed to the view controller.
        adapterEmptyView = getLayoutInflater().inflate(R.layout.view_check_ward_status_adapter_empty_view,null);
        mCheckWardViewCtl = new CheckWardViewCtl(CheckWardAct.this,mListView,(ImageView)ViewUtil.findView(adapterEmptyView,R.id.iv_page_icon));
        mCheckWardViewCtl.setOnClicLis(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the JSON for the problem-feedback page: an empty message and code, plus
                // data holding the last request's URL, params and error when a record exists, and
                // the user identity.
                Map<String,Object> map = new HashMap<String, Object>();
                Map<String,Object> data = new HashMap<String, Object>();
                try {
                    if (httpRecord!=null) {
                        data.put("url", httpRecord.getUrl());
                        data.put("params", httpRecord.getParams());
                        data.put("error", httpRecord.getError());
                    }
                    data.put("voip", AccountSQLManager.getInstance().getUserIdentity());
                    map.put("message", "");
                    map.put("code", "");
                    map.put("data", data);
                }catch (Exception e) {
                    L.e(e.toString());
                }

                // The current time is appended as a query string, so each opening gets a distinct
                // URL.
                String url = "file:///"+FolderUtil.H5_PATH+"mobileRounds/Html/problem-feedback.html?"+DateUtil.getCurrentTime();
                ActManager.startProblemFeedbackWebViewAct(url,"",new JSONObject(map).toString());
            }
        });
       mCheckWardViewCtl.reset();

		// Restores the department label, ward label, patient type and department URL saved by
		// earlier sessions, so the bar is filled before the department request returns.
		mDataCacheText = PersonalInfoSQLManager.getInstance().get("ydcfText");
		mDataCacheWardName = PersonalInfoSQLManager.getInstance().get(
				"ydcfWardName");
		mDataCacheType = PersonalInfoSQLManager.getInstance().get("ydcfType");
		mDataCacheUrl = PersonalInfoSQLManager.getInstance().get("ydcfDepartUrl");

		mUnitTv.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(mDataCacheWardName)) {
			mUnitTv.setVisibility(View.VISIBLE);
			mUnitTv.setText(mDataCacheWardName);
		}

		mDepartmentTv.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(mDataCacheText)) {
			mDepartmentTv.setVisibility(View.VISIBLE);
			mDepartmentTv.setText(mDataCacheText);
		}
		if(!TextUtils.isEmpty(mDataCacheUrl)){
			departUrl = mDataCacheUrl;
		}
		// The type list must exist before any department reply arrives, because onUpdateUI selects
		// an entry in it by index.
		initPatientListTypeData();

		// 配置数据
		initData();

		// 获取科室信息
		getDepartInfoData();

		// 刷新
		scrollViewAutoRefresh();
		// Calls NetWorkSpeedUtils.getInstance and registers for the download-speed broadcast that
		// handleReceive uses to spot slow requests; onDestroy releases the same instance.
		NetWorkSpeedUtils.getInstance();
		register("com.rentarix.aihu.module.action.http.net.down.speed");
    }

	/**
	 * 加载缓存数据
	 */
	private void loadCacheData() {
        // Cached JSON for the current department, ward, type and search text; a parse failure is
        // only logged, and the adapter keeps whatever it showed.
        String value = HttpCachManager.getLastValue(getCacheKey());
        if (!TextUtils.isEmpty(value)) {
            try {
                List<Table> list = CheckWardListParser.parseTableList(new JSONArray(value));
                mCheckWardAdapter.setDatas(list);
            } catch (JSONException e) {
                L.e(e.toString());
            }
        }
	}

	/**
	 * 配置数据
	 */
	public void initData() {
		// Mode.BOTH enables pull-down, which reloads page 0, and pull-up, which loads the next
		// page.
		mListView.setMode(Mode.BOTH); // 设置上拉下拉刷新数据
		mCheckWardAdapter = new CheckWardsAdapter();
		mListView.setAdapter(mCheckWardAdapter);
        mCheckWardAdapter.setEmptyView(adapterEmptyView);
		setListener();

        Intent intent = getIntent();
		// The gesture check runs only when the extra NEED_SIGN_PASSWORD equals 1. After the
		// gesture passes, the patient-list guide dialog is shown once, and the VersionConfig flag
		// then stops it from showing again.
		if(intent.hasExtra("NEED_SIGN_PASSWORD") && 1==intent.getIntExtra("NEED_SIGN_PASSWORD",0)){
			try {
				getGesturesPassword();
				if (mGestureAssistant!=null) {
					mGestureAssistant.setOnPassListener(new GestureAssistant.OnPassLintener() {
						@Override
						public void onPass() {
							if (!VersionConfig.getSettingPatientListTips()) {
								DialogUtil.showGuideDialog(R.drawable.bg_patientlist_tips);
								VersionConfig.setSettingPatientListTips(true);
							}
						}
					});
				}
			}catch (Exception e){
				L.e(e.toString());
			}
		}

        if (intent.hasExtra("source")) {
			source = intent.getStringExtra("source");
			intent.getStringExtra(PATIENT_ID);
			// Any other source value leaves normal mode, where tapping a row opens the patient
			// page.
			if ("applyConsultation".equals(source)) {
				isSelectPatient = true;
			}
		}
	}

	/**
	 * 手动刷新
	 */
	private void scrollViewAutoRefresh() {
		// Refreshing starts 600 ms later; setRefreshing puts the pull-to-refresh list into its
		// refreshing state, which this library reports to the registered OnRefreshListener2.
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setRefreshing();
			}
		}, 600);
	}

	/**
	 * 事件监听器
	 */
	private void setListener() {
		// 患者分类按钮点击监听
		mPatientTypeTv.setOnClickListener(this);
		// 患者item条目点击监听，获取某个病人信息
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// In selection mode, a row without a patient ID is ignored; otherwise the
				// patient's fields are returned with RESULT_OK and the screen closes.
				if (isSelectPatient) {
					Table table = (Table) parent.getItemAtPosition(position);
					if (table == null) {
						return;
					}
					// 申请会诊在院列表（选择患者）
					if (table != null
							&& !TextUtils.isEmpty(table.getPATIENT_ID())) {
						Intent intent = new Intent();
						intent.putExtra(PATIENT_ID, table.getPATIENT_ID());
						intent.putExtra(PATIENT_NAME, table.getNAME());
						intent.putExtra(PATIENT_AGE, table.getAGE());
						intent.putExtra(PATIENT_GENDER, table.getSEX());
						// Title format is bed label + "床-" + name + "-" + sex + "-" + inpatient
						// number.
						intent.putExtra(
								"PatientTitle",
								table.getBED_LABEL() + "床-" + table.getNAME()
										+ "-" + table.getSEX() + "-"
										+ table.getINP_NO());

						intent.putExtra(PATIENT_VISITED, table.getVISIT_ID());
						intent.putExtra(PATIENT_INPNO, table.getINP_NO());
						intent.putExtra("inpDate",
								table.getADMISSION_DATE_TIME());
						intent.putExtra("areaId", table.getWARD_CODE());
						intent.putExtra("areaName", table.getWARD_NAME());
						intent.putExtra("departId", table.getDEPT_CODE());
						intent.putExtra("departName", table.getDEPT_NAME());
						// 保存患者出生日期
						intent.putExtra("dateOfBirth",table.getDATE_OF_BIRTH());
						intent.putExtra("ApplyConsultationAct.type", 0);
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {
					// 获取listView数据执行其他操作
					Table table = (Table) parent.getItemAtPosition(position);
					if (table == null) {
						return;
					}
					// Normal mode opens PatientInfoAct with the patient identifiers, the admission
					// time and this screen's source.
					Intent intentPatient = new Intent(CheckWardAct.this,
							PatientInfoAct.class);
					intentPatient.putExtra(
							"PatientTitle",
							table.getBED_LABEL() + "床-" + table.getNAME() + "-"
									+ table.getSEX() + "-" + table.getINP_NO());
					intentPatient.putExtra(PATIENT_ID,
							table.getPATIENT_ID());
					intentPatient.putExtra(PATIENT_VISITED,
							table.getVISIT_ID());
					intentPatient.putExtra(PATIENT_INPNO,
							table.getINP_NO());
					intentPatient.putExtra("from", "patient");
					intentPatient.putExtra("source", source);
					// 住院时间,用于病历搜索时作为参数
					intentPatient.putExtra("admissionDateTime",
							table.getADMISSION_DATE_TIME());
					intentPatient.putExtra(PATIENT_NAME, table.getNAME());
					intentPatient.putExtra(PATIENT_AGE, table.getAGE());
					intentPatient.putExtra(PATIENT_GENDER, table.getSEX());
					startActivity(intentPatient);
				}
			}
		});
		mPatientSearchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the cursor at the end of the text after every change.
				mPatientSearchEt.setSelection(s.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mSearcheNumIdStr = s.toString().trim();
			}
		});

		// 设置触摸事件监听
		mPatientSearchEt.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// A release within the rightmost 100 pixels of the field counts as a tap on
					// the scan icon. The input type is set to TYPE_NULL while the touch is passed
					// on to the field, so no soft keyboard appears, and is then restored before
					// the scanner opens.
					if((int) event.getX()> v.getWidth() -100){//让点击区域稍大
						int inType=mPatientSearchEt.getInputType();
						mPatientSearchEt.setInputType(InputType.TYPE_NULL);
						mPatientSearchEt.onTouchEvent(event);
						mPatientSearchEt.setInputType(inType);
						ActManager.startScanQrcodeAct(CheckWardAct.this);
						return true;
					}
				}
				return false;
			}
		});

		mPatientSearchEt.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes Enter key-down events, so a hardware Enter does not reach the field.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					return true;
				}
				return false;
			}
		});

		mPatientSearchEt.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Both branches reload from page 0; an empty field sends an empty key, which lists
				// patients without a search filter.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 隐藏软件盘
					if (!mSearcheNumIdStr.isEmpty()
							&& !mSearcheNumIdStr.equals("")) {
						hideSoftKeyboard();
						mPageNum = 0;
						mPatientsSearchKey = mSearcheNumIdStr;
						showLoadingDialog();
						getCheckWardListData();

					} else {
						hideSoftKeyboard();
						mPageNum = 0;
						mSearcheNumIdStr = "";
						mPatientsSearchKey = mSearcheNumIdStr;
						showLoadingDialog();
						getCheckWardListData();
					}
				}
				return false;
			}
		});
		// Registers this activity for pull-down and pull-up callbacks.
		mListView.setOnRefreshListener(this);
	}

	/**
	 * 患者分类数据
	 */
	public void initPatientListTypeData() {
		// Order matters: onUpdateUI maps type "all", "in" and "out" to indexes 0, 1 and 2 of this
		// list.
		mPatientTypeList = new ArrayList<PatientType>();

		PatientType all = new PatientType();
		all.setPatientType("all");
		all.setPatientTypeName("全科");
		all.setIsSelectFlag(false);
		mPatientTypeList.add(all);

		PatientType inPatient = new PatientType();
		inPatient.setPatientType("in");
		inPatient.setPatientTypeName("管床");
		inPatient.setIsSelectFlag(false);
		mPatientTypeList.add(inPatient);

		PatientType outPatient = new PatientType();
		outPatient.setPatientType("out");
		outPatient.setPatientTypeName("出院");
		outPatient.setIsSelectFlag(false);
		mPatientTypeList.add(outPatient);
	}

	/**
	 * 显示在院患者分类
	 */
	public void showPatientTypeList(View parent) {
		// A new popup and adapter are built on each opening; the local mListView here is the
		// popup's list, not the patient list field.
		View view = getLayoutInflater().inflate(R.layout.view_patient_type_popu,
				null, false);
		final ListView mListView = (ListView) view
				.findViewById(R.id.pl_patient_type_listview);
		final PatientTypeAdapter patientTypeAdapter = new PatientTypeAdapter(
				this, mPatientTypeList);
		mListView.setAdapter(patientTypeAdapter);

		// 点击事件
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapa, View v, int pos,
					long id) {
				// 更改状态
				mPatientList = new ArrayList<Table>();
				// Only one type stays selected: all flags are cleared before the tapped one is
				// set.
				for (PatientType types : mPatientTypeList) {
					types.setIsSelectFlag(false);
				}

				// 获取数据，设置显示
				PatientType patientType = (PatientType) mListView
						.getItemAtPosition(pos);
				mPatientTypeTv.setText(patientType.getPatientTypeName());
				patientType.setIsSelectFlag(true);
				patientTypeAdapter.notifyDataSetChanged();
				// 关闭pop列表
				mPatientPopupType.dismiss();
				// 设置患者类型
				mPatienttype = patientType.getPatientType();
				// Saving the chosen type to mDataCacheType and "ydcfType" is what makes it take
				// effect, because getCheckWardListData reads the type from mDataCacheType.
				mDataCacheType = mPatienttype;
				PersonalInfoSQLManager.getInstance().insert("ydcfType",
						mDataCacheType);

				// 注重 --> 重要的地方，根据选择的不同的患者显示类别获取不同的患者列表信息
				mPageNum = 0;
				mPatientsSearchKey = mSearcheNumIdStr;
				showLoadingDialog();
				getCheckWardListData();

				// 控制滚动条
				onRefreshComplete();
			}
		});

		// 点击列表外部关闭PopWindow
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPatientPopupType.dismiss();
			}
		});

		// Switches the arrow to the up icon while the popup is open; the dismiss listener restores
		// the down icon.
		Drawable drawable = getResources().getDrawable(
				R.drawable.icon_patient_type_up);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		mPatientTypeTv.setCompoundDrawables(null, null, drawable, null);

		// 初始化并显示pop对象
		mPatientPopupType = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		mPatientPopupType.setBackgroundDrawable(new BitmapDrawable());
		// API 24 及以上按锚点位置计算显示坐标
		if (android.os.Build.VERSION.SDK_INT >= 24) {
			int[] a = new int[2];
			parent.getLocationInWindow(a);
			mPatientPopupType.showAtLocation(getWindow().getDecorView(),
					Gravity.NO_GRAVITY, 0, a[1] + parent.getHeight());
		} else {
			mPatientPopupType.showAsDropDown(parent);
		}

		mPatientPopupType.setTouchable(true);
		mPatientPopupType.update();
		isShowing = true;

		// 设置关闭popupWindow监听
		mPatientPopupType.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				isShowing = false;
				Drawable downDrawable = getResources().getDrawable(
						R.drawable.icon_patient_type_down);
				downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(),
						downDrawable.getMinimumHeight());
				mPatientTypeTv.setCompoundDrawables(null, null, downDrawable,
						null);
			}
		});
	}

	/**
	 * 获取科室信息数据
	 */
	private void getDepartInfoData() {
		// The reply is handled in onUpdateUI under the getDepartment key.
		CheckWardRequest.getDepartInfoData(getCallback());
	}

	/**
	 * 获取病人列表数据
	 */
	private void getCheckWardListData() {
		// An empty cached type sends an empty "type"; otherwise the cached type overrides whatever
		// mPatienttype held.
		if (TextUtils.isEmpty(mDataCacheType)) {
			mPatienttype = "";
		} else {
			mPatienttype = mDataCacheType;
		}

        // Each request starts a new record; its start time is what handleReceive measures with
        // duration().
        httpRecord = new HttpRecord();
        httpRecord.setTime(DateUtil.getCurrentTime());

		// Cached rows are shown only when a user identity exists; the later reply replaces them.
		if(!TextUtils.isEmpty(AccountSQLManager.getInstance().getUserIdentity())){
			loadCacheData();
		}

		// Request body: type, key, page size 20 and zero-based page index, so page 2 asks for rows
		// 40 to 59.
		HashMap<String, Object> requestPatientsListParmas = new HashMap<String, Object>();
		requestPatientsListParmas.put("type", mPatienttype);
		requestPatientsListParmas.put("key", mPatientsSearchKey);
		requestPatientsListParmas.put("size", mEachPageCount);
		requestPatientsListParmas.put("index", mPageNum);

        httpRecord.setUrl("icallapi/DataTransmissionAPI/1.0/MobileRoundsAPI/getPatientList");
        httpRecord.setParams(requestPatientsListParmas);

		CheckWardRequest.getPateintList(requestPatientsListParmas,
				getCallback());
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		// A null response closes the screen.
		if (response==null) {
			finish();
			return;
		}
		if (response.isMethodKey("icallapi/DataTransmissionAPI/1.0/MobileRoundsAPI/getPatientList")) {
			CheckWard checkWard = response.obtainData(CheckWard.class);
			// 取消下拉刷新 隐藏对话框
			closedLoadingDialog();
			onRefreshComplete();

			// When the parsed body is non-null: page 0 replaces the rows, or uses an empty list if
			// the table is missing, and later pages append. An empty later page therefore keeps
			// the rows already shown.
			if (checkWard != null && mPatientList != null) {
				if (mPageNum == 0) {
					mPatientList = checkWard.getTable() != null ? checkWard.getTable() : new ArrayList<Table>();
				} else if (checkWard.getTable() != null) {
					mPatientList.addAll(checkWard.getTable());
				}

				if (mPatientList != null && mPatientList.size() > 0) {
					// 说明下次已经没有病人信息，做加载更多执行，隐藏该行
					if (checkWard.getTable() == null || checkWard.getTable().size() == 0) {
						// 活动列表自加载更多
						onRefreshComplete();
					}
					// Rows arrived, so the record is dropped and the empty-state view is reset.
					mCheckWardAdapter.setDatas(mPatientList);
                    httpRecord = null;
                    mCheckWardViewCtl.reset();

					// Only unfiltered results are cached: the sent key and the typed text must
					// both be empty. A copy of the rows is serialised on a worker thread, so later
					// appends on the UI thread do not change what is saved.
					if (TextUtils.isEmpty(mPatientsSearchKey) && TextUtils.isEmpty(mSearcheNumIdStr)) {
						final List<Table> datas = new ArrayList<Table>(mPatientList);
						final String cacheKey = getCacheKey();
						ThreadSwitch.subThread(new DataRunnable() {
							@Override
							public void run() {
								String json = new Gson().toJson(datas);
								// 先删除旧缓存，再保存
								HttpCachManager.delete(cacheKey);
								HttpCachManager.save(cacheKey, json);
							}
						}).runOnSubThread();
					}
				} else {
                    // No rows at all: the record is marked as answered and the no-data state is
                    // shown.
                    if (httpRecord!=null) {
                        httpRecord.setJsCb(true);
                    }

                    mCheckWardViewCtl.showNetNodata(true);
					mCheckWardAdapter.setDatas(null);
				}

				if (checkWard.getPager() != null) {
					mPageTotalNum = checkWard.getPager().getTotal();
				}

				// Example with a pager total of 45: after index 0 the counter is 1 (20 < 45, more
				// allowed), after index 1 it is 2 (40 < 45), and after index 2 it is 3, when 60 ≥
				// 45 stops further loads.
				mPageNum++;
			} else {
				// The body could not be obtained, or the row list was null: the list is cleared
				// and the no-data state is shown.
				closedLoadingDialog();

                if (httpRecord!=null) {
                    httpRecord.setJsCb(true);
                }

                mCheckWardViewCtl.showNetNodata(true);
				mCheckWardAdapter.setDatas(null);
			}
		}

		if (response.isMethodKey("icallapi/DataTransmissionAPI/1.0/MobileRoundsAPI/getDepartment")) {
			DepartmentInfo departInfoBean = response.obtainData(DepartmentInfo.class);
			if (departInfoBean != null && departInfoBean.getData() != null
					&& departInfoBean.getData().getDepart() != null) {
				Depart depart = departInfoBean.getData().getDepart();
				// Ward and code feed getCacheKey; each label is shown only when its text is
				// non-empty.
				mWard = depart.getWard();
				mCode = depart.getCode();
				String wardName = depart.getWardName();
				String text = depart.getText();
				if (!TextUtils.isEmpty(wardName)) {
					mUnitTv.setVisibility(View.VISIBLE);
					mUnitTv.setText(wardName);
				} else {
					mUnitTv.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(text)) {
					mDepartmentTv.setVisibility(View.VISIBLE);
					mDepartmentTv.setText(text);
				} else {
					mDepartmentTv.setVisibility(View.GONE);
				}
				// 获取H5URL
				departUrl = departInfoBean.getDepartUrl();
				String type = departInfoBean.getData().getType();
				// Only a reply with a type is cached. A type other than "all", "in" or "out"
				// leaves index 0, so "全科" is shown as selected.
				if (!TextUtils.isEmpty(type)) {
					mDataCacheType = type;
					mDataCacheText = text;
					mDataCacheWardName = wardName;
					PersonalInfoSQLManager.getInstance().insert("ydcfType",
							mDataCacheType);
					PersonalInfoSQLManager.getInstance().insert("ydcfText",
							mDataCacheText);
					PersonalInfoSQLManager.getInstance().insert(
							"ydcfWardName", mDataCacheWardName);
					PersonalInfoSQLManager.getInstance().insert(
							"ydcfDepartUrl", departUrl);

					int index = 0;
					if (mDataCacheType.equals("all")) {
						index = 0;
					} else if (mDataCacheType.equals("in")) {
						index = 1;
					} else if (mDataCacheType.equals("out")) {
						index = 2;
					}
					mPatientTypeList.get(index).setIsSelectFlag(true);
					mPatientTypeTv.setText(mPatientTypeList.get(index).getPatientTypeName());
				}
			} else {
				closedLoadingDialog();
			}
		}
	}

	@Override
	public void onError(HttpRequestParams request, String error) {
		super.onError(request, error);

		onRefreshComplete();
		closedLoadingDialog();

        // The rows already shown decide the argument to the view controller: it passes true only
        // when the adapter holds no rows, in both the network-unusable and the general-error
        // cases.
        List<Table> oldData = null;
        if (mCheckWardAdapter !=null) {
            oldData = mCheckWardAdapter.getDatas();
        }
		if (request!=null && request.isNetUnuse()) {

            if (oldData!=null && oldData.size() !=0 ) {
                mCheckWardViewCtl.showNetUnuse(false);
            }else{
                mCheckWardViewCtl.showNetUnuse(true);
            }
        }else{
            if (oldData !=null && oldData.size() !=0) {
                mCheckWardViewCtl.showNetError(false);
            }else{
                mCheckWardViewCtl.showNetError(true);
            }
        }

        // Keeps the error text for the feedback page and marks the request as answered, so the
        // slow-network check skips it.
        if (httpRecord!=null) {
            httpRecord.setError(error);
            httpRecord.setJsCb(true);
        }
	}

	@Override
	public void onDoNothing(SLDResponse response) {
		super.onDoNothing(response);
		onRefreshComplete();

        // Marks the request as answered, so the slow-network check skips it.
        if (httpRecord!=null) {
            httpRecord.setJsCb(true);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_patient_type:

			// Tapping the type label toggles the popup: when it is closed, any old instance is
			// dismissed and a new one opens; when it is open, it is dismissed.
			if (!isShowing) {
				if (mPatientPopupType != null) {
					mPatientPopupType.dismiss();
				}
				showPatientTypeList(mPatientTypeTv);
			} else {
				if (mPatientPopupType != null) {
					mPatientPopupType.dismiss();
				}
			}
			break;

		case R.id.lv_layout_right:
			// Passes the H5 URL and the current labels only when they are non-empty; the result
			// arrives in onActivityResult under WEBVIEW_GREQUEST_CODE.
			Intent intent = new Intent(this, DepartmentSelectAct.class);
			if (!TextUtils.isEmpty(departUrl)) {
				intent.putExtra("extra_url", departUrl);
			}
			if(!TextUtils.isEmpty(mUnitTv.getText().toString())){
				intent.putExtra("mUnitTv", mUnitTv.getText().toString());
			}
			if(!TextUtils.isEmpty(mDepartmentTv.getText().toString())){
				intent.putExtra("mDepartmentTv", mDepartmentTv.getText().toString());
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, WEBVIEW_GREQUEST_CODE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A non-empty scanned code becomes the search key and reloads page 0; the typed text in
		// mSearcheNumIdStr is left unchanged.
		case SCANNING_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				if (data != null && data.hasExtra("result") && !TextUtils.isEmpty(data.getStringExtra("result"))) {
					Bundle bundle = data.getExtras();
					String code = bundle.getString("result");

					if(!TextUtils.isEmpty(code)){
						showLoadingDialog();
						mPageNum = 0;
						mPatientsSearchKey = code;
						getCheckWardListData();
					}else{
						ToastUtil.shows(getString(R.string.qr_no_empty));
					}
				}
			}
			break;

		// H5页面返回
		case WEBVIEW_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// Stores the chosen code and ward, which change the cache key, and saves the two
				// labels to the personal-info table; the cached type and URL stay as they were.
				Bundle bundle = data.getExtras();
				// 返回科室信息
				String depatmentName = bundle.getString("DepatmentName");
				String wardName = bundle.getString("WardName");
				mCode = bundle.getString("Code");
				mWard = bundle.getString("Ward");

				// Both labels are cleared and hidden first, then each non-empty one is shown
				// again.
				mUnitTv.setVisibility(View.GONE);
				mDepartmentTv.setText("");
				mUnitTv.setText("");
				// 缓存到数据
				PersonalInfoSQLManager.getInstance().insert("ydcfText",
						depatmentName);
				PersonalInfoSQLManager.getInstance().insert("ydcfWardName",
						wardName);

				mDepartmentTv.setVisibility(View.GONE);
				// 通知设置控件
				if (!TextUtils.isEmpty(wardName)) {
					mUnitTv.setText(wardName);
					mUnitTv.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(depatmentName)) {
					mDepartmentTv.setText(depatmentName);
					mDepartmentTv.setVisibility(View.VISIBLE);
				}
				if(!TextUtils.isEmpty(wardName)&&!TextUtils.isEmpty(depatmentName)){
					mUnitTv.setVisibility(View.VISIBLE);
					mDepartmentTv.setVisibility(View.VISIBLE);
				}
				// 获取对应的患者信息
				mPageNum = 0;
				mPatientsSearchKey = mSearcheNumIdStr;
				showLoadingDialog();
				getCheckWardListData();
			}
			break;
		}
	}

	/**
	 * 控制刷新
	 */
	private void onRefreshComplete() {
		// Completion is posted 500 ms later; each call posts its own runnable.
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.onRefreshComplete();
			}
		}, 500);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press with nothing loaded yet ends any refresh indicator, then normal back
		// handling continues.
		if (keyCode == KeyEvent.KEYCODE_BACK && mPageNum == 0) {
			onRefreshComplete();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always restarts at page 0, so the reply replaces the rows.
		mPageNum = 0;
		mListView.setVisibility(View.VISIBLE);
		getCheckWardListData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// More pages are requested only while the rows of the loaded pages are fewer than the
		// pager total. mPageTotalNum starts at Integer.MAX_VALUE, so loading more is never blocked
		// before the first pager total arrives.
		if (mPageNum * mEachPageCount < mPageTotalNum) {
			getCheckWardListData();
		} else {
			Toast.makeText(this, "已加载完全部数据了", Toast.LENGTH_SHORT).show();
			onRefreshComplete();
		}
	}

	@Override
	protected void handleReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		switch (intent.getAction()) {
			case "com.rentarix.aihu.module.action.http.net.down.speed":

                // A request that has run longer than 8 units of HttpRecord.duration() without any
                // answer is marked answered and the slow-network state is shown once.
                if (httpRecord!=null && httpRecord.duration() > 8) {
                    if (!httpRecord.isJsCallback()) {
                        //网络太差的时候
                        intent.getFloatExtra("NetWorkSpeedUtils.speed.down", 0);
                        httpRecord.setJsCb(true);
                        mCheckWardViewCtl.showNetWake(false);
                    }
                }
				break;
		}
	}

	/**
	 * Key format: prefix, "_", code, "-", ward, "-", type, "-", field text, with "*" for an empty
	 * code, ward or text. For example code "0301", no ward, type "in" and an empty field give
	 * "CheckWardAct.KEY_YDCF_LIST_0301-*-in-*". The raw field text is used, not the sent key.
	 */
	private String getCacheKey(){
		StringBuilder id = new StringBuilder();
		id.append(KEY_YDCF_LIST).append("_");
		id.append(TextUtils.isEmpty(mCode)?"*":mCode);
		id.append("-").append(TextUtils.isEmpty(mWard)?"*":mWard);
		id.append("-").append(mPatienttype);
		id.append("-").append(TextUtils.isEmpty(mPatientSearchEt.getText().toString())?"*":mPatientSearchEt.getText().toString());
		return id.toString();
	}

	@Override
	protected void onDestroy() {
		// Releases the speed utility that onCreate obtained before the base class tears down.
		NetWorkSpeedUtils.getInstance().release();
		super.onDestroy();
	}

}
