/*
 * Routes a tap on a session row to a screen based on the session's contact id. Each @AnoChainFun
 * method is one link in a chain. Fixed ids such as systemNoticeId or examId open their own
 * screens, and most of those links first mark the contact's messages read, set the session read
 * state to 0 and send the INTENT_IM_RECIVE broadcast. The only state is isInNormalConsult: once
 * setInNormalConsult is called, the order-10 link steps aside and the 9900 link opens a chat for
 * any non-empty id. Methods appear out of order in the file, so read the order values for the
 * sequence.
 */
package com.rentarix.aihu.module.message.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.db.manager.SessionSQLManager;
import com.rentarix.aihu.model.Session;
import com.rentarix.aihu.module.clinic.ClinicAct;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.module.message.chatting.ComNormalConsultAct;
import com.rentarix.aihu.module.message.notice.HospitalMessageAct;
import com.rentarix.aihu.module.message.notice.MedicalSuggestNoticeAct;
import com.rentarix.aihu.module.message.notice.NurseNoticeAct;
import com.rentarix.aihu.module.message.notice.SystemMessageAct;
import com.rentarix.aihu.module.team.work.PatientRecordListAct;
import com.rentarix.aihu.module.transfering.TransferListAct;
import com.rentarix.aihu.module.transfering.TransferMsgsAct;
import com.rentarix.aihu.module.workbench.NoticeListAct;
import com.rentarix.aihu.module.workbench.dk.ExamMessageAct;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.BusinessUtil;
import com.rentarix.aihu.util.PreferenceUtil;
import com.rentarix.aihu.util.dispatcher.AnoChainFun;

/**
 * Click handlers for session rows, ordered by their order value. Each one checks the contact id
 * and returns true when it has opened a screen, false when the session is not its own. Specific
 * ids use orders 10 to 120. The normal-consult handler is at 9900 and the plain chat fallback at
 * 10000.
 */
public class CommUIClickHandler {

    /**
     * Boxed flag that is private and only ever set to true, so once set it stays true for the life
     * of this handler.
     */
    private Boolean isInNormalConsult = false;
    public void setInNormalConsult() {
        isInNormalConsult = true;
    }

    @AnoChainFun(order = 10)
    public boolean clickNormalConsult(Session session) {
        // Skipped in normal-consult mode, or when the id is null or lacks the normalConsultId_
        // text. contains matches that text at any position, not only as a prefix.
        if(isInNormalConsult || session.getContactId() == null || !session.getContactId().contains("normalConsultId_")) {
            return false;
        }
        // 设置未读小红点不可见
        PreferenceUtil.write(SLDApplication.getInstance(), "normalConsult", "isUnReadNum", false);
        // Only the preference flag is cleared here; no message or session read state is written
        // and no broadcast is sent.
        ActManager.startAct(ComNormalConsultAct.class);
        return true;
    }

    @AnoChainFun(order = 20)
    public boolean clickSystemNotice(Session session) {
        String contactId = session.getContactId();
        // The literal-first equals tolerates null, so a null contact id just falls through. System
        // notices open without being marked read.
        if (!"systemNoticeId".equals(contactId)) return false;
        ActManager.startAct(SystemMessageAct.class);
        return true;
    }

    @AnoChainFun(order = 30)
    public boolean clickClinicNotice(Session session) {
        String contactId = session.getContactId();
        if (!"clinicNoticeId".equals(contactId)) return false;
        // 设置消息已读
        MessageSQLManager.getInstance().setMsgReaded(session.getContactId());
        // Messages, then the session row, are marked read before the screen opens and the
        // broadcast goes out; the same sequence repeats in most links below.
        SessionSQLManager.getInstance().setMsgReadState(session.getContactId(), 0);
        ActManager.startAct(ClinicAct.class); // 跳转到门诊界面
        BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
        return true;
    }

    @AnoChainFun(order = 40)
    public boolean clickNoticeMsg(Session session) {
        String contactId = session.getContactId();
        if (!"noticeMessageId".equals(contactId)) return false;

        MessageSQLManager.getInstance().setMsgReaded(session.getContactId());
        SessionSQLManager.getInstance().setMsgReadState(session.getContactId(), 0);
        ActManager.startAct(NoticeListAct.class);
        BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
        return true;
    }

    @AnoChainFun(order = 50)
    public boolean clickTransferMsg(Session session) {
        String contactId = session.getContactId();
        if (!"transferMsgId".equals(contactId)) return false;
        MessageSQLManager.getInstance().setMsgReaded(session.getContactId());
        SessionSQLManager.getInstance().setMsgReadState(session.getContactId(), 0);
        ActManager.startAct(TransferListAct.class);
        BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
        return true;
    }

    @AnoChainFun(order = 60)
    public boolean clickHospitalNotice(Session session) {
        String contactId = session.getContactId();
        if (!"hospitalNoticeId".equals(contactId)) return false;
        MessageSQLManager.getInstance().setMsgReaded(session.getContactId());
        SessionSQLManager.getInstance().setMsgReadState(session.getContactId(), 0);
        // Here the broadcast is sent before the screen starts. The nurse link does the same, and
        // the other links broadcast afterwards.
        BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
        ActManager.startAct(HospitalMessageAct.class);
        return true;
    }

