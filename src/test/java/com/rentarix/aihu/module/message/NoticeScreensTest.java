/*
 * Robolectric tests of four notice screens, each run after logging in: system messages carrying
 * follow requests, hospital news, nurse notices, and notices of paid medicine suggestions. Each
 * test first stores its data, either as messages through MsgTestSupport.store or as model objects
 * bound from JSON and saved through SqlManager. It then builds the screen and reads or taps a row
 * through the row helper. The checks go against the local tables (connect status, message
 * userdata) or against the next started activity.
 */
package com.rentarix.aihu.module.message;

import static com.rentarix.aihu.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.TestSupport;
import com.rentarix.aihu.db.manager.ConnectSQLManager;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.MedicalSuggestDetail;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.model.NurseNotice;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtR;
import com.rentarix.aihu.module.message.notice.HospitalMessageAct;
import com.rentarix.aihu.module.message.notice.MedicalSuggestNoticeAct;
import com.rentarix.aihu.module.message.notice.NurseNoticeAct;
import com.rentarix.aihu.module.message.notice.SystemMessageAct;
import com.rentarix.aihu.module.workbench.medicine.suggested.MedicineSuggestedDetailAct;
import com.rentarix.aihu.util.DataUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** System messages (follow requests), hospital news, nurse notices, paid medicine suggestions. */
@RunWith(RobolectricTestRunner.class)
public class NoticeScreensTest {

    @Before
    public void setUp() {
        MsgTestSupport.login();
    }

    /**
     * Waits up to 3000 ms until the list has laid out child i past its headers and adapter item i
     * exists, then returns that child. The wait is not asserted, so a row that never appears comes
     * back as null. Example: with one header, row 0 is child 1.
     */
    private static View row(AbsActivity act, int i) {
        ListView lv = act.findViewById(R.id.lv_notice);
        TestSupport.waitUntil(3000, () -> lv.getChildCount() > i + lv.getHeaderViewsCount() && lv.getAdapter().getItem(i) != null);
        return lv.getChildAt(i + lv.getHeaderViewsCount());
    }

    @Test
    public void systemMessageAcceptsOrRefusesAFollowRequest() {
        // Both requests carry followStatus "2" and differ only in otherVoip; this first message is
        // kept so that its stored userdata can be checked after the refusal.
        Message refused = MsgTestSupport.store("systemNoticeId", "systemNoticeId", "钱进请求关注您", TxtR.class.getName(),
                "{\"msgType\":\"follow\",\"followStatus\":\"2\",\"otherVoip\":\"800000000102\"}", "2026-12-15 08:00:00");
        MsgTestSupport.store("systemNoticeId", "systemNoticeId", "王芳请求关注您", TxtR.class.getName(),
                "{\"msgType\":\"follow\",\"followStatus\":\"2\",\"otherVoip\":\"800000000003\"}", "2026-12-15 09:00:00");
        SystemMessageAct act = Robolectric.buildActivity(SystemMessageAct.class).setup().get();
        View first = row(act, 0);
        View second = row(act, 1);
        // The test does not rely on the display order: the row whose body starts with 王芳 is the
        // one agreed to, and the other row is refused.
        View agreeRow = ((TextView) first.findViewById(R.id.system_msg_body)).getText().toString().startsWith("王芳") ? first : second;
        View refuseRow = agreeRow == first ? second : first;
        tap(agreeRow.findViewById(R.id.system_msg_agree));
        // Agreeing is expected to set the connect status of that requester's number to 1.
        assertTrue(TestSupport.waitUntil(5000, () -> ConnectSQLManager.getInstance().queryConnectStatus("800000000003") == 1));
        tap(refuseRow.findViewById(R.id.system_msg_refuse));
        // A refusal is checked through the refused message's stored userdata, which must now
        // contain "-1"; this check runs right after the tap, with no wait.
        assertTrue(MessageSQLManager.getInstance().queryMsgByLocalMsgId(refused.getLocalMsgId()).getUserdata().contains("-1"));
    }

    @Test
    public void hospitalNewsAreListed() {
        MsgTestSupport.store("hospitalNoticeId", "hospitalNoticeId", "医院举办义诊活动", TxtR.class.getName(),
                "{\"msgType\":\"hospitalGeneralNews\"}", "2026-12-15 08:00:00");
        HospitalMessageAct act = Robolectric.buildActivity(HospitalMessageAct.class).setup().get();
        assertEquals("医院举办义诊活动", ((TextView) row(act, 0).findViewById(R.id.tv_hospital_msg)).getText().toString());
    }

    @Test
    public void nurseNoticesListBedsAndNames() throws Exception {
        NurseNotice notice = new NurseNotice();
        // messageFieldList is a string that itself holds a JSON array, hence the double escaping;
        // the array lists one person, 赵敏, in bed 3.
        DataUtil.bindData(notice, new JSONObject("{\"title\":\"今日出院\",\"createTime\":\"2026-12-15 08:00:00\","
                + "\"messageFieldList\":\"[{\\\"name\\\":\\\"赵敏\\\",\\\"bedLabel\\\":\\\"3\\\"}]\"}"), new JSONObject());
        notice.setMsgId("n1");
        SqlManager.getInstance().save(notice);
        NurseNoticeAct act = Robolectric.buildActivity(NurseNoticeAct.class).setup().get();
        View row = row(act, 0);
        assertEquals("今日出院", ((TextView) row.findViewById(R.id.nurse_notice_title)).getText().toString());
        // The name is searched for in all the text under the row, not in one particular view.
        assertTrue(TestSupport.screenText(row).contains("赵敏"));
    }

    @Test
    public void paidMedicineSuggestionOpensItsDetail() throws Exception {
        MedicalSuggestDetail detail = new MedicalSuggestDetail();
        DataUtil.bindData(detail, new JSONObject("{\"id\":\"m1\",\"patientName\":\"赵敏\",\"illnessAnalysis\":\"高血压\","
                + "\"totalPrice\":\"12.5\",\"createTime\":\"2026-12-15 08:00:00\"}"), new JSONObject());
        SqlManager.getInstance().save(detail);
        // The message's userdata "m1" equals the id of the saved detail, and its sender is empty.
        MsgTestSupport.store("payedMsgId", "", "用药建议已支付", TxtR.class.getName(), "m1", "2026-12-15 08:00:00");
        MedicalSuggestNoticeAct act = Robolectric.buildActivity(MedicalSuggestNoticeAct.class).setup().get();
        tap(row(act, 0).findViewById(R.id.detail));
        // Tapping the row's detail button must start the suggestion's detail screen within 2000
        // ms.
        assertNotNull(MsgTestSupport.started(MedicineSuggestedDetailAct.class, 2000));
    }
}
