/*
 * Shows a pull-to-refresh list of teleclinic doctors that can be filtered by duty status, hospital
 * and department, each chosen from a drop-down popup. Every filter writes into the shared params
 * map, resets paging and calls getClinicDoctorList, which adds the page index and size and sends
 * the request. Both the doctor-list replies and the department-list replies come back through
 * onUpdateUI and are told apart by method key. Departments are fetched once per hospital and
 * cached, and the department popup opens by itself when they arrive. A broadcast also triggers a
 * reload from the first page.
 */
package com.rentarix.aihu.module.workbench.teleclinic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.CompanyInfo;
import com.rentarix.aihu.model.DepartInfo;
import com.rentarix.aihu.model.TeleClinicDoctor;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.workbench.adapter.TeleClinicAdapter;
import com.rentarix.aihu.module.workbench.teleclinic.adapter.HosDepartAdapter;
import com.rentarix.aihu.module.workbench.teleclinic.adapter.HospitalAdapter;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.DepartRequest;
import com.rentarix.aihu.request.working.request.impl.TeleclinicRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.PageDataHelper;
import com.rentarix.aihu.util.PopMenusUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.SearchEnterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**远程门诊医生列表*/
@BindLayout(barId = R.layout.bar, id = R.layout.act_teleclinic_doctor_list)
public class TeleclinicDoctorListAct extends AbsActivity implements OnClickListener {

	@BindView(txt = R.string.act_teleclinic_doctor_list_title, id = R.id.tv_title)
	private TextView mTitleTv;
	@BindView(clickClose = true, id = R.id.rl_left)
	private RelativeLayout mBackRl;
	@BindView(click = true,id=R.id.tv_state)
	private TextView mStateTv;
	@BindView(click = true,id=R.id.tv_hospital)
	private TextView mHospitalTv;
	@BindView(click = true,id=R.id.tv_department)
	private TextView mDepartTv;
	@BindView(click = true,id=R.id.sev)
	private SearchEnterView mSev;
	@BindView(id=R.id.lv)
	private PullToRefreshListView mLv;
	@BindView(id=R.id.ll_condition)
	private LinearLayout mConditionLl;
	private TeleClinicAdapter teleClinicAdapter;
	/**
	 * Width of the filter bar, used as the width of every popup; it is 0 until the first layout
	 * pass has run.
	 */
	private int conditionWidth = 0;
 
	protected PageDataHelper<TeleClinicDoctor> pageDataHelper = new PageDataHelper<TeleClinicDoctor>();//分页辅助

	/**
	 * Request parameters shared by all filters: dutyStatus, companyId, departId, index and size;
	 * an absent or null companyId means no hospital filter.
	 */
	private HashMap<String,Object> params = new HashMap<String,Object>();
	private List<CompanyInfo> companyInfos = new ArrayList<CompanyInfo>(); 
	/**
	 * Department lists keyed by company id, each already holding the "不限" entry at index 0, which
	 * onUpdateUI inserts.
	 */
	private HashMap<String,List<DepartInfo>> departHolder = new HashMap<String,List<DepartInfo>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each request asks for up to 1000 rows.
		pageDataHelper.setPageRows(1000);
		
		CompanyInfo companyInfo = null;
		companyInfo = new CompanyInfo();
		// The "全部" entry has a null id; choosing it stores a null companyId, which skips the
		// department fetch and makes the department button show the "choose a hospital first"
		// toast.
		companyInfo.setCompId(null);
		companyInfo.setCompanyName("全部");
		companyInfos.add(companyInfo);
		
		companyInfo = new CompanyInfo();
		companyInfo.setCompId("555");
		companyInfo.setCompanyName("示例甲院");
		companyInfos.add(companyInfo);
		
		companyInfo = new CompanyInfo();
		companyInfo.setCompId("504");
		companyInfo.setCompanyName("示例乙院");
		companyInfos.add(companyInfo);
		
		companyInfo = new CompanyInfo();
		companyInfo.setCompId("556");
		companyInfo.setCompanyName("示例丙院");
		companyInfos.add(companyInfo);
		
