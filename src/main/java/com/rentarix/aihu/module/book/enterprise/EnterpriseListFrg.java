/*
 * Shows a company directory as a pull-to-refresh list of departments followed by employees, with a
 * breadcrumb bar for drilling into departments and a letter index for jumping. queryLocalData
 * starts asynchronous reads whose department ("0X002002") and employee ("0X002003") results arrive
 * separately in onUpdateUI, and each one calls handleData to rebuild mRoles. queryNetData
 * refreshes the stored data, and when the aggregate "tyfzqq_company_datas" request finishes, the
 * sync flag is cleared and the local data is read again. mPId holds the department being shown,
 * and hasUnfinishedEmployees controls search, sorting and the letter index. In TYPE_BOOK mode the
 * breadcrumb is hidden and every employee is loaded at once.
 */
package com.rentarix.aihu.module.book.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.DepartSQLManager;
import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.model.Depart;
import com.rentarix.aihu.model.Employee;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.model.Role;
import com.rentarix.aihu.module.base.AbsFragment;
import com.rentarix.aihu.module.book.enterprise.adapter.EnterpriseListAdapter;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.complex.support_multy.GeneralDataDriverReq;
import com.rentarix.aihu.request.working.request.impl.CompanyRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.CharactorParseUtil;
import com.rentarix.aihu.util.DensityUtils;
import com.rentarix.aihu.util.KeyboardUtil;
import com.rentarix.aihu.util.PullUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.NavigationView;
import com.rentarix.aihu.view.RadioButtonView;
import com.rentarix.aihu.view.SearchInputView;
import com.rentarix.aihu.view.SmoothHorizontalScrollView;
import com.rentarix.aihu.view.alphabet.AlphabetScrollBar;
import com.rentarix.aihu.view.alphabet.VerticalScrollBar;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 企业通讯录列表(部门及员工)
 */
@BindLayout(id = R.layout.frg_enterprise_contact)
public class EnterpriseListFrg extends AbsFragment {
	/**
	 * Argument key for the entry type; if it is missing, getIntentExtra closes the activity.
	 */
	public static final String EXTRA_TYPE="extra_type";
	/**通讯录入口*/ 
	public static final int TYPE_FRAMEWORK=0;
	/**业务入口*/ 
	public static final int TYPE_BOOK=1;

	private int mType = TYPE_FRAMEWORK;
	
	public static final String TAG_DEFAULT_TAB = "TAG_DEFAULT_TAB";//通讯录默认顶级tab

	@BindView(id = R.id.list_view)
	private PullToRefreshListView mPullLv;
	
	@BindView(id=R.id.address_scrollbar)
	private AlphabetScrollBar mLetterSb;// 这里是字母索引
	
	@BindView(id = R.id.mSearchInputView)
	private SearchInputView mSearchInputView;
	
	private ListView mLv;
	
	@BindView(id=R.id.navigation_view)
	private NavigationView mNavigationView;
	
	@BindView(id=R.id.navigation_scroll_view)
	private SmoothHorizontalScrollView mSv;
	
	private LinearLayout.LayoutParams layoutParams;
	private int mNavTabHeight,mNavTabWidth;

	/**
	 * Maps an index letter to the list position of its first employee; it is filled on a worker
	 * thread and swapped in on the main thread.
	 */
	private HashMap<String, Integer> letterPos = new HashMap<String, Integer>();
	
	private EnterpriseListAdapter mAdapter;
	private List<Role> mRoles=new ArrayList<Role>();
	private List<Depart> mDeparts=new ArrayList<Depart>();
	/**
	 * Replaced as a whole list rather than cleared, because filterEmployeeData iterates it on a
	 * worker thread; an iteration already running keeps the old list.
	 */
	private volatile List<Role> mEmployees=new ArrayList<Role>();
	/**
	 * Id of the department being shown; TAG_DEFAULT_TAB means the top level, which queryLocalData
	 * maps to "0".
	 */
	private String mPId=TAG_DEFAULT_TAB;
	
