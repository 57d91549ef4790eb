/*
 * Lets the user drill down through an institution's department tree and returns the chosen
 * department to the calling screen. The institution id and name come from the launching intent.
 * queryLocalData reads one level of departments from the local database by parent id and puts a
 * synthetic "不限" entry first, whose id is that parent id. Tapping a department with children loads
 * its children and adds a breadcrumb tab. Tapping a leaf, or the "不限" entry, ends the activity
 * with RESULT_OK and extras "departId" and "departName". The network callback in onUpdateUI
 * reloads the root level, and the loading dialog stays open until some local query returns rows or
 * a response arrives.
 */
package com.rentarix.aihu.module.transfering;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.DepartSQLManager;
import com.rentarix.aihu.model.Depart;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.transfering.adapter.DepartAdapter;
import com.rentarix.aihu.request.working.request.impl.CompanyRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DensityUtils;
import com.rentarix.aihu.util.KeyboardUtil;
import com.rentarix.aihu.util.PullUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.NavigationView;
import com.rentarix.aihu.view.RadioButtonView;
import com.rentarix.aihu.view.SearchInputView;
import com.rentarix.aihu.view.SmoothHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

@BindLayout(id = R.layout.act_department_selected, barId = R.layout.bar)
@NBSInstrumented
public class SearchDepartmentAct extends AbsActivity {
	public NBSTraceUnit _nbs_trace;
	/**
	 * 顶部返回键
	 */
	@BindView(id = R.id.rl_left, clickClose = true)
	private RelativeLayout rlLeft;
	/**
	 * 标题
	 */
	@BindView(id = R.id.tv_title, txt = R.string.admissions_department)
	private TextView tvTitle;
	/**
	 * 搜索框
	 */
	@BindView(id = R.id.mSearchInputView)
	private SearchInputView mSearchInputView;
	/**
	 * 导航tab栏SmoothHorizontalScrollView
	 */
	@BindView(id = R.id.navigation_scroll_view)
	private SmoothHorizontalScrollView mSv;
	/**
	 * 导航tab栏NavigationView
	 */
	@BindView(id = R.id.navigation_view)
	private NavigationView mNavigationView;
	/** 列表下拉刷新 */
	@BindView(id = R.id.list_view)
	private PullToRefreshListView mPullLv;
	/** 真实显示listview **/
	private ListView mLv;
	/** 数据适配器 **/
	private DepartAdapter mAdapter;
	/**
	 * Departments of the level on screen, with the synthetic "不限" entry at index 0 whenever it is
	 * non-empty; the item click handler may set it to null, and queryLocalData replaces it.
	 */
	private List<Depart> departs = new ArrayList<Depart>();

	/** 机构ID **/
	private String mCompId;
	/** 机构名称 **/
	private String mCompName;

	/** 导航Tab页宽度 **/
	private int mNavTabWidth;
	/** 导航Tab页高度 **/
	private int mNavTabHeight;
	/**
	 * Layout params shared by every breadcrumb tab; they are built in initNavigationPixelSize, so
	 * that must run before any initNavigationView call.
	 */
	private android.widget.LinearLayout.LayoutParams layoutParams;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// mCompId filters every database query and is also the tag of the root breadcrumb tab.
		mCompId = getIntent().getStringExtra("hospitalId");
		mCompName = getIntent().getStringExtra("hospitalName");

