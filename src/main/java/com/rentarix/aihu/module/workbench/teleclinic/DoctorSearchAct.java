/*
 * Searches teleclinic doctors by name and keeps the recent search keywords as tappable tags. Each
 * search is saved to the local SqlManager store under KEY_WHO. The last ten keywords are read back
 * into the tag panel. The shared params map (dutyStatus, doctorName, index, size) is sent through
 * TeleclinicRequest. Replies come back in onUpdateUI, onError or onDoNothing, which add to or roll
 * back pageDataHelper and then redraw the list. Pull-to-refresh and the update broadcast both
 * reuse whatever doctorName the last search left in params.
 */
package com.rentarix.aihu.module.workbench.teleclinic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.KVSHistory;
import com.rentarix.aihu.model.TeleClinicDoctor;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.workbench.adapter.TeleClinicAdapter;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.TeleclinicRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.PageDataHelper;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.SearchEnterView;
import com.rentarix.aihu.view.flowlayout.FlowLayout;
import com.rentarix.aihu.view.flowlayout.TagAdapter;
import com.rentarix.aihu.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 远程问诊选择医生
 */
@NBSInstrumented
@BindLayout(id = R.layout.act_teleclinic_doctor_search, barId = R.layout.bar_search)
public class DoctorSearchAct extends AbsActivity {

    /**
     * Value written to the who column of each history row. The save, the query and the delete all
     * filter on it, so this screen only sees its own keywords.
     */
    public static final String KEY_WHO = "DoctorSearchAct";
    public NBSTraceUnit _nbs_trace;
    @BindView(id = R.id.rl_consideration)
    private RelativeLayout mConsiderationRl;
    @BindView(id = R.id.fl_consideration)
    private TagFlowLayout mTagFlowLayout;
    @BindView(id = R.id.tv_clear)
    private TextView mClearTv;

    @BindView(id = R.id.lv)
    private PullToRefreshListView mSearchResultLv;
    private TeleClinicAdapter mRetAdapter;

    @BindView(id = R.id.sev)
    private SearchEnterView mSearchEnterView;

    /**
     * Holds every loaded page and the current page index. A new search or pull-down resets it,
     * pull-up advances it, and an empty or failed reply steps it back.
     */
    protected PageDataHelper<TeleClinicDoctor> pageDataHelper = new PageDataHelper<TeleClinicDoctor>();

