/*
 * Handles server-pushed notification messages by type. Each public method tagged with @AnoChainFun
 * first tests the message's user-data type and returns when it does not match; the image and voice
 * handlers test a msgSource of "wechat" before that. A matching handler reads fields from the
 * user-data JSON (the company-delete handler reads the body instead) and often fetches more detail
 * through a request class whose SLDUICallback answers later. It then rewrites the contact id,
 * sender, body or view class on the shared Message before storing it with insertMsg and refreshing
 * views with notifyUI. Several handlers also update local tables, send broadcast actions or
 * vibrate when all three MsgSettingUtil checks pass. Where storing happens only inside a callback,
 * the message is kept only if that callback runs without throwing.
 */
package com.rentarix.aihu.sdk.helper;

import android.content.Intent;
import android.text.TextUtils;

import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.CallHistorySQLManager;
import com.rentarix.aihu.db.manager.CardSQLManager;
import com.rentarix.aihu.db.manager.ClinicSQLManager;
import com.rentarix.aihu.db.manager.CompanySQLManager;
import com.rentarix.aihu.db.manager.ConnectSQLManager;
import com.rentarix.aihu.db.manager.DoctorSQLManager;
import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.CallHistory;
import com.rentarix.aihu.model.Card;
import com.rentarix.aihu.model.ClinicNotice;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.model.GxCardRecordInfo;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.model.NoticeInHos;
import com.rentarix.aihu.model.NurseNotice;
import com.rentarix.aihu.model.RenewMsgDetail;
import com.rentarix.aihu.model.TransferMsgDetail;
import com.rentarix.aihu.model.UnionCheckDetail;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.message.chatting.chattingitems.ArticleCenterSingle;
import com.rentarix.aihu.module.message.chatting.chattingitems.ArticleTemp;
import com.rentarix.aihu.module.message.chatting.chattingitems.ConsultationTxtCenter;
import com.rentarix.aihu.module.message.chatting.chattingitems.ImgR;
import com.rentarix.aihu.module.message.chatting.chattingitems.RenewTxt;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtCenter;
import com.rentarix.aihu.module.message.chatting.chattingitems.VoiceR;
import com.rentarix.aihu.module.remote.union.check.util.ModelConvert;
import com.rentarix.aihu.request.working.parser.impl.message.NurseNoticeParser;
import com.rentarix.aihu.request.working.parser.impl.user.ObtainUserInfo;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.complex.impl.GetGroupMemberData;
import com.rentarix.aihu.request.working.request.impl.ArticleRequest;
import com.rentarix.aihu.request.working.request.impl.ClinicRequest;
import com.rentarix.aihu.request.working.request.impl.DownloadRequest;
import com.rentarix.aihu.request.working.request.impl.MedicineSuggestedRequest;
import com.rentarix.aihu.request.working.request.impl.MessageRequest;
import com.rentarix.aihu.request.working.request.impl.NoticeRequest;
import com.rentarix.aihu.request.working.request.impl.RemoteUnionRequest;
import com.rentarix.aihu.request.working.request.impl.TransferRequest;
import com.rentarix.aihu.request.working.request.impl.UserInfoRequest;
import com.rentarix.aihu.request.working.request.impl.group.GroupRequest;
import com.rentarix.aihu.request.working.version.HandleVersion;
import com.rentarix.aihu.sdk.iminterface.IMManager;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.BusinessUtil;
import com.rentarix.aihu.util.CalcUtil;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.MsgSettingUtil;
import com.rentarix.aihu.util.PreferenceUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.TypeParseUtil;
import com.rentarix.aihu.util.VibrateUtil;
import com.rentarix.aihu.util.dispatcher.AnoChainFun;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台消息处理类
 */
public class BackStageMsgHelper extends AbsMessage {

    /**
     * Handler for the helper type: a matching message reaches the end of the method without being
     * stored, shown or changed.
     */
    @AnoChainFun (order = 100)
    public void msgHelper(final Message msg) {
        if ( !msg.userDataMsgType("helper")) {
            return;
        }
    }

