/*
 * Shows the outcome of a collection or a top-up, using a string map passed in the intent under
 * DATA_SET. onCreate calls dealRece when the map has "rece_status" and dealTopup when it has
 * "topup_status". Each fills the same result, name, date and amount views. For any status other
 * than "1", each switches to the fail icon and text and hides the amount row.
 */
package com.rentarix.aihu.module.self.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 收款详情 缴费详情
 *
 */
@BindLayout(id = R.layout.act_trading_detail,barId = R.layout.bar)
@NBSInstrumented
public class TradingDetailAct extends AbsActivity{


    /** 数据源 从上个页面传过来的 */
    public static final String DATA_SET = "TradingDetail.DATA_SET";

    /**
     * Trace unit field for the instrumentation library; nothing in this class reads it.
     */
    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.tv_title,txt = R.string.title_pay_detail)
    private TextView mTitleTv;
    @BindView(id = R.id.rl_left,clickClose = true)
    private RelativeLayout mBackTv;

    @BindView(id = R.id.iv_icon)
    private ImageView mRetFlagIv;

    /** 统一 收款
     * rece_status 收款结果，0-fail，1-success
     * topup_status 充值状态。 0-fail , 1-success
     *  */
    @BindView(id = R.id.tv_gathering_ret)
    private TextView mGatheringRetTv;

    /** 统一 value是来源 ，收款对方的电话(收款list的是昵称) 充值对方的电话 */
    @BindView(id = R.id.tv_name)
    private TextView mNameTv;

    /** 统一 收款时间 充值时间 */
    @BindView(id = R.id.tv_date)
    private TextView mDateTv;

    /**
     * Amount row, hidden on failure so that no amount is shown.
     */
    @BindView(id = R.id.ll_money)
    private LinearLayout mMoneyLl;
    /** 统一 value是数量 */
    @BindView(id = R.id.tv_account)
    private TextView mAccountTv;
    /**
     * Label of the name row; dealTopup replaces its text, while dealRece keeps the layout's text.
     */
    @BindView(id = R.id.tv_tip_w)
    private TextView mWTv;
    /**
     * Label of the date row; it is likewise replaced only for top-ups.
     */
    @BindView(id = R.id.tv_tip_time)
    private TextView mTipTimeTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        Serializable serializable = getIntent().getSerializableExtra(DATA_SET);
        if(serializable == null || !(serializable instanceof HashMap)){
            finish();
            NBSTraceEngine.exitMethod();
            return;
        }
        // This cast is unchecked: only the HashMap type was verified, not the key and value types.
        HashMap<String,String> map = (HashMap<String, String>) serializable;
        if(map.containsKey("rece_status")){ // 收款
            dealRece(map);
        }else if(map.containsKey("topup_status")){ // 充值
            dealTopup(map);
        }
        NBSTraceEngine.exitMethod();
    }

    /**
     * Relabels the account and time rows and sets the success text first, so the fail branch only
     * has to override the result text. The name row shows the "account" entry, not "name". For
     * example, status "0" gives the fail icon, topup_ret_fail and a hidden amount row, while the
     * account and date are still shown.
     */
    private void dealTopup(HashMap<String,String> map){
        setTxt(mWTv,getString(R.string.tip_topup_account));
        setTxt(mTipTimeTv,getString(R.string.tip_topup_time));
        setTxt(mGatheringRetTv,getString(R.string.topup_ret_success));
        String status = map.get("topup_status"),
                name = map.get("account"),
                time = map.get("date");
        if("1".equals(status)){
            String amount = map.get("amount");
            setTxt(mAccountTv,amount);
        }else{
            mRetFlagIv.setImageResource(R.drawable.icon_gathering_fail);
            mGatheringRetTv.setText(R.string.topup_ret_fail);
            mMoneyLl.setVisibility(View.GONE);
        }

        setTxt(mNameTv,name);
        setTxt(mDateTv,time);
    }

    /**
     * Keeps the layout's labels and success text and shows the "name" entry in the name row. Only
     * status "1" shows the amount; any other value, including a missing key, takes the fail branch
     * with pay_ret_fail.
     */
    private void dealRece(HashMap<String,String> map){
        String status = map.get("rece_status"),
                name = map.get("name"),
                time = map.get("date");
        if("1".equals(status)){
            String amount = map.get("amount");
            setTxt(mAccountTv,amount);
        }else{
            mRetFlagIv.setImageResource(R.drawable.icon_gathering_fail);
            mGatheringRetTv.setText(R.string.pay_ret_fail);
            mMoneyLl.setVisibility(View.GONE);
        }
        setTxt(mNameTv,name);
        setTxt(mDateTv,time);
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
