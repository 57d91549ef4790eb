/*
 * Drives the app's local database managers under Robolectric, one flow per test. Each test first
 * calls login, which pushes a bare Screen onto ActivityStack, stores the account through
 * AccountSQLManager and then marks the state logged in. The message, session, group, user,
 * employee and ORM managers are used only after that. Data goes in through manager calls and is
 * read back through their queries, the ORM's find methods, or a GroupRequest callback. The
 * after-step drops the cached database handles and activities so every test begins with a fresh
 * login.
 */
package com.rentarix.aihu.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.db.manager.GroupMemberSQLManager;
import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.db.manager.SessionSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Account;
import com.rentarix.aihu.model.Employee;
import com.rentarix.aihu.model.Group;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.model.Session;
import com.rentarix.aihu.model.TransferMsg;
import com.rentarix.aihu.module.base.IActivity;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.request.impl.group.GroupRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.LoginStateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The local database as the screens use it: account, messages and sessions, groups, the ORM, a local request. */
@RunWith(RobolectricTestRunner.class)
public class DbManagersTest {

    /**
     * The account identity used by every login; the after-step logs the ORM out with the same
     * value.
     */
    private static final String VOIP = "800000000001";

    /** Stands for the screen that is open: the login state is read through the top activity. */
    public static class Screen extends Activity implements IActivity {
    }

    /** Logs in as LoginAct does: the account goes into the public DB, and the user DB is the account's. */
    private static void login() {
        // Each login pushes a new Screen so the stack has a top activity; finishAllActivity in the
        // after-step clears them.
        ActivityStack.create().addActivity(Robolectric.buildActivity(Screen.class).create().get());
        String now = String.valueOf(System.currentTimeMillis());
        // Creation and update times share one timestamp; the phone and password here are what the
        // first test reads back.
        AccountSQLManager.getInstance().insertOrUpdateNecessary(VOIP, "13800000001", "123456", now, now);
        LoginStateUtil.logined();
    }

    /** Robolectric closes every SQLite connection after a test, so the app's cached handles go with it. */
    @After
    public void releaseDatabases() {
        // Every cached handle and the account manager are dropped so the next test's login reopens
        // them instead of reusing closed connections.
        SqlManager.getInstance().onLogout(VOIP);
        AbsSQLManager.releaseUserDb();
        AbsSQLManager.releasePublicDb();
        AccountSQLManager.release();
        ActivityStack.create().finishAllActivity();
    }

    @Test
    public void accountSavedAtLoginIsReadBack() {
        login();
        // The identity is the first argument given to insertOrUpdateNecessary at login.
        assertEquals(VOIP, AccountSQLManager.getInstance().getUserIdentity());
        Account account = AccountSQLManager.getInstance().getAccountData();
        assertEquals("13800000001", account.getPhone());
        assertEquals("123456", account.getPwd());
    }

    /** Logging in again as the same account keeps the name and photo that its user info stored. */
    @Test
    public void loggingInAgainKeepsTheAccountsNameAndPhoto() {
        login();
        AccountSQLManager.getInstance().updatePhotoAndName(VOIP, "photo-1", "张明");
        // The second login calls insertOrUpdateNecessary again without a name or photo, so it must
        // update rather than clear the stored ones.
        login();
        Account account = AccountSQLManager.getInstance().getAccountData();
        assertEquals("张明", account.getName());
        assertEquals("photo-1", account.getImagePhoto());
    }

    @Test
    public void receivedMessageIsListedInItsSession() {
        login();
        Message m = new Message();
        m.setLocalMsgId("msg-1");
        m.setSessionId("s-1");
        m.setContactId("800000000004");
        m.setSender("800000000004");
        m.setReceiver(VOIP);
        m.setBody("明天上午查房");
        m.setCreateTime(String.valueOf(System.currentTimeMillis()));
        m.setReceiveTime(String.valueOf(System.currentTimeMillis()));
        m.setReadState(Message.READ_STATE_UNREAD);
        // No session is written here: this one insert must both list the message under its contact
        // and create that contact's session with one unread.
        MessageSQLManager.getInstance().insert(m);

        // Messages are queried by contact id, not by the session id s-1.
        List<Message> chat = MessageSQLManager.getInstance().query("800000000004");
        assertEquals(1, chat.size());
        assertEquals("明天上午查房", chat.get(0).getBody());
        // Index 0 is safe only because this is the sole session in the fresh database.
        Session session = SessionSQLManager.getInstance().obtainSessions().get(0);
        assertEquals("800000000004", session.getContactId());
        assertEquals(1, session.getUnreadNum());
    }

