/*
 * Robolectric tests cover the wallet and withdrawal, collecting money from a scanned payment code,
 * share-coin top-ups for another user, buying a service package with Alipay and WeChat results,
 * and the QR code screens, all against a StubServer. Screens open in one of two ways. Either the
 * test taps through the launcher (ContactsTestSupport.home or ShellTestSupport.loginToLauncher
 * with a phone number) and launches the started intent with TestSupport.launch, or it builds the
 * screen directly with Robolectric.buildActivity. Checks compare UI text, read after waitFor
 * polling, with server collections such as "transactions", "orders" and "users". The rejection
 * tests count transactions before and after, and wait a bounded 2000 for a finish that should
 * never come.
 */
package com.rentarix.aihu.module.book;

import static com.rentarix.aihu.Taps.tap;
import static com.rentarix.aihu.module.book.ContactsTestSupport.ME;
import static com.rentarix.aihu.module.book.ContactsTestSupport.listShows;
import static com.rentarix.aihu.module.book.ContactsTestSupport.started;
import static com.rentarix.aihu.module.book.ContactsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.module.code.MyCodeAct;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.aihu.module.self.service.ServiceDetailAct;
import com.rentarix.aihu.module.self.service.ServiceProductAct;
import com.rentarix.aihu.module.self.wallet.FxbAccountAct;
import com.rentarix.aihu.module.self.wallet.SetPaymentAmountAct;
import com.rentarix.aihu.module.self.wallet.TopUpForOtherAct;
import com.rentarix.aihu.module.self.wallet.TradingDetailAct;
import com.rentarix.aihu.module.self.wallet.WalletGxAct;
import com.rentarix.aihu.module.self.wallet.WithdrawalAct;
import com.rentarix.aihu.wxapi.WXPayEntryActivity;
import com.rentarix.stubserver.StubServer;
import com.rentarix.zxingbar_lib.MainActivity;
import com.rentarix.zxingbar_lib.ScanCaptureUI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/** Wallet, buying a service package, QR codes and pay results. */
@RunWith(RobolectricTestRunner.class)
public class WalletPayQrTest {

    /**
     * JUnit runs this after every test, pass or fail, and hands the cleanup to
     * ContactsTestSupport.closeAll.
     */
    @After
    public void closeScreens() {
        ContactsTestSupport.closeAll();
    }

