/*
 * Shows the transfer record screen: a tab strip over a ViewPager holding five list pages, one per
 * status title, plus a search box and two action buttons. onCreate reads the user identity, binds
 * the views through initView, and builds the pager through initFragment and getPagerAdapter. After
 * an 800 ms delay it selects the default tab through initPagerItem; subclasses can override these
 * protected hooks. Search text is published in two ways: as a broadcast whose action is this
 * class's name and whose "searchText" extra holds the text, and on request through
 * obtainSeacherTxt. The remaining lifecycle overrides only report events to the NBS
 * instrumentation around the super call.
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
import com.rentarix.aihu.util.ConstantUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.SearchEnterView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 类描述：转诊列表：全部/待接受/待就诊/已完成/转诊失败
 */
@BindLayout(id = R.layout.act_transfering, barId = R.layout.bar_chatting_act)
@NBSInstrumented
public class TransferingAct extends AbsActivity implements ObtainSearchTxt, View.OnClickListener {

    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.tabLayout)
    private TabLayout mTabLayout;
    @BindView(id = R.id.viewPager)
    protected ViewPager mViewPager;
    @BindView(id = R.id.mSearchEnterView)
    private SearchEnterView mSearchEnterView;
    @BindView(click = true, id = R.id.iv_right)
    protected ImageView mRightIv;

    /**
     * Tab titles in pager order; index i labels the page built by TransferRecordFrg.newInstance(i)
     * in the default initFragment, so the titles and the fragments must keep the same count and
     * order.
     */
    private String[] mTitles = new String[]{"全部","待接受","待就诊","已完成","转诊失败"};
    protected FragmentPagerAdapter mAdapter;

    @BindView(clickClose = true, id = R.id.ll_back)
    private LinearLayout mBackLl;

    @BindView(id = R.id.tv_title, txt = R.string.transfer_record)
    protected TextView mTitleTv;

    @BindView(click = true, id = R.id.bt_transfer)
    protected Button mBtTransfer;

    /**
     * User identity read from the account store in onCreate; the right icon appends it to its web
     * page URL as the voip query parameter.
     */
    private String meVoip;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        AccountSQLManager sql = AccountSQLManager.getInstance();
        // Read before any view is clickable, so onClick never builds the URL with an unset
        // identity.
        meVoip = sql.getUserIdentity();
        initView();
        initAdapter();
        // The default tab is selected on the pager's queue 800 ms later, after the adapter and
        // tabs are in place; until then the pager shows page 0 (全部).
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                initPagerItem();
            }
        }, 800);
        NBSTraceEngine.exitMethod();
    }

    /**
     * The default opens index 1, the 待接受 tab.
     */
    protected void initPagerItem() {
        // 子类可以重写
        mViewPager.setCurrentItem(1);
    }

    protected void initView() {
        mRightIv.setImageResource(R.drawable.icon_tj);
        // The hint is wrapped in <small> and parsed with Html.fromHtml so it renders smaller than
        // normal text.
        mSearchEnterView.setHint(Html.fromHtml("<small>"+getString(R.string.tips_hint_search_patient_name_idnum)+"</small>"));
        mSearchEnterView.setSearchViewListener(new SearchEnterView.SearchViewListener() {
            @Override
            public void onSearch(String trim) {
                // The broadcast action is this class's name and the trimmed query goes in
                // "searchText"; setPackage keeps delivery within this app.
                Intent intent = new Intent();
                intent.setAction(TransferingAct.class.getName());
                intent.putExtra("searchText", trim);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }

            @Override
            public void onClear() {
                // Clearing sends the same action with an empty "searchText", which is how a
                // cleared search is reported.
                Intent intent = new Intent();
                intent.setAction(TransferingAct.class.getName());
                intent.putExtra("searchText", "");
                sendBroadcast(intent);
            }
        });
        // Makes the transfer button visible; clicking it opens TransferApplyAct.
        mBtTransfer.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the fragment list through the overridable initFragment and wraps it with
     * getPagerAdapter. An offscreen limit of 5 keeps every page alive, because any page has at
     * most four neighbours. setupWithViewPager runs after setAdapter, so the tabs are built from
     * the adapter's titles.
     */
    private void initAdapter() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        initFragment(fragments);
        FragmentPagerAdapter pagerAdapter = getPagerAdapter(fragments, mTitles);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOffscreenPageLimit(5);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * The default builds pages with indices 0 to 4 to match mTitles; an override should add one
     * fragment per title passed to the adapter.
     */
    protected void initFragment(List<Fragment> fragments) {
        // 子类可以重写
        for (int i = 0; i < 5; i++) {
            fragments.add(TransferRecordFrg.newInstance(i));
        }
    }

    protected FragmentPagerAdapter getPagerAdapter(List<Fragment> fragments, String[] titles) {
        // 子类可以重写
        return new TransferRecordPageAdapter(getSupportFragmentManager(), fragments, titles);
    }

    /**
     * Lets callers using ObtainSearchTxt read the current query; it returns "" when the search
     * view was not bound.
     */
    @Override
    public String obtainSeacherTxt() {
        if (mSearchEnterView != null) {
            return mSearchEnterView.getText();
        }
        return "";
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.iv_right:
                // Opens the H5 page with the user identity as the voip parameter and an empty
                // second argument.
                ActManager.startSLDH5WebViewAct(ConstantUtil.YDCF_NATIVEURL_H5_REFER + "?voip=" + meVoip, "");
                break;
            case R.id.bt_transfer:
                ActManager.startAct(TransferApplyAct.class);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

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