    /*************************************************** begin 公告 ************************************************/
    @AnoChainFun (order = 200)
    public void msgNotice(final Message msg) {
        // Notices are stored only after the server answers the notice query, so a query that never
        // answers leaves nothing in the notice conversation.
        if ( !msg.userDataMsgType("notice")) {
            return;
        }
        // User-data that is not valid JSON ends in the JSONException catch below, so no query is
        // made and nothing is stored.
        try {
            String body = msg.getUserdata(); // 返回出的来是 userData字段;
            JSONObject obj = new JSONObject(body);
            // optString gives an empty id when noticeId is absent, and the query is still sent
            // with that empty id.
            String noticeId = obj.optString("noticeId");
            // The contact id is fixed before the async query, so every notice, whatever its id, is
            // filed under the same conversation key.
            msg.setContactId("noticeMessageId");
            NoticeRequest.queryNotice(noticeId, new SLDUICallback() {
                @Override
                public void onResponse(final SLDResponse response) {
                    try {
                        // The cast runs before the insert, so response data of another type throws
                        // ClassCastException into the catch below and the notice is not stored.
                        NoticeInHos remoteUnionMsgNotifyDetail = (NoticeInHos)response.getData();
                        // The sender is blanked only once the query has answered, so the stored
                        // copy never keeps the sender the message arrived with.
                        msg.setSender("");
                        insertMsg(msg);
                        notifyUI(msg);
                        // Vibration needs all three settings to return true: vibration enabled,
                        // notifications enabled, and the current time inside the notify period.
                        if (MsgSettingUtil.isVibvar() && MsgSettingUtil.isNotify() && MsgSettingUtil.isDuringNotifyPriod()) {
                            VibrateUtil.getInstace().doVibrate();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /*************************************************** end 公告 ************************************************/

    /*************************************************** begin 转诊/后台专用消息处理 ************************************************/
    @AnoChainFun (order = 210)
    public void msgTransfer(final Message msg) {
        // The proposer and handler referral types share one path; any other type returns here.
        if ( !msg.userDataMsgType("referralProposer")
                && !msg.userDataMsgType("referralHandler")) {
            return;
        }
        try {
            String body = msg.getUserdata(); // 返回出的来是 userData字段;
            JSONObject obj = new JSONObject(body);
            // Unlike optString, getString throws JSONException when msgId is missing, so such a
            // message is dropped before any request is made.
            String msgId = obj.getString("msgId");
            // The msgType value is read through obtainUserDataByKey and sent with the id, so the
            // lookup receives which of the two referral types arrived.
            String msgType = msg.obtainUserDataByKey("msgType");
            TransferRequest.getTransferMsgById(msgId,msgType, new SLDUICallback() {
                @Override
                public void onResponse(final SLDResponse response) {
                    try {
                        // Storing depends only on this callback being invoked, not on what the
                        // response holds; contact id and sender are set here rather than before
                        // the request.
                        msg.setContactId("transferMsgId");
                        msg.setSender("");
                        insertMsg(msg);
                        notifyUI(msg);
                        // The broadcast action is sent after insert and notify, so a receiver of
                        // the transfer update already finds the new message stored.
                        BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.transfering.update.TransferingAct");
                        if (MsgSettingUtil.isVibvar() && MsgSettingUtil.isNotify() && MsgSettingUtil.isDuringNotifyPriod()) {
                            VibrateUtil.getInstace().doVibrate();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /*************************************************** end 转诊/后台专用消息处理 ************************************************/

    @AnoChainFun (order = 220)
    public void msgTransferSuccess(final Message msg) {
        // Referral receipts and company messages need no lookup: they go straight into the system
        // notice conversation in the same call.
        if(!msg.userDataMsgType("referralReceipt") && !msg.userDataMsgType("company")){
            return;
        }
        // Sender and contact are both set to the system notice id, so the message is grouped with
        // the other system notices.
        msg.setSender("systemNoticeId");
        msg.setContactId("systemNoticeId");
        insertMsg(msg);
        notifyUI(msg);
    }

    /*************************************************** begin 转诊/后台专用消息处理 ************************************************/
    @AnoChainFun (order = 230)
    public void msgBackConsultationMsg(final Message msg) {
        // Consultation-group messages are not stored themselves; their effect is a locally built
        // invitation line in the group chat.
        if ( !msg.userDataMsgType("pcConsultationGroup")) {
            return;
        }
        try {
            String body = msg.getUserdata(); // 返回出的来是 userData字段;
            JSONObject obj = new JSONObject(body);
            // optString yields an empty groupId when the key is absent; the member lookups below
            // still run with that empty id.
            final String groupId = obj.optString("groupId");
            // This detail query is started independently of the member chain below; its callback
            // returns when the data reads "ERROR" and otherwise ends without storing anything.
            ClinicRequest.queryConsultationDetail(obj.optString("consultationId"), new SLDUICallback() {
                @Override
                public void onResponse(SLDResponse response) {
                    if(!TextUtils.isEmpty(String.valueOf(response.getData()))){
                        String content = String.valueOf(response.getData());
                        if("ERROR".equals(content)){
                            return;
                        }
                    }
                }
            });
            // When the group-member data chain reports completion, the members are queried again
            // by group id and turned into the invitation text that is posted into the group.
            GetGroupMemberData.createNewInstance(groupId).setFinalCallBack(
                    new SLDUICallback() {
                        @Override
                        public void onResponse(SLDResponse response) {
                            GroupRequest.queryGroupMembers(groupId, new SLDUICallback() {
                                @Override
                                public void onResponse(SLDResponse response) {
                                    // Unchecked cast of the response data; a null list is accepted
                                    // by getGroupMemberName, which then names only the inviter.
                                    List<GroupMember> group_members = ( List<GroupMember>)response.getData();
                                    String promt = getGroupMemberName(group_members);
                                    sendFakeMsg(promt, groupId);
                                }
                            });
                        }
                    });
            // getData starts the group-member fetch for groupId.
            GetGroupMemberData.createNewInstance(groupId).getData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a centered-text message in the group conversation, sent by the current user's
     * identity and addressed to the group, and passes it to MsgHelper.fakeReceiveMsg so it is
     * handled as a received message.
     */
    private void sendFakeMsg(String promt, String groupId) {
        String currentUserVoIP = AccountSQLManager.getInstance().getUserIdentity();
        Message message = new Message();
        message.setContactId(groupId);
        message.setSender(currentUserVoIP);
        message.setReceiver(groupId);
        message.setBody(promt);
        message.setMsgViewClass(TxtCenter.class.getName());
        MsgHelper.getInstance().fakeReceiveMsg(message);
    }

    /**
     * Builds the invitation line: the current user's name, then 邀请 and a space, then each other
     * member's name followed by a comma, then the closing text. Example: current user A, members
     * [A, B, C] gives "A邀请 B,C," before the trim.
     */
    private String getGroupMemberName(List<GroupMember> response) {
        StringBuffer sb = new StringBuffer();
        String currentVoIP = AccountSQLManager.getInstance().getUserIdentity();
        sb.append(UserSQLManager.getInstance().queryUserName(currentVoIP));
        sb.append("邀请 ");
        if (response != null) {
            // The name query runs before the self check, so it also runs for the current user's
            // own entry, whose name is then discarded.
            for (int i = 0; i < response.size(); i++) {
                String name = UserSQLManager.getInstance().queryUserName(response.get(i).getVoip());
                // Members are compared by VoIP id, so the current user is left out however many
                // times they appear in the list.
                if (!currentVoIP.equals(response.get(i).getVoip())) {
                    sb.append(name + ",");
                }
            }
        }
        // Always removes the last character: the trailing comma when at least one other member was
        // added, otherwise the space after 邀请. Example: a null list gives "A邀请 " → "A邀请" → "A邀请
        // 加入群聊".
        sb.delete(sb.length() - 1, sb.length());
        sb.append(" 加入群聊");
        return sb.toString();
    }

    /*************************************************** end 转诊/后台专用消息处理 ************************************************/

    @AnoChainFun(order=300)
    public void msgArticleCenter(final Message msg){
        // Article pushes are stored in the helper conversation with a view chosen by the number of
        // cards in the material.
        if( !msg.userDataMsgType("sendMessage")){
            return;
        }
        String product = msg.obtainUserDataByKey("product");
        // Only products other than "002" are handled here; a "002" message returns from this
        // method without being stored.
        if ( !"002".equals(product)) {
            final String material_id = msg.obtainUserDataByKey("materialId");
            // Without a material id there is nothing to look up, so the message is dropped.
            if (TextUtils.isEmpty(material_id)) {
                return;
            }
            // Cached material: card ids come from the local card table and the message is stored
            // in the same call, with no request.
            if (CardSQLManager.getInstance().queryMaterialId(material_id)) {
                String cardIds = CardSQLManager.getInstance().queryCardIds(material_id);
                setArticleViewByCardIds(cardIds, msg);
                msg.setSender("helperMessageId");
                insertMsg(msg);
                notifyUI(msg);
                doNotify(msg);
            } else {
                // Uncached material: fetch the comma-separated card ids, request and cache each
                // card's detail, then store the message.
                ArticleRequest.queryMaterialById(material_id,new SLDUICallback(){
                    @Override
                    public void onResponse(SLDResponse response) {
                        final String cardIds = response.obtainData(String.class);
                        if (cardIds != null&&!TextUtils.isEmpty(cardIds)) {
                            if (!TextUtils.isEmpty(cardIds)) {
                                String[] cards = cardIds.split(",");//卡片列表
                                // One detail request per id; each card is inserted under this
                                // material and card id when its own callback fires, independently
                                // of the message insert below.
                                for (final String cardId : cards) {
                                    ArticleRequest.queryCardDetailById(cardId,new SLDUICallback(){
                                        @Override
                                        public void onResponse(SLDResponse response) {
                                            Card card = response.obtainData(Card.class);
                                            CardSQLManager.getInstance().insert(material_id,cardId,card);
                                        }
                                    });
                                }
                            }
                        } else {
                            // Empty ids only show a toast; the message is still stored below, and
                            // setArticleViewByCardIds gives it the single-article view.
                            ToastUtil.shows("卡片id为空");
                        }
                        // Runs whether or not ids arrived and does not wait for the card-detail
                        // requests started above, so the UI may be notified before every card is
                        // cached.
                        msg.setSender("helperMessageId");
                        setArticleViewByCardIds(cardIds, msg);
                        insertMsg(msg);
                        notifyUI(msg);
                        doNotify(msg);
                    }
                });
            }
        }
    }
    
    /**
     * Chooses the view from the id count: zero or one id gives the single-article view, two or
     * more the multi-article template. Example: "12,34" splits into 2 ids and gives ArticleTemp;
     * "12" or an empty string gives ArticleCenterSingle.
     */
    private void setArticleViewByCardIds(String cardIds,Message msg){
        if(!TextUtils.isEmpty(cardIds)){
            // String.split drops trailing empty strings, so "12," yields one id and picks the
            // single-article view.
            String[] ids = cardIds.split(",");
            if (cardIds != null) { //不为空，
                if (ids.length == 1) {
                    msg.setMsgViewClass(ArticleCenterSingle.class.getName());
                } else {
                    msg.setMsgViewClass(ArticleTemp.class.getName());
                }
            }
        }else{
            msg.setMsgViewClass(ArticleCenterSingle.class.getName());
        }
    }

    /**
     * Clinic notices all land in one conversation; the subType picks which request supplies the
     * body, and only the branch whose request succeeds stores the message. Unlike most handlers
     * the type test wraps the body in an if, so a nonmatching message falls through to the end.
     */
    @AnoChainFun(order=310)
    public void saveClinicMessage(final Message msg){
        if(msg.userDataMsgType("clinic")){
            // subType and msgId start empty and stay empty when the user-data is not JSON, which
            // sends the message to the default branch with an empty id.
            String subType = "";
            msg.setContactId("clinicNoticeId");
            String msgId = "";
            try {
                JSONObject dataJson = new JSONObject(msg.getUserdata());
                subType = dataJson.optString("subType");
                msgId = dataJson.optString("msgId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The notification title is copied from the user-data before branching, so every
            // branch stores it unchanged.
            msg.setNotificationTitle(msg.obtainUserDataByKey("title"));
            msg.setSender("");
            // Switching on the string is safe from null here, since subType is either the initial
            // "" or an optString result, which is never null.
            switch (subType) {
                case "remoteWardround":
                    // Ward-round detail is converted to a ClinicNotice, upserted into the clinic
                    // table, and its summary title becomes the message body.
                    RemoteUnionRequest.getWardroundDetail(null, msgId, new SLDUICallback() {
                        @Override
                        public void onResponse(final SLDResponse response) {
                            // A null response or a null detail stores nothing and sends no
                            // broadcast.
                            if (response != null) {
                                UnionCheckDetail detail = response
                                        .obtainData(UnionCheckDetail.class);
                                if(detail!=null){
                                    ClinicNotice convert = ModelConvert
                                            .convert(detail);
                                    
                                    // insertOrUpdate takes a list, so the single converted notice
                                    // is wrapped in a one-element list.
                                    List<ClinicNotice> tmp = new ArrayList<>();
                                    tmp.add(convert);
                                    ClinicSQLManager.getInstance().insertOrUpdate(tmp);
                                    msg.setBody(convert.getSummeryTitle());
                                    insertMsg(msg);
                                    notifyUI(msg);
                                    // The status-changed broadcast is always sent; the vibration
                                    // needs all three notify settings on.
                                    BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.message.chatting.ChattingAct.ConsultationStatusChanged");
                                    if (MsgSettingUtil.isVibvar() && MsgSettingUtil.isNotify() && MsgSettingUtil.isDuringNotifyPriod()) {
                                        VibrateUtil.getInstace().doVibrate();
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "mobileConsultation":
                    // The consultation detail's text becomes the body directly; vibration is
                    // checked inline here rather than through doNotify.
                    ClinicRequest.queryConsultationDetail(msgId, new SLDUICallback() {
                        @Override
                        public void onResponse(final SLDResponse response) {
                            // Null data, an empty string or "ERROR" stops the insert.
                            if(response.getData() != null && !TextUtils.isEmpty(String.valueOf(response.getData()))){
                                String content = String.valueOf(response.getData());
                                // A response reading "ERROR" returns before the body is set, so
                                // the message is not stored.
                                if("ERROR".equals(content)){
                                    return;
                                }
                                msg.setBody(content);
                                insertMsg(msg);
                                notifyUI(msg);
                                BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.message.chatting.ChattingAct.ConsultationStatusChanged");
                                if (MsgSettingUtil.isVibvar() && MsgSettingUtil.isNotify() && MsgSettingUtil.isDuringNotifyPriod()) {
                                    VibrateUtil.getInstace().doVibrate();
                                }
                            }
                        }
                    });
                    break;
                default:
                    // Any other subType, including an empty one, fetches the message text by id
                    // and uses doNotify instead of the inline vibration of the two branches above.
                    ClinicRequest.getMessageById(msgId, new SLDUICallback() {
                        @Override
                        public void onResponse(final SLDResponse response) {
                            // Null or empty data is not stored.
                            if(response.getData() != null && !TextUtils.isEmpty(String.valueOf(response.getData()))){
                                msg.setBody(String.valueOf(response.getData()));
                                insertMsg(msg);
                                notifyUI(msg);
                                doNotify(msg);
                            }
                        }
                    });
                    break;
            }
        }
    }
    
    /*************************************************** begin 护士通知 ************************************************/
    @AnoChainFun (order = 320)
    public void msgNurseNotice(final Message msg) {
        // Nurse notices are stored only when the message lookup, decoded by NurseNoticeParser,
        // yields a NurseNotice.
        if ( !msg.userDataMsgType("nurseNotice")) {
            return;
        }
        try {
            String body = msg.getUserdata(); // 返回出的来是 userData字段;
            JSONObject obj = new JSONObject(body);
            // getString throws when msgId is missing; the outer catch logs it through L.e and no
            // request is sent.
            String msgId = obj.getString("msgId");
            // The parser passed here shapes the response so obtainData can return a NurseNotice; a
            // null result skips every step below.
            MessageRequest.getMessageById(msgId, new NurseNoticeParser(),
                    new SLDUICallback() {
                        @Override
                        public void onResponse(final SLDResponse response) {
                            NurseNotice inHosNursingMsgDetail = response.obtainData(NurseNotice.class);
                            if (inHosNursingMsgDetail != null) {
                                try {
                                    msg.setContactId("nurseNoticeMsgId");
                                    msg.setSender("");
                                    insertMsg(msg);
                                    notifyUI(msg);
                                    doNotify(msg);
                                    // The nurse-notice broadcast is sent after insert and notify,
                                    // so its receivers find the message already stored.
                                    BroadCastUtil.sendBroadCast("com.rentarix.aihu.update.nurse.notice.datas");
                                } catch (Exception e1) {
                                    L.e(e1.toString());
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            L.e(e.toString());
        }
    }
    /*************************************************** end 护士通知 ************************************************/

    @AnoChainFun(order = 400)
    public void msgDepart(Message message) {
        // Department changes store no message; they only start a reload of company and department
        // data.
        if( !message.userDataMsgType("departMsg")){
            return;
        }
        getCompanyDapartData();
        L.e(" msgDepart getCompanyDapartData");
    }
    @AnoChainFun(order = 410)
    public void msgPhoneBookMsg(Message message) {
        // Phone-book changes follow the same path: no message is stored, only the company data
        // reload runs.
        if( !message.userDataMsgType("phoneBookMsg")){
            return;
        }
        getCompanyDapartData();
        L.e(" msgPhoneBookMsg getCompanyDapartData");
    }
    @AnoChainFun(order = 420)
    public void msgHiddenDepart(Message message) {
        // Hidden-department messages only trigger the company data reload.
        if( !message.userDataMsgType("hidden")){
            return;
        }
        getCompanyDapartData();
        L.e(" msgHiddenDepart getCompanyDapartData");
    }
    @AnoChainFun(order = 430)
    public void msgDisplayDepart(Message message) {
        // Display-department messages only trigger the company data reload.
        if( !message.userDataMsgType("display")){
            return;
        }
        getCompanyDapartData();
        L.e(" msgDisplayDepart getCompanyDapartData");
    }
    //委任高管
    @AnoChainFun(order = 440)
    public void msgHighManager(Message message) {
        // Of the six handlers that reload company data, only this one also stores the message, in
        // the system notice conversation, before reloading.
        if( !message.userDataMsgType("highManager")){
            return;
        }
        message.setSender("systemNoticeId");
        message.setContactId("systemNoticeId");
        insertMsg(message);
        notifyUI(message);
        getCompanyDapartData();
        L.e(" msgHighManager getCompanyDapartData");
    }
    //黑名单,白名单
    @AnoChainFun(order = 450)
    public void msgBlackList(Message message) {
        // Black and white list changes only trigger the company data reload.
        if( !message.userDataMsgType("blackList")){
            return;
        }
        getCompanyDapartData();
        L.e(" msgBlackList getCompanyDapartData");
    }
    // 获取单位科室数据
    private void getCompanyDapartData() {
        // Shared by the six organization-change handlers, so each of their message types starts
        // the same enterprise request with the same arguments.
        ComplexReq.getEnterpriseInfos("tyfzqq_company_datas", null,null,false);
    }

    /*************************************************** begin 呼叫记录 ************************************************/
    @AnoChainFun(order=500)
    public void msgCallRecord(final Message msg){
        // Call-back messages write a call history row instead of a chat message; the message
        // itself is never stored here.
        if( !msg.userDataMsgType("callBack")){
            return;
        }
        String body = "";
        // Empty user-data returns before JSON parsing.
        if(TextUtils.isEmpty(msg.getUserdata())){
            return;
        }
        body = msg.getUserdata();
        try {
            JSONObject obj = new JSONObject(body);
            // A missing beginCallTime defaults to "0" and a missing byeType to "1" before
            // TypeParseUtil converts them to numbers.
            long startTime = TypeParseUtil.parseLong(obj.optString("beginCallTime","0"));
            String voip = obj.optString("calledPhone", "");
            int type = TypeParseUtil.parseInt(obj.optString("byeType","1"));
            // A record needs a called phone: when calledPhone is absent or empty, nothing is
            // inserted and no broadcast is sent.
            if(!TextUtils.isEmpty(voip)){
                CallHistorySQLManager.getInstance().insertDial(new CallHistory(voip, type, startTime));
                // This broadcast is sent as an Intent object, while most other broadcasts in this
                // class pass only an action string.
                BroadCastUtil.sendBroadCast(new Intent("com.rentarix.icall.dial_records_table_update"));
            }
        } catch (JSONException e) {
            L.e(e.toString());
        }
    }
    /*************************************************** end 呼叫记录 ************************************************/
    @AnoChainFun(order = 600)
    public void msgExitGroup(Message msg) {
        // Handler for the exitGroup type: a matching message reaches the end of the method without
        // being stored or changed.
        if ( !msg.userDataMsgType("exitGroup")) {
            return;
        }
    }

    /*************************************************** begin 添加关注 ************************************************/
    @AnoChainFun(order = 700)
    public void msgAddFollowNotice(final Message msg) {
        // Follow messages are stored as centered text in every case except followStatus "4", which
        // only updates the connection and returns.
        if ( !msg.userDataMsgType("follow")) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(msg.getUserdata());
            String status = obj.optString("followStatus", "");
            String otherVoip = obj.optString("otherVoip", "");
            // An empty status skips all branches, and the message is stored below with its
            // original sender and contact.
            if(!TextUtils.isEmpty(status)){
                if(status.equals("1")){//好友邀请通过
                    // queryNetUserData runs only when isNotUserData returns false for the other
                    // user's id.
                    if(!BusinessUtil.isNotUserData(otherVoip)){
                        BusinessUtil.queryNetUserData(otherVoip);
                    }
                    // The connection status is set to 1 while keeping the version already stored
                    // for that user.
                    ConnectSQLManager.getInstance().insertOrUpdateConnectStatus(otherVoip,1,ConnectSQLManager.getInstance().queryVersion(otherVoip));
                }
                // Status "2" moves the message into the system notice conversation; it is still
                // stored below.
                if(status.equals("2")){
                    msg.setSender("systemNoticeId");
                    msg.setContactId("systemNoticeId");
                }
                // Status "4" records connection status 4 with the stored version and broadcasts,
                // then returns so no chat message is stored.
                if(status.equals("4")){
                    ConnectSQLManager.getInstance().insertOrUpdateConnectStatus(otherVoip,4,ConnectSQLManager.getInstance().queryVersion(otherVoip));
                    //删除好友通知去刷新联系人列表
                    BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.deletefriend");
                    return;
                }
            }
        } catch (Exception e1) {
            // Parse failures are logged and the method carries on, so the message is still stored
            // as centered text.
            L.e(e1.toString());
        }
        msg.setMsgViewClass(TxtCenter.class.getName());
        insertMsg(msg);
        notifyUI(msg);
    }

    /*************************************************** end 添加关注 ************************************************/
    /*************************************************** begin 医生认证 ************************************************/
    @AnoChainFun(order = 800)
    public void msgDoctorCertification(final Message msg) {
        if ( !msg.userDataMsgType("doctorCertification")) {
            return;
        }
        // ThreadSwitch chains a background runnable that requests the current user's info with a
        // main-thread runnable that records the certification result and stores the notice.
        ThreadSwitch.subThread(new DataRunnable() {
            @Override
            public void run() {
                String voip = AccountSQLManager.getInstance().getUserIdentity();
                HashMap<String,Object> params = new HashMap<String, Object>();
                params.put("voip",voip);
                params.put("version",0);
                HashMap<String,Object> requestMap = new HashMap<String, Object>();
                requestMap.put("functionParams",params);
                requestMap.put("stepName","getUserInfo");
                // The request carries the current user's voip inside functionParams and names the
                // getUserInfo step; ObtainUserInfo parses the response.
                HandleVersion.exeRequest("icallapi/system/3.0.0/dataEntranceByRedis", requestMap, new ObtainUserInfo());

            }
        }).ioThread().mainThread(new DataRunnable() {
            @Override
            public void run() {
                try {
                    msg.setContactId("systemNoticeId");
                    String body = msg.getUserdata(); // 返回出的来是 userData字段;
                    JSONObject obj = new JSONObject(body);
                    // optString returns an empty string, never null, when agreed is absent, so the
                    // check below passes for every parsed message.
                    String agreed = obj.optString("agreed");
                    if (agreed != null) {
                        // "0" writes audit status "3" to both the doctor table and the
                        // personal-info table; any other value, including the empty string for a
                        // missing key, writes "2".
                        if("0".equals(agreed)){
                            DoctorSQLManager.getInstance().insertDoctorAgreed("3");
                            PersonalInfoSQLManager.getInstance().insertDoctorAuditStatus("doctor_audite_status","3");
                            BroadCastUtil.sendBroadCast("com.rentarix.doctor.certification");
                        }else{
                            DoctorSQLManager.getInstance().insertDoctorAgreed("2");
                            PersonalInfoSQLManager.getInstance().insertDoctorAuditStatus("doctor_audite_status","2");

                            BroadCastUtil.sendBroadCast("com.rentarix.doctor.certification");
                        }
                        // The sender is set only after the status tables are written, and the
                        // message is stored with the system notice id as both contact and sender.
                        msg.setSender("systemNoticeId");
                        insertMsg(msg);
                        notifyUI(msg);
                        doNotify(msg);
                    }
                    BroadCastUtil.sendBroadCast("com.rentarix.doctor.certification");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /*************************************************** end 医生认证 ************************************************/

    /*************************************************** begin 企业 ************************************************/
    @AnoChainFun (order = 900)
    public void msgCompanyInvite(final Message msg) {
        // Company invitations tie the current user's employee row to the inviting company and
        // store the notice.
        if ( !msg.userDataMsgType("companyInvite")) {
            return;
        }
        try {
            msg.setContactId("systemNoticeId");
            String body = msg.getUserdata(); // 返回出的来是 userData字段;
            JSONObject obj = new JSONObject(body);
            // optString returns an empty string rather than null, so the block below runs even
            // when companyId is absent and writes an empty company id.
            String compId = obj.optString("companyId");
            if (compId != null) {
                String voip = AccountSQLManager.getInstance().getUserIdentity();//当前用户的的voip
                // Both employee updates are keyed by the current user's identity, not by anyone
                // named in the message.
                EmployeeSQLManager.getInstance().updateEmployeeCompIdInfo(voip,compId);
                EmployeeSQLManager.getInstance().updateEmployeeInviteTypeInfo(voip,"1");//是否邀请类型:0未是邀请1是邀请
                // The invite broadcast is sent before the message is stored, so its receivers may
                // run before the new notice is stored.
                BroadCastUtil.sendBroadCast("com.rentarix.enterprise.invite");
                msg.setSender("systemNoticeId");
                insertMsg(msg);
                notifyUI(msg);
                doNotify(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*************************************************** end 企业 ************************************************/

    // 删除企业通知
    @AnoChainFun (order = 920)
    public void msgCompanyDel(final Message msg) {
        // Company removal deletes the local company rows, resets the invite type and stores the
        // notice.
        if ( !msg.userDataMsgType("companyDel")) {
            return;
        }
        try {
            msg.setContactId("systemNoticeId");
            // Unlike the other handlers, the company id is parsed from the message body, not from
            // the user-data.
            String body = msg.getBody();
            JSONObject obj = new JSONObject(body);
            String compId = obj.optString("companyId");
            // An empty company id returns before any deletion, broadcast or storage.
            if (TextUtils.isEmpty(compId)) {
                return;
            }
            String voip = AccountSQLManager.getInstance().getUserIdentity();//当前用户的的voip
            // Company rows are deleted before the invite type is reset, and both happen before the
            // broadcast.
            CompanySQLManager.getInstance().delByCompId(compId);
            EmployeeSQLManager.getInstance().updateEmployeeInviteTypeInfo(voip,"0");//是否邀请类型:0未是邀请1是邀请
            BroadCastUtil.sendBroadCast("com.rentarix.non.enterprise");
            msg.setSender("systemNoticeId");
            insertMsg(msg);
            notifyUI(msg);
            doNotify(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * General hospital news is filed under the hospital notice conversation, with the body fetched
     * by message id.
     */
    @AnoChainFun (order = 940)
    public void msgHospitalGeneralNews(final Message msg) {
        if ( !msg.userDataMsgType("hospitalGeneralNews")) {
            return;
        }
        try {
            String body = msg.getUserdata(); // 返回出的来是 userData字段;
            JSONObject obj = new JSONObject(body);
            String msgId = obj.optString("msgId");
            msg.setContactId("hospitalNoticeId");
            msg.setSender("hospitalNoticeId");
            // The response data is cast straight to String as the body, and the vibration check
            // runs before the message is stored.
            MessageRequest.getMessageById(msgId, new SLDUICallback() {
                @Override
                public void onResponse(SLDResponse response) {
                    msg.setBody((String)response.getData());
                    if (MsgSettingUtil.isVibvar() && MsgSettingUtil.isNotify() && MsgSettingUtil.isDuringNotifyPriod()) {
                        VibrateUtil.getInstace().doVibrate();
                    }
                    insertMsg(msg);
                    notifyUI(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same flow as the general-news handler for the hospitalNotice type, filed under the same
     * hospital notice conversation.
     */
    @AnoChainFun (order = 950)
    public void msghospitalNotice(final Message msg) {
        if ( !msg.userDataMsgType("hospitalNotice")) {
            return;
        }
        try {
            String body = msg.getUserdata(); // 返回出的来是 userData字段;
            JSONObject obj = new JSONObject(body);
            String msgId = obj.optString("msgId");
            msg.setContactId("hospitalNoticeId");
            msg.setSender("hospitalNoticeId");
            // The fetched text becomes the body; vibration is checked before the insert, as in the
            // general-news handler.
            MessageRequest.getMessageById(msgId, new SLDUICallback() {
            @Override
                public void onResponse(SLDResponse response) {
                    msg.setBody((String)response.getData());
                    if (MsgSettingUtil.isVibvar() && MsgSettingUtil.isNotify() && MsgSettingUtil.isDuringNotifyPriod()) {
                        VibrateUtil.getInstace().doVibrate();
                    }
                    insertMsg(msg);
                    notifyUI(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Payment notices of this type need no lookup; they are stored in the system notice
     * conversation and passed to doNotify.
     */
    @AnoChainFun (order = 1000)
    public void msgAlipay(final Message msg) {
        if ( !msg.userDataMsgType("alipay")) {
            return;
        }
        try {
            msg.setContactId("systemNoticeId");
            msg.setSender("systemNoticeId");
            insertMsg(msg);
            notifyUI(msg);
            doNotify(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same handling as the alipay notice for the wxpay type.
     */
    @AnoChainFun (order = 1100)
    public void msgWxpay(final Message msg) {
        if ( !msg.userDataMsgType("wxpay")) {
            return;
        }
        try {
            msg.setContactId("systemNoticeId");
            msg.setSender("systemNoticeId");
            insertMsg(msg);
            notifyUI(msg);
            doNotify(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //会诊相关msg
    @AnoChainFun (order = 1200)
    public void msgConsultation(final Message msg) {
        // Only group messages whose subType contains endConsultation are handled; other
        // consultation-group messages are left as they are.
        if ( !msg.userDataMsgType("mobileConsultationGroup")) {
            return;
        }
        final String subType = msg.obtainUserDataByKey("subType");
        final String consultationId = msg.obtainUserDataByKey("consultationId");
        final String createTime= msg.obtainUserDataByKey("createTime");
        if(subType.contains("endConsultation")){
            // The contact becomes the message's receiver, so the end notice is stored in that
            // conversation rather than in a system one.
            msg.setContactId(msg.getReceiver());
            msg.setMsgViewClass(ConsultationTxtCenter.class.getName());
            // The body is built locally from createTime; a missing createTime still produces the
            // text with whatever obtainUserDataByKey returned.
            msg.setBody("会诊发起人已于"+createTime+"\n结束本次会诊,点击此处可查看会诊详情");
            // The consultation state is set to 1 before the broadcast, so receivers of the status
            // change find the updated state stored.
            ClinicSQLManager.getInstance().setConsultationState(consultationId,1);
            BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.message.chatting.ChattingAct.ConsultationStatusChanged");
            insertMsg(msg);
            notifyUI(msg);
            doNotify(msg);
        }
    }
    //查房相关msg
    @AnoChainFun (order = 1210)
    public void msgRemoteUnion(final Message msg) {
        // Mirrors msgConsultation for ward rounds: only subtypes containing endWardround are
        // handled, and the same consultation state table is updated using the consultationId key.
        if ( !msg.userDataMsgType("remoteWardroundGroup")) {
            return;
        }
        final String subType = msg.obtainUserDataByKey("subType");
        final String consultationId = msg.obtainUserDataByKey("consultationId");
        final String createTime= msg.obtainUserDataByKey("createTime");
        if(subType.contains("endWardround")){
            msg.setContactId(msg.getReceiver());
            msg.setMsgViewClass(ConsultationTxtCenter.class.getName());
            // As in the consultation handler, the end notice text is assembled locally from
            // createTime rather than fetched.
            msg.setBody("查房发起人已于"+createTime+"\n结束本次查房,点击此处可查看查房详情");
            ClinicSQLManager.getInstance().setConsultationState(consultationId,1);
            BroadCastUtil.sendBroadCast("com.rentarix.aihu.module.message.chatting.ChattingAct.ConsultationStatusChanged");

            insertMsg(msg);
            notifyUI(msg);
            doNotify(msg);
        }
    }
    /**
     * Gathering notices are stored in the system notice conversation with no lookup, then passed
     * to doNotify.
     */
    @AnoChainFun (order = 2000)
    public void msgGathering(final Message msg) {
        if ( !msg.userDataMsgType("gathering")) {
            return;
        }
        try {
            msg.setContactId("systemNoticeId");
            msg.setSender("systemNoticeId");
            insertMsg(msg);
            notifyUI(msg);
            doNotify(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the payment notice at once, then refreshes user info and the transaction records.
     */
    @AnoChainFun (order = 2100)
    public void msgWechatPay(final Message msg) {
        if ( !msg.userDataMsgType("wechatPay")) {
            return;
        }
        try {
            msg.setContactId("systemNoticeId");
            msg.setSender("systemNoticeId");
            insertMsg(msg);
            notifyUI(msg);
            doNotify(msg);
            // One callback serves both requests, so the trading record broadcast is sent once for
            // each response that arrives.
            SLDUICallback callback = new SLDUICallback() {
                @Override
                public void onResponse(SLDResponse response) {
                    BroadCastUtil
                            .sendBroadCast("com.rentarix.aihu.intent.update.trading.record.ui");
                }
            };
            UserInfoRequest.getUserInfo(AccountSQLManager.getInstance()
                    .getUserIdentity(), callback);
            // The transaction record request is keyed by the current user's identity and reads
            // GxCardRecordInfo items.
            ComplexReq.getTransactionRecord("tyfzqq_trading_record", callback,GxCardRecordInfo.class ,AccountSQLManager.getInstance().getUserIdentity() );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Image and voice messages are handled only when their msgSource is "wechat"; the source is
     * checked before the type.
     */
    @AnoChainFun (order = 3000)
    public void msgNormalImg(Message message) {
        String source = message.obtainUserDataByKey("msgSource");
        if( !source.equals("wechat"))
            return;
        if( !message.userDataMsgType("image")){
            return;
        }
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject(message.getUserdata());
            // fileCode is used as the file URL; when it is absent the URL is an empty string and
            // the download is still started.
            url = jsonObject.optString("fileCode", "");
            message.setFileUrl(url);
            message.setMsgViewClass(ImgR.class.getName());
            // Both download callbacks are empty, so storage below does not wait for the file to
            // arrive.
            DownloadRequest.getInstance().downFile(new SLDUICallback() {
                @Override
                public void onResponse(SLDResponse response) {
                }
                @Override
                public void onException(String exception) {
                }

            }, url, FolderUtil.DIR_IMAGE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even when JSON parsing fails, storing the message without a URL or image view
        // class.
        insertMsg(message);
        notifyUI(message);
        doNotify(message);
    }
    /**
     * Voice messages are stored at once with the remote URL, then dispatched again once the
     * download supplies a local file.
     */
    @AnoChainFun (order = 3100)
    public void msgNormalVoice(final Message msg) {
        String source = msg.obtainUserDataByKey("msgSource");
        if( !source.equals("wechat"))
            return;
        if( !msg.userDataMsgType("voice")){
            return;
        }
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject(msg.getUserdata());
            url = jsonObject.optString("fileCode", "");
            msg.setFileUrl(url);
            msg.setMsgViewClass(VoiceR.class.getName());
            // On a non-empty local path the message gets that path, a duration computed from the
            // file and empty user-data before being dispatched again through IMManager.
            DownloadRequest.getInstance().downFile(new SLDUICallback() {
                @Override
                public void onResponse(SLDResponse response) {
                    if (response == null) {
                        return;
                    }
                    String localFilePath = response.obtainData(String.class);
                    if (TextUtils.isEmpty(localFilePath)) {
                        return;
                    }
                    msg.setFilePath(localFilePath);
                    msg.setVoiceDuration(CalcUtil.calculateVoiceTime(localFilePath));
                    // User-data is cleared before the second dispatch, so the msgSource and voice
                    // keys read at the top of this method are no longer present on it.
                    msg.setUserdata("");
                    IMManager.getInstance().getMsgDispatch().dispatchMsg(msg);
                }

                @Override
                public void onException(String exception) {
                }
            }, url, FolderUtil.DIR_IMAGE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The first stored copy has only the URL; the local path and duration arrive later through
        // the redispatch.
        insertMsg(msg);
        notifyUI(msg);
        doNotify(msg);

    }

    /**
     * Transfer applications are stored in their own conversation after two lookups; only the
     * second one's callback stores the message.
     */
    @AnoChainFun (order = 3200)
    public void msgTransferApply(final Message msg) {
        if(!msg.userDataMsgType("applyMsg")){
            return;
        }
        msg.setContactId("applyMsgId");
        msg.obtainUserDataByKey("subType");
        String msgId = msg.obtainUserDataByKey("msgId");
        msg.setNotificationTitle("转诊消息");
        msg.setSender("");
        // The first lookup supplies the referral id and title; the single referral record request
        // then runs before storing.
        TransferRequest.getTransferMsgDetailById(msgId, new SLDUICallback() {
            @Override
            public void onResponse(final SLDResponse response) {
                try {
                    // A null detail throws NullPointerException at getReferralId into the catch
                    // below, so nothing is stored and no vibration occurs.
                    TransferMsgDetail detail = (TransferMsgDetail) response.getData();
                    String referralId = detail.getReferralId();
                    String title = detail.getTitle();
                    // The title is wrapped in 【】 and becomes the body before the second request is
                    // sent.
                    msg.setBody("【"+title+"】");
                    TransferRequest.obtainSingleRecord(referralId, new SLDUICallback() {
                        @Override
                        public void onResponse(final SLDResponse response) {
                            insertMsg(msg);
                            notifyUI(msg);
                        }
                    });
                    // Vibration runs right after the record request is sent, before its callback
                    // stores the message.
                    if (MsgSettingUtil.isVibvar() && MsgSettingUtil.isNotify() && MsgSettingUtil.isDuringNotifyPriod()) {
                        VibrateUtil.getInstace().doVibrate();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Same two-step flow as msgTransferApply for reception and triage messages, filed under their
     * own conversation and title.
     */
    @AnoChainFun(order = 3300)
    public void msgreceiveAndTriage(final Message msg) {
        if(!msg.userDataMsgType("receiveAndTriageMsg")){
            return;
        }
        msg.setContactId("receiveAndTriageMsgId");
        msg.obtainUserDataByKey("subType");
        String msgId = msg.obtainUserDataByKey("msgId");
        msg.setNotificationTitle("接诊消息");
        msg.setSender("");
        TransferRequest.getTransferMsgDetailById(msgId, new SLDUICallback() {
            @Override
            public void onResponse(final SLDResponse response) {
                try {
                    TransferMsgDetail detail = (TransferMsgDetail) response.getData();
                    String referralId = detail.getReferralId();
                    String title = detail.getTitle();
                    // The title in 【】 brackets becomes the body; the message is stored only when
                    // the single-record request answers.
                    msg.setBody("【"+title+"】");
                    TransferRequest.obtainSingleRecord(referralId, new SLDUICallback() {
                        @Override
                        public void onResponse(final SLDResponse response) {
                            insertMsg(msg);
                            notifyUI(msg);
                        }
                    });
                    // As in the transfer-apply handler, vibration runs before the record request
                    // answers and the message is stored.
                    if (MsgSettingUtil.isVibvar() && MsgSettingUtil.isNotify() && MsgSettingUtil.isDuringNotifyPriod()) {
                        VibrateUtil.getInstace().doVibrate();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }
    /*************************************************** begin 用药建议 ************************************************/
    @AnoChainFun(order = 3400)
    public void msgRenew(final Message msg) {
        // Medicine renewal requests appear in the patient's own conversation with the renewal
        // view.
        if(!msg.userDataMsgType("keepMedicineConsult")){
            return;
        }
        String msgId = msg.obtainUserDataByKey("msgId");
        // The view class is set before the request, so it is in place whatever the detail
        // contains.
        msg.setMsgViewClass(RenewTxt.class.getName());
        MedicineSuggestedRequest.getRenewMsgDetailById(msgId, new SLDUICallback() {
            @Override
            public void onResponse(final SLDResponse response) {
                try {
                    // A null detail or a response of another type throws into the catch below, so
                    // nothing is stored and no vibration occurs.
                    RenewMsgDetail detail = (RenewMsgDetail) response.getData();
                    String medicalId = detail.getMedicalId();
                    String reason = detail.getReason();
                    String patitentVoip = detail.getPatitentVoip();
                    msg.setBody(reason);
                    // The user-data is replaced by the bare medical id, so the JSON the message
                    // arrived with is no longer on it.
                    msg.setUserdata(medicalId);
                    // The patient's voip becomes both contact and sender, filing the request under
                    // that patient's conversation.
                    msg.setContactId(patitentVoip);
                    msg.setSender(patitentVoip);

                    MedicineSuggestedRequest.obtainSingleSuggested(medicalId, new SLDUICallback() {
                        @Override
                        public void onResponse(final SLDResponse response) {
                            insertMsg(msg);
                            // The unread flag is written between the insert and notifyUI, so it is
                            // already set when views are notified.
                            PreferenceUtil.write(SLDApplication.getInstance(),"normalConsult", "isUnReadNum", true);
                            notifyUI(msg);
                        }
                    });
                    if (MsgSettingUtil.isVibvar() && MsgSettingUtil.isNotify() && MsgSettingUtil.isDuringNotifyPriod()) {
                        VibrateUtil.getInstace().doVibrate();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Purchase confirmations use the same two-step lookup as renewals, but are filed under a fixed
     * conversation with the detail's title as body.
     */
    @AnoChainFun(order = 3500)
    public void msgPayed(final Message msg) {
        if(!msg.userDataMsgType("successfulPurchaseMedicine")){
            return;
        }
        msg.setContactId("payedMsgId");
        String msgId = msg.obtainUserDataByKey("msgId");
        msg.setNotificationTitle("用药建议通知");
        msg.setSender("");
        MedicineSuggestedRequest.getRenewMsgDetailById(msgId, new SLDUICallback() {
            @Override
            public void onResponse(final SLDResponse response) {
                try {
                    RenewMsgDetail detail = (RenewMsgDetail) response.getData();
                    String medicalId = detail.getMedicalId();
                    String title = detail.getTitle();
                    msg.setBody(title);
                    // As in msgRenew, the medical id replaces the user-data before the second
                    // request.
                    msg.setUserdata(medicalId);
                    MedicineSuggestedRequest.obtainSingleSuggested(medicalId, new SLDUICallback() {
                        @Override
                        public void onResponse(final SLDResponse response) {
                            insertMsg(msg);
                            notifyUI(msg);
                        }
                    });
                    // Vibration runs when the first lookup answers, not when the message is
                    // stored.
                    if (MsgSettingUtil.isVibvar() && MsgSettingUtil.isNotify() && MsgSettingUtil.isDuringNotifyPriod()) {
                        VibrateUtil.getInstace().doVibrate();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }
    /*************************************************** end 用药建议 ************************************************/

    @AnoChainFun(order = 4000)
    public void msgFollowTable(final Message message) {
        // Follow-table messages need no lookup: the body comes from msgContent, and vibration is
        // checked inline rather than through doNotify.
        if(!message.userDataMsgType("fxylMTMFamilyDoc")){
            return;
        }
        message.setContactId("followTableMsgId");
        String content = message.obtainUserDataByKey("msgContent");
        message.setBody(content);
        message.setNotificationTitle("患者管理");
        // The sender is blanked and the message stored under the follow table conversation with
        // its own notification title.
        message.setSender("");
        insertMsg(message);
        notifyUI(message);
        if (MsgSettingUtil.isVibvar() && MsgSettingUtil.isNotify() && MsgSettingUtil.isDuringNotifyPriod()) {
            VibrateUtil.getInstace().doVibrate();
        }
    }
}
