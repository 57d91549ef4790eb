package com.rentarix.aihu.module.workbench;

import static com.rentarix.aihu.Taps.tap;
import static com.rentarix.aihu.module.login.ShellTestSupport.waitFor;
import static com.rentarix.aihu.module.workbench.WbTestSupport.hasRow;
import static com.rentarix.aihu.module.workbench.WbTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.Cloud;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentarix.aihu.module.base.SLDWebView;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.aihu.module.self.wallet.IncreasedVipAct;
import com.rentarix.aihu.module.workbench.select_people.SelectHosUnitPeopleAct;
import com.rentarix.aihu.module.workbench.select_people.SelectPeopleAct;
import com.rentarix.aihu.module.workbench.sick.AddSickAct;
import com.rentarix.aihu.module.workbench.sick.SickCaseListAct;
import com.rentarix.aihu.module.workbench.teleclinic.AppointRecordListAct;
import com.rentarix.aihu.module.workbench.teleclinic.AvChatTeleclinicVideoAct;
import com.rentarix.aihu.module.workbench.teleclinic.TeleclinicAppointApplyAct;
import com.rentarix.aihu.module.workbench.teleclinic.TeleclinicVideoAct;
import com.rentarix.aihu.module.workbench.teleclinic.TeleclinicDoctorListAct;
import com.rentarix.aihu.view.XViewPager;
import com.rentarix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WorkbenchFlowsTest {

    /** People picked in a hospital unit come back once each, with the own voip first and only once, from both screens. */
    @Test
    public void selectedPeopleComeBackOnce() throws Exception {
        WbTestSupport.home("13800000001");
        String me = AccountSQLManager.getInstance().getUserIdentity();
        SelectPeopleAct act = Robolectric.buildActivity(SelectPeopleAct.class).setup().get();
        Method result = SelectPeopleAct.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(act, SelectPeopleAct.REQUEST_CODE_SELECT_UNIT, Activity.RESULT_OK,
                new Intent().putExtra("SelectHosUnitPeopleAct.ALREADY_SELECTED.result", me + ",800000000004"));
        tap(act.findViewById(R.id.tv_right));
        assertEquals(me + ",800000000004", shadowOf(act).getResultIntent().getStringExtra(SelectPeopleAct.ALREADY_SELECTED));
        // the unit screen opened again with that result, as SelectPeopleAct opens it, returns the own voip once
        Activity unit = Robolectric.buildActivity(SelectHosUnitPeopleAct.class, new Intent()
                .putExtra(SelectHosUnitPeopleAct.DATA_HOS_COMP_ID, "1002").putExtra(SelectHosUnitPeopleAct.ALREADY_SELECTED, "")
                .putExtra(SelectHosUnitPeopleAct.ALREADY_SELECTED_RESULT, me + ",800000000004")).setup().get();
        tap(unit.findViewById(R.id.tv_right));
        assertEquals(me + ",800000000004", shadowOf(unit).getResultIntent().getStringExtra(SelectHosUnitPeopleAct.ALREADY_SELECTED_RESULT));
    }

    /** The family doctor's member services, opened from its workbench tile. */
    private static Activity memberServices() throws Exception {
        ShellTestSupport.start();
        try { // an earlier test's user, whose database (its stored list versions too) the app still holds, logs out first
            // as the app's logout does, its screens close first (the login screen clears the task), so that
            // none of them reads the database in between and keeps a manager without one
            com.rentarix.aihu.module.book.ContactsTestSupport.closeAll();
            com.rentarix.aihu.util.LoginStateUtil.unlogin();
        } catch (NullPointerException noScreenYet) { // run alone: no screen was ever made, nobody is logged in
        }
        WorkbenchFrg frg = WbTestSupport.workbench(WbTestSupport.home("13800000010"));
        assertTrue(waitFor(15000, () -> WbTestSupport.menu("HYFW") != null));
        WbTestSupport.tapShown(frg, "HYFW");
        return WbTestSupport.openedScreen("icall://com.rentarix.aihu/doctorServices");
    }

    /** Contacts' 我的会员, opened: whether its list shows the name (within 8 s). */
    private static boolean myMembersShow(String name) throws Exception {
        Activity book = Robolectric.buildActivity(com.rentarix.aihu.module.book.PhoneBookAct.class).setup().get();
        tap(book.findViewById(R.id.my_member));
        Activity members = TestSupport.launch(started(com.rentarix.aihu.module.book.enterprise.MyPatientOrdoctorAct.class));
        boolean shown = waitFor(8000, () -> TestSupport.screenText(members.findViewById(R.id.my_patient_doctor_lv)).contains(name));
        members.finish();
        book.finish();
        return shown;
    }

    /**
     * Member services: a family doctor adds a VIP by a phone no one has yet (the member gets an account); the
     * family-doctor tab lists the new VIP, and my members (contacts), loaded before the VIP was added, lists the
     * member when opened again.
     */
    @Test
    public void familyDoctorAddsAVip() throws Exception {
        StubServer server = ShellTestSupport.start();
        Activity vips = memberServices();
        View list = vips.findViewById(R.id.lv_doctor_service_listview);
        assertTrue(ShellTestSupport.shows(vips, "暂未开通会员服务"));
        assertTrue(myMembersShow("钱进"));
        tap(vips.getWindow().getDecorView(), "新增会员");
        Activity add = TestSupport.launch(started(IncreasedVipAct.class));
        assertTrue(TestSupport.screenText(add.getWindow().getDecorView()).contains("[服务卡号]\n[姓名]\n[手机号]\n[身份证号]"));
        ((EditText) add.findViewById(R.id.et_service_card_num)).setText("2001");
        ((EditText) add.findViewById(R.id.et_name)).setText("孙悦");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900000003");
        ((EditText) add.findViewById(R.id.et_idcard)).setText("110101199205050027");
        tap(add.getWindow().getDecorView(), "添加");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));
        assertTrue(waitFor(8000, add::isFinishing));
        assertTrue(waitFor(8000, () -> TestSupport.screenText(list).contains("孙悦")));
        assertTrue(TestSupport.screenText(list).contains("13900000003"));
        assertFalse(TestSupport.screenText(list).contains("暂未开通会员服务"));
        assertTrue(hasRow(server, "users", "phone", "13900000003"));
        assertTrue(myMembersShow("孙悦"));
    }

    /** Member services: the 按次服务 tab lists a per-use VIP (after 我的会员 fetched the members); 结束服务 ends it. */
    @Test
    public void endsAPerUseService() throws Exception {
        StubServer server = ShellTestSupport.start();
        Activity vips = memberServices();
        View list = vips.findViewById(R.id.lv_doctor_service_listview);
        tap(vips.getWindow().getDecorView(), "我的会员");
        assertTrue(waitFor(8000, () -> TestSupport.screenText(list).contains("上门随访")));
        tap(vips.getWindow().getDecorView(), "按次服务");
        assertTrue(vips.findViewById(R.id.tabb_doctor_service_times).isShown());
        tap(list, "结束服务 ");
        assertTrue(waitFor(8000, () -> "2".equals(server.record("vips", "2").get("status").getAsString())));
        assertTrue(TestSupport.screenText(list), waitFor(5000, () -> TestSupport.screenText(list).contains("过期")));
    }

    /** A sick document typed into the add screen is saved on the server. */
    @Test
    public void addASickDocument() throws Exception {
        StubServer server = ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        AddSickAct act = Robolectric.buildActivity(AddSickAct.class).setup().get();
        ((EditText) act.findViewById(R.id.service_sick_case_add_title)).setText("复诊记录");
        ((EditText) act.findViewById(R.id.service_sick_case_add_description)).setText("血压控制良好");
        tap(act.findViewById(R.id.ll_bar).findViewById(R.id.tv_right));
        assertTrue(waitFor(10000, () -> {
            return hasRow(server, "sickDocs", "title", "复诊记录");
        }));
        assertTrue(waitFor(5000, act::isFinishing));
    }

    /** Medical records: a record whose history starts with a group holding no values still lists the patient's details (a later group). */
    @Test
    public void recordListShowsPatientDetailsAfterAnEmptyHistoryGroup() throws Exception {
        StubServer server = ShellTestSupport.start();
        JsonObject record = ShellTestSupport.serverRecord(server, "medicalCollects", "1").deepCopy();
        record.addProperty("structuredHisdata", "[{\"name\":\"过敏史\",\"ne_type\":\"<ALLERGY>\",\"ne_list\":[]},"
                + "{\"name\":\"基本信息\",\"ne_type\":\"<PATIENT_INFO>\",\"ne_list\":[\"男\",\"56岁\"]}]");
        ShellTestSupport.serverSave(server, "medicalCollects", record);
        ShellTestSupport.loginToLauncher("13800000001");
        Activity cases = Robolectric.buildActivity(SickCaseListAct.class).setup().get();
        assertTrue(ShellTestSupport.shows(cases, "急性心梗病例"));
        assertTrue(ShellTestSupport.shows(cases, "56岁"));
    }

    /**
     * From the teleclinic screen a listed doctor is booked for a patient with a typed case, whose health record
     * (健康档案) the ID card finds; the booking is then updated from my appointment records, and cancelled from the
     * waiting tab (排队中), which it leaves for the cancelled one (已取消).
     */
    @Test
    public void teleclinicLeadsToBookingAndRecords() throws Exception {
        StubServer server = ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        Activity tele = Robolectric.buildActivity(TeleclinicAct.class).setup().get();
        assertTrue(ShellTestSupport.shows(tele, "李华")); // 常用医生: the one my earlier booking went to
        tap(tele.getWindow().getDecorView(), "预约申请");
        Activity doctors = TestSupport.launch(started(TeleclinicDoctorListAct.class));
        tap(row(doctors.getWindow().getDecorView(), "李华"), "预约");
        Activity apply = TestSupport.launch(started(TeleclinicAppointApplyAct.class));
        ((EditText) apply.findViewById(R.id.et_name)).setText("周梅");
        ((EditText) apply.findViewById(R.id.et_age)).setText("33");
        ((EditText) apply.findViewById(R.id.et_id_card)).setText("110101199104040049");
        ((EditText) apply.findViewById(R.id.et_phone)).setText("13900000002");
        tap(apply.getWindow().getDecorView(), "填写病历");
        ShadowActivity.IntentForResult ask = shadowOf(apply).getNextStartedActivityForResult();
        Activity sickCase = TestSupport.launch(ask.intent);
        ((EditText) sickCase.findViewById(R.id.et_chiefComplaint)).setText("头晕三天");
        ((EditText) sickCase.findViewById(R.id.et_patientDiagnosis)).setText("高血压");
        tap(sickCase.getWindow().getDecorView(), "保存");
        shadowOf(apply).receiveResult(ask.intent, shadowOf(sickCase).getResultCode(), shadowOf(sickCase).getResultIntent());
        tap(apply.getWindow().getDecorView(), "获取档案");
        assertTrue(waitFor(10000, () -> apply.findViewById(R.id.tv_jkda).isEnabled()));
        tap(apply.getWindow().getDecorView(), "健康档案");
        assertTrue(started(SLDWebView.class).getStringExtra("rawUrl").contains("mz_id=P0002"));
        tap(apply.getWindow().getDecorView(), "提交预约");
        assertTrue(waitFor(10000, () -> hasRow(server, "clinicRecords", "chiefComplaint", "头晕三天")));
        assertTrue(hasRow(server, "clinicRecords", "sickName", "周梅"));

        tap(tele.getWindow().getDecorView(), "申请记录");
        Activity records = TestSupport.launch(started(AppointRecordListAct.class));
        tap(row(records.getWindow().getDecorView(), "周梅"), "预约详情");
        Activity update = TestSupport.launch(started(TeleclinicAppointApplyAct.class));
        assertTrue(ShellTestSupport.shows(update, "更新申请"));
        assertEquals("周梅", ((EditText) update.findViewById(R.id.et_name)).getText().toString());
        EditText desc = (EditText) ((android.view.ViewGroup) update.findViewById(R.id.ll_update_desc)).getChildAt(0);
        assertTrue(desc.isShown());
        desc.setText("补充血压记录");
        tap(update.getWindow().getDecorView(), "更新申请");
        assertTrue(waitFor(10000, () -> hasRow(server, "clinicRecords", "updateDesc", "补充血压记录")));

        tap(records.getWindow().getDecorView(), "排队中");
        tap(row(tab(records), "周梅"), "取消预约");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        View waiting = tab(records);
        tap(records.getWindow().getDecorView(), "已取消");
        row(tab(records), "周梅");
        tap(records.getWindow().getDecorView(), "排队中");
        assertTrue(waitFor(5000, () -> !TestSupport.screenText(waiting).contains("周梅")));
    }

    /** Cancelling a queued appointment while the server can't be reached takes the loading dialog away again. */
    @Test
    public void failedCancelOfAnAppointmentClosesItsLoadingDialog() throws Exception {
        StubServer server = ShellTestSupport.start();
        JsonObject record = ShellTestSupport.serverRecord(server, "clinicRecords", "2").deepCopy();
        record.addProperty("id", "3");
        record.addProperty("sickName", "吴迪");
        record.addProperty("consultationStatus", "1");
        ShellTestSupport.serverSave(server, "clinicRecords", record);
        ShellTestSupport.loginToLauncher("13800000001");
        Activity records = Robolectric.buildActivity(AppointRecordListAct.class).setup().get();
        tap(records.getWindow().getDecorView(), "排队中");
        tap(row(tab(records), "吴迪"), "取消预约");
        server.stop();
        try {
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            assertTrue(waitFor(10000, () -> !loading.isShowing()));
        } finally {
            ShellTestSupport.start();
        }
    }

    /**
     * Teleclinic doctor list: the hospital popup names its hospitals, the chosen one's departments popup names its
     * departments, a department narrows the list, and 全部 lists every doctor again.
     */
    @Test
    public void teleclinicDoctorsFilterByHospital() throws Exception {
        ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        Activity tele = Robolectric.buildActivity(TeleclinicAct.class).setup().get();
        tap(tele.getWindow().getDecorView(), "预约申请");
        Activity doctors = TestSupport.launch(started(TeleclinicDoctorListAct.class));
        assertTrue(waitFor(10000, () -> scrolledThrough(doctors).contains("李华")));
        tap(doctors.findViewById(R.id.tv_hospital));
        tapPopupRow(doctors, "示例甲院");
        tapPopupRow(doctors, "心内科"); // the chosen hospital's departments pop up by themselves
        assertTrue(waitFor(10000, () -> !scrolledThrough(doctors).contains("李华")));
        assertTrue(scrolledThrough(doctors).contains("张明"));
        tap(doctors.findViewById(R.id.tv_hospital));
        tapPopupRow(doctors, "全部");
        assertTrue(waitFor(10000, () -> scrolledThrough(doctors).contains("李华")));
        assertTrue(scrolledThrough(doctors).contains("张明"));
    }

    /** What the doctors' list shows, scrolled through from its top to its end as a user does. */
    private static String scrolledThrough(Activity doctors) {
        android.widget.ListView lv = ((PullToRefreshListView) doctors.findViewById(R.id.lv)).getRefreshableView();
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < lv.getCount(); i++) {
            lv.setSelection(i);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            seen.append(TestSupport.screenText(lv));
        }
        return seen.toString();
    }

    /** Taps the row showing these words in the list of the popup shown over the screen, once one shows them. */
    private static void tapPopupRow(Activity a, String words) {
        View[] popup = new View[1];
        assertTrue(words, waitFor(10000, () -> {
            try {
                popup[0] = com.rentarix.aihu.Taps.popup(a);
            } catch (AssertionError none) {
                return false;
            }
            return TestSupport.screenText(popup[0]).contains(words);
        }));
        waitFor(1000, () -> false); // as a user reads the popup, the list's earlier loads land (each reload appends its page)
        View v = popup[0];
        while (!(v instanceof android.widget.ListView)) v = ((android.view.ViewGroup) v).getChildAt(0);
        TestSupport.tapRow((android.widget.ListView) v, words);
    }

    /** The view of the records' tab shown last. */
    private static View tab(Activity a) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        java.util.List<android.support.v4.app.Fragment> tabs = ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments();
        return tabs.get(tabs.size() - 1).getView();
    }

    /** The shown list row under this view that shows these words, scrolling the list on to it as a user does. */
    private static View row(View in, String words) {
        android.widget.ListView lv = ((PullToRefreshListView) in.findViewById(R.id.lv)).getRefreshableView();
        View[] found = new View[1];
        assertTrue(words, waitFor(10000, () -> {
            for (int i = 0; i < lv.getChildCount(); i++) {
                if (TestSupport.screenText(lv.getChildAt(i)).contains(words)) found[0] = lv.getChildAt(i);
            }
            if (found[0] == null && lv.getLastVisiblePosition() < lv.getCount() - 1) lv.setSelection(lv.getFirstVisiblePosition() + 1);
            return found[0] != null;
        }));
        return found[0];
    }

    /** An incoming video call for consultation 1 rings, is taken, and "结束问诊" marks it finished (status 3) on the server. */
    @Test
    public void incomingVideoConsultationRunsToItsEnd() throws Exception {
        StubServer server = ShellTestSupport.start();
        ShellTestSupport.loginToLauncher("13800000001");
        Cloud.get().login(new LoginInfo("800000000004", "token"));
        TestSupport.waitUntil(2000, () -> "800000000004".equals(Cloud.account()));
        AVChatManager.getInstance().enableRtc();
        AVChatNotifyOption option = new AVChatNotifyOption();
        option.extendMessage = "{\"consulId\":1}";
        AVChatManager.getInstance().call2("800000000001", AVChatType.VIDEO, option, null);
        TestSupport.waitUntil(500, () -> false);
        AVChatManager.getInstance().disableRtc(); // the caller's own engine, on its own device
        Cloud.get().login(new LoginInfo("800000000001", "token"));

        Activity ring = TestSupport.launch(started(AvChatTeleclinicVideoAct.class));
        tap(ring.findViewById(R.id.iv_receive));
        Activity video = TestSupport.launch(started(TeleclinicVideoAct.class));
        tap(video.findViewById(R.id.iv_hangup));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.btn_1));
        assertTrue(waitFor(10000, () -> {
            JsonObject r = ShellTestSupport.serverRecord(server, "clinicRecords", "1");
            return "3".equals(r.get("consultationStatus").getAsString());
        }));
    }

    /** The prescriptions' pager takes the height of the page it turns to, also when that page was attached after the others. */
    @Test
    public void pagerTakesItsPageHeight() throws Exception {
        ShellTestSupport.start();
        Activity a = ShellTestSupport.loginToLauncher("13800000001");
        XViewPager pager = new XViewPager(a);
        a.addContentView(pager, new ViewGroup.LayoutParams(-1, -2));
        pager.setAdapter(new PagerAdapter() { // pages 100, 200 and 300 high
            public int getCount() { return 3; }
            public boolean isViewFromObject(View v, Object o) { return v == o; }
            public Object instantiateItem(ViewGroup c, int p) { View v = new View(a); v.setMinimumHeight(100 * (p + 1)); c.addView(v); return v; }
            public void destroyItem(ViewGroup c, int p, Object o) { c.removeView((View) o); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        for (int page : new int[] {1, 2, 0}) { // page 0 is let go at page 2 and attached again last
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(100, pager.getLayoutParams().height);
    }
}
