/*
 * Shows one service package passed in the launching intent and lets the user buy it. Tapping a
 * payment row only moves the selection mark and records mSelectedPay. The pay button maps that
 * choice to a server paytype, opens a loading dialog and sends buyService. The reply reaches
 * onUpdateUI, which hands either the payment string or an error to the mPost handler; the handler
 * closes the dialog and passes the string to the payment class that matches mSelectedPay, with
 * mPayResult as its callback. Broadcasts registered in initView can close the page: the WeChat one
 * only on a matching success code, the other one always.
 */
package com.rentarix.aihu.module.self.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Service;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.pay.AlipayPay;
import com.rentarix.aihu.module.pay.UnionPay;
import com.rentarix.aihu.module.pay.WXPay;
import com.rentarix.aihu.module.pay.bean.BaseResponse;
import com.rentarix.aihu.module.pay.util.PayResult;
import com.rentarix.aihu.request.working.request.impl.ServiceRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 功能： 服务包支付详情页面。
 */
@BindLayout(id = R.layout.activity_service_detail)
@NBSInstrumented
public class ServiceDetailAct extends AbsActivity {


    /**
     * Intent extra key; the value must be a Serializable Service, otherwise initView finishes the
     * page at once.
     */
    public static final String EXTRA_SERVICE = "service";
    public NBSTraceUnit _nbs_trace;
    /**支付宝支付**/
    public final int ALIPAY = 0;
    /**微信支付**/
    public final int WXPAY = 1;

    /**银联支付**/
    public final int UNIONPAY = 2;
    /**支付方式选择**/
    private int mSelectedPay = ALIPAY;

    /**
     * Shared result callback for every payment class called from mPost. Success only shows a toast
     * and leaves the page open; failure shows the text the payment class supplies.
     */
    private PayResult mPayResult = new PayResult() {
        @Override
        public void onSuccess(String outTradeNo) {
            ToastUtil.shows(R.string.pay_service_success);
        }

        @Override
        public void onFail(String desc) {
            ToastUtil.shows(desc);
        }
    };

    /**
     * The three rows are the click targets. The three ImageViews next to them carry the selected
     * or not-selected mark, and only selectedPay changes them.
     */
    @BindView(id = R.id.sb_alipay) private LinearLayout mAlipay;
    @BindView(id = R.id.sb_wxpay) private LinearLayout mWxpay;
    @BindView(id = R.id.sb_unionpay) private LinearLayout mUnionpay;
    @BindView(id = R.id.iv_m_one) private ImageView mAlipaySelected;
    @BindView(id = R.id.iv_m_two) private ImageView mWxpaySelected;
    @BindView(id = R.id.iv_m_three) private ImageView mUnionpaySelected;
    @BindView(id = R.id.sb_name) private TextView mName;
    @BindView(id = R.id.sb_price) private TextView mPrice;
    @BindView(id = R.id.sb_desc) private TextView mDesc;
    @BindView(id = R.id.sb_long_time) private TextView mLongTime;
    @BindView(id = R.id.sb_pay) private Button mPay;

