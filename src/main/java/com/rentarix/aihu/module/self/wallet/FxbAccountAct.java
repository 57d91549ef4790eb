/*
 * Shows the user's balance, read from the local personal-info store, and a list of trading records
 * from the local database, filtered by a chosen time range. onCreate sets up the list, shows the
 * balance, registers for two broadcast actions and sends a user-info request and a trading-record
 * request. The replies, the broadcasts and request errors all lead back to re-reading the balance
 * or reloading the list from local storage. The selected state of the range labels is the only
 * record of which range is chosen: selectView sets it, and getSelectDateLine reads it when the
 * list loads.
 */
package com.rentarix.aihu.module.self.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.ComInfo;
import com.rentarix.aihu.model.GxCardRecordInfo;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.wallet.adapter.WalletAdapter;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.impl.UserInfoRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.CharactorParseUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 分享币账户
 */
@BindLayout(id = R.layout.act_fxb)
@NBSInstrumented
public class FxbAccountAct extends AbsActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    @BindView(id = R.id.tv_title, txt = R.string.tip_title_fxb)
    private TextView mTitleTv;
    @BindView(click = true, id = R.id.tv_right, txt = R.string.tip_top_up_for_other)
    private TextView mRightTv;
    @BindView(id = R.id.tv_fxb)
    private TextView mFxbNumTv;

    @BindView(click = true, id = R.id.rl_week)
    private RelativeLayout mWeekRl;
    @BindView(click = true, id = R.id.rl_month)
    private RelativeLayout mMonthRl;
    @BindView(id = R.id.tv_month_3)
    private TextView m3MonthTv;
    @BindView(click = true, id = R.id.rl_month_3)
    private RelativeLayout mThreeMonthRl;

    @BindView(id = R.id.tv_week)
    private TextView mWeekTv;
    @BindView(id = R.id.tv_month)
    private TextView mMonthTv;
    @BindView(click = true, id = R.id.rl_all)
    private RelativeLayout mAllRl;
    @BindView(id = R.id.v_line_week1)
    private View mVWeek;
    @BindView(id = R.id.v_line_month1)
    private View mVMonth1;
    @BindView(id = R.id.v_line_month2)
    private View mVMonth2;
    @BindView(id = R.id.v_line_3month1)
    private View mV3Month1;
    @BindView(id = R.id.v_line_3month2)
    private View mV3Month2;
    @BindView(id = R.id.v_line_all1)
    private View mVAll1;
    @BindView(id = R.id.v_line_all2)
    private View mVAll2;
    @BindView(id = R.id.tv_all)
    private TextView mAllTv;
    @BindView(id = R.id.ll_bar_bg)
    private LinearLayout mLlBarBg;
    @BindView(id = R.id.lv)
    private ListView mLv;
    @BindView(clickClose = true, id = R.id.rl_left)
    private LinearLayout mBackLl;

    /**
     * Every underline and label that can show a selected range; selectView clears all of them
     * before marking the views for the new range.
     */
    private View[] mVs;
    private WalletAdapter mWalletAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        // The four labels are included because getSelectDateLine tests their selected state to
        // pick the start of the query range.
        mVs = new View[]{
                mVWeek, mVMonth1, mVMonth2, mV3Month1, mV3Month2, mVAll1, mVAll2,
                mWeekTv, mMonthTv, m3MonthTv, mAllTv
        };

        mWalletAdapter = new WalletAdapter();
        mWalletAdapter.setType(WalletAdapter.TYPE_FXB);
        mLv.setAdapter(mWalletAdapter);
        inflateFxb();
        // handleReceive reacts to these two actions: the first re-reads the balance, the second
        // asks the server for the trading records again.
        register("com.rentarix.aihu.intent.update.fxb.num", "com.rentarix.aihu.intent.update.trading.record");
        // The replies to both requests arrive in onUpdateUI, and failures arrive in onError.
        UserInfoRequest.getUserInfo(AccountSQLManager.getInstance().getUserIdentity(), getCallback());
        ComplexReq.getTransactionRecord("tyfzqq_trading_record", getCallback(), GxCardRecordInfo.class,
                AccountSQLManager.getInstance().getUserIdentity());
        People currentUser = UserSQLManager.getInstance().obtainCurrentUser();
        boolean isAgent = PersonalInfoSQLManager.getInstance().isAgent();
        // The top-up-for-others link is shown only to agents and family doctors, the same two
        // roles for which loadLocalData lists any records.
        if(isAgent || (currentUser != null && currentUser.isFamilyDoctor())) {
            mRightTv.setVisibility(View.VISIBLE);
        } else {
            mRightTv.setVisibility(View.GONE);
        }
        NBSTraceEngine.exitMethod();
    }

    private void inflateFxb() {
        String fenxiangbi = PersonalInfoSQLManager.getInstance()
                .get("forshareCurrency");
        // The stored value is parsed to a double and then formatted, so the text shown always
        // comes from StringUtil's money formatting.
        String formatMoney = StringUtil.getFormatMoney(TypeParseUtil.parseDouble(fenxiangbi));
        if(mFxbNumTv != null) {
            // long amounts get a smaller font
            if(String.valueOf(formatMoney).length() > 8) {
                // A formatted string of 9 or more characters uses text_size_10; 8 or fewer uses
                // text_size_15.
                mFxbNumTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_10));
            } else {
                mFxbNumTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_15));
            }
            mFxbNumTv.setText(formatMoney);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The simulated click goes through onClick to selectView, so the week range is selected
        // and the list is loaded for the last seven days.
        mWeekRl.performClick();
    }

    /**
     * Clears the selection on every view in mVs, marks the given views, then reloads the balance
     * and the list for the new range.
     */
    private void selectView(View[] views) {
        for (View v : mVs) {
            v.setSelected(false);
        }
        for (View v : views) {
            v.setSelected(Boolean.TRUE);
        }

        loadLocalData();
    }

    /**
     * Re-reads the balance on the calling thread, queries the records on SLDThread's local task,
     * then hands the result to the adapter on the UI thread.
     */
    private void loadLocalData() {
        inflateFxb();

        SLDThread.getInstance().localTask(new Runnable() {
            @Override
            public void run() {
                final List<ComInfo> finalDatas = new ArrayList<>();
                People currentUser = UserSQLManager.getInstance().obtainCurrentUser();
                String transaction = null;

                // The family-doctor check comes first, so a user who is both a doctor and an agent
                // gets types 10, 1 and 2. A user with neither role returns here, and the adapter
                // keeps whatever list it already had.
                if (currentUser != null && currentUser.isFamilyDoctor()) {
                    transaction = "10,1,2";
                } else if (PersonalInfoSQLManager.getInstance().isAgent()) {
                    transaction = "10";
                } else {
                    return;
                }
                finalDatas.addAll(getRecords(transaction));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // finalDatas is created in this method and is never null; only a non-empty
                        // list is sorted by its orderFiled field.
                        if (finalDatas != null && finalDatas.size() > 0) {
                            CharactorParseUtil.sort(finalDatas, ComInfo.class, "orderFiled");
                        }
                        // An empty result is still passed on, so a range with no records clears
                        // the list.
                        mWalletAdapter.setDatas(finalDatas);
                    }
                });
            }
        });
    }

    /**
     * Returns the start of the selected range as a full date-time string: 7 days back for week, 1
     * month for month, 3 months for three months and 12 months for the all tab. It returns an
     * empty string when no label is selected.
     */
    private String getSelectDateLine() {
        String time = "";
        if (mWeekTv.isSelected()) {
            Date weekTime = DateUtil.getSpecifiedDay(new Date(), -7);
            time = DateUtil.getFullDateTime(weekTime);
        } else if (mMonthTv.isSelected()) {
            Date moonTIme = DateUtil.getTimeMillisByMonth(new Date(), -1);
            time = DateUtil.getFullDateTime(moonTIme);
        } else if (m3MonthTv.isSelected()) {
            Date month3Time = DateUtil.getTimeMillisByMonth(new Date(), -3);
            time = DateUtil.getFullDateTime(month3Time);
        } else if (mAllTv.isSelected()) {
            Date allTime = DateUtil.getTimeMillisByMonth(new Date(), -12);
            time = DateUtil.getFullDateTime(allTime);
        }
        return time;
    }

    private List<GxCardRecordInfo> getRecords(String types){
        // The end of the range is always the current time.
        String endTime = DateUtil.getFullDateTime(new Date().getTime());
        // Builds the WHERE clause by plain string formatting. For a family doctor on the week tab
        // it reads: buy_time between the date 7 days back and now, type in (10,1,2), and status=1.
        // The results come back newest first.
        String selection = String.format("  buy_time between '%s' and '%s'  and type in (%s) and status=1",
                getSelectDateLine(), endTime, types);
        List<GxCardRecordInfo> records = SqlManager.getInstance().
                findAllByWhere(GxCardRecordInfo.class, selection, " buy_time desc ");
        // Each record that has an otherId is linked to the record stored under that id, and that
        // record's fromVoip is copied across. This costs one extra lookup for each linked record.
        for (GxCardRecordInfo gxCardRecordInfo:records){
            if(gxCardRecordInfo != null && !TextUtils.isEmpty(gxCardRecordInfo.getOtherId())){
                String otherId = gxCardRecordInfo.getOtherId();
                GxCardRecordInfo gxInfo = SqlManager.getInstance().findById(otherId, GxCardRecordInfo.class);
                if(gxInfo != null){
                    gxCardRecordInfo.setFromVoip(gxInfo.getFromVoip());
                }
            }
        }
        return records;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Each tab marks its own underline or underlines and its label. The week, month and
        // three-month tabs also mark the second underline of the tab to their right.
        switch (v.getId()) {
            case R.id.rl_week:
                selectView(new View[]{mVWeek, mVMonth2, mWeekTv});
                break;
            case R.id.rl_month:
                selectView(new View[]{mVMonth1, mVMonth2, mV3Month2, mMonthTv});
                break;
            case R.id.rl_month_3:
                selectView(new View[]{mV3Month1, mV3Month2, mVAll2, m3MonthTv});
                break;
            case R.id.rl_all:
                selectView(new View[]{mVAll1, mVAll2, mAllTv});
                break;
            case R.id.tv_right:
                ActManager.startAct(TopUpForOtherAct.class);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        // A null intent is ignored.
        if(intent == null){
            return;
        }
        String action = intent.getAction();
        // The balance is re-read from the local store only; no request is sent.
        if("com.rentarix.aihu.intent.update.fxb.num".equals(action)){
            inflateFxb();
        }
        // The reply to this request reaches onUpdateUI, which reloads the list from the database.
        if("com.rentarix.aihu.intent.update.trading.record".equals(action)){
            ComplexReq.getTransactionRecord("tyfzqq_trading_record", getCallback(), GxCardRecordInfo.class,
                    AccountSQLManager.getInstance().getUserIdentity());
        }
    }

    @Override
    public void onUpdateUI(SLDResponse data) {
        // The loading dialog is closed for every reply, including empty ones.
        closedLoadingDialog();
        if (data == null || data.getData() == null) {return;}
        if (data.isMethodKey("getUserInfo")) {
            inflateFxb();
        }
        if (data.isMethodKey("tyfzqq_trading_record")) {
            // The list is reloaded from the database only when the record request reports true.
            if (data.obtainData(Boolean.class)) {
                loadLocalData();
            }
        }
    }

    @Override
    public void onError(HttpRequestParams params, String errMsg) {
        super.onError(params, errMsg);
        loadLocalData();
    }

    @Override
    protected int getStatusBg() {
        return R.drawable.bg_money_bag;
    }

    /**
     * These lifecycle overrides only report each event to the NBS agent and call the superclass.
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