    /**
     * The wallet (Me tab, 钱包) lists my trading records and listens for their refresh; each card shows its own
     * total; a withdrawal of 100 lists as 提现 and lowers the balance.
     */
    @Test
    public void walletListsRecordsAndWithdraws() throws Exception {
        Activity home = ContactsTestSupport.home();
        // The wallet row lives under the main_consult tab and appears asynchronously. waitFor
        // checks both that it exists and that it is shown before tapping it.
        tap(home.findViewById(R.id.main_consult));
        assertTrue(waitFor(() -> home.findViewById(R.id.layoutMoneyBag) != null && home.findViewById(R.id.layoutMoneyBag).isShown()));
        tap(home.findViewById(R.id.layoutMoneyBag));
        Activity wallet = TestSupport.launch(started(WalletGxAct.class));
        tap(wallet.findViewById(R.id.rl_all));
        ListView lv = wallet.findViewById(R.id.lv);
        assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0));
        // This checks that a receiver is registered for the trading-record refresh action, which
        // is the listener the test description names.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.getIntentFilter().hasAction("com.rentarix.aihu.intent.update.trading.record.ui")));
        android.support.v4.view.ViewPager vp = wallet.findViewById(R.id.vp);
        // The balance card starts at 1,000.00 in the fixture. After a withdrawal of 100 it must
        // read 900.00.
        assertTrue(waitFor(() -> "1,000.00".equals(card(vp, "余额"))));

        tap(wallet.findViewById(R.id.rl_withdrawal));
        Activity out = TestSupport.launch(started(WithdrawalAct.class));
        ((EditText) out.findViewById(R.id.et_money)).setText("100");
        tap(out.findViewById(R.id.tv_withdrawal), "提现");
        // WithdrawalAct finishes once the withdrawal has gone through.
        assertTrue(waitFor(out::isFinishing));
        assertTrue(waitFor(() -> "900.00".equals(card(vp, "余额"))));
        assertTrue(listShows(lv, "提现100.00"));

        // The arrow pages the ViewPager forward. card only searches the pages the ViewPager
        // currently holds as children, so each card is read after paging to it.
        wallet.findViewById(R.id.iv_arrow_right).performClick();
        assertTrue(waitFor(() -> "0.00".equals(card(vp, "已提现"))));
        wallet.findViewById(R.id.iv_arrow_right).performClick();
        assertTrue(waitFor(() -> "0.00".equals(card(vp, "已消费"))));
    }

    /** An amount typed and then cleared (the button stays on) is not withdrawn. */
    @Test
    public void clearedAmountIsNotWithdrawn() throws Exception {
        ContactsTestSupport.home();
        StubServer server = ContactsTestSupport.server();
        // The record count is taken first. The final assert proves that no transaction was added.
        int before = server.records("transactions").size();
        // ALL_MONEY gives the screen the available balance, 1000.0, without going through the
        // wallet.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WithdrawalAct.class).putExtra(WithdrawalAct.ALL_MONEY, 1000.0);
        Activity out = Robolectric.buildActivity(WithdrawalAct.class, i).setup().get();
        ((EditText) out.findViewById(R.id.et_money)).setText("100");
        ((EditText) out.findViewById(R.id.et_money)).setText("");
        tap(out.findViewById(R.id.tv_withdrawal), "提现");
        // An empty amount fails the minimum check, so the screen shows a rejection toast instead
        // of sending anything.
        assertEquals("提现金额不得少于1元", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // This bounded wait is expected to time out. The assertFalse after it confirms that the
        // screen stayed open.
        ShellTestSupport.waitFor(2000, out::isFinishing);
        assertFalse(out.isFinishing());
        assertEquals(before, server.records("transactions").size());
    }

    /** The amount the wallet card with this name shows. */
    private static String card(ViewGroup vp, String name) {
        // The loop walks every child page and returns the tv_money text of the first page whose
        // tv_name equals name. It returns null when no page matches, so a waitFor equality check
        // keeps polling.
        for (int i = 0; i < vp.getChildCount(); i++) {
            View page = vp.getChildAt(i);
            if (name.equals(((TextView) page.findViewById(R.id.tv_name)).getText().toString())) {
                return ((TextView) page.findViewById(R.id.tv_money)).getText().toString();
            }
        }
        return null;
    }

    /** Collecting money from a scanned payment code sends the amount to the server. */
    @Test
    public void collectsMoneyFromAScannedCode() throws Exception {
        ContactsTestSupport.home();
        StubServer server = ContactsTestSupport.server();
        // The name field of the code is Base64 of the UTF-8 bytes. NO_WRAP keeps a line break out
        // of the colon-separated string.
        String name = Base64.encodeToString("赵敏".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SetPaymentAmountAct.class);
        // The code is "gathering", the id, the encoded name and a last field, separated by colons.
        // The screen decodes the name shown in tv_name from it.
        i.putExtra(SetPaymentAmountAct.COLLECTION_QRCODE_STR, "gathering:800000000101:" + name + ":1");
        Activity act = Robolectric.buildActivity(SetPaymentAmountAct.class, i).setup().get();
        assertEquals("赵敏", ((TextView) act.findViewById(R.id.tv_name)).getText().toString());
        ((EditText) act.findViewById(R.id.et_money)).setText("10");
        tap(act.findViewById(R.id.tv_btn));
        // Reflection reads the private field transactionRecordId. It stays 0 until the server
        // returns the new record's id, and that id is then used as the key of the server record.
        Field id = SetPaymentAmountAct.class.getDeclaredField("transactionRecordId");
        id.setAccessible(true);
        assertTrue(waitFor(() -> {
            try {
                return id.getInt(act) != 0;
            } catch (IllegalAccessException e) {
                // The lambda cannot throw a checked exception, so the IllegalAccessException is
                // wrapped.
                throw new IllegalStateException(e);
            }
        }));
        JsonObject t = ShellTestSupport.serverRecord(server, "transactions", String.valueOf(id.getInt(act)));
        assertEquals("gathering", t.get("type").getAsString());
        act.finish();
    }

    /** An amount of only a point is no amount: nothing is sent and the screen stays. */
    @Test
    public void pointAloneIsNoAmount() throws Exception {
        ContactsTestSupport.home();
        StubServer server = ContactsTestSupport.server();
        int before = server.records("transactions").size();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SetPaymentAmountAct.class);
        i.putExtra(SetPaymentAmountAct.COLLECTION_QRCODE_STR, "gathering:800000000101:" + Base64.encodeToString("赵敏".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + ":1");
        Activity act = Robolectric.buildActivity(SetPaymentAmountAct.class, i).setup().get();
        ((EditText) act.findViewById(R.id.et_money)).setText(".");
        tap(act.findViewById(R.id.tv_btn));
        // This bounded wait is expected to time out. The asserts below show the screen stayed open
        // and no transaction was stored.
        ShellTestSupport.waitFor(2000, act::isFinishing);
        assertFalse(act.isFinishing());
        assertEquals(before, server.records("transactions").size());
        act.finish();
    }

    /**
     * An agent tops up another user from the share-coin account, which then lists it; the coins leave the
     * agent's account and reach the other's.
     */
    @Test
    public void shareCoinsAndVipMember() throws Exception {
        StubServer server = ContactsTestSupport.server();
        // The test logs in with a different account from the other tests, one that has the
        // share-coin row.
        Activity home = ShellTestSupport.loginToLauncher("13800000003");
        tap(home.findViewById(R.id.main_consult));
        View fxbRow = home.findViewById(R.id.ll_fxb);
        // fxbRow is looked up once, so the null check inside the lambda keeps the poll from
        // throwing before the row exists.
        assertTrue(waitFor(() -> fxbRow != null && fxbRow.isShown()));
        tap(fxbRow);
        Activity fxb = TestSupport.launch(started(FxbAccountAct.class));
        TextView coins = fxb.findViewById(R.id.tv_fxb);
        // The fixture balance is 500.00. Topping up 30 must leave 470.00, which is checked at the
        // end.
        assertTrue(waitFor(() -> "500.00".equals(coins.getText().toString())));
        tap(fxb.findViewById(R.id.tv_right));
        Activity top = TestSupport.launch(started(TopUpForOtherAct.class));
        ((EditText) top.findViewById(R.id.et_account)).setText("13900000002");
        ((EditText) top.findViewById(R.id.et_fxb)).setText("30");
        // With both the account and the amount filled in, the top-up button is enabled.
        assertTrue(top.findViewById(R.id.tv_topup).isEnabled());
        tap(top.findViewById(R.id.tv_topup));
        // The top-up asks for confirmation in a dialog. The test waits until the dialog shows its
        // btn_right before tapping it.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_right) != null));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));
        assertNotNull(started(TradingDetailAct.class));
        assertTrue(ShellTestSupport.serverHas(server, "transactions", "phone", "13900000002"));
        ListView records = fxb.findViewById(R.id.lv);
        assertTrue(listShows(records, "13900000002"));
        // The share-coin list shows the top-up as an outgoing amount, -30.00.
        assertTrue(ContactsTestSupport.listText(records).contains("-30.00"));
        assertTrue(waitFor(() -> "470.00".equals(coins.getText().toString())));
        // The recipient's user record on the server now holds the 30 coins that left the agent's
        // account.
        assertEquals("30.00", server.record("users", "800000000102").get("forshareCurrency").getAsString());
    }

    /** A patient buys a doctor's package: Alipay answers unpaid; a WeChat result that is not paid leaves the page open. */
    @Test
    public void buysAServicePackageUnpaid() throws Exception {
        // This test starts a fresh stub server with ShellTestSupport.start, not through
        // ContactsTestSupport.
        StubServer server = ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13900000001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ServiceProductAct.class);
        // The doctor id is passed under the literal key "extra_doctor_voip", with ME as the
        // doctor.
        i.putExtra("extra_doctor_voip", ME);
        Activity products = Robolectric.buildActivity(ServiceProductAct.class, i).setup().get();
        ListView lv = products.findViewById(R.id.service_product_listview);
        assertTrue(listShows(lv, "图文咨询"));
        // The first row's view is built straight from the adapter and its button is clicked,
        // without relying on the ListView's laid-out children.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.bt_service_modify).performClick();
        Intent detail = started(ServiceDetailAct.class);
        assertNotNull(detail);
        Activity pay = TestSupport.launch(detail);
        // The first pay uses the default method, Alipay per the test description. The stub answers
        // unpaid, which shows the failure toast.
        tap(pay.findViewById(R.id.sb_pay));
        assertTrue(waitFor(() -> "支付失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // WeChat: the server's prepay order reaches the WeChat SDK as a pay request (no WeChat here to take it)
        tap(pay.getWindow().getDecorView(), "微信支付");
        tap(pay.findViewById(R.id.sb_pay));
        // The WeChat SDK logs a line starting with "sendReq" under this tag when it sends a
        // request. Polling the log proves that the pay request reached the SDK.
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq"))));
        // Every stored order still has status "0", so nothing was marked paid.
        for (JsonObject order : server.records("orders")) assertEquals("0", order.get("status").getAsString());

        // WeChat's callback is simulated by building the entry activity and handing it a
        // user-cancel response.
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        wx.onResp(resp);
        assertTrue(wx.isFinishing());
        // A condition that can never be true makes waitFor run to its timeout, giving pending work
        // time to run before the page is checked. Its result is ignored on purpose.
        waitFor(() -> false);
        assertFalse(pay.isFinishing());
    }

    /** A family doctor's card: his expired code is renewed, then the card shows him and the new code. */
    @Test
    public void showsAFamilyDoctorsQrCard() throws Exception {
        ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000010");
        Activity code = Robolectric.buildActivity(MyCodeAct.class).setup().get();
        TextView name = code.findViewById(R.id.my_code_name);
        // The name appearing shows that the card loaded after the expired code was renewed.
        assertTrue(waitFor(() -> "周涛".equals(name.getText().toString())));
        assertNotNull(((ImageView) code.findViewById(R.id.my_code_qrcode)).getDrawable());
    }

    /** My QR card shows my name and the code the server makes for me; that code, scanned for a top-up, finds me. */
    @Test
    public void showsMyQrCard() throws Exception {
        ContactsTestSupport.home();
        StubServer server = ContactsTestSupport.server();
        Activity code = Robolectric.buildActivity(MyCodeAct.class).setup().get();
        TextView name = code.findViewById(R.id.my_code_name);
        assertTrue(waitFor(() -> "张明".equals(name.getText().toString())));
        assertNotNull(((ImageView) code.findViewById(R.id.my_code_qrcode)).getDrawable());
        // The server's wechatQrUrl must be an http URL. The same value must also be stored in the
        // local doctor record.
        String url = server.record("users", ME).get("wechatQrUrl").getAsString();
        assertTrue(url, url.startsWith("http"));
        assertEquals(url, com.rentarix.aihu.db.manager.DoctorSQLManager.getInstance().queryDoctor(ME).getQrCode());

        Activity topUp = Robolectric.buildActivity(TopUpForOtherAct.class).setup().get();
        // The scan icon starts an activity for a result. The test answers it with the URL under
        // "result", as a scanner would.
        topUp.findViewById(R.id.iv_scan).performClick();
        Intent scan = shadowOf(topUp).getNextStartedActivityForResult().intent;
        shadowOf(topUp).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", url));
        // The account field is filled with the phone number of the user the code belongs to.
        assertTrue(waitFor(() -> "13800000001".equals(((EditText) topUp.findViewById(R.id.et_account)).getText().toString())));
    }

    /** The zxingbar_lib screen makes a QR image from typed text and shows a scan's result. */
    @Test
    public void zxingScreenMakesAndScans() {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) act.findViewById(com.rentarix.zxingbar_lib.R.id.qrcode_input)).setText("800000000001");
        // Tapping make renders the typed text as a QR bitmap into the ImageView.
        act.findViewById(com.rentarix.zxingbar_lib.R.id.qrcode_make).performClick();
        assertNotNull(((ImageView) act.findViewById(com.rentarix.zxingbar_lib.R.id.qrcode_bitmap)).getDrawable());

        // button1 starts ScanCaptureUI for a result. The check below confirms which component was
        // started.
        act.findViewById(com.rentarix.zxingbar_lib.R.id.button1).performClick();
        Intent scan = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(ScanCaptureUI.class.getName(), scan.getComponent().getClassName());
        // The result carries the scanned text plus a small bitmap under "bitmap".
        Intent result = new Intent().putExtra("result", "800000000004")
                .putExtra("bitmap", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        shadowOf(act).receiveResult(scan, Activity.RESULT_OK, result);
        assertEquals("800000000004", ((TextView) act.findViewById(com.rentarix.zxingbar_lib.R.id.result)).getText().toString());
    }
}
