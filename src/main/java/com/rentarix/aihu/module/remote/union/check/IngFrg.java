/*
 * Lists in-progress ward rounds through AppointFrg's paging and response handlers, overriding only
 * the status sent by queryData and the empty-list text. Its initView repeats the parent's setup,
 * so the refresh listeners and the first refresh call these overrides.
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
 * 异地联盟--查房--"进行中的查房"Fragment类;
 * */
@BindLayout(id = R.layout.frg_remote_union_check)
public class IngFrg extends AppointFrg {

    @Override
    protected void initView() {
        // Created before setNoDateView runs, because that method attaches the empty view to this
        // adapter.
        remoteUnionCheckAdapter = new RemoteUnionCheckAdapter();
        mLv.setAdapter(remoteUnionCheckAdapter);
        mLv.setMode(PullToRefreshBase.Mode.BOTH);
        // 刷新监听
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
        // The delayed setRefreshing triggers the listener above, so the first query here uses
        // status "2".
        mLv.postDelayed(new Runnable() {

            @Override
            public void run() {
                mLv.setRefreshing();
            }
        }, 600);
    }

    @Override
    protected void setNoDateView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.view_empty_data_with_icon, null);
        ((TextView) ViewUtil.findView(view, R.id.tv_tips))
                .setText("您还没有进行中的查房");
        remoteUnionCheckAdapter.setEmptyView(view);
    }

    @Override
    public void queryData() {
        // Status "2" sits between AppointFrg's "1" and DoneFrg's "3"; page size and page number
        // come from the shared pager.
        RemoteUnionRequest.getWardroundList("2", pageDataHelper.getPageRows(), pageDataHelper.getCurPage(), getCallback());
    }
}