    /**
     * Lives as long as the activity, so doctorName from the last search is sent again on every
     * later refresh.
     */
    private HashMap<String, Object> params = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Asks for up to 1000 rows per page.
        pageDataHelper.setPageRows(1000);
        initView();
        // Opens the soft keyboard on the search field one second after creation instead of right
        // away.
        mSearchEnterView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyBoard(mSearchEnterView);
            }
        }, 1000);
        initData();

        // Fills the history tags before any search has been made.
        refreshKeywordView();
        // Broadcasts with this action reach handleReceive, which refetches the list.
        register("com.rentarix.aihu.intent.action_update_teleclinic_doctor_list");
        NBSTraceEngine.exitMethod();
    }

    private void initData() {
        // Sent with every doctor-list request.
        params.put("dutyStatus", 0);
    }

    private void initView() {
        mConsiderationRl.setVisibility(View.GONE);
        mSearchEnterView.setHint(Html.fromHtml("<small>" + getString(R.string.act_teleclinic_search_hint) + "</small>"));
        mSearchEnterView.setHintColor(getResources().getColor(R.color.color_999999));
        mSearchEnterView.setOncancleListener(new SearchEnterView.OnCancleListener() {
            @Override
            public void onCancle() {
                finish();
            }
        });
        mSearchEnterView.setSearchViewListener(new SearchEnterView.SearchViewListener() {
            @Override
            public void onSearch(String text) {
                search(text);
            }

            // Clearing the field only reloads the history tags and leaves the result list as it
            // is.
            @Override
            public void onClear() {
                refreshKeywordView();
            }
        });

        mClearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Deletes all of this screen's history rows. The refresh then finds no rows and
                // hides the panel.
                SqlManager.getInstance().deleteByWhere(KVSHistory.class, "who='" + KEY_WHO + "'");
                refreshKeywordView();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mSearchResultLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Goes back to the first page and refetches with the current params.
                pageDataHelper.reset();
                getClinicDoctorList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Moves to the next page. If that page comes back empty, onUpdateUI moves the
                // index back.
                pageDataHelper.increasePage();
                getClinicDoctorList();
            }
        });
        mSearchResultLv.setMode(PullToRefreshBase.Mode.BOTH);
        mRetAdapter = new TeleClinicAdapter();
        mSearchResultLv.setAdapter(mRetAdapter);
    }

    /**
     * 正式开始搜索
     *
     * @param text
     */
    private void search(String text) {
        // Rejects null, empty and whitespace-only input, for example "  " trims to "". A valid
        // keyword is saved and sent untrimmed.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            ToastUtil.shows("请填写搜索条件");
            return;
        }
        pageDataHelper.reset();
        // 将本次搜索的关键词保存起来
        KVSHistory kvsHistory = new KVSHistory();
        kvsHistory.setKey(text);
        kvsHistory.setWho(KEY_WHO);
        kvsHistory.setCreateTime(DateUtil.getFullDateTime(System.currentTimeMillis()));
        // Saves on every search, with no check here for an existing row that has the same key.
        SqlManager.getInstance().save(kvsHistory);
        refreshKeywordView();

        // doctorName stays in params after this call and is reused by pull-to-refresh and
        // handleReceive.
        params.put("doctorName", text);
        getClinicDoctorList();
    }


    private void setConsiderationData(final List<String> datas) {
        // With no history, the whole tag panel is hidden.
        if (datas == null || datas.size() == 0) {
            mConsiderationRl.setVisibility(View.GONE);
            return;
        }
        mConsiderationRl.setVisibility(View.VISIBLE);
        mTagFlowLayout.setAdapter(new TagAdapter<String>(datas) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(DoctorSearchAct.this).inflate(
                        R.layout.item_flow_tv,
                        mTagFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        });
        mTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Puts the tag text in the field and runs the normal search, so it is validated
                // and saved to history again.
                mSearchEnterView.setText(datas.get(position));
                search(mSearchEnterView.getText().toString());
                return false;
            }
        });
    }

    /**
     * 刷新记录
     */
    private void refreshKeywordView() {
        List<String> datas = new ArrayList<String>();
        // Newest first, at most ten rows. Each tag label is whatever KVSHistory.toString returns.
        List<KVSHistory> kvsHistories = SqlManager.getInstance().findAllByWhere(KVSHistory.class, " who='" + KEY_WHO + "'", " create_time desc limit 10 ");
        if (kvsHistories != null) {
            for (KVSHistory kvsHistory : kvsHistories) {
                datas.add(kvsHistory.toString());
            }
        }
        setConsiderationData(datas);
    }

    /**
     * 请求远程会诊门诊医生列表信息
     */
    private void getClinicDoctorList() {
        // Reads the page index and size at call time, so callers must adjust pageDataHelper before
        // calling.
        params.put("index", pageDataHelper.getCurPage());
        params.put("size", pageDataHelper.getPageRows());
        showLoadingDialog();
        TeleclinicRequest.getClinicDoctorList(params, getCallback());
    }

    @Override
    public void onUpdateUI(SLDResponse res) {
        // Closes the dialog before the null check, so a null response does not leave it open.
        closedLoadingDialog();
        if (res == null) {
            return;
        }
        // 远程会诊门诊医生列表请求完毕
        if (res.isMethodKey("icallapi/remoteClinic/getClinicDoctors")) {
            mSearchResultLv.onRefreshComplete();
            List list = res.obtainData(List.class);
            if (list != null && list.size() > 0) {
                pageDataHelper.addDatas(list);
            } else {
                // Undoes the page step for an empty reply. For example, pulling up from page 3
                // asks for page 4, and an empty page 4 sets it back to 3. The toast also shows
                // when a new search matches nothing.
                pageDataHelper.decrease();
                ToastUtil.shows("没有更多数据了~");
            }

            List<TeleClinicDoctor> pageDatas = pageDataHelper.getDatas();
            // Copies every loaded page, then moves doctors whose getBeOnDuty equals "值班" to the
            // front. Order is kept within each group, so [A, B(duty), C, D(duty)] becomes [B, D,
            // A, C]. The reordered list is written back, so the next page is appended after it and
            // the whole list is sorted again.
            List<TeleClinicDoctor> res1 = new ArrayList<>();
            res1.addAll(pageDatas);
            // 将值班的排在前面，
            List<TeleClinicDoctor> values = new ArrayList<TeleClinicDoctor>();
            for (TeleClinicDoctor teleClinicDoctor : res1) {
                if("值班".equals(teleClinicDoctor.getBeOnDuty())){
                    values.add(teleClinicDoctor);
                }
            }
            res1.removeAll(values);
            res1.addAll(0, values);
            pageDataHelper.setDatas(res1);
            mRetAdapter.setDatas(res1);
        }
    }

    @Override
    public void onError(HttpRequestParams req, String msg) {
        super.onError(req, msg);
        // Rolls back the page step and shows the data that was already loaded.
        pageDataHelper.decrease();
        mSearchResultLv.onRefreshComplete();
        mRetAdapter.setDatas(pageDataHelper.getDatas());
    }

    @Override
    public void onDoNothing(SLDResponse res) {
        // Same rollback as onError, and it also closes the loading dialog.
        closedLoadingDialog();
        pageDataHelper.decrease();
        mSearchResultLv.onRefreshComplete();
        mRetAdapter.setDatas(pageDataHelper.getDatas());
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // Refetches only after a search has set a non-empty doctorName, starting again from the
        // first page.
        if (params.get("doctorName") != null && !TextUtils.isEmpty(params.get("doctorName").toString())) {
            pageDataHelper.reset();
            getClinicDoctorList();
        }
    }

    /**
     * These lifecycle overrides report to the tracing agent and then call the superclass.
     */
    @Override
    protected void onPostCreate(Bundle bundle) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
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
