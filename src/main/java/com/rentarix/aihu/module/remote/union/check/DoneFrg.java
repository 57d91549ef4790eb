/*
 * Lists finished ward rounds by reusing AppointFrg's paging, response handling and broadcast
 * refresh, changing only the request status and the empty-list message. Its initView repeats the
 * parent's steps and still calls setNoDateView and queryData virtually, so both overrides below
 * take effect.
 */
package com.rentarix.aihu.module.remote.union.check;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.remote.union.check.adapter.RemoteUnionCheckAdapter;
import com.rentarix.aihu.request.working.request.impl.RemoteUnionRequest;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;

/**
 * 异地联盟--查房--"已经结束的查房"Fragment类;
 * */
@BindLayout(id = R.layout.frg_remote_union_check)
public class DoneFrg extends AppointFrg {

    /**
     * 初始化视图;
     * */
    @Override
    protected void initView() {
        // The adapter must exist before setNoDateView runs, because that method hands the empty
        // view to it.
        remoteUnionCheckAdapter = new RemoteUnionCheckAdapter();
        mLv.setAdapter(remoteUnionCheckAdapter);
        mLv.setMode(PullToRefreshBase.Mode.BOTH);
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageDataHelper.reset();
                queryData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageDataHelper.increasePage();
                queryData();
            }
        });
        setNoDateView();
        // The delayed setRefreshing triggers the listener above, so the first query here is this
        // class's queryData with status "3".
        mLv.postDelayed(new Runnable() {

            @Override
            public void run() {
                mLv.setRefreshing();
            }
        }, 600);
    }

    /**
     * 在Activity中会有三个Fragment, 且这些Fragment继承同一个父类, 由于各自提示不同, 因此需要在三个Fragment中, 各自去重写;
     * */
    @Override
    protected void setNoDateView() {
        // Same inflation as the parent; only the tip text differs.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.view_empty_data_with_icon, null);
        ((TextView) ViewUtil.findView(view, R.id.tv_tips))
                .setText("您还没有已完成的查房");
        remoteUnionCheckAdapter.setEmptyView(view);
    }

    @Override
    public void queryData() {
        // Sends status "3"; the paging arguments come from the inherited pager exactly as in
        // AppointFrg.
        RemoteUnionRequest.getWardroundList("3", pageDataHelper.getPageRows(), pageDataHelper.getCurPage(), getCallback());
    }
}
