/*
 * Robolectric tests that pin the utility classes' results on fixed inputs, so a changed date
 * format, phone or ID-card rule, pinyin spelling, JSON converter, annotation binding or chain
 * order fails an assertion. Holder and Chain are fixtures: Holder carries an annotated field and
 * records the view it is told was clicked, and Chain has three annotated handlers that log their
 * names when called.
 */
package com.rentarix.aihu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.TeleClinicDoctor;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.util.dispatcher.AnoChainFun;
import com.rentarix.aihu.util.dispatcher.DispatchByChain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the screens rest on: dates, phone and ID-card checks, pinyin, JSON and view binding, the handler chain. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void datesParseAndFormat() {
        long t = DateUtil.getTimeToTimestamp("2020-01-02 03:04:05");
        assertEquals("2020-01-02 03:04:05", DateUtil.getFullDateTime(t));
        // getSpecifiedDay(t, 7) moves seven days ahead, so 2020-01-02 gives 2020-01-09, and
        // getYearFormat keeps only the date part.
        assertEquals("2020-01-09", DateUtil.getYearFormat(DateUtil.getSpecifiedDay(t, 7)));
        assertEquals("2020年01月02日 03:04", DateUtil.formatDate2("2020-01-02 03:04:05"));
        // An unparsable string gives 0 instead of an exception.
        assertEquals(0, DateUtil.getTimeToTimestamp("not a date"));
        assertTrue(DateUtil.isQrCodeOutOfDate("2000-01-01 00:00:00"));
        // A date from 2000 is out of date, while the date a month ahead from getMonthAfter is
        // still valid.
        assertFalse(DateUtil.isQrCodeOutOfDate(DateUtil.getMonthAfter()));
    }

    @Test
    public void phoneAndIdCardChecks() {
        assertTrue(CheckUtil.checkMDN("13800138000"));
        // Ten digits fail; the accepted number above has eleven.
        assertFalse(CheckUtil.checkMDN("1380013800"));
        assertTrue(CheckUtil.isFixedPhone("010-88886666"));
        // The +86 prefix, the space and the hyphens are dropped, leaving the bare eleven digits.
        assertEquals("13800138000", CheckUtil.handlePhone("+86 138-0013-8000"));
        assertFalse(CheckUtil.checkPwd("123", "13800138000"));
        assertTrue(Validator.isIDCard("11010519491231002X"));
        // The first 17 characters are the same as in the accepted number, and only the last
        // differs (1 instead of X), so the check character alone decides.
        assertFalse(Validator.isIDCard("110105194912310021"));
        // A 15-digit number in the older format is also accepted.
        assertTrue(new IdcardValidator().isValidatedAllIdcard("110105491231002"));
        // The birth date 19491231 sits in the number, so the age comes out above 70.
        assertTrue(new IdcardInfoExtractor("11010519491231002X").getAge() > 70);
    }

    @Test
    public void pinyinForContactLetters() {
        assertEquals("ZHANGSAN", CharactorParseUtil.getSpell("张三"));
        // The Latin letters stay as they are. 吕 is spelled LV, with the vowel ü written as V.
        assertEquals("LVTom", CharactorParseUtil.getSpell("吕Tom"));
    }

    @Test
    public void jsonBindsThroughConverters() throws Exception {
        JSONObject root = new JSONObject().put("dutyList", "v1,v3");
        JSONArray list = new JSONArray().put(new JSONObject().put("doctorVoip", "v1")).put(new JSONObject().put("doctorVoip", "v2"));
        // Each array item becomes a TeleClinicDoctor, and the root object is given to the
        // converters. v1 is in dutyList "v1,v3" and gets 值班; v2 is not and gets 未值班.
        List<TeleClinicDoctor> doctors = DataUtil.bindData(TeleClinicDoctor.class, list, root);
        assertEquals("值班", doctors.get(0).getBeOnDuty());
        assertEquals("未值班", doctors.get(1).getBeOnDuty());
    }

    public static class Holder implements View.OnClickListener {
        /**
         * Binds the field to the view with this id and sets its text from the string resource.
         * Because click is true, the holder becomes the view's click listener, which is why Holder
         * implements OnClickListener.
         */
        @BindView(id = R.id.tv_menu_title, txt = R.string.util_cancel, click = true)
        TextView title;
        View clicked;

        @Override
        public void onClick(View v) {
            clicked = v;
        }
    }

    @Test
    public void viewsBindFromAnnotations() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.dialog_menu_list, null);
        Holder holder = new Holder();
        AnnotateUtil.FATHERNAME = Object.class.getName();
        AnnotateUtil.initBindView(holder, root);
        assertEquals("取消", holder.title.getText().toString());
        holder.title.performClick();
        assertSame(holder.title, holder.clicked);
    }

    public static class Chain {
        final List<String> calls = new ArrayList<>();

        @AnoChainFun(order = 20)
        public boolean last(String s) { calls.add("last"); return true; }

        @AnoChainFun(order = 10)
        public boolean a(String s) { calls.add("a"); return false; }

        @AnoChainFun(order = 10)
        public boolean b(String s) { calls.add("b"); return false; }
    }

    @Test
    public void chainRunsEveryHandlerInOrder() {
        Chain chain = new Chain();
        new DispatchByChain(true).dispatch(chain, "x");
        // a and b both return false, yet the chain still reaches last, so all three run.
        assertEquals(3, chain.calls.size());
        // a and b share order 10, so the test accepts either of them first. last, at order 20,
        // must come third.
        assertTrue(chain.calls.subList(0, 2).contains("a") && chain.calls.subList(0, 2).contains("b"));
        assertEquals("last", chain.calls.get(2));
    }
}
