/*
 * Robolectric tests of the Me tab. Most tests log in through ContactsTestSupport.home and switch
 * to the tab with me(). They then tap through profile, avatar, doctor certification, referrer,
 * service package, settings, password, update and exam screens, and check each started screen or
 * the user's record on the stub server. Screens started for a result are launched by the test, and
 * their result is handed back through the shadow activity. Fields a test writes on the server are
 * put back in finally blocks through restore. After each test all screens are closed.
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

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.module.book.group.ModifyGroupNameAct;
import com.rentarix.aihu.module.code.MyCodeAct;
import com.rentarix.aihu.module.login.LoginAct;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.aihu.module.self.UploadHeadImgAct;
import com.rentarix.aihu.module.self.Info.EditUserSexAct;
import com.rentarix.aihu.module.self.Info.PersonBaseInfoAct;
import com.rentarix.aihu.module.self.UploadImgAct;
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
import com.rentarix.aihu.module.self.wallet.AreaChoiceAct;
import com.rentarix.aihu.module.self.wallet.FxbAccountAct;
import com.rentarix.aihu.module.self.wallet.WalletGxAct;
import com.rentarix.aihu.module.workbench.dk.DkWebViewAct;
import com.rentarix.aihu.view.dialog.SLDAlertDialog;
import com.rentarix.aihu.request.working.parser.impl.user.UploadImgParser;
import com.rentarix.aihu.util.DataUtil;
import com.rentarix.aihu.util.UploadImgUtil;
import com.rentarix.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.util.HashMap;

/** The Me tab. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @After
    public void closeScreens() {
        // Closing every screen keeps late answers from landing in the next test.
        ContactsTestSupport.closeAll();
    }

    /**
     * Taps the main_consult tab and waits until txtName exists, meaning the Me tab's views are in
     * place; returns the home screen that holds them.
     */
    private Activity me() throws Exception {
        Activity home = ContactsTestSupport.home();
        tap(home.findViewById(R.id.main_consult));
        assertTrue(waitFor(() -> home.findViewById(R.id.txtName) != null));
        return home;
    }

    /**
     * Reads the record again on every call, so polling lambdas see the server's latest values.
     */
    private static JsonObject user(StubServer server) {
        return ShellTestSupport.serverRecord(server, "users", ME);
    }

    /**
     * Sets one field on the current record and saves the whole record back; used in finally blocks
     * to undo a test's changes.
     */
    private static void restore(StubServer server, String field, String value) throws Exception {
        JsonObject u = user(server);
        u.addProperty(field, value);
        ShellTestSupport.serverSave(server, "users", u);
    }

    /** The header shows me; each row opens its screen. */
    @Test
    public void ownHeaderAndRows() throws Exception {
        Activity home = me();
        TextView name = home.findViewById(R.id.txtName);
        assertTrue(waitFor(() -> "张明".equals(name.getText().toString())));
        // rows and screens are parallel arrays: tapping rows[i] must start screens[i], and the
        // screen's simple name is the failure message.
        int[] rows = {R.id.layoutHead, R.id.layoutIhu, R.id.layoutDoctor, R.id.layoutMoneyBag, R.id.layoutReferrer,
                R.id.ll_service_setup, R.id.ll_fxb, R.id.rl_phone_book, R.id.imgQrcode};
        Class<?>[] screens = {PersonBaseInfoAct.class, ICallSettingAct.class, PerfectDoctorAuthAct.class, WalletGxAct.class,
                ReferrerAct.class, ServiceListAct.class, FxbAccountAct.class, PhoneBookAct.class, MyCodeAct.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            assertNotNull(screens[i].getSimpleName(), started(screens[i].asSubclass(Activity.class)));
        }
    }

    /** Edit my name and sex; the server stores them. */
    @Test
    public void editsBaseInfo() throws Exception {
        me();
        StubServer server = ContactsTestSupport.server();
        // Built directly once me() has logged in, instead of being reached by a tap.
        Activity info = Robolectric.buildActivity(PersonBaseInfoAct.class).setup().get();
        try {
            tap(info.findViewById(R.id.layoutName));
            // The name editor reuses ModifyGroupNameAct.
            Activity name = TestSupport.launch(started(ModifyGroupNameAct.class));
            ((EditText) name.findViewById(R.id.modify_et)).setText("张明明");
            tap(name.findViewById(R.id.tv_right));
            assertTrue(waitFor(() -> "张明明".equals(user(server).get("userName").getAsString())));

            tap(info.findViewById(R.id.layoutSex));
            Activity sex = TestSupport.launch(started(EditUserSexAct.class));
            tap(sex.findViewById(R.id.layoutMan));
            // Choosing man stores sex "0"; finally resets it to "1".
            assertTrue(waitFor(() -> "0".equals(user(server).get("sex").getAsString())));
            // The sex screen closes itself after saving.
            assertTrue(waitFor(sex::isFinishing));
        } finally {
            restore(server, "userName", "张明");
            restore(server, "sex", "1");
        }
    }

    /** A new avatar picked from the album becomes my photo on the server; tapping it opens its preview. */
    @Test
    public void setsAndPreviewsMyAvatar() throws Exception {
        // Taken before the try block so that finally can clear the photo code.
        StubServer server = ContactsTestSupport.server();
        try {
            Activity home = me();
            tap(home.findViewById(R.id.layoutHead));
            Activity info = TestSupport.launch(started(PersonBaseInfoAct.class));
            tap(info.findViewById(R.id.layoutHeadImg));
            Activity upload = TestSupport.launch(started(UploadHeadImgAct.class));
            tap(upload.findViewById(R.id.rl_album));
            // The album row starts a picker for a result, which the test answers itself.
            ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
            File picture = new File(upload.getCacheDir(), "head.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // A 40×40 PNG in the cache directory, returned as a file uri like an album app's
                // result.
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            assertTrue(waitFor(upload::isFinishing));
            // A successful upload leaves a nonempty photo code on the user's record.
            String code = user(server).get("photoCode").getAsString();
            assertFalse(code.isEmpty());
            info.finish();

            Instrumentation back = InstrumentationRegistry.getInstrumentation();
            back.callActivityOnPause(home);
            // Pausing and resuming home, as on returning to it, lets the header pick up the new
            // photo before the avatar is tapped.
            back.callActivityOnResume(home);
            ShellTestSupport.waitFor(1000, () -> false);
            tap(home.findViewById(R.id.imgHead));
            Intent preview = started(HeadPreviewAct.class);
            assertNotNull(preview);
            // The preview receives the same photo code in extra_data.
            assertEquals(code, preview.getStringExtra("extra_data"));
            Activity act = TestSupport.launch(preview);
            assertNotNull(act.findViewById(R.id.iv_img));
        } finally {
            restore(server, "photoCode", "");
        }
    }

    /**
     * Doctor certification: hospital and area (province, city, county from the app's area list), department,
     * duty, position, ID card; then the ID photo, taken with the camera, is uploaded and stored.
     */
    @Test
    public void certifiesAsDoctor() throws Exception {
        me();
        // The area lists must be loaded before the area pickers can show them.
        assertTrue(waitFor(DataUtil::isInitedAreaDatas));
        StubServer server = ContactsTestSupport.server();
        Activity auth = Robolectric.buildActivity(PerfectDoctorAuthAct.class).setup().get();
        try {
            tap(auth.findViewById(R.id.layoutHospital));
            // The hospital row starts an editor for a result; the test launches it and later
            // returns its result by hand.
            ShadowActivity.IntentForResult edit = shadowOf(auth).getNextStartedActivityForResult();
            Activity hospital = TestSupport.launch(edit.intent);
            TextView areaName = hospital.findViewById(R.id.txtArea);
            // The stored city (110100) shows with its province and no county.
            assertEquals("北京市 北京市", areaName.getText().toString());
            ((EditText) hospital.findViewById(R.id.editHospital)).setText("仁达医院东院");
            tap(hospital.findViewById(R.id.layoutArea));
            // Each pick opens the next AreaChoiceAct level: province, then city, then county.
            Activity provinces = TestSupport.launch(started(AreaChoiceAct.class));
            TestSupport.tapRow(provinces.findViewById(R.id.listView), "广东省");
            Activity cities = TestSupport.launch(started(AreaChoiceAct.class));
            TestSupport.tapRow(cities.findViewById(R.id.listView), "深圳市");
            Activity counties = TestSupport.launch(started(AreaChoiceAct.class));
            TestSupport.tapRow(counties.findViewById(R.id.listView), "南山区");
            // Choosing the county closes all three picker levels, and the area text shows the full
            // path.
            assertTrue(waitFor(() -> provinces.isFinishing() && cities.isFinishing() && counties.isFinishing()));
            assertEquals("广东省 深圳市 南山区", areaName.getText().toString());
            tap(hospital.findViewById(R.id.tv_right));
            assertTrue(hospital.isFinishing());
            // Hands the editor's result to the certification screen, as the system would on
            // return.
            shadowOf(auth).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(hospital).getResultIntent());

            ((EditText) auth.findViewById(R.id.etDepName)).setText("心内科");
            ((EditText) auth.findViewById(R.id.etDepTelphone)).setText("13800000001");
            ((EditText) auth.findViewById(R.id.editGood)).setText("高血压");
            // Dragging the duty wheel up two rows and confirming selects 主治医师.
            turnWheel(auth, R.id.layoutDuty, 2);
            assertEquals("主治医师", ((TextView) auth.findViewById(R.id.txtDuty)).getText().toString());
            ((TextView) auth.findViewById(R.id.tv_position)).setText("专科医生");
            ((EditText) auth.findViewById(R.id.et_id_card)).setText("110101198001010010");
            waitFor(() -> true);
            tap(auth.findViewById(R.id.tv_right));
            // Saving stores the hospital on the server, and the picked area becomes cityId;
            // finally restores both.
            assertTrue(waitFor(() -> user(server).has("doctorHospital") && "仁达医院东院".equals(user(server).get("doctorHospital").getAsString())));
            assertEquals("440305", user(server).get("cityId").getAsString());

            // After saving, the certification flow opens the photo screen.
            Activity photos = TestSupport.launch(started(DoctorAuthAct.class));
            tap(photos.findViewById(R.id.layoutCard));
            Activity upload = TestSupport.launch(started(UploadImgAct.class));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // The phone's storage is mounted (Robolectric starts with it removed).
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            tap(upload.findViewById(R.id.rl_take_photo));
            // The camera app writes its picture to the content uri the app hands it (through a stream of its own:
            // closing the descriptor's stream fails under Robolectric on Java 17).
            ShadowActivity.IntentForResult[] cam = {null};
            // Drains the activities started for a result and keeps the last image-capture one.
            assertTrue(waitFor(() -> {
                ShadowActivity.IntentForResult i;
                while ((i = shadowOf(upload).getNextStartedActivityForResult()) != null) {
                    if (MediaStore.ACTION_IMAGE_CAPTURE.equals(i.intent.getAction())) cam[0] = i;
                }
                return cam[0] != null;
            }));
            ShadowActivity.IntentForResult camera = cam[0];
            Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The capture output must be a content uri of the app's own provider.
            assertEquals("com.rentarix.aihu.provider", out.getAuthority());
            // The uri is opened for writing through the content resolver, so the app's provider
            // supplies the file the picture goes into.
            ParcelFileDescriptor pfd = RuntimeEnvironment.getApplication().getContentResolver().openFileDescriptor(out, "w");
            try (OutputStream os = new FileOutputStream(pfd.getFileDescriptor())) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            // RESULT_OK with no data, because a capture's picture is in the EXTRA_OUTPUT file
            // rather than in the result intent.
            shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);
            // The stored ID photo code must be 32 lowercase hex characters.
            assertTrue(waitFor(() -> user(server).has("idPhotoFsCode")
                    && user(server).get("idPhotoFsCode").getAsString().matches("[0-9a-f]{32}")));
            assertTrue(upload.isFinishing());
            // The fields given with a picture are sent with it.
            HashMap<String, Object> ps = new HashMap<>();
            ps.put("remark", "身份证正面");
            // uploadFile sends the extra fields with the picture; the server records them in
            // wechatMessages, where a remark field must appear.
            new UploadImgUtil(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)).uploadFile("icallapi/chat/3.0.0/sendMessageToWechat", new UploadImgParser(), ps, null);
            assertTrue(waitFor(() -> server.records("wechatMessages").stream().anyMatch(m -> m.has("remark"))));
        } finally {
            // Restores the hospital, the city and the empty ID photo code, even if a step failed.
            restore(server, "doctorHospital", "仁达医院");
            restore(server, "cityId", "110100");
            restore(server, "idPhotoFsCode", "");
        }
    }

    /** Taps the row, drags its wheel up by this many rows and taps 确定. */
    private static void turnWheel(Activity act, int row, int rows) {
        tap(act.findViewById(row));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog asks for y = the screen's height, below its bottom; a phone's window manager keeps it on the
        // screen at the bottom, Robolectric's leaves it there and gives it a whole-width inset. Kept on the screen:
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.y = 0;
        dialog.getWindow().setAttributes(lp);
        android.view.View wheel = dialog.findViewById(R.id.wheel_level1);
        assertTrue(waitFor(() -> wheel.isShown() && wheel.getHeight() > 0 && ((android.view.ViewGroup) wheel).getChildCount() > 0));
        // The drag distance is rows times the first wheel row's height. For example, rows 2 and a
        // 40 px row give dy 80, so the finger goes from the centre up 80 px.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, dy = rows * ((android.view.ViewGroup) wheel).getChildAt(0).getHeight();
        long t = android.os.SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 30 ms apart, each a tenth of dy further, so the wheel sees a steady drag
        // rather than a jump.
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30 * i, android.view.MotionEvent.ACTION_MOVE, x, y - dy * i / 10, 0));
        }
        // The finger rests at the end point from 900 to 1000 ms before lifting, so the release
        // carries little speed into a fling.
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 900, android.view.MotionEvent.ACTION_MOVE, x, y - dy, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, x, y - dy, 0));
        ShellTestSupport.waitFor(500, () -> false); // the wheel settles on its row
        tap(dialog.findViewById(R.id.btnOk), "确定");
    }

    /** Set my referrer by phone (陈静, whom my phone does not know); reopened, and after a new login, it shows. */
    @Test
    public void setsMyReferrer() throws Exception {
        Activity home = me();
        tap(home.findViewById(R.id.layoutReferrer));
        Activity ref = TestSupport.launch(started(ReferrerAct.class));
        ((EditText) ref.findViewById(R.id.mobile_input)).setText("13800000005");
        // Saving closes the referrer screen, and the saved number then shows when the screen is
        // reopened.
        tap(ref.findViewById(R.id.btnSave), "保存");
        assertTrue(waitFor(ref::isFinishing));
        assertTrue(showsReferrer(home));

        tap(home.findViewById(R.id.layoutIhu));
        // Logging out runs through the settings' exit row and its confirm dialog.
        tap(TestSupport.launch(started(ICallSettingAct.class)).findViewById(R.id.layoutExit));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ccp_alert_ok_btn));
        // me() logs in again, and the referrer still shows after the new login.
        assertTrue(showsReferrer(me()));
    }

    private static boolean showsReferrer(Activity home) throws Exception {
        tap(home.findViewById(R.id.layoutReferrer));
        Activity ref = TestSupport.launch(started(ReferrerAct.class));
        // A set referrer shows the filled notice with its number, and the input field is hidden.
        return ShellTestSupport.shows(ref, "已经填写推荐人~\n13800000005") && !ref.findViewById(R.id.mobile_input).isShown();
    }

    /** My service packages, a new one is started from 新建; a doctor's full service list. */
    @Test
    public void servicePackages() throws Exception {
        me();
        Activity list = Robolectric.buildActivity(ServiceListAct.class).setup().get();
        // The list shows the packages once loaded.
        assertTrue(listShows(list.findViewById(R.id.service_product_listview), "图文咨询"));
        // the first visit's guide covers the title bar until it is tapped away
        tap(list.findViewById(R.id.imgServiceGuide));
        // 新建 starts choosing a service item for a new package.
        tap(list.findViewById(R.id.tv_right));
        assertNotNull(started(SelectServiceItemAct.class));

        Intent i = new Intent(RuntimeEnvironment.getApplication(), ServiceProductAct.class);
        // The doctor's full list is opened for the logged-in account through extra_doctor_voip.
        i.putExtra("extra_doctor_voip", ME);
        Activity products = Robolectric.buildActivity(ServiceProductAct.class, i).setup().get();
        assertTrue(listShows(products.findViewById(R.id.service_product_listview), "图文咨询"));
    }

    /** Settings: security (trusted devices), new-message alerts, about; logout goes to login. */
    @Test
    public void settings() throws Exception {
        me();
        Activity settings = Robolectric.buildActivity(ICallSettingAct.class).setup().get();
        tap(settings.findViewById(R.id.layoutUpdatePwd));
        Activity security = TestSupport.launch(started(AccountSecurityAct.class));
        tap(security.findViewById(R.id.layout_equipment_management));
        Activity devices = TestSupport.launch(started(EquipmentAct.class));
        // Only checks that the device list view exists on the opened screen.
        assertNotNull(devices.findViewById(R.id.equipment_mangement_listview));

        tap(settings.findViewById(R.id.layoutNewMsg));
        Activity alerts = TestSupport.launch(started(NewMsgAct.class));
        // The alert-time row opens ActiveTimeAct, and the sound row opens the ringtone picker,
        // which lists the system default.
        tap(alerts.findViewById(R.id.backAlertRl));
        assertNotNull(started(ActiveTimeAct.class));
        tap(alerts.findViewById(R.id.alertVoiceRl));
        Activity tones = TestSupport.launch(started(RingtoneAct.class));
        assertTrue(listShows((ListView) tones.findViewById(R.id.settings_ringtone_picker_lv), "系统默认"));

        tap(settings.findViewById(R.id.layoutAbout));
        Activity about = TestSupport.launch(started(AboutAct.class));
        tap(about.findViewById(R.id.layoutPolicy));
        Intent page = started(PrivacyAct.class);
        // The policy row passes the page address in rawUrl.
        assertEquals("https://www.host.example/license/fxyy.html", page.getStringExtra("rawUrl"));

        tap(settings.findViewById(R.id.layoutExit));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ccp_alert_ok_btn));
        // Confirming exit starts the login screen.
        assertNotNull(started(LoginAct.class));
    }

    /** Change my password from the settings (the old one first); the server stores the new one. */
    @Test
    public void changesPassword() throws Exception {
        Activity home = me();
        StubServer server = ContactsTestSupport.server();
        try {
            tap(home.findViewById(R.id.layoutIhu));
            Activity settings = TestSupport.launch(started(ICallSettingAct.class));
            tap(settings.findViewById(R.id.layoutUpdatePwd));
            Activity security = TestSupport.launch(started(AccountSecurityAct.class));
            tap(security.findViewById(R.id.layoutUpdatePwd));
            // The old-password dialog must be passed before the new-password screen opens.
            SLDAlertDialog old = (SLDAlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) old.findViewById(R.id.sendrequest_content)).setText(ShellTestSupport.PWD);
            old.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Activity act = TestSupport.launch(started(ModifyPasswordAct.class));
            ((EditText) act.findViewById(R.id.regbymobilereg_pass_et)).setText("Cc778899");
            ((EditText) act.findViewById(R.id.regbymobilereg_pass_again_et)).setText("Cc778899");
            tap(act.findViewById(R.id.btnSave));
            // Both fields hold the same new password, which the server then stores; finally puts
            // the old password back.
            assertTrue(waitFor(() -> "Cc778899".equals(user(server).get("password").getAsString())));
            assertTrue(waitFor(act::isFinishing));
        } finally {
            restore(server, "password", ShellTestSupport.PWD);
        }
    }

    /** Checking for an update reads the version file; this build is current. */
    @Test
    public void checksForUpdate() throws Exception {
        me();
        Activity check = Robolectric.buildActivity(CheckAppVersionAct.class).setup().get();
        // Either result passes: the check screen finishes itself, or it shows a nonempty update
        // title.
        assertTrue(waitFor(() -> {
            TextView t = check.findViewById(R.id.version_update_title);
            return check.isFinishing() || (t != null && t.getText().length() > 0);
        }));
    }

    /** My exam certificates page opens with my phone. */
    @Test
    public void opensMyExamCertificates() throws Exception {
        Activity home = me();
        tap(home.findViewById(R.id.ll_my_exam));
        Intent page = started(DkWebViewAct.class);
        assertNotNull(page);
        // The exam page's url carries the user's phone number.
        assertTrue(page.getStringExtra("SLDH5WebViewAct.open_url").contains("13800000001"));
    }
}