		initView();
		// Broadcasts with this action reach handleReceive, which reloads the list.
		register("com.rentarix.aihu.intent.action_update_teleclinic_doctor_list");
	}
	
	private void initView() {
		mConditionLl.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				conditionWidth = mConditionLl.getWidth();
				// The listener removes itself, so the width is captured only once, after the first
				// layout.
				mConditionLl.removeOnLayoutChangeListener(this);
			}
		});
		teleClinicAdapter = new TeleClinicAdapter();
		mLv.setAdapter(teleClinicAdapter);
		// Pulling down resets to the first page, and pulling up requests the next page.
		mLv.setMode(Mode.BOTH);
		mLv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The first load is still running; its reply closes the header.
				if(firstLoading){
					return;
				}
				pageDataHelper.reset();
				getClinicDoctorList();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageDataHelper.increasePage();
				getClinicDoctorList();
			}
		});
		
		// 0 matches the "不限" option in the duty popup, so the first load is unfiltered by duty.
		params.put("dutyStatus", 0);   
		
		getClinicDoctorList();
		// The first request is already out; after 600 ms the header is shown, and
		// onRefreshComplete in the reply handlers hides it again.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mLv.setRefreshing();
				handler.removeCallbacks(this);
			}
		}, 600);
	}
	
	Handler handler = new Handler();
	/**
	 * Cleared by the first reply, error or empty result, and checked by onPullDownToRefresh.
	 */
	private boolean firstLoading = true;
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.sev:
			ActManager.startAct(DoctorSearchAct.class);
			break;
		case R.id.tv_state:
		{ 
			View view = LayoutInflater.from(this).inflate(R.layout.item_teleclinic_duty_status,null);
			PopupWindow popupWindow = PopMenusUtil.createPop(view, conditionWidth, 300);
			// All three popups drop down under the hospital button, so they line up under the
			// filter bar.
			popupWindow.showAsDropDown(mHospitalTv);
			setDutyStateEvent(view,popupWindow);
		}
			break;
		case R.id.tv_hospital:
		{
			HospitalAdapter adapter = new HospitalAdapter();
			ListView view = new ListView(this);  
			view.setAdapter(adapter);
			view.setDivider(null);
			
			adapter.setDatas(companyInfos);
			PopupWindow popupWindow = PopMenusUtil.createPop(view, conditionWidth, 800);
			popupWindow.showAsDropDown(mHospitalTv);
			setHosEvent(view,popupWindow);
		} 
			break;
		case R.id.tv_department:
		{
			Object compIdObj = params.get("companyId");
			// Department choice needs a concrete hospital, so both no choice and "全部" stop here.
			if(compIdObj == null){
				ToastUtil.shows("请先选择医院");
				return;
			}
			HosDepartAdapter adapter = new HosDepartAdapter(); 
			ListView view = new ListView(this);  
			view.setAdapter(adapter);
			view.setDivider(null); 
			
			// Null until the getCompanyDeparts reply for this hospital has been cached; that reply
			// then calls performClick on this button to open the popup again.
			List<DepartInfo> departInfos = departHolder.get(compIdObj);
			adapter.setDatas(departInfos);
			PopupWindow popupWindow = PopMenusUtil.createPop(view, conditionWidth, 1000);
			popupWindow.showAsDropDown(mHospitalTv);
			setDepartEvent(view,popupWindow);
		}
			break;
		default:
			break;
		}
	}

	private void setHosEvent(final ListView listView, final PopupWindow popupWindow) {  
		listView.setOnItemClickListener(new OnItemClickListener() { 

			@Override 
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				try{
					CompanyInfo companyInfo = (CompanyInfo) listView.getItemAtPosition(position);
					Object compIdObj = params.get("companyId");
					String compId = companyInfo.getCompId();
					String companyName = companyInfo.getCompanyName(); 
					// Only a change of hospital acts, so picking the current one just closes the
					// popup; for example, with "555" selected, tapping "555" again does nothing.
					if(compIdObj == null || !compIdObj.equals(compId)){
						mHospitalTv.setText(companyName);
						mDepartTv.setText("科室");
						params.remove("departId");
						// No fetch is made for a null id, an id containing a comma, or a hospital
						// whose departments are already cached.
						if(compId != null && !compId.contains(",") && !departHolder.containsKey(compId)){
							showLoadingDialog();
							DepartRequest.getCompanyDeparts(compId, getCallback());
						}
						// Stored before the department reply arrives, so onUpdateUI caches that
						// reply under this id.
						params.put("companyId", compId);
						pageDataHelper.reset();
						getClinicDoctorList();
					}	
				}catch(Exception e){
					// On any failure the hospital and department filters and their labels return
					// to their defaults.
					mHospitalTv.setText("医院");
					mDepartTv.setText("科室");
					params.remove("departId");
					params.remove("companyId");
				}
				popupWindow.dismiss();
			}
		});
	}
	
	private void setDepartEvent(final ListView listView, final PopupWindow popupWindow) {  
		listView.setOnItemClickListener(new OnItemClickListener() {  

			@Override 
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				try{
					 
					DepartInfo depart = (DepartInfo) listView.getItemAtPosition(position);
					Object object = params.get("departId");
					String departId = depart.getDepartId();
							
					String departName = depart.getDepartName();
					// The label is set before the comparison, so it updates even when the same
					// department is picked again.
					mDepartTv.setText(departName);
					// A null id throws here, and the catch then resets the label to "科室".
					if(!departId.equals(object)){
						// "不限" is the entry onUpdateUI inserts; picking it removes the department
						// filter instead of sending it.
						if("不限".equals(departId)){
							params.remove("departId");
							pageDataHelper.reset();
							getClinicDoctorList();
						}else{
							params.put("departId", departId);
							pageDataHelper.reset();
							getClinicDoctorList();
						} 
					}	
				}catch(Exception e){
					mDepartTv.setText("科室");
				}
				popupWindow.dismiss();
			}
		});
	}
	
	/**
	 * The three options set dutyStatus to 0, 1 or 2, and each one reloads from the first page,
	 * even if it is already selected.
	 */
	private void setDutyStateEvent(final View view, final PopupWindow popupWindow) {  
		view.findViewById(R.id.tv_nolimit).setOnClickListener(new OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				
				mStateTv.setText("不限");
				params.put("dutyStatus", 0);
				pageDataHelper.reset();
				getClinicDoctorList();
			}
		});
		
		view.findViewById(R.id.tv_duty).setOnClickListener(new OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				
				mStateTv.setText("值班");
				params.put("dutyStatus", 1);
				pageDataHelper.reset();
				getClinicDoctorList();
			}
		});
		
		view.findViewById(R.id.tv_unduty).setOnClickListener(new OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				
				mStateTv.setText("未值班");
				params.put("dutyStatus", 2);
				pageDataHelper.reset();
				getClinicDoctorList();
			}
		});
	}

	
	/**获取远程门诊列表*/
	private void getClinicDoctorList(){
		// These overwrite the previous paging values, so the same map serves both first-page and
		// next-page requests.
		params.put("index", pageDataHelper.getCurPage());
		params.put("size", pageDataHelper.getPageRows());
		TeleclinicRequest.getClinicDoctorList(params, getCallback());
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onUpdateUI(SLDResponse response) {
		// Any reply, including a department list, ends the first-load guard and hides the refresh
		// header.
		firstLoading = false;
		mLv.onRefreshComplete();
		if(response == null){
			return;
		}
		if(response.isMethodKey("icallapi/company/3.0.0/getCompanyDeparts")){
			List<DepartInfo> departInfos = response.obtainData(List.class);
			DepartInfo departInfo = new DepartInfo();
			departInfo.setDepartId("不限");
			departInfo.setDepartName("不限");
			// The "不限" entry at position 0 lets the user clear the department filter from the
			// popup.
			departInfos.add(0, departInfo);
			Object object = params.get("companyId");
			if(object != null){
				departHolder.put(object.toString(), departInfos);
				mDepartTv.performClick();
			}
			closedLoadingDialog();
		} 
		if(response.isMethodKey("icallapi/remoteClinic/getClinicDoctors")){
			
			List<TeleClinicDoctor> datas = response.obtainData(List.class);
			if(datas != null && datas.size() > 0){
				pageDataHelper.addDatas(datas);
			}else{
				// An empty page steps the page counter back, so the next pull-up asks for the same
				// page again.
				pageDataHelper.decrease();
				ToastUtil.shows("没有更多数据了~");
			}
			
			// 值班医生排在前面
			List<TeleClinicDoctor> doctors = pageDataHelper.getDatas();
			if(doctors != null){
				// The work is done on a copy, and the result is then set back into the helper.
				List<TeleClinicDoctor> list = new ArrayList<TeleClinicDoctor>();
				list.addAll(doctors);
				doctors = list;
				List<TeleClinicDoctor> removeList = new ArrayList<TeleClinicDoctor>();
				for (TeleClinicDoctor teleClinicDoctor : doctors) {
					String beOnDuty = teleClinicDoctor.getBeOnDuty();
					if("值班".equals(beOnDuty)){
						removeList.add(teleClinicDoctor);
					}
				}
				// Removing the duty doctors and reinserting them at the front keeps the order
				// within each group; for example, [A off, B duty, C off, D duty] becomes [B, D, A,
				// C].
				doctors.removeAll(removeList);
				doctors.addAll(0,removeList);
				// Stored back so that the next page is added to the reordered list.
				pageDataHelper.setDatas(doctors);
				teleClinicAdapter.setDatas(doctors);
			}
			
			closedLoadingDialog();
		}
	}
	
	@Override
	public void onError(HttpRequestParams request, String message) {
		super.onError(request, message);
		firstLoading = false;
		// Undoes the page step of a failed request, so a later pull-up retries that page.
		pageDataHelper.decrease();
		mLv.onRefreshComplete();
		teleClinicAdapter.setDatas(pageDataHelper.getDatas());
	}
	
	@Override
	public void onDoNothing(SLDResponse response) {
		// This is handled like an error, but the loading dialog is closed as well.
		closedLoadingDialog();
		firstLoading = false;
		pageDataHelper.decrease();
		mLv.onRefreshComplete();
		teleClinicAdapter.setDatas(pageDataHelper.getDatas());
	}

	@Override
	protected void handleReceive(Context context, Intent intent) {
		if(intent == null){
			return;
		}
		if("com.rentarix.aihu.intent.action_update_teleclinic_doctor_list".equals(intent.getAction())){
			// The broadcast restarts from the first page with the current filters kept.
			pageDataHelper.reset();
			getClinicDoctorList();
		}
	}
}
