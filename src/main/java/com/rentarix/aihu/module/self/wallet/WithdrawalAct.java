/*
 * Shows the balance passed in by intent and the bank account the money will go to, and lets the
 * user request a cash withdrawal. onCreate reads the balance and calls initBankInfo. initBankInfo
 * disables the withdraw button if a type 4 record exists for the current month. It then fills the
 * bank line from local company or personal data, or sends a company-info request whose response
 * reruns initBankInfo. The text watcher and onClick both check the entered amount. A valid click
 * sends MoneyRequest.withdrawCash, and onUpdateUI broadcasts a trading-record update and closes
 * the screen after a true result.
 */
package com.rentarix.aihu.module.self.wallet;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.CompanySQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserAuthenSQLManager;
import com.rentarix.aihu.model.GxCardRecordInfo;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.CompanyRequest;
import com.rentarix.aihu.request.working.request.impl.MoneyRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 提现界面<br>
 */
@BindLayout(id = R.layout.act_withdrawal, barId = R.layout.bar)
@NBSInstrumented
public class WithdrawalAct extends AbsActivity implements View.OnClickListener {
  public NBSTraceUnit _nbs_trace;
  @BindView(id = R.id.rl_left ,clickClose = true)
  private RelativeLayout mBackTv;
  @BindView(id = R.id.tv_title , txt = R.string.tip_withdrawal_title)
  private TextView mTitleTv;
  @BindView(id = R.id.tv_cur_account)
  private TextView mCurAccountTv;      // 当前帐户
  @BindView(id = R.id.et_money)
  private EditText mMoneyEt;              // 提现金额
  @BindView(id = R.id.tv_withdrawal , click = true)
  private TextView mWithdrawalBtnTv;     // 提现按钮
  @BindView(id = R.id.tv_bank_card)
  private TextView mBankCardTv;      // 提现方式
  @BindView(id = R.id.tv_withdrawal_all , click = true)
  private TextView mWithdrawalAllTv;     // 全部提现

  /**
   * Intent extra key for the balance as a double; a missing extra reads as 0, which is below the
   * 300 threshold used in onCreate and onClick.
   */
  public static final String ALL_MONEY = "WithdrawalAct.ALL_MONEY";  // 帐户总金额

  private double mAllMoney = 0; // 帐户总金额
  /**
   * Keeps two decimals and at least one integer digit: 5 is shown as "5.00", 1234.5 as "1234.50".
   */
  private DecimalFormat df = new DecimalFormat("######0.00");

  /**
   * Created by showDialog on its first call and reused after that.
   */
  private Dialog mWaitingForPay; // 等待支付中
  /**
   * Withdrawal records of the current month, reloaded by every initBankInfo call; a non-empty list
   * keeps the withdraw button disabled.
   */
  private List<GxCardRecordInfo> tradingRecords = new ArrayList<GxCardRecordInfo>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    NBSTraceEngine.startTracing(getClass().getName());
    super.onCreate(savedInstanceState);

    initBankInfo();

    // Read after initBankInfo, so the bank line is already filled even when the balance check
    // below returns early.
    mAllMoney = getIntent().getDoubleExtra(ALL_MONEY, 0);
    mCurAccountTv.setText(String.format(getString(R.string.current_account), df.format(mAllMoney)));

    // A balance under 300 shows a toast and returns before the text watcher is attached, so typing
    // then never changes the button's enabled state; onClick repeats this check.
    if (mAllMoney < 300) {
      ToastUtil.shows(R.string.tip_account_money_small);
      NBSTraceEngine.exitMethod();
      return;
    }

