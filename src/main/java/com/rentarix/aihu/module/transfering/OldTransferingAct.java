/*
 * Hosts the transfer-record screen: a tabbed ViewPager with one page per title, a search box, and
 * a button that starts TransferApplyAct. Search input is not passed straight to the pages. It goes
 * out as a broadcast with the "searchText" extra, and the pages can also read the current text
 * through obtainSeacherTxt. Subclasses change the title, the visible buttons and the page set by
 * overriding initView, initFragment and getPagerAdapter. The lifecycle overrides wrap the super
 * calls with NBS instrumentation hooks.
 */
package com.rentarix.aihu.module.transfering;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.transfering.adapter.TransferRecordPageAdapter;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.SearchEnterView;

import java.util.ArrayList;
import java.util.List;

/**
 * (废弃)转诊记录页面
 *
 */
@BindLayout(barId = R.layout.bar_chatting_act, id = R.layout.act_transfering)
@NBSInstrumented
public class OldTransferingAct extends AbsActivity implements ObtainSearchTxt, View.OnClickListener {
	public NBSTraceUnit _nbs_trace;
	/**
	 * Current user's identity, read in onCreate.
	 */
	private String meVoip;
	@BindView(clickClose = true, id = R.id.ll_back)
	private LinearLayout mBackLl;
	@BindView(txt = R.string.transfer_record, id = R.id.tv_title)
	protected TextView mTitleTv;
	@BindView(id = R.id.viewPager)
	protected ViewPager mViewPager;
	@BindView(click = true, id = R.id.bt_transfer)
	protected Button mBtTransfer;
	@BindView(click = true, id = R.id.iv_right)
	protected ImageView mRightIv;
	/**
	 * Tab titles. initFragment makes one page for each entry, so the array's length sets the page
	 * count.
	 */
	private String[] mTitles = { "我申请的", "我接收的" };
	@BindView(id = R.id.mSearchEnterView)
	private SearchEnterView mSearchEnterView;
	@BindView(id = R.id.tabLayout)
	private TabLayout mTabLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		// The super call must come before initView and initAdapter, because those use the bound
		// views such as mRightIv, mViewPager and mTabLayout.
		super.onCreate(savedInstanceState);
		meVoip = AccountSQLManager.getInstance().getUserIdentity();
		initView();
		initAdapter();
		// Switches to the second page 800 ms after creation rather than right away.
		mViewPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				initPagerItem();
			}
		} , 800L);
		
		// This runs after initView set the icon, so the right icon ends up hidden here.
		mRightIv.setVisibility(View.GONE);
		NBSTraceEngine.exitMethod();
	}

	protected void initPagerItem() {
		mViewPager.setCurrentItem(1);
	}

	protected void initView() {
		mRightIv.setImageResource(R.drawable.icon_tj);
		// The hint is wrapped in small HTML text so it renders smaller than the typed text.
		mSearchEnterView.setHint(Html.fromHtml("<small>"+getString(R.string.tips_hint_search_patient_name_idnum)+"</small>"));
		mSearchEnterView.setSearchViewListener(new SearchEnterView.SearchViewListener() {
			@Override
			public void onSearch(String content) {
				Intent intent = new Intent();
				// Sends the search action that the record fragments handle through searchData.
				intent.setAction("com.rentarix.aihu.module.transfering.TransferingAct");
				intent.putExtra("searchText", content);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
			}
			@Override
			public void onClear() {
				Intent intent = new Intent();
				intent.setAction("com.rentarix.aihu.module.transfering.TransferingAct");
				// Clearing sends an empty search text, which the receivers treat as showing every
				// stored row of the tab.
				intent.putExtra("searchText", "");
				sendBroadcast(intent);
			}
		});
		mBtTransfer.setVisibility(View.VISIBLE);
	}

	private void initAdapter() {
		List<Fragment> listFragment = new ArrayList<>();
		initFragment(listFragment);

		mViewPager.setAdapter(getPagerAdapter(listFragment, mTitles));
		// Two offscreen pages is enough to keep both pages of this screen alive, so each page's
		// fragment is not recreated when the user switches tabs.
		mViewPager.setOffscreenPageLimit(2);
		mTabLayout.setupWithViewPager(mViewPager);
	}

	protected void initFragment(List<Fragment> listFragment) {
		// One fragment per title.
		for (int i = 0; i < mTitles.length; i++) {
			// Index i becomes the fragment's position argument, so the pages get positions 0 and
			// 1.
			listFragment.add(TransferRecordFrg.newInstance(i));
		}
	}

	/**
	 * Hook that lets subclasses supply a different pager adapter for the same fragment list and
	 * titles.
	 */
	protected FragmentPagerAdapter getPagerAdapter(List<Fragment> listFragment,
			String[] titles) {
		return new TransferRecordPageAdapter(getSupportFragmentManager(),
				listFragment, titles);
	}

	@Override
	public String obtainSeacherTxt() {
		// Returns "" when the search view has not been bound, so callers never get null from this
		// check.
		return mSearchEnterView != null ? mSearchEnterView.getText() : "";
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
		// Only the apply button is handled. Other clicks fall through without effect, apart from
		// the instrumentation calls.
		case R.id.bt_transfer:
			ActManager.startAct(TransferApplyAct.class);
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Each lifecycle override reports the event to the instrumentation and then calls super,
		// so the base behaviour is unchanged.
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
