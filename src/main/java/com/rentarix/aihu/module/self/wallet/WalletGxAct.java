/*
 * Shows a wallet screen with three pager cards for balance, sales and consumption totals, a record
 * list below, and week, month, three-month and all range tabs. In onCreate the same callback is
 * given to four remote loads, and two broadcast actions are registered. Every reply, error,
 * broadcast, page change or tab click ends in loadLocalData. That method reads the local database
 * on a background task for the current card and range, stores the total in money and mMoneys, then
 * on the UI thread sorts the rows, gives them to WalletAdapter and has the pager rebuild its
 * cards. The range is read from the selected state of the tab labels, so a tab must be selected
 * before data is loaded.
 */
package com.rentarix.aihu.module.self.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.rentarix.aihu.db.manager.UserAuthenSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.db.manager.VipSQLManager;
import com.rentarix.aihu.model.ComInfo;
import com.rentarix.aihu.model.GxCardRecordInfo;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.wallet.adapter.WalletAdapter;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.complex.impl.GetMyDoctorsListData;
import com.rentarix.aihu.request.working.request.complex.impl.GetMyPatientsListData;
import com.rentarix.aihu.request.working.request.impl.UserInfoRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.CharactorParseUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.DensityUtils;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@BindLayout(id = R.layout.act_wallet_gx)
@NBSInstrumented
public class WalletGxAct extends AbsActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * The BindView fields are used directly after super.onCreate, which the code relies on to fill
     * them; click = true views route to onClick.
     */
    @BindView(txt = R.string.wallet, id = R.id.tv_title)
    private TextView mTitleTv;
    @BindView(id = R.id.rl_bar_bg)
    private RelativeLayout mRlBarBg;
    @BindView(click = true, id = R.id.call_for)
    private ImageView mRightTv;
    @BindView(id = R.id.rl_left,clickClose = true)
    private LinearLayout mBackTv;

    @BindView(id = R.id.v_line)
    private View mLineV;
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

    @BindView(id = R.id.tv_month)
    private TextView mMonthTv;
    @BindView(id = R.id.tv_month_3)
    private TextView m3MonthTv;
    @BindView(id = R.id.tv_all)
    private TextView mAllTv;
    @BindView(id = R.id.tv_withdrawal)
    private TextView mWithdrawalTv;
    @BindView(id = R.id.tv_week)
    private TextView mWeekTv;

    @BindView(id = R.id.iv_arrow_left, click = true)
    private ImageView mLeftArrowIv;
    @BindView(id = R.id.iv_arrow_right, click = true)
    private ImageView mRightArrowIv;

    @BindView(id = R.id.iv_p1)
    private ImageView mP1Iv;
    @BindView(id = R.id.iv_p2)
    private ImageView mP2Iv;
    @BindView(id = R.id.iv_p3)
    private ImageView mP3Iv;

    @BindView(id = R.id.vp)
    private ViewPager mVp;
    private VpAdapter mVpAdapter;


    @BindView(id = R.id.lv)
    private ListView mLv;
    @BindView(id = R.id.rl_week,click = true)
    private RelativeLayout mWeekRl;
    @BindView(id = R.id.rl_month,click = true)
    private RelativeLayout mMonthRl;
    @BindView(id = R.id.rl_month_3, click = true)
    private RelativeLayout mThreeMonthRl;
    @BindView(id = R.id.rl_all, click = true)
    private RelativeLayout mAllRl;
    @BindView(id = R.id.rl_withdrawal, click = true)
    private RelativeLayout mWithdrawal;

    private WalletAdapter mWalletAdapter;

    /**
     * Total of the last page loaded, written on the background task in loadLocalData and sent as
     * the withdrawal amount, so it follows whichever card loaded most recently.
     */
    private double money = 0.00;
    /** The total each card showed at its page's last load. */
    private double[] mMoneys = new double[3];
    /**
     * Every line segment and label in the range tabs; selectView clears all of them before marking
     * a tab's own set.
     */
    private View[] mVs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The scan button shows only when isHasYYSKR is true; its scan result comes back through
        // onDealScanData.
        if (!UserAuthenSQLManager.getInstance().isHasYYSKR()) {
            mRightTv.setVisibility(View.GONE);
        }
        // Built after super.onCreate so that none of these views is still null.
        mVs = new View[]{mVWeek, mVMonth1, mVMonth2, mV3Month1, mV3Month2, mVAll1, mVAll2, mWeekTv, mMonthTv, m3MonthTv, mAllTv};
        mVpAdapter = new VpAdapter();
        mVp.addOnPageChangeListener(this);
        mVp.setAdapter(mVpAdapter);
        mVp.setCurrentItem(0);
        mWalletAdapter = new WalletAdapter();
        mLv.setAdapter(mWalletAdapter);
        // With only three cards, a limit of 3 keeps every card alive, so each notifyDataSetChanged
        // rebuilds all three from mMoneys.
        mVp.setOffscreenPageLimit(3);
        //远程获取我的医生列表
        GetMyDoctorsListData.getInstance().setFinalCallBack(getCallback());
        GetMyDoctorsListData.getInstance().getData();
        //远程获取我的患者列表
        GetMyPatientsListData.getInstance().setFinalCallBack(getCallback());
        GetMyPatientsListData.getInstance().getData();
        UserInfoRequest.getUserInfo(AccountSQLManager.getInstance().getUserIdentity(), getCallback());
        // The key "tyfzqq_trading_record" passed here is the one onUpdateUI matches to trigger a
        // reload.
        ComplexReq.getTransactionRecord("tyfzqq_trading_record",getCallback(), GxCardRecordInfo.class, AccountSQLManager.getInstance().getUserIdentity());
        // handleReceive tells these two actions apart: the first refetches from the server, the
        // second only rereads local data.
        register("com.rentarix.aihu.intent.update.trading.record", "com.rentarix.aihu.intent.update.trading.record.ui");
        // The pager starts on card 0, which has no card to its left.
        mLeftArrowIv.setVisibility(View.GONE);
        // For a plain patient the screen is locked to card 2: the withdrawal row and both arrows
        // are hidden.
        if (isInVisiable()) {
            mVp.setCurrentItem(2);
            mWithdrawal.setVisibility(View.GONE);
            mLeftArrowIv.setVisibility(View.GONE);
            mRightArrowIv.setVisibility(View.GONE);
            // Returning true consumes every touch, so the pager cannot be swiped away from card 2.
            mVp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The title bar and pager are moved down by the status bar height on KitKat and later.
            ViewUtil.setMargins(mRlBarBg, 0, DensityUtils.getStatusBarHeight(), 0, 0);
            mVp.setPadding(0, DensityUtils.getStatusBarHeight(), 0, 0);
        }
        NBSTraceEngine.exitMethod();
    }

    /**
     * True only when a current user exists, is a patient, and is not a doctor, a family doctor or
     * an agent, and isHasYYSKR is false; with no current user it returns false.
     */
    private boolean isInVisiable() {
        People people = UserSQLManager.getInstance().obtainCurrentUser();
        if (people != null
                && people.isPatient()
                && !people.isDoctor()
                && !UserSQLManager.getInstance().isFamilyDoctor()
                && !PersonalInfoSQLManager.getInstance().isAgent()
                && !UserAuthenSQLManager.getInstance().isHasYYSKR()) {
            return true;
        }
        return false;
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if ("com.rentarix.aihu.intent.update.trading.record".equals(intent.getAction())) {
            // These replies arrive in onUpdateUI, which reloads local data once they are stored.
            UserInfoRequest.getUserInfo(AccountSQLManager.getInstance().getUserIdentity(),getCallback());
            ComplexReq.getTransactionRecord("tyfzqq_trading_record",getCallback(), GxCardRecordInfo.class, AccountSQLManager.getInstance().getUserIdentity());
        } else if ("com.rentarix.aihu.intent.update.trading.record.ui".equals(intent.getAction())) {
            loadLocalData();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clicking the week tab makes week the default range and triggers the first load. Until a
        // tab is selected, getSelectDateLine returns "", so earlier loads run with no start date.
        mWeekRl.performClick();
    }

    /**
     * Clears the list at once, then reads rows and a total for the current card. Card 0 joins
     * records of types 0,1,2,3,4,9 with VIP patients in the range and takes accountAmt. Card 1
     * keeps records of types 8,6,7 addressed to this user and sums their amounts; for example, two
     * records of 10.5 and 4.5 give 15.0. Card 2 lists VIP doctors in the range and takes
     * consumeAmt.
     */
    private void loadLocalData() {
        mWalletAdapter.setDatas(null);
        SLDThread.getInstance().localTask(new Runnable() {
            @Override
            public void run() {
                List<ComInfo> datas = new ArrayList<ComInfo>();
                // Reset so that card 1's running sum starts from zero.
                money = 0;
                switch (mVp.getCurrentItem()) {
                    case 0:
                        List<GxCardRecordInfo> records = getRecords("0,1,2,3,4,9", false);
                        List<ComInfo> vips = VipSQLManager.getInstance().queryMySick(getSelectDateLine());
                        money = TypeParseUtil.parseDouble(PersonalInfoSQLManager.getInstance().get("accountAmt"));
                        datas.addAll(records);
                        datas.addAll(vips);
                        break;
                    case 1:
                        List<GxCardRecordInfo> salesRecords = getRecords("8,6,7", true);
                        if (salesRecords.size() > 0) {
                            for (int i = 0; salesRecords.size() > i; i++) {
                                money += salesRecords.get(i).getAmt();
                            }
                        }
                        datas.addAll(salesRecords);
                        break;
                    case 2:
                        datas = VipSQLManager.getInstance().queryMyDoctor(getSelectDateLine());
                        money = TypeParseUtil.parseDouble(PersonalInfoSQLManager.getInstance().get("consumeAmt"));
                        break;
                }
                // Stored per page so that each rebuilt card shows its own total rather than the
                // shared money value.
                mMoneys[mVp.getCurrentItem()] = money;
                final List<ComInfo> finalDatas = datas;
                // Adapter and pager changes must run on the UI thread, so the results are handed
                // back here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalDatas != null && finalDatas.size() > 0) {
                            // Rows are ordered by their orderFiled field; an empty or null list
                            // skips sorting.
                            CharactorParseUtil.sort(finalDatas, ComInfo.class, "orderFiled");
                        }
                        mWalletAdapter.setDatas(finalDatas);
                        // Because getItemPosition returns POSITION_NONE, this recreates every
                        // card, and the new mMoneys values appear.
                        mVpAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * 获取选择的时间段
     */
    private String getSelectDateLine() {
        // Checks the tabs in the order week, month, three months, all and returns the first
        // selected one's start time as a full date-time string. Week goes back 7 days and all goes
        // back 12 months.
        String date = "";
        if (mWeekTv.isSelected()) {
            date = DateUtil.getFullDateTime(DateUtil.getSpecifiedDay(new Date(), -7));
        } else if (mMonthTv.isSelected()) {
            date = DateUtil.getFullDateTime(DateUtil.getTimeMillisByMonth(new Date(), -1));
        } else if (m3MonthTv.isSelected()) {
            date = DateUtil.getFullDateTime(DateUtil.getTimeMillisByMonth(new Date(), -3));
        } else if (mAllTv.isSelected()) {
            date = DateUtil.getFullDateTime(DateUtil.getTimeMillisByMonth(new Date(), -12));
        }
        return date;
    }

    /**
     * Returns records with status=1 of the given types whose buy_time falls between the range
     * start and now, newest first. Rows with an otherId take fromVoip from the linked record. In
     * inviter mode only rows whose toVoip equals the user identity are kept.
     */
    private List<GxCardRecordInfo> getRecords(String type, boolean isInviter) {
        String start = DateUtil.getFullDateTime(new Date().getTime());
        String end = start;
        // type goes straight into the IN clause, so it must be a comma list such as "8,6,7".
        String where = String.format("  buy_time between '%s' and '%s'  and type in (%s) and status=1", getSelectDateLine(), end, type);
        List<GxCardRecordInfo> cardRecords = SqlManager.getInstance().findAllByWhere(GxCardRecordInfo.class, where, " buy_time desc ");
        List<GxCardRecordInfo> inviterRecords = new ArrayList<GxCardRecordInfo>();
        for (GxCardRecordInfo info : cardRecords) {
            if(info != null){
                String otherId = info.getOtherId();
                if(!TextUtils.isEmpty(otherId)){
                    GxCardRecordInfo otherRecord = SqlManager.getInstance().findById(otherId, GxCardRecordInfo.class);
                    if(otherRecord != null){
                        // fromVoip is set on the objects being returned, so the list shows the
                        // linked record's sender.
                        info.setFromVoip(otherRecord.getFromVoip());
                    }
                }
            }
            if (isInviter && AccountSQLManager.getInstance().getUserIdentity().equals(info.getToVoip())) {
                inviterRecords.add(info);
            }
        }
        if (isInviter) {
            return inviterRecords;
        } else {
            return cardRecords;
        }
    }

    /**
     * Selection is set before loadLocalData runs, because getSelectDateLine reads these flags to
     * choose the range.
     */
    private void selectView(View[] vs) {
        for (View view : mVs) {
            view.setSelected(false);
        }
        for (View v : vs) {
            v.setSelected(true);
        }
        loadLocalData();
    }

    /**
     * Resets all three page dots to small, then enlarges the one for the current card.
     */
    private void selectPoint(ImageView v) {
        mP1Iv.setBackgroundResource(R.drawable.icon_small_point);
        mP2Iv.setBackgroundResource(R.drawable.icon_small_point);
        mP3Iv.setBackgroundResource(R.drawable.icon_small_point);
        v.setBackgroundResource(R.drawable.icon_big_point);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.call_for:
                ActManager.startScanQrcodeAct(this);
                break;
            case R.id.iv_arrow_left: {
                int position = mVp.getCurrentItem();
                if (position > 0) {
                    mVp.setCurrentItem(position - 1);
                }
                break;
            }
            case R.id.iv_arrow_right: {
                int position = mVp.getCurrentItem();
                // The bound 2 is the last index of the three cards in VpAdapter.getCount.
                if (position < 2) {
                    mVp.setCurrentItem(position + 1);
                }
                break;
            }
            case R.id.rl_withdrawal:
                Bundle outMoneyData = new Bundle();
                // Passes money, the total from the most recent load, under the key
                // WithdrawalAct.ALL_MONEY.
                outMoneyData.putDouble("WithdrawalAct.ALL_MONEY", money);
                ActManager.startAct(outMoneyData, WithdrawalAct.class);
                break;
            case R.id.rl_week:
                // A segment can belong to two tabs: mVMonth2 is marked for both week and month,
                // and mVAll2 for both three months and all.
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
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        NBSActionInstrumentation.onPageSelectedEnter(arg0, this);

        // Everything is hidden first, then each case shows only what applies: card 0 the right
        // arrow and withdrawal label, card 1 both arrows, card 2 the left arrow.
        mLeftArrowIv.setVisibility(View.GONE);
        mRightArrowIv.setVisibility(View.GONE);
        mWithdrawalTv.setVisibility(View.GONE);
        mLineV.setVisibility(View.GONE);

        switch (arg0) {
            case 0:
                selectPoint(mP1Iv);
                mWithdrawalTv.setVisibility(View.VISIBLE);
                mLineV.setVisibility(View.VISIBLE);
                mRightArrowIv.setVisibility(View.VISIBLE);
                // The adapter type is set before the reload below, so the new rows are shown in
                // the new card's mode.
                mWalletAdapter.setType(WalletAdapter.TYPE_IN);
                break;
            case 1:
                selectPoint(mP2Iv);
                mRightArrowIv.setVisibility(View.VISIBLE);
                mLeftArrowIv.setVisibility(View.VISIBLE);
                mWalletAdapter.setType(WalletAdapter.TYPE_PAY_OUT);
                break;
            case 2:
                selectPoint(mP3Iv);
                mLeftArrowIv.setVisibility(View.VISIBLE);
                mWalletAdapter.setType(WalletAdapter.TYPE_OUT);
                break;
        }
        mWalletAdapter.setDatas(null);
        loadLocalData();
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // The loading dialog is closed for every reply, even one that causes no reload.
        closedLoadingDialog();
        if (response == null) {
            return;
        }
        // Doctor, patient and record replies reload only when their Boolean data is true; user
        // info reloads for any non-null data.
        if (response.isMethodKey(GetMyDoctorsListData.METHOD_KEY) && response.getData() != null && response.obtainData(Boolean.class)) {
            loadLocalData();
        } else if (response.isMethodKey(GetMyPatientsListData.METHOD_KEY) && response.getData() != null && response.obtainData(Boolean.class)) {
            loadLocalData();
        }else if(response.isMethodKey("tyfzqq_trading_record")&&response.getData() !=null&&response.obtainData(Boolean.class)){
            loadLocalData();
        }else if(response.isMethodKey("getUserInfo")&&response.getData() !=null){
            loadLocalData();
        }
    }

    @Override
    public void onError(HttpRequestParams params, String msg) {
        super.onError(params, msg);
        // A failed request still reloads from the local database, so stored rows stay on screen.
        loadLocalData();
    }

    @Override
    protected void onDealScanData(String content) {
        // Only content starting with "gathering" or "entity_card" opens SetPaymentAmountAct, which
        // receives the raw string; any other scan shows a toast.
        if (content.startsWith("gathering") || content.startsWith("entity_card")) {
            Bundle data = new Bundle();
            data.putString("SetPaymentAmount.qrcode.str", content);
            ActManager.startAct(data, SetPaymentAmountAct.class);
        } else {
            ToastUtil.shows(R.string.tip_qrcode_uncorrect);
        }
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        // This and the lifecycle overrides below only report to the tracing agent, then call
        // through to the superclass.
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

    /**
     * 钱包页卡：账户余额、提现、消费
     */
    private class VpAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Fixed at three cards; the arrow bounds in onClick rely on this count.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its own root view, as returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and then added to the container by hand, matching the
            // removeView in destroyItem.
            View rootView = WalletGxAct.this.getLayoutInflater().inflate(R.layout.view_wallet_vp, null);
            TextView tv_name = (TextView) ViewUtil.findView(rootView, R.id.tv_name);
            TextView tv_money = (TextView) ViewUtil.findView(rootView, R.id.tv_money);
            TextView tv_rmb = (TextView) ViewUtil.findView(rootView, R.id.tv_rmb);
            switch (position) {
                case 0:
                    tv_name.setText(R.string.my_wallet_account);
                    break;
                case 1:
                    tv_name.setText(R.string.tip_out_money);
                    break;
                case 2:
                    tv_name.setText(R.string.my_wallet_consume);
                    break;
            }
            // Each card shows its own page's total. Formatted strings longer than 8 characters,
            // such as "123456.78" with 9, switch to the smaller text sizes.
            String moneysTv = StringUtil.getFormatMoney(mMoneys[position]);
            if (tv_money != null) {
                if (String.valueOf(moneysTv).length() > 8) {
                    tv_money.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_20));
                    tv_rmb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_10));
                } else {
                    tv_money.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_24));
                    tv_rmb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14));
                }
                tv_money.setText(moneysTv);
            }
            container.addView(rootView);
            return rootView;
        }

        @Override
        public int getItemPosition(Object object) {
            // 每次刷新数据时重建页卡
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view added in instantiateItem; once getItemPosition returns
            // POSITION_NONE, this runs for every card on each refresh.
            container.removeView((View) object);
        }
    }


}
