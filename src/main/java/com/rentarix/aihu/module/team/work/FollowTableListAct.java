/*
 * Lists the follow-up tables for one disease from the server and lets the user open, create or
 * delete them. onCreate reads the user identity, then initView reads the disease id and name from
 * the intent and builds the adapter, empty view and pull-to-refresh list. Next, initData starts
 * the list request and initListener wires the taps, create buttons and long-press delete. Replies
 * arrive in onUpdateUI, onError or onDoNothing, which end the refresh and close the loading
 * dialog. A successful update reply, or a broadcast on the follow table list action, reloads the
 * list.
 */
package com.rentarix.aihu.module.team.work;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.model.mtmrecord.FollowTableDetail;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.team.work.adapter.FollowTableAdapter;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.dialog.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 随访表列表
 */
@BindLayout(id = R.layout.act_follow_table_list, barId = R.layout.bar_my_page_save)
@NBSInstrumented
public class FollowTableListAct extends AbsActivity {

    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.tv_right)
    protected TextView mTvRight;
    @BindView(id = R.id.rl_left, clickClose = true)
    private LinearLayout mBackRl;
    @BindView(id = R.id.select_follow_tip)
    protected TextView mSelectTip;
    @BindView(id = R.id.tv_title, txt = R.string.act_follow_table_title)
    protected TextView mTitleTv;
    @BindView(id = R.id.btn_create)
    protected Button mBtnCreate;
    @BindView(id = R.id.lv)
    protected PullToRefreshListView mLv;

    /**
     * Filled from the list response in onUpdateUI; the adapter receives the same list reference.
     */
    protected FollowTableAdapter followTableAdapter;
    protected List<FollowTableDetail> followTableList = new ArrayList<FollowTableDetail>();

    /**
     * Read once in initView, where it is 0 if the extra is missing. It is sent with every list,
     * create and delete request.
     */
    protected int diseaseId;
    // 病种名字，拼接后的
    private String diseaseName;
    /**
     * User identity read in onCreate; it is sent as doctorVoip when a table is deleted.
     */
    private String voip;

    // 病种id
    public static final String EXTRA_DISEASEID = "extra_disease_id";
    // 病种名字，具体到每个病种
    public static final String EXTRA_DISEASENAME = "extra_disease_name";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Read before initListener wires the delete dialog, whose request carries this value.
        voip = AccountSQLManager.getInstance().getUserIdentity();
        initView();
        initData();
        initListener();
        // handleReceive compares the intent action against this same string, so the two must stay
        // identical.
        register("com.rentarix.aihu.intent.follow.table.list");
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if ("com.rentarix.aihu.intent.follow.table.list"
                .equals(intent.getAction())) {
            // 刷新随访列表
            mLv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLv.setRefreshing();
                }
            }, 1000);

        }
    }

    protected void initView() {
        mTvRight.setText(R.string.create_follow_table_right);
        mSelectTip.setVisibility(View.GONE);
        diseaseId = this.getIntent().getIntExtra(EXTRA_DISEASEID, 0);
        diseaseName = this.getIntent().getStringExtra(EXTRA_DISEASENAME);
        diseaseName = "随访表管理" + "-" + diseaseName;
        // The title always starts with the six-character prefix "随访表管理-", so any disease name of
        // three or more characters exceeds eight. For "糖尿病", the nine-character title becomes
        // "随访表管理-糖尿" plus "...".
        if (!TextUtils.isEmpty(diseaseName) && diseaseName.length() > 8) {
            mTitleTv.setText(diseaseName.substring(0, 8) + "...");
        } else {
            mTitleTv.setText(diseaseName);
        }

        // The adapter must exist before emptyClick runs, because emptyClick attaches the empty
        // view to it.
        followTableAdapter = new FollowTableAdapter();
        mLv.setAdapter(followTableAdapter);
        emptyClick();
        // Only pull-down is enabled; it reloads the whole list through initData, and the pull-up
        // callback does nothing.
        mLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    protected void initData() {
        // The loading dialog opened here is closed by whichever of onUpdateUI, onError or
        // onDoNothing receives the reply.
        showLoadingDialog();
        FamilyDoctorRequest.getFxylFollowTableList(diseaseId, getCallback());
    }

    protected void initListener() {
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The cast assumes every row in the adapter is a FollowTableDetail, which depends
                // on the list response's element type.
                FollowTableDetail followTableDetail = (FollowTableDetail) parent
                        .getItemAtPosition(position);
                ActManager.startFollowTableTempleDetailAct(followTableDetail);
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        // The bottom button, the bar's right text and the empty view's link all open the create
        // page with null and the current diseaseId.
        mBtnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ActManager.startCreateFollowTableAct(null, diseaseId);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ActManager.startCreateFollowTableAct(null, diseaseId);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mLv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only tables whose feature equals "999" get the delete dialog. For any other item
                // the long press still returns true, so it is consumed and no ordinary click
                // follows.
                final FollowTableDetail followTableDetailDel = (FollowTableDetail) parent.getItemAtPosition(position);
                if ("999".equals(followTableDetailDel.getFeature())) {
                    DialogManager.showAlertDialog(
                            FollowTableListAct.this,
                            "随访表供本团队的所有人使用和编辑，删除后团队将不能使用该随访表，确认删除吗？",
                            FollowTableListAct.this.getString(R.string.dialog_ok_button),
                            FollowTableListAct.this.getString(R.string.dialog_cancel_button),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The confirm handler sends these six fields, with
                                    // operationType "3" and an empty followTableDetail, to
                                    // updateFxylFollowTable. The reply reaches onUpdateUI under
                                    // the update method key, which reloads the list.
                                    HashMap<String, Object> followTableParams = new HashMap<String, Object>();
                                    followTableParams.put("doctorVoip", voip);
                                    followTableParams.put("diseaseId", diseaseId);
                                    followTableParams.put("followTableId", followTableDetailDel.getId());
                                    followTableParams.put("followTableName", followTableDetailDel.getFollowTableName());
                                    followTableParams.put("followTableDetail", "");
                                    followTableParams.put("operationType", "3");

                                    // No loading dialog is opened for this request, but onUpdateUI
                                    // still calls closedLoadingDialog when the reply arrives.
                                    FamilyDoctorRequest.updateFxylFollowTable(followTableParams, getCallback());
                                }
                            });
                }
                return true;
            }
        });
    }

    @Override
    public void onUpdateUI(SLDResponse data) {
        // The refresh and loading indicators are reset before the null check, so a null reply does
        // not leave them showing.
        mLv.onRefreshComplete();
        closedLoadingDialog();
        if (data == null) {
            return;
        }
        // 获取随访表列表
        if (data.isMethodKey("icallapi/system/3.0.0/fxylService/getFxylFollowTableList")) {
            // obtainData(List.class) returns a raw List; the casts in the click listeners depend
            // on its elements being FollowTableDetail objects.
            followTableList = data.obtainData(List.class);
            followTableAdapter.setDatas(followTableList);
        } else if ("icallapi/system/3.0.0/fxylService/updateFxylFollowTable".equals(data.getMethodKey())) {
            // 更新/新建随访表-刷新
            initData();
        }
    }

    @Override
    public void onError(HttpRequestParams params, String message) {
        super.onError(params, message);
        mLv.onRefreshComplete();
        closedLoadingDialog();
        followTableAdapter.setDatas(null);
    }

    @Override
    public void onDoNothing(SLDResponse data) {
        super.onDoNothing(data);
        closedLoadingDialog();
        mLv.onRefreshComplete();
        followTableAdapter.setDatas(null);
    }

    protected void emptyClick() {
        // The empty view is inflated once here and handed to the adapter through setEmptyView.
        View view = LayoutInflater.from(this).inflate(R.layout.view_mtm_empty, null);
        TextView tvEmpty1 = (TextView) ViewUtil.findView(view, R.id.tv_empty1);
        TextView tvEmpty2 = (TextView) ViewUtil.findView(view, R.id.tv_empty2);
        tvEmpty1.setText(R.string.has_no_follow_table_title);
        SpannableString spannableString = new SpannableString("点击创建");
        // The range 2 to 4 of the four-character text covers its last two characters, so only
        // those are colored and clickable. If the text changes, both ranges must be updated.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_74A6F1)),
                2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置文字的颜色
        spannableString.setSpan(new ClickableSpan() {// 设置部分文字点击事件
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ActManager.startCreateFollowTableAct(null, diseaseId);
                NBSActionInstrumentation.onClickEventExit();
            }
        }, 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvEmpty2.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the text is
        // colored but does nothing when tapped.
        tvEmpty2.setMovementMethod(LinkMovementMethod.getInstance());
        followTableAdapter.setEmptyView(view);
    }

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

    /**
     * The lifecycle overrides report to the tracing library and call super, in the same pattern as
     * the other two pages.
     */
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