    mMoneyEt.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      // Re-evaluates the button on each edit: disabled if this month already has a withdrawal or
      // the parsed amount is below 1, enabled otherwise. An empty field changes nothing, so the
      // previous state stays. Typing "0.5" disables it, typing "12" enables it when no record
      // exists. The upper limit against the balance is checked only in onClick.
      @Override
      public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
          double earnings = TypeParseUtil.parseDouble(s.toString());
          if (tradingRecords.size() > 0) {
            mWithdrawalBtnTv.setEnabled(false);
          } else if (earnings < 1) {
            mWithdrawalBtnTv.setEnabled(false);
          } else {
            mWithdrawalBtnTv.setEnabled(true);
          }
        }
      }
    });
    NBSTraceEngine.exitMethod();
  }

  // 初始化提现账户信息
  private void initBankInfo() {
    //获取本月内是否有提现记录
    tradingRecords = SqlManager.getInstance()
            .findAllByWhere(GxCardRecordInfo.class, "type = 4"
                    + " and strftime('%Y%m'" + ", create_time)=strftime('%Y%m', 'now')", null);

    // The query above matches type 4 records whose create_time has the same year and month as now,
    // both rendered by SQLite strftime as year-plus-month strings. Any match disables the button
    // before the watcher is attached.
    if (tradingRecords.size() > 0) {
      mWithdrawalBtnTv.setEnabled(false);
    }

    // When the authentication check returns true the company's bank account is shown, otherwise
    // the personal one.
    if (UserAuthenSQLManager.getInstance().isHasYYSKR()) {
      initCompanyBankInfo();
    } else {
      initPersonalBankInfo();
    }
  }

  // 初始化个人提现账户信息
  private void initPersonalBankInfo() {
    // Bank name and card number come from the personal info table; the array literal always has
    // two slots, even if either value is empty.
    String[] value = new String[] {
            PersonalInfoSQLManager.getInstance().get("bankName"),
            PersonalInfoSQLManager.getInstance().get("bankCard")
    };
    if (value.length != 2) {
      CompanyRequest.getCompanyInfo(getCallback());
      return;
    }

    String mTipTitle = getString(R.string.tip_withdrawal_bncn);
    String mBankCard = "";
    // Only the last four characters of the card are shown: "1234567890" gives "7890". An empty
    // card number, or one of four characters or fewer, gives an empty string.
    if (!TextUtils.isEmpty(value[1]) && value[1].length() > 4) {
      mBankCard = value[1].substring(value[1].length() - 4, value[1].length());
    }
    // The tip string is formatted with the bank name and the masked digits as its two arguments.
    String mBankText = String.format(mTipTitle, value[0], mBankCard);
    mBankCardTv.setText(mBankText);
  }

  // 初始化公司提现账户信息
  private void initCompanyBankInfo() {
    String company_id = PersonalInfoSQLManager.getInstance().get("comp_id");
    // Without a company id nothing is shown and no request is sent.
    if (TextUtils.isEmpty(company_id)) {
      return;
    }

    String[] value = CompanySQLManager.getInstance().queryBankNameCardNum(company_id);
    // A missing or malformed pair from the company table triggers getCompanyInfo. Its response
    // reaches onUpdateUI, which calls initBankInfo again and repeats this lookup.
    if (value == null || value.length != 2) {
      CompanyRequest.getCompanyInfo(getCallback());
      return;
    }

    String mTipTitle = getString(R.string.tip_withdrawal_bncn);
    String mBankCard = "";
    if (!TextUtils.isEmpty(value[1]) && value[1].length() > 4) {
      mBankCard = value[1].substring(value[1].length() - 4, value[1].length());
    }
    String mBankText = String.format(mTipTitle, value[0], mBankCard);
    mBankCardTv.setText(mBankText);
  }

  @Override
  public void onClick(View v) {
    NBSActionInstrumentation.onClickEventEnter(v, this);
    // Parsed on every click, before the view id is checked.
    double money = TypeParseUtil.parseDouble(mMoneyEt.getText().toString());
    switch (v.getId()) {
      case R.id.tv_withdrawal: // 提现
        // Checks run in the order balance, minimum, maximum. With a balance of 350, entering 0.5
        // shows the minimum toast and entering 400 shows the maximum toast.
        if (mAllMoney < 300) {
          ToastUtil.shows(R.string.tip_account_money_small);
          NBSActionInstrumentation.onClickEventExit();
          return;
        }

        // Both bounds are checked here: the amount must be at least 1 and at most the balance.
        if (money < 1) {
          ToastUtil.shows("提现金额不得少于1元");
          NBSActionInstrumentation.onClickEventExit();
          return;
        }
        if (money > mAllMoney) {
          ToastUtil.shows("提现金额不得超过当前帐户金额");
          NBSActionInstrumentation.onClickEventExit();
          return;
        }
        // The result comes back through onUpdateUI, or through onError when the request fails.
        showLoadingDialog();
        MoneyRequest.withdrawCash(money, getCallback());
        break;

      case R.id.tv_withdrawal_all: // 全部提现
        // Uses String.valueOf rather than df, so 350.5 is entered as "350.5". Setting the text
        // fires the watcher when one was attached.
        mMoneyEt.setText(String.valueOf( mAllMoney));
        break;

      default:
        break;
    }
    // Each return path calls onClickEventExit once, pairing it with the enter call above.
    NBSActionInstrumentation.onClickEventExit();
  }

  /**
   * Inflates dialog_paying only on the first call and registers it through addDialog; later calls
   * show the same instance.
   */
  private void showDialog() {
    if (mWaitingForPay == null) {
      View outView = LayoutInflater.from(this).inflate(R.layout.dialog_paying, null);
      mWaitingForPay = DialogUtil.getCustomDialog(outView);
      addDialog(mWaitingForPay);
    }
    mWaitingForPay.show();
  }

  /**
   * Does nothing when the dialog was never created or is already hidden, so onError and onUpdateUI
   * can call it unconditionally.
   */
  private void dismissDialog() {
    if (mWaitingForPay != null && mWaitingForPay.isShowing()) {
      mWaitingForPay.dismiss();
    }
  }

  /**
   * The base class handles the error first, then the paying dialog is hidden.
   */
  @Override
  public void onError(HttpRequestParams requestParams, String errorTip) {
    super.onError(requestParams, errorTip);
    dismissDialog();
  }

  @Override
  public void onUpdateUI(SLDResponse response) {
    // Responses are told apart by method key; a null response, or any key other than the two
    // below, is ignored.
    if (response == null) {
      return;
    }
    if (response.isMethodKey("getCompanyInfo")) {
      initBankInfo();
    } else if (response.isMethodKey("icallapi/user/3.5.0/withdrawCash")) {
      Boolean status = response.obtainData(Boolean.class);
      // Only a true result ends the screen: listeners are told to refresh trading records before
      // the activity finishes. A false result leaves the screen open unchanged.
      if (status) {
        BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.update.trading.record");
        dismissDialog();
        finish();
      }
    }
  }

  /**
   * These lifecycle overrides only report events to the NBS agent around each super call;
   * onRestart brackets its super call with a begin and an end call.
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
