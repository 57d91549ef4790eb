package com.rentarix.aihu.module.book;

import static com.rentarix.aihu.Taps.tap;
import static com.rentarix.aihu.module.book.ContactsTestSupport.ME;
import static com.rentarix.aihu.module.book.ContactsTestSupport.listShows;
import static com.rentarix.aihu.module.book.ContactsTestSupport.started;
import static com.rentarix.aihu.module.book.ContactsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.module.book.group.ModifyGroupNameAct;
import com.rentarix.aihu.module.code.MyCodeAct;
import com.rentarix.aihu.module.login.LoginAct;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.aihu.module.self.Info.EditUserSexAct;
import com.rentarix.aihu.module.self.Info.PersonBaseInfoAct;
import com.rentarix.aihu.module.self.doctorauth.DoctorAuthAct;
import com.rentarix.aihu.module.self.doctorauth.HeadPreviewAct;
import com.rentarix.aihu.module.self.doctorauth.PerfectDoctorAuthAct;
import com.rentarix.aihu.module.self.referees.ReferrerAct;
import com.rentarix.aihu.module.self.service.SelectServiceItemAct;
import com.rentarix.aihu.module.self.service.ServiceListAct;
import com.rentarix.aihu.module.self.service.ServiceProductAct;
import com.rentarix.aihu.module.self.setting.AboutAct;
import com.rentarix.aihu.module.self.setting.AccountSecurityAct;
import com.rentarix.aihu.module.self.setting.ActiveTimeAct;
import com.rentarix.aihu.module.self.setting.CheckAppVersionAct;
import com.rentarix.aihu.module.self.setting.EquipmentAct;
import com.rentarix.aihu.module.self.setting.ICallSettingAct;
import com.rentarix.aihu.module.self.setting.ModifyPasswordAct;
import com.rentarix.aihu.module.self.setting.NewMsgAct;
import com.rentarix.aihu.module.self.setting.PrivacyAct;
import com.rentarix.aihu.module.self.setting.RingtoneAct;
import com.rentarix.aihu.module.self.wallet.FxbAccountAct;
import com.rentarix.aihu.module.self.wallet.WalletGxAct;
import com.rentarix.aihu.module.workbench.dk.DkWebViewAct;
import com.rentarix.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Me tab (issue 9, jobs 12-17 and 19-26). */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @After
    public void closeScreens() {
        ContactsTestSupport.closeAll();
    }

    private Activity me() throws Exception {
        Activity home = ContactsTestSupport.home();
        tap(home.findViewById(R.id.main_consult));
        assertTrue(waitFor(() -> home.findViewById(R.id.txtName) != null));
        return home;
    }

    private static JsonObject user(StubServer server) {
        return ShellTestSupport.serverRecord(server, "users", ME);
    }

    private static void restore(StubServer server, String field, String value) throws Exception {
        JsonObject u = user(server);
        u.addProperty(field, value);
        ShellTestSupport.serverSave(server, "users", u);
    }

    /** Job 12: the header shows me; each row opens its screen. */
    @Test
    public void ownHeaderAndRows() throws Exception {
        Activity home = me();
        TextView name = home.findViewById(R.id.txtName);
        assertTrue(waitFor(() -> "张明".equals(name.getText().toString())));
        int[] rows = {R.id.layoutHead, R.id.layoutIhu, R.id.layoutDoctor, R.id.layoutMoneyBag, R.id.layoutReferrer,
                R.id.ll_service_setup, R.id.ll_fxb, R.id.rl_phone_book, R.id.imgQrcode};
        Class<?>[] screens = {PersonBaseInfoAct.class, ICallSettingAct.class, PerfectDoctorAuthAct.class, WalletGxAct.class,
                ReferrerAct.class, ServiceListAct.class, FxbAccountAct.class, PhoneBookAct.class, MyCodeAct.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            assertNotNull(screens[i].getSimpleName(), started(screens[i].asSubclass(Activity.class)));
        }
    }

    /** Job 13: edit my name and sex; the server stores them. */
    @Test
    public void editsBaseInfo() throws Exception {
        me();
        StubServer server = ContactsTestSupport.server();
        Activity info = Robolectric.buildActivity(PersonBaseInfoAct.class).setup().get();
        try {
            tap(info.findViewById(R.id.layoutName));
            Activity name = TestSupport.launch(started(ModifyGroupNameAct.class));
            ((EditText) name.findViewById(R.id.modify_et)).setText("张明明");
            tap(name.findViewById(R.id.tv_right));
            assertTrue(waitFor(() -> "张明明".equals(user(server).get("userName").getAsString())));

            tap(info.findViewById(R.id.layoutSex));
            Activity sex = TestSupport.launch(started(EditUserSexAct.class));
            tap(sex.findViewById(R.id.layoutMan));
            assertTrue(waitFor(() -> "0".equals(user(server).get("sex").getAsString())));
            assertTrue(waitFor(sex::isFinishing));
        } finally {
            restore(server, "userName", "张明");
            restore(server, "sex", "1");
        }
    }

    /** Job 14: tapping my avatar opens its preview. */
    @Test
    public void previewsMyAvatar() throws Exception {
        StubServer server = ContactsTestSupport.server();
        restore(server, "photoCode", "avatar-800000000001");
        try {
            Activity home = me();
            tap(home.findViewById(R.id.imgHead));
            Intent preview = started(HeadPreviewAct.class);
            assertNotNull(preview);
            Activity act = TestSupport.launch(preview);
            assertNotNull(act.findViewById(R.id.iv_img));
        } finally {
            restore(server, "photoCode", "");
        }
    }

    /** Job 15: doctor certification: hospital, area (an int city id), department, duty, position, ID card. */
    @Test
    public void certifiesAsDoctor() throws Exception {
        me();
        StubServer server = ContactsTestSupport.server();
        Activity auth = Robolectric.buildActivity(PerfectDoctorAuthAct.class).setup().get();
        try {
            ((TextView) auth.findViewById(R.id.txtHospitalName)).setText("仁达医院东院");
            Intent area = new Intent("com.rentarix.aihu.intent.uploadongcityid");
            area.putExtra("cityId", 110101);
            area.putExtra("cityName", "东城区");
            RuntimeEnvironment.getApplication().sendBroadcast(area);
            ((EditText) auth.findViewById(R.id.etDepName)).setText("心内科");
            ((EditText) auth.findViewById(R.id.etDepTelphone)).setText("13800000001");
            ((EditText) auth.findViewById(R.id.editGood)).setText("高血压");
            ((TextView) auth.findViewById(R.id.txtDuty)).setText("主任医师");
            ((TextView) auth.findViewById(R.id.tv_position)).setText("专科医生");
            ((EditText) auth.findViewById(R.id.et_id_card)).setText("110101198001010010");
            waitFor(() -> true);
            tap(auth.findViewById(R.id.tv_right));
            assertTrue(waitFor(() -> user(server).has("doctorHospital") && "仁达医院东院".equals(user(server).get("doctorHospital").getAsString())));
            assertEquals("110101", user(server).get("cityId").getAsString());
            assertNotNull(started(DoctorAuthAct.class));
        } finally {
            restore(server, "doctorHospital", "仁达医院");
            restore(server, "cityId", "110100");
        }
    }

    /** Job 16: set my referrer by phone. */
    @Test
    public void setsMyReferrer() throws Exception {
        me();
        Activity ref = Robolectric.buildActivity(ReferrerAct.class).setup().get();
        ((EditText) ref.findViewById(R.id.mobile_input)).setText("13800000002");
        tap(ref.findViewById(R.id.btnSave));
        assertTrue(waitFor(ref::isFinishing));
        assertEquals("13800000002", UserSQLManager.getInstance().obtainCurrentUser().getRecommendVoip());
    }

    /** Jobs 17 and 19: my service packages, a new one is started from 新建; a doctor's full service list. */
    @Test
    public void servicePackages() throws Exception {
        me();
        Activity list = Robolectric.buildActivity(ServiceListAct.class).setup().get();
        assertTrue(listShows(list.findViewById(R.id.service_product_listview), "图文咨询"));
        // the first visit's guide covers the title bar until it is tapped away
        tap(list.findViewById(R.id.imgServiceGuide));
        tap(list.findViewById(R.id.tv_right));
        assertNotNull(started(SelectServiceItemAct.class));

        Intent i = new Intent(RuntimeEnvironment.getApplication(), ServiceProductAct.class);
        i.putExtra("extra_doctor_voip", ME);
        Activity products = Robolectric.buildActivity(ServiceProductAct.class, i).setup().get();
        assertTrue(listShows(products.findViewById(R.id.service_product_listview), "图文咨询"));
    }

    /** Jobs 20-23: settings: security (trusted devices), new-message alerts, about; logout goes to login. */
    @Test
    public void settings() throws Exception {
        me();
        Activity settings = Robolectric.buildActivity(ICallSettingAct.class).setup().get();
        tap(settings.findViewById(R.id.layoutUpdatePwd));
        Activity security = TestSupport.launch(started(AccountSecurityAct.class));
        tap(security.findViewById(R.id.layout_equipment_management));
        Activity devices = TestSupport.launch(started(EquipmentAct.class));
        assertNotNull(devices.findViewById(R.id.equipment_mangement_listview));

        tap(settings.findViewById(R.id.layoutNewMsg));
        Activity alerts = TestSupport.launch(started(NewMsgAct.class));
        tap(alerts.findViewById(R.id.backAlertRl));
        assertNotNull(started(ActiveTimeAct.class));
        tap(alerts.findViewById(R.id.alertVoiceRl));
        Activity tones = TestSupport.launch(started(RingtoneAct.class));
        assertTrue(listShows((ListView) tones.findViewById(R.id.settings_ringtone_picker_lv), "系统默认"));

        tap(settings.findViewById(R.id.layoutAbout));
        Activity about = TestSupport.launch(started(AboutAct.class));
        tap(about.findViewById(R.id.layoutPolicy));
        Intent page = started(PrivacyAct.class);
        assertEquals("https://www.host.example/license/fxyy.html", page.getStringExtra("rawUrl"));

        tap(settings.findViewById(R.id.layoutExit));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ccp_alert_ok_btn));
        assertNotNull(started(LoginAct.class));
    }

    /** Job 21: change my password; the server stores the new one. */
    @Test
    public void changesPassword() throws Exception {
        me();
        StubServer server = ContactsTestSupport.server();
        Activity act = Robolectric.buildActivity(ModifyPasswordAct.class).setup().get();
        try {
            ((EditText) act.findViewById(R.id.regbymobilereg_pass_et)).setText("Bb654321");
            ((EditText) act.findViewById(R.id.regbymobilereg_pass_again_et)).setText("Bb654321");
            tap(act.findViewById(R.id.btnSave));
            assertTrue(waitFor(() -> "Bb654321".equals(user(server).get("password").getAsString())));
        } finally {
            restore(server, "password", ShellTestSupport.PWD);
        }
    }

    /** Job 24: checking for an update reads the version file; this build is current. */
    @Test
    public void checksForUpdate() throws Exception {
        me();
        Activity check = Robolectric.buildActivity(CheckAppVersionAct.class).setup().get();
        assertTrue(waitFor(() -> {
            TextView t = check.findViewById(R.id.version_update_title);
            return check.isFinishing() || (t != null && t.getText().length() > 0);
        }));
    }

    /** Job 26: my exam certificates page opens with my phone. */
    @Test
    public void opensMyExamCertificates() throws Exception {
        Activity home = me();
        tap(home.findViewById(R.id.ll_my_exam));
        Intent page = started(DkWebViewAct.class);
        assertNotNull(page);
        assertTrue(page.getStringExtra("SLDH5WebViewAct.open_url").contains("13800000001"));
    }
}