    @Test
    public void groupIsStoredWithItsMembers() {
        login();
        Group g = new Group();
        g.setGroupId("g-1");
        g.setGroupName("心内科讨论组");
        g.setOwner(VOIP);
        g.setCount(2);
        GroupSQLManager.getInstance().insertOrUpdateGroupById(g);
        List<GroupMember> members = new ArrayList<GroupMember>();
        for (String voip : new String[]{VOIP, "800000000004"}) {
            People p = new People();
            p.setVoip(voip);
            // substring(10) keeps the last two digits, giving 医生01 and 医生04.
            p.setUserName("医生" + voip.substring(10));
            UserSQLManager.getInstance().insertOrUpdate(p);
            GroupMember gm = new GroupMember();
            gm.setGroupId("g-1");
            gm.setVoip(voip);
            // Members carry only group and voip; their names come from the user rows stored just
            // above.
            members.add(gm);
        }
        GroupMemberSQLManager.getInstance().insertMembers(members);

        assertEquals("心内科讨论组", GroupSQLManager.getInstance().getGroupName("g-1"));
        List<GroupMember> stored = GroupMemberSQLManager.getInstance().queryGroupMembers("g-1");
        assertEquals(2, stored.size());
        // Expects members back in insertion order: index 1 is 800000000004, whose name must be
        // filled from the user table.
        assertEquals("医生04", stored.get(1).getUserName());
    }

    /** A department's staff arrive as getUsersAndDepartDetail gives them: no duty, QQ, email, birthday or address. */
    @Test
    public void departmentStaffWithoutOptionalFieldsAreStored() {
        login();
        List<Employee> staff = new ArrayList<Employee>();
        for (String voip : new String[]{"800000000004", "800000000005"}) {
            Employee e = new Employee();
            e.setVoip(voip);
            // For 800000000004 the phone becomes 1380000 followed by 00004, that is 138000000004.
            e.setPhone("1380000" + voip.substring(7));
            e.setUserName("医生" + voip.substring(10));
            e.setCompId("1001");
            staff.add(e);
        }
        EmployeeSQLManager.getInstance().insertEmployees(staff);
        // The same list goes into both the employee table and the user table; each assertion reads
        // one of them.
        UserSQLManager.getInstance().insert(staff);

        assertTrue(EmployeeSQLManager.getInstance().isExitByVoip("800000000005"));
        assertEquals("医生05", UserSQLManager.getInstance().queryUserName("800000000005"));
    }

    @Test
    public void mdbReplacesRowWithSameIdAndFindsIt() {
        login();
        TransferMsg first = new TransferMsg();
        first.setReferralId("r-1");
        SqlManager.getInstance().save(first);
        TransferMsg full = new TransferMsg();
        full.setReferralId("r-1");
        full.setName("张三");
        full.setState("1");
        // The second save has the same referral id, so it must replace the first row rather than
        // add one, leaving a count of 1.
        SqlManager.getInstance().save(full);

        assertEquals(1, SqlManager.getInstance().findAll(TransferMsg.class).size());
        // The where clause is raw SQL on the column referral_id.
        TransferMsg found = SqlManager.getInstance().findByWhere(TransferMsg.class, "referral_id='r-1'");
        assertEquals("张三", found.getName());
        assertEquals("1", found.getState());
        assertTrue(SqlManager.getInstance().isExists(TransferMsg.class, "name='张三'"));
    }

    @Test
    public void localRequestAnswersItsCallback() throws Exception {
        login();
        Group g = new Group();
        g.setGroupId("g-2");
        g.setGroupName("随访组");
        GroupSQLManager.getInstance().insertGroup(g);
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<SLDResponse> reply = new AtomicReference<SLDResponse>();
        // The callback may arrive asynchronously, so the latch waits up to ten seconds and the
        // reply is handed over through an AtomicReference.
        GroupRequest.queryGroup("g-2", new SLDUICallback() {
            @Override
            public void onResponse(SLDResponse response) {
                reply.set(response);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("0X000004", reply.get().getMethodKey());
        // The reply's data is the Group read from the local table, inserted above with
        // insertGroup.
        Group found = (Group) reply.get().getData();
        assertNotNull(found);
        assertEquals("随访组", found.getGroupName());
    }
}
