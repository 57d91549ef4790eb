/*
 * Shows a paged, pull-to-refresh list of teleclinic appointment records for the signed-in user,
 * and is the base that AskingFrg and CancelFrg extend by overriding initParams and setNoDateView.
 * A single params map is shared by every request: onActivityCreated puts the identity and type,
 * initParams adds the status filter, and queryData writes the page index and size just before
 * calling TeleclinicRequest. Replies arrive in onUpdateUI, onDoNothing or onError. Each of these
 * stops the refresh spinner and hands pageDataHelper's accumulated rows to the adapter. The
 * delayed refresh after setup, or a broadcast carrying the update action, starts a reload.
 */
package com.rentarix.aihu.module.workbench.teleclinic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.model.TCAppointDetail;
import com.rentarix.aihu.module.base.AbsFragment;
import com.rentarix.aihu.module.workbench.adapter.AppointAdapter;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.TeleclinicRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.PageDataHelper;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: AllFrg
 */
@BindLayout(id = R.layout.frg_teleclinic_all)
public class AllFrg extends AbsFragment {

    /**
     * Bound from frg_teleclinic_all, which the subclasses also declare as their layout, so this id
     * must exist in that layout.
     */
    @BindView(id = R.id.lv)
    protected PullToRefreshListView mLv;

    protected AppointAdapter appointAdapter;

    protected PageDataHelper<TCAppointDetail> pageDataHelper = new PageDataHelper<>();

    /**
     * Reused for every query, so a later put replaces an earlier value under the same key; index
     * and size are rewritten by each queryData call.
     */
    protected HashMap<String, Object> params = new HashMap<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String voip = AccountSQLManager.getInstance().getUserIdentity();
        params.put("voip", voip);
        params.put("type", 1);

        // Runs after the common keys are set so that a subclass can put its own consultationStatus
        // before any query goes out.
        this.initParams();
        this.initView();
        // handleReceive compares against this same action string, so both places must change
        // together.
        this.register("com.rentarix.aihu.intent.action_update_teleclinic_record_list");
    }

    protected void initParams() {
        params.put("consultationStatus", 0);
    }

    protected void initView() {
        appointAdapter = new AppointAdapter();
        mLv.setAdapter(appointAdapter);
        // BOTH enables the pull-down gesture, which reloads from the start, and the pull-up
        // gesture, which loads the next page.
        mLv.setMode(PullToRefreshBase.Mode.BOTH);
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageDataHelper.reset();
                queryData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request, so each failure handler and the
                // empty-reply branch call decrease() to undo it.
                pageDataHelper.increasePage();
                queryData();
            }
        });

        setNoDateView();

        // The 600 ms delay lets the list finish its layout before setRefreshing fires the
        // pull-down listener, and that listener performs the first load.
        mLv.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLv.setRefreshing();
            }
        }, 600);
    }


    protected void setNoDateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_data_with_icon, null);
        TextView tv_tips = (TextView) ViewUtil.findView(view, R.id.tv_tips);
        tv_tips.setText("您还没有门诊记录");
        appointAdapter.setEmptyView(view);
    }

    protected void queryData() {
        params.put("index", pageDataHelper.getCurPage());
        params.put("size", pageDataHelper.getPageRows());
        TeleclinicRequest.getClinicRecord(params, getCallback());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onUpdateUI(SLDResponse response) {
        // Called before the null check so the spinner stops even when the method returns early.
        mLv.onRefreshComplete();

        if (response == null) {
            return;
        }
        // The payload is read as a raw List and treated as TCAppointDetail rows, which is why the
        // unchecked warning is suppressed.
        List<TCAppointDetail> items = response.obtainData(List.class);
        if (items != null && items.size() > 0) {
            pageDataHelper.addDatas(items);
        } else {
            // An empty reply rolls the pager back through decrease(), so the page that returned
            // nothing is not counted as loaded.
            pageDataHelper.decrease();
            ToastUtil.shows("没有更多数据了~");
        }
        // The adapter is given the helper's whole accumulated list, not just the rows of the
        // newest page.
        appointAdapter.setDatas(pageDataHelper.getDatas());
    }

    @Override
    public void onDoNothing(SLDResponse response) {
        closedLoadingDialog();

        // The request produced no rows, so the page advance is undone in the same way as for an
        // empty reply.
        pageDataHelper.decrease();
        mLv.onRefreshComplete();
        appointAdapter.setDatas(pageDataHelper.getDatas());
    }

    @Override
    public void onError(HttpRequestParams requestParams, String error) {
        super.onError(requestParams, error);

        // After the superclass handles the error, the rollback and redisplay here repeat those in
        // onDoNothing.
        pageDataHelper.decrease();
        mLv.onRefreshComplete();
        appointAdapter.setDatas(pageDataHelper.getDatas());
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        // Returns early when there is no intent or action, so the string comparison below never
        // runs on null.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) return;

        if (intent.getAction().equals("com.rentarix.aihu.intent.action_update_teleclinic_record_list")) {
            mLv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLv.setRefreshing();
                }
            }, 600);
        }
    }

}