		// initView must come before initData, because queryLocalData writes into mAdapter, which
		// initView creates.
		initView();
		initData();
		NBSTraceEngine.exitMethod();
	}

	private void initView() {
		initNavigationPixelSize();
		// The root tab is tagged with the institution id rather than a department id; its click
		// handler maps that back to parent id "0".
		initNavigationView(mCompId, mCompName);

		mLv = mPullLv.getRefreshableView();
		mAdapter = new DepartAdapter();
		mAdapter.setShowTxtWhenEmpty("暂无数据");
		mLv.setAdapter(mAdapter);

		mPullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull only refreshes the "last updated" label; no data is reloaded here.
				PullUtil.setLastUpdatedLabel(SearchDepartmentAct.this, refreshView);

			}
		});
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				// Converts the list position to an index into departs by removing header rows; for
				// example, with one header, tapping row 1 gives index 0, the "不限" entry.
				position = position - mLv.getHeaderViewsCount();
				Depart depart = departs.get(position);
				String departId = depart.getDepartId();

				// Index 0 is the synthetic entry, whose id is the current parent id; nulling
				// departs forces the finish branch below, so the parent level itself is returned.
				if (position == 0) {
					departs = null;
				} else {
					// Loads the clicked department's children into departs; if the database has
					// none, departs ends up empty, the adapter keeps the old rows, and the branch
					// below treats the department as a leaf.
					queryLocalData(departId);
				}
				if (departs == null || departs.size() <= 0) {
					// 进入到最底层了 或者科室为空
					// 取科室ID departId

					Intent intent = new Intent();
					intent.putExtra("departId", departId);
					// An empty name means no specific department was chosen: either "不限" was
					// tapped or the id is the root id "0".
					if (departId.equals("0") || position == 0) {
						intent.putExtra("departName", "");
					} else {
						intent.putExtra("departName", depart.getDepartName());
					}
					setResult(RESULT_OK, intent);
					finish();
					NBSActionInstrumentation.onItemClickExit();
					return;
				}
				// The department has children, which are already in the list, so only the
				// breadcrumb tab is appended.
				initNavigationView(departId, depart.getDepartName());
				NBSActionInstrumentation.onItemClickExit();
			}
		});
		mLv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Masking strips the pointer-index bits, so multi-touch events match too;
				// returning false lets the list still scroll and receive clicks.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
					KeyboardUtil.hideSoftInputFromWindow(v);
					break;
				}
				return false;
			}
		});
		mSearchInputView.setSearchViewListener(new SearchInputView.SearchViewListener() {

			@Override
			public void onSearch(String s) {

			}

			@Override
			public void onClear() {

			}
		});
	}

	private void initData() {
		// The dialog is closed by queryLocalData when local rows exist, otherwise by onUpdateUI.
		showLoadingDialog();
		// 本地数据访问
		queryLocalData("0");
		// 网络访问
		queryNetData();
	}

	/**
	 * 查本地数据
	 * @param pid
	 */
	private void queryLocalData(String pid) {
		// The dialog is closed only when rows are found; with an empty result the adapter keeps
		// showing the previous level.
		if (departs != null)
			departs.clear();
		departs = DepartSQLManager.getInstance().queryDepartsByPId(mCompId, pid);

		// 机构科室
		if (departs != null && departs.size() > 0) {
			// The synthetic entry takes the parent's id; at the root, pid "0" yields departId "0",
			// which the click handler returns with an empty name.
			Depart depart = new Depart();
			depart.setDepartName("不限");
			depart.setCompId(mCompId);
			depart.setDepartId(pid);

			departs.add(0, depart);
			mAdapter.setDatas(departs);
			closedLoadingDialog();
			return;
		} 
	}

	/**
	 * 网络数据访问
	 */
	private void queryNetData() {
		// 网络访问
		CompanyRequest.getDepartmentsByComId(mCompId, getCallback());
	}

	/**
	 * 初始化导航
	 */
	private void initNavigationView(final String tag, final String name) {
		final RadioButtonView tabView = new RadioButtonView(this, null, R.style.StyleTabButton);
		tabView.setMaxHeight(mNavTabHeight);
		tabView.setMinimumHeight(mNavTabHeight);
		tabView.setMinimumWidth(mNavTabWidth);

		ImageView arrowView = new ImageView(this);
		arrowView.setImageDrawable(getResources().getDrawable(R.drawable.icon_next_arrow));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.rightMargin = DensityUtils.getMetricsDensity(this, 10);
		params.bottomMargin = DensityUtils.getMetricsDensity(this, 8);
		params.topMargin = DensityUtils.getMetricsDensity(this, 8);
		arrowView.setLayoutParams(params);

		// Every tab after the first drops its compound drawables; an arrow separator is inserted
		// before it further down.
		if (mNavigationView != null && mNavigationView.getChildCount() != 0) {
			tabView.setCompoundDrawables(null, null, null, null);
			tabView.setCompoundDrawablePadding(DensityUtils.getMetricsDensity(this, 3));
		}
		tabView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NBSActionInstrumentation.onClickEventEnter(arg0, this);
				// Children alternate tab, arrow, tab, so indices include arrows; for example, with
				// tabs A, B and C there are five children, and tapping A (index 0) gives
				// paramCount 4, removing indices 1 to 4.
				int index = mNavigationView.indexOfChild(arg0);
				int chileCount = mNavigationView.getChildCount();
				// Tapping the last tab, the level already shown, does nothing.
				if (index == chileCount - 1) {
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				int paramCount = chileCount - index - 1;
				if (index >= 0 && paramCount > 0) {
					showLoadingDialog();
					String pid;
					// The root tab's tag is the institution id, whose children are stored under
					// parent id "0"; every other tab's tag is its own department id.
					if (mCompId.equals(tag)) {
						pid = "0";
					} else {
						pid = (String) arg0.getTag();
					}
					queryLocalData(pid);

					// Removes the arrows and tabs after the tapped one so the breadcrumb again
					// ends at the level just loaded.
					mNavigationView.removeViews(index + 1, paramCount);
				} else {
					// Reached only when the view is not a child of mNavigationView (index -1), in
					// which case the screen closes.
					finish();
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		tabView.setViewText(name);
		tabView.setTag(tag);
		tabView.setClickable(true);
		tabView.setChecked(true);
		if (mNavigationView != null) {
			if (mNavigationView.getChildCount() != 0) {
				mNavigationView.addView(arrowView);
			}
			mNavigationView.addView(tabView, layoutParams);
		}
	}

	/**
	 * 初始化导航尺寸
	 */
	@SuppressWarnings("deprecation")
	private void initNavigationPixelSize() {
		// Minimum width and fixed height for the breadcrumb tabs; the shared margins are converted
		// through DensityUtils.
		mNavTabWidth = getResources().getDimensionPixelSize(R.dimen.dp_55);
		mNavTabHeight = getResources().getDimensionPixelSize(R.dimen.dp_50);
		layoutParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = DensityUtils.getMetricsDensity(this, 20);
		layoutParams.bottomMargin = DensityUtils.getMetricsDensity(this, 8);
		layoutParams.topMargin = DensityUtils.getMetricsDensity(this, 8);
	}

	@Override
	public void onUpdateUI(SLDResponse resp) {
		// A null response still closes the dialog, so the screen does not stay blocked.
		if(resp == null) {
			closedLoadingDialog();
			return;
		}
		// For the department-list request, the root level is read again from the local database.
		if (resp.isMethodKey("icallapi/newReferral/getEnterpriseArchitectureWithoutMembers")) {
			queryLocalData("0");
			closedLoadingDialog();
		}
	}

	/**
	 * Each lifecycle override reports the event to the NetworkBench monitoring agent around the
	 * call to super.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
		super.onPostCreate(savedInstanceState);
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
