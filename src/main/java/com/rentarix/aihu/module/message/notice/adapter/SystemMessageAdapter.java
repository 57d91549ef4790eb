/*
 * Binds system messages into reused rows and, for follow requests, lets the user accept or refuse.
 * Accepting calls the remote addFollowUser request; on a true result the local connect status is
 * set, a broadcast goes out and the message's userdata is rewritten to status "1". Refusing writes
 * "-1" locally only. setFollowstatus swaps the buttons for a result prompt. The agree button's tag
 * ties each holder to its current message, so late responses don't update a recycled row.
 */
package com.rentarix.aihu.module.message.notice.adapter;

import android.text.TextUtils;
import android.view.View;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.ConnectSQLManager;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.BroadCastUtil;

public class SystemMessageAdapter extends AdapterBase<Message, SystemMessageHolder> {

    @Override
    protected void process(int position, final Message msg, final SystemMessageHolder systemMessageHolder) {
        systemMessageHolder.time.setText(TextUtils.isEmpty(msg.getCreateTime()) ? "" : msg.getCreateTime());
        systemMessageHolder.msg.setText(msg.getBody());
        // Both areas start hidden on each bind because holders are reused; only the follow branch
        // shows one again.
        systemMessageHolder.operation.setVisibility(View.GONE);
        systemMessageHolder.prompt.setVisibility(View.GONE);
        // Remembers which message this holder currently shows.
        systemMessageHolder.agree.setTag(msg);
        if (!msg.isUserDataEmpty()) {
            // Messages of these types show only time and body, with no action buttons.
            if (msg.userDataMsgType("alipay")
                    || msg.userDataMsgType("companyDel")
                    || msg.userDataMsgType("companyInvite")
                    || msg.userDataMsgType("doctorCertification")
                    || msg.userDataMsgType("highManager")
                    || msg.userDataMsgType("referralReceipt")) {
                systemMessageHolder.operation.setVisibility(View.GONE);
            } else if (msg.userDataMsgType("follow")) {//通知用户关注codes
                //followStatus:2未处理,-1已拒绝,1已同意
                if (msg.obtainUserDataByKey("followStatus").equals("2")) {
                    systemMessageHolder.operation.setVisibility(View.VISIBLE);
                    // If local data already marks this contact as connected (status 1), the
                    // pending message is marked agreed in storage and the prompt is shown at once
                    // instead of the buttons.
                    if (1 == ConnectSQLManager.getInstance().queryConnectStatus(msg.obtainUserDataByKey("otherVoip"))) {
                        MessageSQLManager.getInstance().setUserDataInFollowMsg(msg.getLocalMsgId(), "1", msg.getUserdata());
                        setFollowstatus(true, systemMessageHolder);
                        systemMessageHolder.operation.setVisibility(View.GONE);
                    }
                    systemMessageHolder.agree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ContactRequest.addFollowUser(AccountSQLManager.getInstance().getUserIdentity(), msg.obtainUserDataByKey("otherVoip"), new SLDUICallback() {

                                @Override
                                public void onResponse(SLDResponse response) {
                                    if (response == null)
                                        return;
                                    // Responses for other request methods are ignored.
                                    if (response.isMethodKey("icallapi/user/3.0.0/addFollowUser")) {
                                        Boolean followResponse = response.obtainData(Boolean.class);
                                        if (Boolean.TRUE.equals(followResponse)) {
                                            ConnectSQLManager.getInstance().insertOrUpdateConnectStatus(msg.obtainUserDataByKey("otherVoip"), 1, ConnectSQLManager.getInstance().queryVersion(msg.obtainUserDataByKey("otherVoip")));
                                            BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.addfriend");
                                            // A negative result means the stored message was not
                                            // updated, so the row is left unchanged.
                                            if (MessageSQLManager.getInstance().setUserDataInFollowMsg(msg.getLocalMsgId(), "1", msg.getUserdata()) < 0) {
                                                return;
                                            }
                                            // The holder may now show another message; the tag set
                                            // during bind is compared by reference to skip
                                            // updating a recycled row.
                                            if (systemMessageHolder.agree.getTag() != msg) {
                                                return;
                                            }
                                            setFollowstatus(followResponse, systemMessageHolder);
                                        }
                                    }
                                }
                            });
                        }
                    });
                    systemMessageHolder.refuse.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Refusing stores "-1" without any network call; the UI changes only
                            // if the store succeeds.
                            if (MessageSQLManager.getInstance().setUserDataInFollowMsg(msg.getLocalMsgId(), "-1", msg.getUserdata()) < 0) {
                                return;
                            }
                            setFollowstatus(false, systemMessageHolder);
                        }
                    });
                } else if (msg.obtainUserDataByKey("followStatus").equals("1")) {
                    setFollowstatus(true, systemMessageHolder);
                } else {
                    // Any status other than "1" or "2", such as "-1", shows the refused prompt.
                    setFollowstatus(false, systemMessageHolder);
                }
            }
        }
    }

    /**
     * 设置关注状态
     *
     * @param isAgree
     * @param systemMessageHolder
     */
    private void setFollowstatus(final Boolean isAgree, final SystemMessageHolder systemMessageHolder) {
        // The change is posted through the top activity's runOnUiThread so this method can be
        // called from any thread, including from the request callback.
        ActivityStack.create().topActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                systemMessageHolder.operation.setVisibility(View.GONE);
                systemMessageHolder.prompt.setVisibility(View.VISIBLE);
                // A null isAgree counts as a refusal, since only Boolean.TRUE selects the agree
                // text.
                if (Boolean.TRUE.equals(isAgree)) {
                    systemMessageHolder.prompt_tv.setText(R.string.systemNoticeAgree);
                } else {
                    systemMessageHolder.prompt_tv.setText(R.string.systemNoticeRefuse);
                }
            }
        });

    }
}
