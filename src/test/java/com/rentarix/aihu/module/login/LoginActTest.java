/*
 * Drives LoginAct through ShellTestSupport.login against the stub server, whose accounts choose
 * each outcome by phone number. Outcomes are an error toast, a register or password-change dialog
 * that opens PhoneAuthcodeAct with an ACT_DUTY value, the launcher, or the profile screen. setUp
 * starts the stub before each test. logsInWithPhoneAndPassword runs its four logins in order on
 * one server.
 */
package com.rentarix.aihu.module.login;

import static com.rentarix.aihu.Taps.tap;
import static com.rentarix.aihu.module.login.ShellTestSupport.PWD;
import static com.rentarix.aihu.module.login.ShellTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.module.main.LauncherAct;
import com.rentarix.aihu.module.self.PerfectSelfAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActTest {

    @Before
    public void setUp() {
        ShellTestSupport.start();
    }

    /** A wrong password shows the server's error, an unknown phone offers to register, the right one goes home, a nameless one to the profile. */
    @Test
    public void logsInWithPhoneAndPassword() {
        ShellTestSupport.login("13800000001", "Wrong999");
        // String.valueOf turns a null toast text (no toast yet) into "null" so contains does not
        // throw.
        assertTrue(ShellTestSupport.waitFor(5000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("密码错误")));

        ShellTestSupport.login("13700000000", PWD);
        // Waits for a dialog that holds the ccp ok button, not just any dialog.
        assertTrue(ShellTestSupport.waitFor(5000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ccp_alert_ok_btn) != null));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ccp_alert_ok_btn));
        Intent register = started(PhoneAuthcodeAct.class, 2000);
        assertEquals("actduty.register", register.getStringExtra(PhoneAuthcodeAct.ACT_DUTY));

        ShellTestSupport.login("13800000001", PWD);
        assertNotNull(started(LauncherAct.class, 10000));
        // The successful login must also have stored the account locally.
        assertEquals("13800000001", AccountSQLManager.getInstance().getAccountData().getPhone());

        // an account without a name has to complete its profile first
        ShellTestSupport.login("13800000009", PWD);
        assertNotNull(started(PerfectSelfAct.class, 10000));
    }

    /** An account whose password must be changed is offered the change (by SMS code) instead of logging in. */
    @Test
    public void offersToChangeAnExpiredPassword() {
        ShellTestSupport.login("13800000008", PWD);
        assertTrue(ShellTestSupport.waitFor(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // The positive button leads to the SMS-code change instead of logging in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent change = started(PhoneAuthcodeAct.class, 2000);
        assertEquals("actduty.forgetpwd", change.getStringExtra(PhoneAuthcodeAct.ACT_DUTY));
    }

    /** The login screen comes back filled with the last account, and 切换账号 clears it. */
    @Test
    public void fillsTheLastAccount() {
        ShellTestSupport.login("13800000001", PWD);
        assertNotNull(started(LauncherAct.class, 10000));
        // Built after a successful login so it reads the saved account.
        LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
        EditText phone = act.findViewById(R.id.et_mobile_input);
        EditText pwd = act.findViewById(R.id.et_pwd_input);
        // Spaces are stripped because the field may show the number formatted.
        assertEquals("13800000001", phone.getText().toString().replace(" ", ""));
        assertEquals(PWD, pwd.getText().toString());
        TextView switchTv = act.findViewById(R.id.tv_switch);
        assertEquals(View.VISIBLE, switchTv.getVisibility());
        switchTv.performClick();
        // Switching accounts empties the phone field.
        assertEquals("", phone.getText().toString());
    }
}
