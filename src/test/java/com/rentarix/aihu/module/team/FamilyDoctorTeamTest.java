package com.rentarix.aihu.module.team;

import static com.rentarix.aihu.module.login.ShellTestSupport.serverRecord;
import static com.rentarix.aihu.module.login.ShellTestSupport.started;
import static com.rentarix.aihu.module.login.ShellTestSupport.waitFor;
import static com.rentarix.aihu.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.module.book.group.ModifyGroupNameAct;
import com.rentarix.aihu.module.team.work.AllTeamMemberAct;
import com.rentarix.aihu.module.team.work.GroupIntroduceAct;
import com.rentarix.aihu.module.team.work.TeamInfoAct;
import com.rentarix.aihu.module.team.work.TeamMemeberChoiceAct;
import com.rentarix.aihu.model.mtmrecord.PatientFollowRecord;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.aihu.module.team.work.EditPatientFollowTableRecordAct;
import com.rentarix.aihu.module.team.work.EditPatientFollowTableRecordWebAct;
import com.rentarix.aihu.module.team.work.FamilyDoctorHomePageAct;
import com.rentarix.aihu.module.team.work.PatientFollowTableRecordAct;
import com.rentarix.aihu.module.team.work.InputFollowTableWebAct;
import com.rentarix.aihu.module.team.work.SelectFollowTableAct;
import com.rentarix.aihu.module.team.work.PatientRecordListAct;
import com.rentarix.aihu.module.team.work.SelectEntityAct;
import com.rentarix.aihu.module.team.work.SignedFamilyListAct;
import com.rentarix.aihu.module.team.work.SignedPersonDetailAct;
import com.rentarix.aihu.module.team.work.SignedPoolFamilyListAct;
import com.rentarix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FamilyDoctorTeamTest {

    /** The user logs out, as before another one logs in on this phone (the user's database is picked once per login). */
    @org.junit.After
    public void logOut() {
        com.rentarix.aihu.util.LoginStateUtil.unlogin();
    }

    private static StubServer login() throws Exception {
        return login("13800000001");
    }

    private static StubServer login(String phone) throws Exception {
        StubServer server = ShellTestSupport.start();
        try { // an earlier class's user, whose database the app still holds, logs out first
            com.rentarix.aihu.util.LoginStateUtil.unlogin();
        } catch (NullPointerException noScreenYet) { // run alone: no screen was ever made, nobody is logged in
        }
        ShellTestSupport.loginToLauncher(phone);
        PersonalInfoSQLManager.getInstance().insert("doctor_audite_status", "2");
        return server;
    }

    private static Activity show(Intent i) throws Exception {
        assertNotNull(i);
        Activity a = TestSupport.launch(i);
        waitFor(1500, () -> false);
        return a;
    }

    private static String text(Activity a) {
        return TestSupport.screenText(a.getWindow().getDecorView());
    }

    /**
     * The home leads to the signed residents (all, and the poor-household list) and a resident's
     * detail, whose treatment advice, filled in with two drugs from the prescription page, the first raised to 2 and
     * sent, is saved with those amounts (the other left at 1) and the screen closes.
     */
    @Test
    public void homeLeadsToSignedResidents() throws Exception {
        StubServer server = login();
        Activity home = show(new Intent(RuntimeEnvironment.getApplication(), FamilyDoctorHomePageAct.class));
        tap(home.getWindow().getDecorView(), "签约居民");
        Activity signed = show(started(SignedFamilyListAct.class, 3000));
        assertTrue(waitFor(5000, () -> text(signed).contains("赵敏")));
        ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) signed.findViewById(R.id.lv_datas)).getRefreshableView();
        lv.performItemClick(lv.getChildAt(lv.getHeaderViewsCount()), lv.getHeaderViewsCount(), 0);
        Activity resident = show(started(SignedPersonDetailAct.class, 3000));
        assertTrue(text(resident), text(resident).contains("家庭住址: 北京市东城区和平里街道3号") && text(resident).contains("身份证号: 110101199003030036"));
        tap(resident.findViewById(R.id.rl_yscf));
        Activity advice = show(started(com.rentarix.aihu.module.team.work.AddTreatAct.class, 3000));
        ((android.widget.EditText) advice.findViewById(R.id.et_name)).setText("赵敏");
        ((android.widget.EditText) advice.findViewById(R.id.et_age)).setText("36");
        ((android.widget.EditText) advice.findViewById(R.id.et_medicine_analysis)).setText("血糖偏高");
        ((android.widget.EditText) advice.findViewById(R.id.et_treat_suggest)).setText("控制饮食");
        tap(advice.findViewById(R.id.tv_add_drug)); // the prescription page hands back the drug picked on it
        org.robolectric.shadows.ShadowActivity.IntentForResult ask = shadowOf(advice).getNextStartedActivityForResult();
        Activity page = TestSupport.launch(ask.intent);
        Object js = shadowOf((android.webkit.WebView) page.findViewById(R.id.abs_h5_webview)).getJavascriptInterface("Rentarix");
        java.lang.reflect.Method setDrugs = js.getClass().getMethod("setDrugs", String.class);
        setDrugs.setAccessible(true);
        setDrugs.invoke(js, "[{\"drugName\":\"二甲双胍片\",\"dose\":\"0.5\",\"doseUnit\":\"g\",\"frequency\":\"tid\"},"
                + "{\"drugName\":\"阿司匹林肠溶片\",\"dose\":\"100\",\"doseUnit\":\"mg\",\"frequency\":\"qd\"}]");
        assertTrue(waitFor(3000, page::isFinishing));
        shadowOf(advice).receiveResult(ask.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        tap(advice.findViewById(R.id.tv_plus));
        tap(advice.findViewById(R.id.tv_submit));
        assertTrue(waitFor(8000, advice::isFinishing));
        assertTrue(waitFor(3000, () -> String.valueOf(server.records("fxylAdvices")).contains("二甲双胍片\\\",\\\"drugCount\\\":2")));
        assertTrue(String.valueOf(server.records("fxylAdvices")).contains("阿司匹林肠溶片\\\",\\\"drugCount\\\":1")); // left at 1
        assertEquals("发送成功!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        tap(home.getWindow().getDecorView(), "贫困户签约");
        Activity pool = show(started(SignedPoolFamilyListAct.class, 3000));
        assertTrue(waitFor(5000, () -> text(pool).contains("贫困户签约居民") && !text(pool).contains("赵敏")));
    }

    /** Patients with follow-up records, one patient's records, a record's page, and filling a new table, whose record then shows its date. */
    @Test
    public void followUpRecordsOfAPatient() throws Exception {
        StubServer server = login();
        Activity list = show(new Intent(RuntimeEnvironment.getApplication(), PatientRecordListAct.class));
        assertTrue(waitFor(5000, () -> text(list).contains("赵敏")));
        ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.lv)).getRefreshableView();
        lv.performItemClick(lv.getChildAt(lv.getHeaderViewsCount()), lv.getHeaderViewsCount(), 0);
        Intent recordsIntent = started(PatientFollowTableRecordAct.class, 3000);
        assertEquals("1", recordsIntent.getStringExtra("extra_team_job_id"));
        Activity records = show(recordsIntent);
        assertTrue(waitFor(5000, () -> text(records).contains("高血压随访表")));
        ListView rl = records.findViewById(R.id.lv_follow_record);
        rl.performItemClick(rl.getChildAt(0), 0, 0);
        assertNotNull(started(EditPatientFollowTableRecordWebAct.class, 3000));
        tap(records.findViewById(R.id.btn_add_follow_record));
        Activity entities = show(started(SelectEntityAct.class, 3000));
        tapFirstRow(entities);
        Activity tables = show(started(SelectFollowTableAct.class, 3000));
        tapFirstRow(tables);
        Activity form = show(started(InputFollowTableWebAct.class, 3000));
        android.view.View page = form.findViewById(R.id.ptr_webview);
        assertTrue(page.isShown() && page.getWidth() > 0 && page.getHeight() > 0);
        android.webkit.WebView web = ((com.handmark.pulltorefresh.library.PullToRefreshWebView) page).getRefreshableView();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/fxyl/MTM/follow-table-edit.html"));
        // the page tells its title, the user saves, and the page's getData() answers the filled table
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "填写随访表");
        tap(form.findViewById(R.id.tv_right));
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(new com.google.gson.Gson().toJson(TYPED_TABLE));
        assertTrue(waitFor(8000, form::isFinishing));
        assertTrue(ShellTestSupport.serverHas(server, "fxylRecords", "followTableDetail", TYPED_TABLE));
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(waitFor(8000, () -> rl.getChildCount() == 2 && text(records).contains(today)));
    }

    /** A filled table whose value has a quote, a line break and a backslash, as the form page's getData() gives it. */
    private static final String TYPED_TABLE = "[{\"examProjectName\":\"收缩压\",\"projectValue\":\"150 \\\"高\\\"\\n\\\\\"}]";

    /** A web follow-up table is edited and saved as the page gives it: the JS result's quoting alone is undone. */
    @Test
    public void editAWebFollowUpTable() throws Exception {
        StubServer server = login();
        PatientFollowRecord record = new PatientFollowRecord();
        record.setId(1);
        record.setFeature("");
        record.setFollowTableName("高血压随访表");
        record.setFollowTableDetail("{}");
        com.rentarix.aihu.util.ActManager.startEditPatientFollowTableRecordAct(record, "800000000101");
        Activity edit = show(started(EditPatientFollowTableRecordWebAct.class, 3000));
        android.webkit.WebView web = ((com.handmark.pulltorefresh.library.PullToRefreshWebView) edit.findViewById(R.id.ptr_webview)).getRefreshableView();
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "填写随访表");
        tap(edit.findViewById(R.id.tv_right));
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(new com.google.gson.Gson().toJson(TYPED_TABLE));
        assertTrue(waitFor(8000, () -> TYPED_TABLE.equals(serverRecord(server, "fxylRecords", "1").get("followTableDetail").getAsString())));
    }

    /** Taps the first shown row of the screen's pull-to-refresh list. */
    private static void tapFirstRow(Activity a) {
        ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.lv)).getRefreshableView();
        assertTrue(waitFor(5000, () -> lv.getChildCount() > lv.getHeaderViewsCount()));
        android.view.View row = lv.getChildAt(lv.getHeaderViewsCount());
        assertTrue(row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
        lv.performItemClick(row, lv.getFirstVisiblePosition() + lv.getHeaderViewsCount(), 0);
    }

    /** A filled native follow-up table is edited and saved on the server. */
    @Test
    public void editAFilledFollowUpTable() throws Exception {
        StubServer server = login();
        PatientFollowRecord record = new PatientFollowRecord();
        record.setId(1);
        record.setFeature("999");
        record.setFollowTableName("高血压随访表");
        record.setFollowTableDetail("[{\"examProjectName\":\"收缩压\",\"examProjectUnit\":\"mmHg\",\"minValue\":\"90\",\"maxValue\":\"140\",\"projectValue\":\"150\",\"type\":\"1\",\"id\":\"0\"}]");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EditPatientFollowTableRecordAct.class)
                .putExtra("extra_paitent_follow_record", record).putExtra("extra_sick_voip", "800000000101");
        Activity edit = Robolectric.buildActivity(EditPatientFollowTableRecordAct.class, i).setup().get();
        assertTrue(text(edit).contains("收缩压"));
        tap(edit.findViewById(R.id.tv_right));
        assertTrue(waitFor(8000, () -> {
            JsonObject r = serverRecord(server, "fxylRecords", "1");
            return r.get("followTableDetail").getAsString().contains("收缩压");
        }));
        assertTrue(waitFor(5000, edit::isFinishing));
    }

    /** The home's statistics entry opens the hernia page, which gets the server's records once loaded. */
    @Test
    public void herniaStatistics() throws Exception {
        login();
        Activity home = show(new Intent(RuntimeEnvironment.getApplication(), FamilyDoctorHomePageAct.class));
        tap(home.getWindow().getDecorView(), "数据统计");
        Activity page = TestSupport.launch(started(com.rentarix.aihu.module.team.work.HerniaManagementRecordAct.class, 3000));
        android.webkit.WebView web = page.findViewById(R.id.abs_h5_webview);
        String url = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/fxyl/MTM/hernia-static.html"));
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(waitFor(8000, () -> org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl().startsWith("javascript:(window['setData'])")
                && org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl().contains("operationCount")));
    }

    /** A team is created (by 王芳, who leads none) with its name, head, intro, service switched on and a member of another company found by name and picked; its info page opens with the service on. */
    @Test
    public void createTeamWithPickedMember() throws Exception {
        StubServer server = login("13800000003");
        Activity create = show(new Intent(RuntimeEnvironment.getApplication(), com.rentarix.aihu.module.team.work.CreateMyTeamAct.class));
        ((android.widget.EditText) create.findViewById(R.id.et_name)).setText("社区慢病团队");
        ((android.widget.EditText) create.findViewById(R.id.et_medicine_analysis)).setText("高血压糖尿病随访");
        // the head picture's upload screen (camera) announces the uploaded picture's code
        com.rentarix.aihu.util.BroadCastUtil.sendBroadCast(new Intent("UploadImgAct.img.code.updated").putExtra("UploadImgAct.img.code", "banner1"));
        tap(create.getWindow().getDecorView(), "团队服务");
        Activity service = show(started(com.rentarix.aihu.module.team.work.FamilyDoctorServiceSettingAct.class, 3000));
        ((com.rentarix.aihu.view.ServiceToggleView) service.findViewById(R.id.stv_family_doctor_service)).setSwitch(true);
        android.widget.GridView grid = create.findViewById(R.id.cgv);
        int add = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("add".equals(((com.rentarix.aihu.model.People) grid.getAdapter().getItem(i)).getVoip())) add = i;
        }
        grid.performItemClick(grid.getChildAt(add), add, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult ask = org.robolectric.Shadows.shadowOf(create).getNextStartedActivityForResult();
        Activity choice = Robolectric.buildActivity(com.rentarix.aihu.module.team.work.TeamMemeberChoiceAct.class, ask.intent).setup().get();
        ((android.widget.EditText) choice.findViewById(R.id.et_search)).setText("刘强");
        tap(choice.findViewById(R.id.tv_search));
        ListView lv = choice.findViewById(R.id.lv_datas);
        final int[] at = {-1};
        assertTrue(waitFor(8000, () -> {
            for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                Object p = lv.getAdapter().getItem(i);
                if (p instanceof com.rentarix.aihu.model.People && "800000000004".equals(((com.rentarix.aihu.model.People) p).getVoip())) at[0] = i;
            }
            return at[0] >= 0;
        }));
        lv.performItemClick(lv.getChildAt(at[0]), at[0], 0);
        tap(choice.findViewById(R.id.tv_right));
        assertTrue(waitFor(3000, choice::isFinishing));
        Intent picked = org.robolectric.Shadows.shadowOf(choice).getResultIntent();
        assertTrue(lv.getAdapter().getCount() + " " + text(choice), picked != null && picked.getStringExtra("TeamMemeberChoiceAct.svoips").contains("800000000004"));
        org.robolectric.Shadows.shadowOf(create).receiveResult(ask.intent, org.robolectric.Shadows.shadowOf(choice).getResultCode(),
                org.robolectric.Shadows.shadowOf(choice).getResultIntent());
        assertTrue(waitFor(10000, () -> {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if ("800000000004".equals(((com.rentarix.aihu.model.People) grid.getAdapter().getItem(i)).getVoip())) return true;
            }
            return false;
        }));
        tap(create.findViewById(R.id.tv_create_team));
        JsonObject[] made = new JsonObject[1];
        assertTrue(waitFor(8000, () -> {
            for (JsonObject r : server.records("fxylTeams")) {
                if (r.has("teamName") && "社区慢病团队".equals(r.get("teamName").getAsString())) made[0] = r;
            }
            return made[0] != null && made[0].get("teamMembers").getAsString().contains("800000000004");
        }));
        // the dialog's 团队资料 opens the new team's info page with its members
        assertTrue(waitFor(8000, () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_team_info) != null));
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_team_info));
        Intent open = started(TeamInfoAct.class, 5000);
        assertEquals(made[0].get("groupId").getAsString(), open.getStringExtra(TeamInfoAct.GROUP_ID));
        Activity info = TestSupport.launch(open);
        android.widget.GridView members = info.findViewById(R.id.gridView);
        assertTrue(waitFor(8000, () -> !info.isFinishing() && text(info).contains("社区慢病团队") && members.getAdapter().getCount() == 3));
        assertTrue(text(info), !text(info).contains("未开启"));
    }

    /** The IM cloud's team of this id (its live state). */
    private static com.netease.nimlib.sdk.team.model.Team imTeam(String id) {
        com.netease.nimlib.sdk.team.model.Team[] t = new com.netease.nimlib.sdk.team.model.Team[1];
        com.netease.nimlib.sdk.Cloud.get().searchTeam(id).setCallback(new com.netease.nimlib.sdk.RequestCallbackWrapper<com.netease.nimlib.sdk.team.model.Team>() {
            @Override
            public void onResult(int code, com.netease.nimlib.sdk.team.model.Team team, Throwable e) {
                t[0] = team;
            }
        });
        waitFor(5000, () -> t[0] != null);
        return t[0];
    }

    /**
     * Waits until what the team's page shows (its texts, the grid's tiles, the mute switch) has stayed the same for a
     * second and a half, with the app's local tasks done: after the rename or the new head the page reloads its group
     * (the IM team's detail rewrites the local row) and members, and their late answers reset the grid and the switch,
     * so a user waits for the page to settle before the next tap.
     */
    private static void settled(Activity info) {
        android.widget.GridView grid = info.findViewById(R.id.gridView);
        android.widget.CompoundButton mute = info.findViewById(R.id.tog_btn_nodisturb);
        String[] shown = {""};
        long[] since = {0};
        assertTrue(waitFor(15000, () -> {
            StringBuilder now = new StringBuilder(text(info)).append(mute.isChecked());
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                Object tile = grid.getAdapter().getItem(i);
                now.append(' ').append(tile == null ? null : ((com.rentarix.aihu.model.GroupMember) tile).getVoip());
            }
            if (!now.toString().equals(shown[0])) {
                shown[0] = now.toString();
                since[0] = System.currentTimeMillis();
            }
            java.util.concurrent.ThreadPoolExecutor local = com.rentarix.aihu.thread.SLDThread.getInstance().getLocaleTask();
            return System.currentTimeMillis() - since[0] >= 1500 && local.getActiveCount() == 0 && local.getQueue().isEmpty();
        }));
    }

    /** The team's info page (from the home) shows its service on, renames the team, sets its head, mutes it, invites a member and quits. */
    @Test
    public void teamInfoRenameHeadMuteInviteQuit() throws Exception {
        StubServer server = login();
        Activity home = show(new Intent(RuntimeEnvironment.getApplication(), FamilyDoctorHomePageAct.class));
        tap(home.getWindow().getDecorView(), "我的团队");
        Intent open = started(TeamInfoAct.class, 3000);
        assertEquals("t1", open.getStringExtra(TeamInfoAct.GROUP_ID));
        Activity info = TestSupport.launch(open);
        com.netease.nimlib.sdk.team.model.Team team = imTeam("t1");
        android.widget.GridView grid = info.findViewById(R.id.gridView);
        assertTrue(waitFor(8000, () -> text(info).contains("张明家庭医生团队") && grid.getAdapter().getCount() == 3));
        assertTrue(text(info), !text(info).contains("未开启")); // the team signs residents: its service is on
        // all members and the intro
        settled(info);
        tap(info.getWindow().getDecorView(), "全部成员");
        assertEquals(3, ((java.util.List<?>) started(AllTeamMemberAct.class, 3000).getSerializableExtra("members")).size());
        tap(info.getWindow().getDecorView(), "团队介绍");
        assertTrue(text(show(started(GroupIntroduceAct.class, 3000))).contains("社区高血压糖尿病签约服务"));
        // rename: the team on the server and the IM group, shown here again
        settled(info);
        tap(info.getWindow().getDecorView(), "团队名称");
        Intent ask = started(ModifyGroupNameAct.class, 3000);
        assertEquals("1", ask.getStringExtra("EntityListAct.team.id"));
        Activity name = TestSupport.launch(ask);
        ((android.widget.EditText) name.findViewById(R.id.modify_et)).setText("张明慢病团队");
        tap(name.findViewById(R.id.tv_right));
        assertTrue(waitFor(8000, () -> "张明慢病团队".equals(team.getName()) && text(info).contains("张明慢病团队")));
        assertEquals("张明慢病团队", serverRecord(server, "fxylTeams", "1").get("teamName").getAsString());
        // head: the upload screen announces the picture's code
        settled(info);
        tap(info.findViewById(R.id.iv_team_head));
        assertNotNull(started(com.rentarix.aihu.module.self.UploadImgAct.class, 3000));
        com.rentarix.aihu.util.BroadCastUtil.sendBroadCast(new Intent("UploadImgAct.img.code.updated").putExtra("UploadImgAct.img.code", "banner2"));
        assertTrue(waitFor(8000, () -> {
            try {
                return "banner2".equals(serverRecord(server, "fxylTeams", "1").get("teamHead").getAsString());
            } catch (Exception e) {
                return false;
            }
        }));
        // mute: set in the IM cloud; the team's messages then give no notice
        settled(info);
        tap(info.findViewById(R.id.tog_btn_nodisturb));
        assertTrue(waitFor(8000, () -> !GroupSQLManager.getInstance().queryGroupNoticeTip("t1")));
        assertEquals(com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum.Mute, team.getMessageNotifyType());
        // invite: the picker's choice joins the team on the server and in the IM group
        settled(info);
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        Intent pick = started(TeamMemeberChoiceAct.class, 3000);
        assertNotNull("the add tile opens the member picker", pick);
        org.robolectric.Shadows.shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("TeamMemeberChoiceAct.svoips", "800000000002"));
        assertTrue(waitFor(8000, () -> team.getMemberCount() == 3 && grid.getAdapter().getCount() == 4));
        JsonObject edited = serverRecord(server, "fxylTeams", "1");
        assertEquals("800000000002 张明慢病团队", edited.get("addMembers").getAsString() + " " + edited.get("teamName").getAsString());
        // quit: out of the IM group, the server told, the local team gone, the page closes
        settled(info);
        info.findViewById(R.id.btn_del_quit).performClick();
        ((com.rentarix.aihu.view.dialog.SLDAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(8000, info::isFinishing));
        assertTrue(org.robolectric.Shadows.shadowOf(info).getResultIntent().getBooleanExtra(TeamInfoAct.EXTRA_QUIT_GROUP, false));
        assertEquals(2, team.getMemberCount());
        assertTrue(waitFor(8000, () -> {
            try {
                return "800000000001".equals(serverRecord(server, "fxylTeams", "1").get("quitMember").getAsString());
            } catch (Exception e) {
                return false;
            }
        }));
        assertTrue(SqlManager.getInstance().findAll(com.rentarix.aihu.model.TeamInfo.class).isEmpty());
    }
}