    @AnoChainFun(order = 70)
    public boolean clickNurseNotice(Session session) {
        String contactId = session.getContactId();
        if (!"nurseNoticeMsgId".equals(contactId)) return false;
        //设置消息已读
        MessageSQLManager.getInstance().setMsgReaded(session.getContactId());
        SessionSQLManager.getInstance().setMsgReadState(session.getContactId(), 0);
        BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
        ActManager.startAct(NurseNoticeAct.class);// 跳转到护士消息通知界面
        return true;
    }

    /**
     * 在普通咨询模块中时，打开普通消息或群消息的聊天界面
     */
    @AnoChainFun(order = 9900)
    public boolean clickNormalOrNGroupMsgInNormalConsult(Session session) {
        String contactId = session.getContactId();
        if(TextUtils.isEmpty(contactId)){
            return false;
        }
        // Outside normal-consult mode this link returns false, and the chain moves on to the
        // order-10000 fallback.
        if (isInNormalConsult) {
            Bundle bundle = new Bundle();
            // Expects an id with an underscore and takes the second underscore-separated part as
            // the peer: normalConsultId_abc gives abc, and a_b_c gives b.
            String otherSideVoip = contactId.split("_")[1];
            bundle.putString("opposite.side.voip.contactid", otherSideVoip);
            // For a family doctor's patient, the chat gets ChattingAct.is.judge.send.msg set to
            // false; otherwise that key is absent from the bundle.
            if(BusinessUtil.isFamilyDoctorsPatient(otherSideVoip)){
                bundle.putBoolean("ChattingAct.is.judge.send.msg", false);
            }
            ActManager.startAct(bundle, ChattingAct.class);
            return true;
        }
        return false;
    }

    @AnoChainFun(order = 10000)
    public void clickNormalOrNGroupMsg(Session session) {
        String contactId = session.getContactId();
        if(TextUtils.isEmpty(contactId)){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("opposite.side.voip.contactid", contactId);
        ActManager.startAct(bundle, ChattingAct.class);
    }


    @AnoChainFun(order = 80)
    public boolean transferMsg(Session session) {
        String contactId = session.getContactId();
        // The empty check comes first, so null or empty ids return false before the applyMsgId
        // comparison.
        if(TextUtils.isEmpty(contactId)){
            return false;
        }
        if ("applyMsgId".equals(contactId)) {
            //设置消息已读
            MessageSQLManager.getInstance().setMsgReaded(session.getContactId());
            SessionSQLManager.getInstance().setMsgReadState(session.getContactId(), 0);
            BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");

            // Opens the transfer messages screen in applyMsg mode; the receiveAndTriageMsgId link
            // below uses receiveAndTriageMsg mode.
            TransferMsgsAct.startAct("applyMsg");
            return true;
        }
        return false;
    }

    @AnoChainFun(order = 90)
    public boolean transferReceiverMsg(Session session) {
        String contactId = session.getContactId();
        if(TextUtils.isEmpty(contactId)){
            return false;
        }
        if("receiveAndTriageMsgId".equals(contactId)){
            //设置消息已读
            MessageSQLManager.getInstance().setMsgReaded(session.getContactId());
            SessionSQLManager.getInstance().setMsgReadState(session.getContactId(), 0);
            BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");

            TransferMsgsAct.startAct("receiveAndTriageMsg");
            return true;
        }
        return false;
    }

    @AnoChainFun(order = 100)
    public boolean payedMsg(Session session) {
        String contactId = session.getContactId();
        if(TextUtils.isEmpty(contactId)){
            return false;
        }
        if("payedMsgId".equals(contactId)){
            //设置消息已读
            MessageSQLManager.getInstance().setMsgReaded(session.getContactId());
            SessionSQLManager.getInstance().setMsgReadState(session.getContactId(), 0);
            BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
            // payedMsgId opens the medical suggestion notice screen after the common read-marking
            // sequence.
            ActManager.startAct(MedicalSuggestNoticeAct.class);//跳转到消息界面
            return true;
        }
        return false;
    }


    @AnoChainFun(order = 110)
    public boolean clickExam(Session session) {
        String contactId = session.getContactId();
        // examId follows the common sequence: mark messages and session read, broadcast, then open
        // the exam message screen.
        if (!"examId".equals(contactId)) return false;
        //设置消息已读
        MessageSQLManager.getInstance().setMsgReaded(session.getContactId());
        SessionSQLManager.getInstance().setMsgReadState(session.getContactId(), 0);
        BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
        String _contactId = session.getContactId();
        if(TextUtils.isEmpty(_contactId)){
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString("opposite.side.voip.contactid", _contactId);
        ActManager.startAct(ExamMessageAct.class);//跳转到消息界面
        return true;
    }


    @AnoChainFun(order = 120)
    public boolean clickPatientFamilyManager(Session session) {
        //健康管理消息
        String contactId = session.getContactId();
        // followTableMsgId opens the patient record list after the same read-marking and broadcast
        // sequence.
        if (!"followTableMsgId".equals(contactId)) return false;
        //设置消息已读
        MessageSQLManager.getInstance().setMsgReaded(session.getContactId());
        SessionSQLManager.getInstance().setMsgReadState(session.getContactId(), 0);
        BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
        //跳转到跟踪表界面
        ActManager.startAct(PatientRecordListAct.class);
        return true;
    }
}
