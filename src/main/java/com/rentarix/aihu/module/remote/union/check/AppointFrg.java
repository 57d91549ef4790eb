/*
 * Shows a pull-to-refresh list of ward-round records of one status and pages through them with a
 * shared PageDataHelper. Pulling down resets the pager and pulling up advances it, and both then
 * call queryData, whose response comes back through onUpdateUI, onDoNothing or onError. Each of
 * those handlers ends the refresh animation and hands the pager's accumulated list to the adapter.
 * DoneFrg and IngFrg reuse this flow and override setNoDateView and queryData; because initView
 * calls both virtually, the subclass versions run. A broadcast with the update action replays the
 * delayed refresh.
 */
package com.rentarix.aihu.module.remote.union.check;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.UnionCheckDetail;
import com.rentarix.aihu.module.base.AbsFragment;
import com.rentarix.aihu.module.remote.union.check.adapter.RemoteUnionCheckAdapter;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.RemoteUnionRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.PageDataHelper;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.List;

/**
 * 异地联盟查房 -- "已预约的查房"--页面 Fragment;
 * */
@BindLayout(id = R.layout.frg_remote_union_check)
public class AppointFrg extends AbsFragment {

    @BindView(id = R.id.lv)
    protected PullToRefreshListView mLv;

    protected RemoteUnionCheckAdapter remoteUnionCheckAdapter; //适配器;
    /**
     * Holds the page number and row count sent with each request and the list built up from
     * responses, shared between the refresh callbacks and the response handlers.
     */
    protected PageDataHelper<UnionCheckDetail> pageDataHelper = new PageDataHelper<UnionCheckDetail>(); //翻页器;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();  //初始化视图;
        //注册刷新列表的广播;
        register("com.rentarix.aihu.intent.update.consultation");
    }

    /**
     * 初始化视图--mLv的刷新监听--下拉刷新、上拉加载更多;
     * */
    protected void initView() {
        //adapter初始化.
        remoteUnionCheckAdapter = new RemoteUnionCheckAdapter();
        mLv.setAdapter(remoteUnionCheckAdapter);
        // BOTH enables pulling in both directions, so either method of the listener below can
        // fire.
        mLv.setMode(PullToRefreshBase.Mode.BOTH);
        // 刷新监听
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset before querying so the request carries the pager's starting page rather
                // than the last page loaded.
                pageDataHelper.reset();
                queryData( );
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advancing first means getCurPage() in queryData already names the next page;
                // onUpdateUI calls decrease() when that page comes back empty.
                pageDataHelper.increasePage();
                queryData();
            }
        });

        //使用了三个Fragment,因此每一个需要设定各自的setNoDateView()方法;
        setNoDateView();

        // setRefreshing() puts the list into its refreshing state, which runs the listener above
        // and so starts the first query, 600 ms after initView.
        mLv.postDelayed(new Runnable() {

            @Override
            public void run() {
                mLv.setRefreshing();
            }
        }, 600);
    }

    /**
     * 设定ListView的空视图;
     * */
    protected void setNoDateView() {
        // Inflated with a null parent, so the layout's root parameters are not applied; the
        // adapter, not the ListView, receives it as the empty view.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.view_empty_data_with_icon, null);
        ((TextView) ViewUtil.findView(view, R.id.tv_tips))
                .setText("您还没有已预约的查房");
        remoteUnionCheckAdapter.setEmptyView(view);
    }

    /**
     * 内部调用--网络请求;
     * */
    protected void queryData() {
        // The first argument selects the record status: "1" here, while IngFrg sends "2" and
        // DoneFrg "3"; page size and page number come from the pager's current state.
        RemoteUnionRequest.getWardroundList( "1", pageDataHelper.getPageRows(), pageDataHelper.getCurPage(), getCallback( ));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onUpdateUI(SLDResponse data) {
        // Called first so the refresh indicator stops even when data is null and the method
        // returns early.
        mLv.onRefreshComplete();
        if(data == null) return;
        // Unchecked cast: obtainData is asked for a List, and its items are assumed to be
        // UnionCheckDetail.
        List<UnionCheckDetail> lst = (List<UnionCheckDetail>) data.obtainData(List.class);
        if(lst != null && lst.size() > 0) {
            pageDataHelper.addDatas(lst);
        }
        else {
            // A null or empty page calls decrease() on the pager and shows a no-more-data toast;
            // the adapter is still given whatever the pager already holds.
            pageDataHelper.decrease();
            ToastUtil.shows("没有更多数据了~");
        }
        remoteUnionCheckAdapter.setDatas(pageDataHelper.getDatas());
    }

    @Override
    public void onDoNothing(SLDResponse data) {
        // Closes the loading dialog, which onUpdateUI does not do, then applies the same
        // decrease() as an empty page.
        closedLoadingDialog();
        pageDataHelper.decrease();
        mLv.onRefreshComplete();
        remoteUnionCheckAdapter.setDatas(pageDataHelper.getDatas());
    }

    @Override
    public void onError(HttpRequestParams params, String msg) {
        // super handles the message first; the remaining steps match onDoNothing, except that the
        // dialog is not closed here.
        super.onError(params,msg);
        pageDataHelper.decrease();
        mLv.onRefreshComplete();
        remoteUnionCheckAdapter.setDatas(pageDataHelper.getDatas());
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        // Null intents and blank actions return before the string comparison, so equals is never
        // called on null.
        if(intent==null || TextUtils.isEmpty(intent.getAction())){
            return;
        }
        if(intent.getAction().equals("com.rentarix.aihu.intent.update.consultation")){
            // Same 600 ms delayed setRefreshing as in initView, so an update broadcast starts a
            // fresh query through the refresh listener.
            mLv.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mLv.setRefreshing();
                }
            }, 600);
        }
    }
}