    private Service mService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // All setup runs from initView, which may call finish() and return early when the intent
        // carries no service.
        initView();
        NBSTraceEngine.exitMethod();
    }

    /**
     * Builds the title bar with a back button that closes the page and the detail title, then
     * hands it to setBar.
     */
    private void initBar() {
        View bar = BarUtil.getBarView();
        bar.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        TextView title = (TextView)bar.findViewById(R.id.tv_title);
        title.setText(R.string.service_bag_detail_title);
        setBar(bar);
    }

    private void initView() {
        // The bar is set up before the intent checks, so it is in place even when the page
        // finishes right away.
        initBar();
        // Both checks finish and return before any listener is attached or updateView runs, so the
        // rest of the class can rely on mService being non-null.
        if (getIntent() == null) {
            finish();
            return;
        }
        mService = (Service)getIntent().getSerializableExtra(EXTRA_SERVICE);
        if (mService == null) {
            finish();
            return;
        }
        // Registers the two broadcast actions that handleReceive compares against; the strings
        // must stay identical to the ones used there.
        register("com.rentarix.icall.wxapi.MicroMsg.SDKSample.WXPayEntryActivity",
                "com.rentarix.icall.action_alia_pay_finished");
        // Each row listener calls selectedPay only when a different method is picked; tapping the
        // current one does nothing.
        mAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mSelectedPay != ALIPAY) {
                    selectedPay(ALIPAY);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mWxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mSelectedPay != WXPAY) {
                    selectedPay(WXPAY);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mUnionpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mSelectedPay != UNIONPAY) {
                    selectedPay(UNIONPAY);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The server code differs from the local constants: ALIPAY (0) is sent as paytype
                // 1 and WXPAY (1) as paytype 0. With UNIONPAY selected, a toast is shown and no
                // request is made, so the loading dialog is never opened.
                int paytype;
                /**1-支付宝,0-微信**/
                if (mSelectedPay == ALIPAY) {
                    paytype = 1;
                } else if (mSelectedPay == WXPAY) {
                    paytype = 0;
                } else {
                    ToastUtil.shows(R.string.union_pay_not_support);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                showLoadingDialog();
                // Sends the service id, the current user's voip and the doctor's voip; the reply
                // comes back through getCallback() to onUpdateUI or onError.
                ServiceRequest.buyService(mService.getServiceId(),
                        UserSQLManager.getInstance().obtainCurrentUser().getVoip(),
                        mService.getDoctorVoip(), paytype, getCallback());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        updateView();
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        super.handleReceive(context, intent);
        // Only the WeChat result action carries a BaseResponse under the "br" key; the other
        // action finishes the page without reading any extras.
        String action = intent.getAction();
        if (action.equals("com.rentarix.icall.wxapi.MicroMsg.SDKSample.WXPayEntryActivity")) {
            BaseResponse response = (BaseResponse)intent.getSerializableExtra("br");
            handleWXPayResult(response);
        } else if ("com.rentarix.icall.action_alia_pay_finished".equals(action)) {
            finish();
        }
    }

    private void updateView() {
        mName.setText(mService.getServiceName());
        // The price is shown with the yuan suffix appended, so a price of 30 reads 30元; the
        // duration text comes from Service.getShowLongTime.
        mPrice.setText(mService.getPrice() + "元");
        mDesc.setText(mService.getDescription());
        mLongTime.setText(Service.getShowLongTime(mService.getLongTime()));
    }

    /**
     * Sets exactly one of the three marks to selected for ALIPAY, WXPAY or UNIONPAY. Any other
     * value leaves the images unchanged but is still stored in mSelectedPay.
     */
    private void selectedPay(int pay) {
        if (pay == ALIPAY) {
            mAlipaySelected.setImageResource(R.drawable.selected);
            mWxpaySelected.setImageResource(R.drawable.not_selected);
            mUnionpaySelected.setImageResource(R.drawable.not_selected);
        } else if (pay == WXPAY) {
            mAlipaySelected.setImageResource(R.drawable.not_selected);
            mWxpaySelected.setImageResource(R.drawable.selected);
            mUnionpaySelected.setImageResource(R.drawable.not_selected);
        } else if (pay == UNIONPAY) {
            mAlipaySelected.setImageResource(R.drawable.not_selected);
            mWxpaySelected.setImageResource(R.drawable.not_selected);
            mUnionpaySelected.setImageResource(R.drawable.selected);
        }
        mSelectedPay = pay;
    }

    private void handleWXPayResult(BaseResponse response) {
        // The page closes only when respType is 5 and errCode is 0; every other response leaves it
        // open and shows nothing here.
        if (response.getRespType() == 5) {
            if (response.getErrCode() == 0) {
                ToastUtil.shows(R.string.pay_success);
                finish();
            }
        }
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // Only a WeChat or Alipay buyService reply with non-null data counts as success, and its
        // data goes to mPost as the payment string. A null response, another method key or null
        // data all fall through to the error path.
        if (response != null && ("icallapi/vip/3.0.0/wXBuyService".equals(response.getMethodKey())
                || "icallapi/vip/3.0.0/aliBuyService".equals(response.getMethodKey()))) {
            if (response.getData() != null) {
                Message message = new Message();
                message.what = WHAT_BUG_SERVICE_SUCCESS;
                message.obj = response.getData();
                mPost.sendMessage(message);
                return ;
            }
        }
        closedLoadingDialog();
        mPost.sendEmptyMessage(WHAT_BUG_SERVICE_ERROR);
    }

    @Override
    public void onError(String error) {
        closedLoadingDialog();
        mPost.sendEmptyMessage(WHAT_BUG_SERVICE_ERROR);
    }

    /**
     * Message codes understood by mPost. The success message carries the payment string in obj;
     * the error message carries nothing.
     */
    private final int WHAT_BUG_SERVICE_SUCCESS = 0;
    private final int WHAT_BUG_SERVICE_ERROR = 1;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity. The payment call and the toasts therefore run on that thread,
     * whatever thread reports the reply.
     */
    @SuppressLint("HandlerLeak")
    private Handler mPost = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closedLoadingDialog();
            switch (msg.what) {
                case WHAT_BUG_SERVICE_SUCCESS:
                    // The payment class is picked from mSelectedPay at handling time, not from the
                    // paytype already sent. The two agree only while the selection stays unchanged
                    // during the request.
                    if (mSelectedPay == ALIPAY) {
                        AlipayPay.getInstance(ServiceDetailAct.this).pay((String)msg.obj, mPayResult);
                    } else if (mSelectedPay == WXPAY) {
                        WXPay.getInstance(ServiceDetailAct.this).pay((String)msg.obj, mPayResult);
                    } else if (mSelectedPay == UNIONPAY) {
                        UnionPay.getInstance(ServiceDetailAct.this).pay((String)msg.obj, mPayResult);
                    }
                    break;
                case WHAT_BUG_SERVICE_ERROR :
                    ToastUtil.shows(R.string.service_bag_error);
                    break;
            }
        }
    };

    /**
     * The lifecycle overrides from here on only report each stage to the instrumentation agent
     * around the superclass call, and add no page behaviour.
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
