/*
 * Robolectric tests of the contacts tab. Most tests log in through ContactsTestSupport.home, wait
 * until the user's mail-list menus are stored locally, open the phone book screen and follow taps
 * into chat, the dialer, the hospital alliance, the company structure, group screens and the
 * new-people page; the staff-removal test first saves its changed user record and logs any earlier
 * user out. Tests that change user records on the stub server put the old values back in finally
 * blocks. Two nested content providers supply the device's contacts to the new-people page. After
 * each test every screen is closed, so late answers are not delivered into the next test.
 */
package com.rentarix.aihu.module.book;

import static com.rentarix.aihu.Taps.tap;
import static com.rentarix.aihu.module.book.ContactsTestSupport.FRIEND;
import static com.rentarix.aihu.module.book.ContactsTestSupport.ME;
import static com.rentarix.aihu.module.book.ContactsTestSupport.listShows;
import static com.rentarix.aihu.module.book.ContactsTestSupport.started;
import static com.rentarix.aihu.module.book.ContactsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.db.manager.UserAuthenSQLManager;
import com.rentarix.aihu.module.book.enterprise.EnterpriseStructureAct;
import com.rentarix.aihu.module.book.enterprise.GroupChatAct;
import com.rentarix.aihu.module.book.enterprise.MyPatientOrdoctorAct;
import com.rentarix.aihu.module.book.enterprise.NewPersonRecommendAct;
import com.rentarix.aihu.module.book.group.CreateGroupAct;
import com.rentarix.aihu.module.book.group.GroupInfoAct;
import com.rentarix.aihu.module.book.group.ModifyGroupNameAct;
import com.rentarix.aihu.module.book.hosunit.HospitalUnitAct;
import com.rentarix.aihu.module.login.ShellTestSupport;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.util.PreferenceUtil;
import com.rentarix.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Contacts tab. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

    @After
    public void closeScreens() {
        // Runs after every test, pass or fail, so screens left open cannot receive the next test's
        // data.
        ContactsTestSupport.closeAll();
    }

    /**
     * The phone book screen is built only after the menus are in the local database, because its
     * header rows come from them, as headerMenusAndHospitalAlliance checks.
     */
    private Activity phoneBook() throws Exception {
        ContactsTestSupport.home();
        assertTrue("menus", waitFor(() -> !UserAuthenSQLManager.getInstance().queryMailListMenu().isEmpty()));
        return Robolectric.buildActivity(PhoneBookAct.class).setup().get();
    }

    /** Followed contacts are listed; a row opens the chat, its phone icon the dialer. */
    @Test
    public void browsesFollowedContacts() throws Exception {
        Activity book = phoneBook();
        ListView lv = book.findViewById(R.id.mail_listview);
        assertTrue(listShows(lv, "刘强"));
        // Scans the rows after the list headers; the last row whose text contains the name wins,
        // and row stays -1 if none matches.
        int row = -1;
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            if (TestSupport.screenText(lv.getAdapter().getView(i, null, lv)).contains("刘强")) row = i;
        }
        View rowView = lv.getAdapter().getView(row, null, lv);
        // The adapter position is passed as both position and id.
        lv.performItemClick(rowView, row, row);
        Intent chat = started(ChattingAct.class);
        assertNotNull(chat);
        // The chat screen receives the contact's account in this extra.
        assertEquals(FRIEND, chat.getStringExtra("opposite.side.voip.contactid"));

        // The row's phone icon starts ACTION_DIAL; waitFor keeps taking started intents, skipping
        // others, until the dial intent with the contact's tel uri appears.
        rowView.findViewById(R.id.iv_phone_book_phone).performClick();
        assertTrue(waitFor(() -> {
            Intent i = TestSupport.nextStarted();
            return i != null && Intent.ACTION_DIAL.equals(i.getAction()) && "tel:13800000004".equals(String.valueOf(i.getData()));
        }));
    }

    /** The header shows the user's mail-list menus and the alliance, which opens its hospitals. */
    @Test
    public void headerMenusAndHospitalAlliance() throws Exception {
        Activity book = phoneBook();
        // All six header menus that the user's mail-list menus enable must be visible.
        for (int id : new int[]{R.id.enterprise_architecture, R.id.corporate_contacts, R.id.new_people_recommend,
                R.id.my_member, R.id.my_private_doctor, R.id.group_chat}) {
            assertEquals(View.VISIBLE, book.findViewById(id).getVisibility());
        }
        View units = book.findViewById(R.id.ll_hos_unit);
        // The alliance container is filled asynchronously; the test waits until it is visible and
        // has a child, and then opens the first one.
        assertTrue(waitFor(() -> units.getVisibility() == View.VISIBLE && ((android.view.ViewGroup) units).getChildCount() > 0));
        ((android.view.ViewGroup) units).getChildAt(0).performClick();
        Intent unit = started(HospitalUnitAct.class);
        assertNotNull(unit);
        Activity hos = TestSupport.launch(unit);
        // PullToRefreshListView wraps the real ListView, which getRefreshableView returns.
        ListView hospitals = ((PullToRefreshListView) hos.findViewById(R.id.plrflv)).getRefreshableView();
        assertTrue(listShows(hospitals, "城东社区卫生服务中心"));
    }

    /** An invited user confirms joining the company; the server records it; the structure then lists each department once and 企业通讯录 the staff. */
    @Test
    public void confirmsJoiningTheCompany() throws Exception {
        Activity book = phoneBook();
        // Obtained so the test can read the user's record and put it back at the end.
        StubServer server = ContactsTestSupport.server();
        tap(book.findViewById(R.id.enterprise_architecture));
        Intent ent = started(EnterpriseStructureAct.class);
        assertNotNull(ent);
        Activity act = TestSupport.launch(ent);
        View confirm = act.findViewById(R.id.confim_btn);
        // The confirm button appears only after the screen has loaded the user's invitation.
        assertTrue(waitFor(() -> confirm.getVisibility() == View.VISIBLE));
        confirm.performClick();
        try {
            assertTrue(waitFor(() -> {
                // Confirming sets the user's compInviteType to "2" on the server.
                JsonObject u = ShellTestSupport.serverRecord(server, "users", ME);
                return "2".equals(u.get("compInviteType").getAsString());
            }));
            // the screen picks the list or the join page by the invite type stored on the phone, once it syncs
            assertTrue(waitFor(() -> "2".equals(com.rentarix.aihu.db.manager.PersonalInfoSQLManager.getInstance().get("comp_invite_type"))));
            // Reopened after the stored type becomes "2", so the structure list opens instead of
            // the join page.
            book.findViewById(R.id.enterprise_architecture).performClick();
            Activity structure = TestSupport.launch(started(EnterpriseStructureAct.class));
            ListView departs = ((PullToRefreshListView) structure.findViewById(R.id.list_view)).getRefreshableView();
            assertTrue(listShows(departs, "护理部"));
            // Fixed 5 s pause so that any repeated department load has arrived before the list is
            // checked for duplicates.
            ShellTestSupport.waitFor(5000, () -> false);
            String top = ContactsTestSupport.listText(departs);
            // indexOf equals lastIndexOf only when the text holds the name at most once. For
            // example, a top list reading "内科护理部内科" gives 0 and 5 and fails. The full text is the
            // failure message.
            assertEquals(top, top.indexOf("内科"), top.lastIndexOf("内科"));
            int row = departs.getHeaderViewsCount();
            // Tapping the first department row after the headers loads its sub-departments into
            // the same list.
            departs.performItemClick(departs.getAdapter().getView(row, null, departs), row, row);
            assertTrue(listShows(departs, "呼吸内科"));
            String sub = ContactsTestSupport.listText(departs);
            assertEquals(sub, sub.indexOf("呼吸内科"), sub.lastIndexOf("呼吸内科"));

            // The same structure screen, opened from 企业通讯录, lists staff instead of departments.
            book.findViewById(R.id.corporate_contacts).performClick();
            Activity all = TestSupport.launch(started(EnterpriseStructureAct.class));
            ListView staff = ((PullToRefreshListView) all.findViewById(R.id.list_view)).getRefreshableView();
            assertTrue(listShows(staff, "李华"));
            assertTrue(listShows(staff, "王芳"));
        } finally {
            // Runs even on failure, so later tests see the user as invited but not yet joined,
            // with type "1".
            JsonObject u = ShellTestSupport.serverRecord(server, "users", ME);
            u.addProperty("compInviteType", "1");
            ShellTestSupport.serverSave(server, "users", u);
        }
    }

    /** A colleague the company drops on the server leaves 企业通讯录 once the list syncs again. */
    @Test
    public void colleagueRemovedFromTheCompanyLeavesTheStaffList() throws Exception {
        StubServer server = ContactsTestSupport.server();
        // deepCopy keeps the test's edits off the objects the server returned; these copies are
        // also the records restored in finally.
        JsonObject me = ShellTestSupport.serverRecord(server, "users", ME).deepCopy();
        JsonObject li = ShellTestSupport.serverRecord(server, "users", "800000000002").deepCopy();
        // Type "2" makes 企业通讯录 list the company's staff.
        me.addProperty("compInviteType", "2");
        ShellTestSupport.serverSave(server, "users", me);
        try {
            try { // an earlier test's user logs out first, so that its company sync, still under way, is dropped
                com.rentarix.aihu.util.LoginStateUtil.unlogin();
            } catch (NullPointerException noScreenYet) { // run alone: nobody is logged in
            }
            Activity book = phoneBook();
            book.findViewById(R.id.corporate_contacts).performClick();
            ListView staff = ((PullToRefreshListView) TestSupport.launch(started(EnterpriseStructureAct.class)).findViewById(R.id.list_view)).getRefreshableView();
            assertTrue(listShows(staff, "李华"));
            JsonObject left = li.deepCopy();
            // Empty company and department ids on the colleague's record mean he has left the
            // company.
            left.addProperty("compId", "");
            left.addProperty("departId", "");
            ShellTestSupport.serverSave(server, "users", left);
            book.findViewById(R.id.corporate_contacts).performClick();
            ListView again = ((PullToRefreshListView) TestSupport.launch(started(EnterpriseStructureAct.class)).findViewById(R.id.list_view)).getRefreshableView();
            // The list must sync again: the remaining colleague is shown and the removed one is
            // gone.
            assertTrue(waitFor(() -> ContactsTestSupport.listText(again).contains("王芳") && !ContactsTestSupport.listText(again).contains("李华")));
        } finally {
            me.addProperty("compInviteType", "1");
            ShellTestSupport.serverSave(server, "users", me);
            // The colleague's unmodified copy is saved back.
            ShellTestSupport.serverSave(server, "users", li);
        }
    }

    /** The group list, a new group with a followed doctor, and a group's settings page, whose count drops as the member is removed. */
    @Test
    public void groupChatsCreateAndSettings() throws Exception {
        Activity book = phoneBook();
        tap(book.findViewById(R.id.group_chat));
        Activity groups = TestSupport.launch(started(GroupChatAct.class));
        // The seeded group g1 must be synced locally before a new group is created.
        assertTrue(waitFor(() -> GroupSQLManager.getInstance().queryGroup("g1") != null));
        tap(groups.findViewById(R.id.call_for));
        Activity create = TestSupport.launch(started(CreateGroupAct.class));
        ListView people = create.findViewById(R.id.lv_datas);
        assertTrue(listShows(people, "刘强"));
        // Ticks the first candidate row at position 0.
        people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
        // Creating the group opens its chat; the new group's id arrives in the contact-id extra
        // and must already be stored locally.
        tap(create.findViewById(R.id.tv_right));
        Intent chat = started(ChattingAct.class);
        assertNotNull(chat);
        String groupId = chat.getStringExtra("opposite.side.voip.contactid");
        assertNotNull(GroupSQLManager.getInstance().queryGroup(groupId));

        Intent info = new Intent(RuntimeEnvironment.getApplication(), GroupInfoAct.class);
        info.putExtra("group_id", groupId);
        // The settings page is built directly with the new group's id.
        Activity settings = Robolectric.buildActivity(GroupInfoAct.class, info).setup().get();
        tap(settings.findViewById(R.id.layoutUpdateGroupName));
        // The name row reuses ModifyGroupNameAct for renaming.
        assertNotNull(started(ModifyGroupNameAct.class));
        // the owner's "-" cell removes 刘强: the title's count drops with him
        assertTrue(waitFor(() -> TestSupport.screenText(settings.getWindow().getDecorView()).contains("群聊信息(2)")));
        android.widget.GridView grid = settings.findViewById(R.id.gridView);
        // The remove cell is taken as the second cell from the end of the member grid; the next
        // line checks that it is shown with an icon before it is tapped.
        int del = grid.getAdapter().getCount() - 2;
        assertTrue(grid.getChildAt(del).isShown() && ((android.widget.ImageView) grid.getChildAt(del).findViewById(R.id.iv_member_avatar)).getDrawable() != null);
        grid.performItemClick(grid.getChildAt(del), del, del);
        // The remove cell starts a member picker for a result; the test launches that intent
        // itself.
        org.robolectric.shadows.ShadowActivity.IntentForResult ask = org.robolectric.Shadows.shadowOf(settings).getNextStartedActivityForResult();
        Activity pick = TestSupport.launch(ask.intent);
        TestSupport.tapRow(pick.findViewById(R.id.list), "刘强");
        tap(pick.getWindow().getDecorView(), "确定(1)");
        // Hands the picker's result code and intent back to the settings screen, as the system
        // would on return.
        org.robolectric.Shadows.shadowOf(settings).receiveResult(ask.intent, org.robolectric.Shadows.shadowOf(pick).getResultCode(), org.robolectric.Shadows.shadowOf(pick).getResultIntent());
        // After the removal only the owner is counted.
        assertTrue(waitFor(() -> TestSupport.screenText(settings.getWindow().getDecorView()).contains("群聊信息(1)")));

        // the seeded group g1 is a team of the IM cloud: its no-disturb switch is set there
        Activity g1 = Robolectric.buildActivity(GroupInfoAct.class, new Intent().putExtra("group_id", "g1")).setup().get();
        // g1 has three members once they arrive.
        assertTrue(waitFor(() -> TestSupport.screenText(g1.getWindow().getDecorView()).contains("群聊信息(3)")));
        ToggleButton noDisturb = g1.findViewById(R.id.togBtnNodisturb);
        // the screen sets the switch again as the group's members arrive: the user taps once it has settled
        ShellTestSupport.waitFor(2000, () -> false);
        noDisturb.performClick();
        // The tap shows a dialog while the setting is sent; the test waits for it to close and
        // pauses 1000 ms before checking the switch.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        ShellTestSupport.waitFor(1000, () -> false);
        assertTrue(noDisturb.isChecked());
    }

    /** The device's contacts: one entry, 李华's number. */
    public static class PhoneBookProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns are exactly the caller's projection, and each row is sized from it, so a
            // query must pass a projection.
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] person : people()) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String col = projection[i];
                    // Any column containing display_name gets the name, the Phone.NUMBER column
                    // (data1) the number, any column containing last_updated a fixed timestamp
                    // string, and every other column 0L. For example, {display_name, data1, _id}
                    // gives {"李华", "13800000002", 0L}.
                    row[i] = col.contains("display_name") ? person[0] : ContactsContract.CommonDataKinds.Phone.NUMBER.equals(col) ? person[1]
                            : col.contains("last_updated") ? "1700000000000" : (Object) 0L;
                }
                c.addRow(row);
            }
            return c;
        }

        /** A user, a stranger. */
        protected String[][] people() {
            // Subclasses override this to supply another set of contacts; each pair is name then
            // number.
            return new String[][] {{"李华", "13800000002"}, {"周明", "13912345678"}};
        }

        @Override
        public String getType(Uri uri) {
            // The provider is read-only: type, insert, delete and update report nothing and change
            // nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The new-people page opened from contacts over the given phone book, once it has sent the phone book. */
    private Activity newPeoplePage(Class<? extends PhoneBookProvider> phoneContacts) throws Exception {
        // Registered under the contacts authority before login, so the page's contact queries
        // reach this provider.
        Robolectric.setupContentProvider(phoneContacts, ContactsContract.AUTHORITY);
        Activity book = phoneBook();
        tap(book.findViewById(R.id.new_people_recommend));
        Activity act = TestSupport.launch(started(NewPersonRecommendAct.class));
        // The preference stays 0 until the page has sent the phone book, so a nonzero value means
        // the upload has finished.
        assertTrue(waitFor(() -> PreferenceUtil.readLong(RuntimeEnvironment.getApplication(), "phone_book_time", "address_book_refersh") != 0));
        return act;
    }

    /**
     * The new-people page sends the phone book to the server on its first open; a tapped contact who is no
     * user yet is ticked, joins the picked strip and the count, and 邀请(1) texts the invitation to that number.
     */
    @Test
    public void recommendsPhoneContacts() throws Exception {
        Activity act = newPeoplePage(PhoneBookProvider.class);
        ListView contacts = act.findViewById(R.id.list_view);
        TestSupport.tapRow(contacts, "周明");
        // Only rows the list has laid out as children are checked, and only those showing the
        // contact's name.
        for (int i = 0; i < contacts.getChildCount(); i++) {
            View row = contacts.getChildAt(i);
            if (TestSupport.screenText(row).contains("周明")) assertTrue(((android.widget.CheckBox) row.findViewById(R.id.checkBox)).isChecked());
        }
        assertTrue(act.findViewById(R.id.horiListView).isShown());
        // With one contact picked, the invite button reads 邀请(1).
        tap(act.findViewById(R.id.tv_right), "邀请(1)");
        Intent sms;
        // Skips started intents until an ACTION_SENDTO appears; sms is null if none was started.
        do sms = TestSupport.nextStarted(); while (sms != null && !Intent.ACTION_SENDTO.equals(sms.getAction()));
        // The invitation text goes to the stranger's number as an smsto uri.
        assertEquals("smsto:13912345678", sms == null ? null : sms.getDataString());
    }

    /** The device's contacts: the doctor's own number (his only fellow user) and a stranger. */
    public static class OwnNumberBookProvider extends PhoneBookProvider {
        @Override
        protected String[][] people() {
            // The doctor's own number plus one stranger.
            return new String[][] {{"张明", "13800000001"}, {"周明", "13912345678"}};
        }
    }

    /**
     * When the only user in the phone book is the doctor himself, there is no other user to look up; the
     * page still lists the stranger to invite.
     */
    @Test
    public void recommendsWhenOwnNumberIsTheOnlyUser() throws Exception {
        Activity act = newPeoplePage(OwnNumberBookProvider.class);
        // Fixed 1000 ms pause so the page has processed the phone book before the list is checked.
        ShellTestSupport.waitFor(1000, () -> false);
        assertTrue(listShows(act.findViewById(R.id.list_view), "周明"));
    }

    /** My members lists the patients who bought my service package. */
    @Test
    public void listsMyMembers() throws Exception {
        Activity book = phoneBook();
        tap(book.findViewById(R.id.my_member));
        Intent members = started(MyPatientOrdoctorAct.class);
        // The members list is opened with identity 0; -1 would mean the extra is missing.
        assertEquals(0, members.getIntExtra("identity", -1));
        Activity act = TestSupport.launch(members);
        assertTrue(listShows(act.findViewById(R.id.my_patient_doctor_lv), "赵敏"));
    }
}
