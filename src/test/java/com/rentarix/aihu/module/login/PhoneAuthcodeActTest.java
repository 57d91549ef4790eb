/*
 * Exercises the SMS-code screen through its three duties, starting each from the login screen and
 * checking the duty extra it is opened with. Each test then requests a code and types the one the
 * server recorded for that phone. openFromLogin and enterCode are the shared first steps. Each
 * test then follows the screens the app starts afterwards (password setup, agreement page, profile
 * completion, password reset, home) by catching their intents and launching them in turn. The
 * server is started before every test and kept in a field so enterCode can read the sent code.
 */
package com.rentarix.aihu.module.login;

import static com.rentarix.aihu.Taps.tap;
import static com.rentarix.aihu.module.login.ShellTestSupport.PWD;
import static com.rentarix.aihu.module.login.ShellTestSupport.started;
import static com.rentarix.aihu.module.login.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.module.main.LauncherAct;
import com.rentarix.aihu.module.self.PerfectSelfAct;
import com.rentarix.aihu.module.self.setting.PrivacyAct;
import com.rentarix.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The SMS-code screen in its three duties, each opened from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAuthcodeActTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = ShellTestSupport.start();
    }

    /** Log in with an SMS code. */
    @Test
    public void logsInWithSmsCode() throws Exception {
        Activity codeAct = openFromLogin("13800000003", R.id.btn_sms_login, "actduty.smslogin");
        enterCode(codeAct, "13800000003");
        assertNotNull(started(LauncherAct.class, 10000));
    }

    /** Register a new number (code, password, agreement page) and go on to complete the profile. */
    @Test
    public void registersANewAccount() throws Exception {
        // Builds an 11-digit number that varies per run. For example, nanoTime 123456789012345
        // gives 123456789012 microseconds, and mod 10^8 that is 56789012, so the phone is
        // 13756789012. A remainder such as 42 is zero-padded to 00000042.
        String phone = "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
        Activity codeAct = openFromLogin(phone, R.id.btn_register, "actduty.register");
        enterCode(codeAct, phone);
        Intent setPwd = started(RegisterPwdAct.class, 5000);
        assertNotNull(setPwd);
        Activity pwdAct = TestSupport.launch(setPwd);
        tap(pwdAct.findViewById(R.id.btn_protocl));
        // The agreement link must start the privacy screen before the form is filled and
        // submitted.
        assertNotNull(started(PrivacyAct.class, 2000));
        ((EditText) pwdAct.findViewById(R.id.et_pwd)).setText(PWD);
        ((CheckBox) pwdAct.findViewById(R.id.cb_protocl)).setChecked(true);
        tap(pwdAct.findViewById(R.id.btn_register));
        Intent perfect = started(PerfectSelfAct.class, 10000);
        assertNotNull(perfect);
        assertEquals(phone, perfect.getStringExtra("mobile"));
    }

    /** Reset a forgotten password, then the app goes home. */
    @Test
    public void resetsAForgottenPassword() throws Exception {
        Activity codeAct = openFromLogin("13800000005", R.id.tv_forget_pwd, "actduty.forgetpwd");
        enterCode(codeAct, "13800000005");
        Intent reset = started(ForgetPwdAct.class, 5000);
        assertNotNull(reset);
        Activity resetAct = TestSupport.launch(reset);
        ((EditText) resetAct.findViewById(R.id.et_pwd1)).setText(PWD);
        ((EditText) resetAct.findViewById(R.id.et_pwd2)).setText(PWD);
        tap(resetAct.findViewById(R.id.btn_submit));
        assertNotNull(started(LauncherAct.class, 10000));
    }

    /** Types the phone on the login screen, taps the button, and opens the code screen it starts. */
    private static Activity openFromLogin(String phone, int button, String duty) throws Exception {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile_input)).setText(phone);
        login.findViewById(button).performClick();
        Intent intent = started(PhoneAuthcodeAct.class, 2000);
        // The duty extra tells the one code screen which of its flows to run; each button must
        // produce its own value.
        assertEquals(duty, intent.getStringExtra(PhoneAuthcodeAct.ACT_DUTY));
        return TestSupport.launch(intent);
    }

    /** Asks for a code, types the one the server sent, and taps the screen's main button. */
    private void enterCode(Activity act, String phone) {
        tap(act.findViewById(R.id.btn_obtain_auth_code));
        // The code is read from the server only after the app has shown its sent toast, so it has
        // been requested and recorded by then.
        assertTrue(waitFor(5000, () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) act.findViewById(R.id.et_auth_code)).setText(server.smsCode(phone));
        tap(act.findViewById(R.id.btn_any));
    }
}