	/**
	 * Stays true until the directory sync is known to be finished. While it is true, search only
	 * shows a toast, employees are not sorted and the letter index is hidden.
	 */
	private boolean hasUnfinishedEmployees = true;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getIntentExtra();
		initView();
		initData();
	}
	
	private void getIntentExtra() {
		if(getArguments()==null||!getArguments().containsKey(EXTRA_TYPE)){
			getActivity().finish();
			return;
		}
		mType=getArguments().getInt(EXTRA_TYPE);
	}
	
	private void initData(){
		showLoadingDialog();
		// Local data is read first so the list can show quickly; queryNetData only updates stored
		// data, and its completion triggers another local query.
		queryLocalData(mPId);
		queryNetData();//此方法只更新数据，刷新页面请通过onDoNothing方法的新增本地数据库查询
	}
	
	private void initView() {
		visible(false);
		// 设置拉动刷新
		mLv=mPullLv.getRefreshableView();
		mPullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				PullUtil.setLastUpdatedLabel(getActivity(), refreshView);
				queryNetData();
			}
		});
		
		// 设置右方字符
		mLetterSb.setOnLettersTouchListener(new VerticalScrollBar.OnLettersTouchListener() {
			@Override
			public void onLetter(String s) {
				try {
					// An empty letterPos means no sorted employees, so touches on the index are
					// ignored.
					if (letterPos.size() > 0) {
						if (letterPos.containsKey(s)) {
							Integer position = letterPos.get(s);
							if (position != null)
								mLv.setSelection(position);
						}
						// The special entry at the top of the index scrolls to the first row
						// whenever the list has content.
						if (mRoles.size()>0&&"\u2191".equals(s))  {
							mLv.setSelection(0);
						} 
					}
				} catch (Exception e) {
					L.e(e.toString());
				}
			}
		});
		
		mSearchInputView.setSearchViewListener(new SearchInputView.SearchViewListener() {
			@Override
			public void onSearch(String text) {
				if(hasUnfinishedEmployees){
					ToastUtil.shows(R.string.address_book_hold_on);
				} else {
					handleData(text);
				}
			}
			@Override
			public void onClear() {
				handleData("");
			}
		});
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				// ListView positions include header rows, so the header count is subtracted to get
				// the adapter index.
				Role role=mAdapter.getItem(position-mLv.getHeaderViewsCount());
				if(role!=null){
					// A department drills down by adding a breadcrumb and loading its children;
					// any other item is treated as an Employee and opens a chat keyed by its voip
					// id.
					if(role instanceof Depart) {
						showLoadingDialog();
						mPId = ((Depart) role).getDepartId();
						initNavigationView(mPId, ((Depart) role).getDepartName());
						queryLocalData(mPId);
					}else{
						Intent intent = new Intent(getActivity(), ChattingAct.class);
						intent.putExtra("opposite.side.voip.contactid", ((Employee)role).getVoip());
						getActivity().startActivity(intent);
					}
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		});
		
		//设置滑动时软键盘的处理事件，隐藏退出
		mLv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_MASK strips the pointer-index bits so multi-touch events match too.
				// Returning false lets the list still scroll.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN :
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
					KeyboardUtil.hideSoftInputFromWindow(v);
					break;

				default:
					break;
				}
				return false;
			}
		});
		
		if(TYPE_BOOK==mType){
			mSv.setVisibility(View.GONE);
		}
		else{
			// 设置通讯录NavigationView 默认公司名
			initNavigationPixelSize();
			// The root breadcrumb is tagged TAG_DEFAULT_TAB and shows the company name from the
			// local database; a later getCompanyInfo response overwrites this text.
			initNavigationView(TAG_DEFAULT_TAB,EmployeeSQLManager.getInstance().queryCompNameByVoip(AccountSQLManager.getInstance().getUserIdentity()));
		}
		//请求通讯录完整数据
		ComplexReq.createEnterpriseComplexReq("tyfzqq_company_datas", getCallback(), getCallback(),true);//通讯录聚合接口
		
		// 初始化adapter
		mAdapter = new EnterpriseListAdapter(mLv);
		
		// 检查通讯录是否完成版本同步
		GeneralDataDriverReq companyVersionReq = GeneralDataDriverReq.obtainReq("companyVersion");
		// If the version request cannot be obtained, the flag keeps its default of true.
		if (companyVersionReq != null) {
			if (!companyVersionReq.hasUnfinishedDatas()) {
				// 通讯录版本已完全同步
				hasUnfinishedEmployees = false;
			} else {
				// 通讯录版本有未完全同步数据
				hasUnfinishedEmployees = true;
				// While sync is unfinished, the adapter is registered to receive items as each one
				// arrives.
				companyVersionReq.setOnGetOne(mAdapter);
			}
		}
		
		mAdapter.setCanShowAl(!hasUnfinishedEmployees);
		mPullLv.setOntouched(mAdapter);//设置滑动监听
		mLv.setAdapter(mAdapter);
		if(TYPE_BOOK==mType){
			visible(true);
		}else{
			visible(false);
		}
	}
	/**
	 * Appends one breadcrumb tab. A TAG_DEFAULT_TAB tag first clears the bar, so the root is
	 * always the first child.
	 */
	private void initNavigationView(String viewTag,String viewText){
		if(TAG_DEFAULT_TAB.equals(viewTag)){
			mNavigationView.removeAllViews();
		}
		RadioButtonView btn = new RadioButtonView(getActivity(), null,R.style.StyleTabButton);
		btn.setMaxHeight(mNavTabHeight);
		btn.setMinimumHeight(mNavTabHeight);
		btn.setMinimumWidth(mNavTabWidth);
		// Tabs after the first lose their compound drawables.
		if(mNavigationView!=null&&mNavigationView.getChildCount()!=0){
			btn.setCompoundDrawables(null, null, null, null);
			btn.setCompoundDrawablePadding(DensityUtils.getMetricsDensity(getActivity(), 3.0F));
		}

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				int indexOfChild=mNavigationView.indexOfChild(v);
				int childCount=mNavigationView.getChildCount();
				// Clicking the last tab does nothing, because it is already the shown level.
				if(indexOfChild==childCount-1){
					NBSActionInstrumentation.onClickEventExit();
					return ;
				}
				// Number of tabs after the clicked one. Example: with tabs [root, A, B], clicking
				// root (index 0) gives 3-0-1=2, so A and B are removed and department "0" is
				// loaded.
				int delCount=childCount-indexOfChild-1;
				if(indexOfChild<0||delCount<=0){
					getActivity().finish();
					NBSActionInstrumentation.onClickEventExit();
					return ;
				}
				// The root tab maps to "0"; any other tab's tag is its department id.
				mPId=(TAG_DEFAULT_TAB.equals(v.getTag())?"0":(String)v.getTag());
				queryLocalData(mPId);
				mNavigationView.removeViews(indexOfChild+1, delCount);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		btn.setViewText(viewText);
		btn.setTag(viewTag);
		btn.setClickable(true);
		btn.setChecked(true);
		if(mNavigationView!=null){
			mNavigationView.addView(btn, layoutParams);
		}
	}
	
	/**
	 * Runs only in TYPE_FRAMEWORK mode, and this is where layoutParams is created for the
	 * breadcrumb tabs.
	 */
	private void initNavigationPixelSize(){
		mNavTabWidth=getResources().getDimensionPixelSize(R.dimen.dp_55);
		mNavTabHeight=getResources().getDimensionPixelSize(R.dimen.dp_50);

		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = DensityUtils.getMetricsDensity(getActivity(), 20.0F);
		layoutParams.bottomMargin = DensityUtils.getMetricsDensity(getActivity(), 8.0F);
		layoutParams.topMargin = DensityUtils.getMetricsDensity(getActivity(), 8.0F);
	}
	
	//查询本地数据
	private void queryLocalData(String departId){
		// Book mode ignores departId and loads all employees in one query.
		if(TYPE_BOOK==mType){
			// 入口参数
			CompanyRequest.queryLocalEmployeeAll(getCallback());
			return;
		}
		if(TAG_DEFAULT_TAB.equals(departId)) {
			// 顶级
			departId = "0";
		}
		showLoadingDialog();
		// 本地部门数据
		CompanyRequest.queryLocalDeparts(PersonalInfoSQLManager.getInstance().get("comp_id"), departId,getCallback());
		// 本地员工数据
		CompanyRequest.queryLocalEmployees(departId, getCallback());

	}
	
	//查询网络数据
	private void queryNetData(){
		// 通讯录聚合接口
		ComplexReq.getEnterpriseInfos("tyfzqq_company_datas", getCallback(), getCallback(),true);
		
		// 公司名称,
		CompanyRequest.getCompanyInfo(getCallback());
	}
	
	/**
	 * The pull-to-refresh state and the loading dialog are closed for any response, including
	 * null.
	 */
	@Override
	public void onDoNothing(SLDResponse response) {
		mPullLv.onRefreshComplete();
		closedLoadingDialog();

		if (response == null) return;
		if (response.isMethodKey("tyfzqq_company_datas")) {

			// Finishing the aggregate request marks the directory as synced, which enables the
			// letter index, and re-reads the current department.
			hasUnfinishedEmployees = false;
			mAdapter.setCanShowAl(!hasUnfinishedEmployees);
			mAdapter.stopCircle();

			showLoadingDialog();
			queryLocalData(mPId);
		}
	}
	
	@Override
	public void onUpdateUI(SLDResponse response) {
		mPullLv.onRefreshComplete();
		if(response==null) return ;
		// A department result replaces mDeparts and rebuilds the list with the current search
		// text.
		if("0X002002".equals(response.getMethodKey())){
			// 读取本地公司结构信息  执行
			mDeparts.clear();
			List roles=response.obtainData(List.class);
			if(roles!=null) mDeparts.addAll(roles);
			handleData(mSearchInputView.getText());
			
		}else if("0X002003".equals(response.getMethodKey())){
			// 读取员工信息 执行
			List<Role> employees=new ArrayList<Role>();
			List roles=response.obtainData(List.class);
			if(roles!=null) employees.addAll(roles);
			mEmployees=employees;
			handleData(mSearchInputView.getText());
			
		}
		else if("getCompanyDepartAuth".equals(response.getMethodKey())){
			// An auth response with data re-reads the current department.
			if(response.getData()!=null)
				queryLocalData(mPId);
		}
		else if("getCompanyInfo".equals(response.getMethodKey())){
			// The company name replaces the root tab text, which is set at init from the local
			// database.
			if(response.getData()!=null&&mNavigationView.getChildCount()>0)			
				((RadioButtonView)mNavigationView.getChildAt(0)).setViewText((String)response.getData());
		}
		else if(response.isMethodKey("tyfzqq_company_datas") || response.isMethodKey("tyfzqq_company_datasunf")) {

			hasUnfinishedEmployees = false;
			mAdapter.setCanShowAl(!hasUnfinishedEmployees);
			mAdapter.stopCircle();

			showLoadingDialog();
			queryLocalData(mPId);

		}
		
	}
	
	/**
	 * Rebuilds mRoles by putting filtered departments in synchronously, then filtering and sorting
	 * employees on an IO thread and appending them on the main thread. Because departments and
	 * employees arrive separately, this runs once per result, and each run starts from an emptied
	 * mRoles.
	 */
	private void handleData(final String text){
		letterPos.clear();
		// getDatas处理后得到的list
		if(mRoles!=null&&mRoles.size()>0)
			mRoles.clear();
		if(mDeparts!=null&&mDeparts.size()>0)
			mRoles.addAll(filterDepartData(text));
		
	    // Employee letter positions are offset by the count of departments shown plus list headers,
	    // because employees follow departments in the list. Example: 3 departments and 1 header
	    // put the first employee at position 4.
	    final int offsettmp=(mRoles!=null?mRoles.size():0);
	    final HashMap<String, Integer> tmpPos=new HashMap<String, Integer>();
	    
		if(mEmployees!=null&&mEmployees.size()>0){
			ThreadSwitch.cancle(this);
			ThreadSwitch.subThread(new DataRunnable(this) {
				@Override
				public void run() {
					List<Role> roles=new ArrayList<Role>();
					roles.addAll(filterEmployeeData(text));
					if(!hasUnfinishedEmployees)
					CharactorParseUtil.sort(roles, "userName", offsettmp+mLv.getHeaderViewsCount(), People.class, tmpPos);
					setData(roles);
				}
			}).ioThread().mainThread(new DataRunnable(this) {
				
				@Override
				public void run() {
					List<Role> tmpRoles=(List<Role>)getData();
					// letterPos is swapped on the main thread so index touches never read a
					// half-filled map.
					letterPos.clear();
					letterPos.putAll(tmpPos);
					// Employees are appended after the departments already in mRoles, matching the
					// position offset used when sorting.
					if(mRoles!=null&&tmpRoles!=null)
					mRoles.addAll(tmpRoles);
					visible(true);
					mAdapter.setDatas(mRoles);
					closedLoadingDialog();
				}
			});
		}else{
			// With no employees the letter index is hidden and only departments are shown.
			visible(false);
			mAdapter.setDatas(mRoles);
			closedLoadingDialog();
		}
		
	}
	
	/**
	 * Empty text returns every employee. While sync is unfinished, every employee is kept whatever
	 * the text; otherwise userName is matched through CharactorParseUtil.isContains.
	 */
	private List<Role> filterEmployeeData(String text){
		List<Role> tmpRoles=new ArrayList<Role>();
		if(TextUtils.isEmpty(text))
			tmpRoles.addAll(mEmployees);
		else{
			for(Role role:mEmployees){
				if (hasUnfinishedEmployees) {
					tmpRoles.add(role);
				} else {
					if(role!=null&&CharactorParseUtil.isContains(((Employee)role).getUserName(), text))
						tmpRoles.add(role);
				}
			}
		}
		return tmpRoles;
	}
	
	/**
	 * Empty text returns every department; otherwise only departments whose name matches the text
	 * are kept.
	 */
	private List<Depart> filterDepartData(String text){
		List<Depart> tmpDeparts=new ArrayList<Depart>();
		if(TextUtils.isEmpty(text))
			tmpDeparts.addAll(mDeparts);
		else if(mDeparts!=null&&mDeparts.size()>0){
			for(Depart depart:mDeparts){
				if(CharactorParseUtil.isContains(depart.getDepartName(), text))
					tmpDeparts.add(depart);
			}
		}
		return tmpDeparts;
	}
	
	/**
	 * The letter index is shown only when it is requested and sync is finished.
	 */
	private void visible(boolean isVisible){
		if (isVisible) {
			// 通讯录尚未同步完时不显示字母索引
				if (hasUnfinishedEmployees)
				mLetterSb.setVisibility(View.GONE);
			else{
				mLetterSb.setVisibility(View.VISIBLE);
			}
		}
		else{
			mLetterSb.setVisibility(View.GONE);
		}
	}
	
	/**
	 * In framework mode with more than one tab, back pops the last tab and loads its parent;
	 * otherwise it closes the activity.
	 */
	public void onBackPressed() {
		if(mType==TYPE_FRAMEWORK){
			if(mNavigationView!=null&&mNavigationView.getChildCount()>1){
				View v=mNavigationView.getChildAt(mNavigationView.getChildCount()-1);
				if(mNavigationView.indexOfChild(v)!=-1){
					showLoadingDialog();
					mPId=(TAG_DEFAULT_TAB.equals(v.getTag())?"0":(String)v.getTag());
					// The popped tab's department id is turned into its parent id. Example: with
					// tabs [root, A, B], back removes B and loads B's parent (A); popping a tab
					// whose id is "0" stays at "0".
					mPId=(mPId.equals("0")?"0":DepartSQLManager.getInstance().queryPidByDepartId(mPId));
					queryLocalData(mPId);
					mNavigationView.removeView(v);
				}
			}
			else{
				getActivity().finish();
			}
		}else{
			getActivity().finish();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mLetterSb!=null){
			// Releasing the listener drops the index's reference to this fragment's callback after
			// the view is destroyed.
			mLetterSb.releaseLetterTouchListener();
			mLetterSb=null;
		}
		if(mNavigationView!=null){
			mNavigationView.removeAllViews();
		}else
			if(mSearchInputView!=null){
				mSearchInputView.removeAllViews();
			}
	}
}
