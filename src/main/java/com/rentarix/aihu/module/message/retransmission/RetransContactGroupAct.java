/*
 * Picks one contact or group to receive a forwarded article card. onCreate hides the top area,
 * jump link and letter bar, then sends a contact request and a group request that share one
 * callback; it also loads from the database the card named by the intent's cardId. onUpdateUI
 * converts each response, adds it to mContactList or mGroupList, rebuilds mShowList with groups
 * first and contacts after, and pushes that list to the adapter. Tapping a row opens a dialog
 * previewing the card. Confirming sends a forward payload built by setUserData and, if the user
 * typed a note, a text message to the chosen id.
 */
package com.rentarix.aihu.module.message.retransmission;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.MsgImgDisplayer;
import com.rentarix.aihu.db.manager.CardSQLManager;
import com.rentarix.aihu.db.manager.GroupMemberSQLManager;
import com.rentarix.aihu.model.Card;
import com.rentarix.aihu.model.Group;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.request.working.request.impl.group.GroupRequest;
import com.rentarix.aihu.sdk.helper.MsgHelper;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class RetransContactGroupAct extends AbstractRetransmissionAct {
    public NBSTraceUnit _nbs_trace;
    @BindView(id = R.id.top)
    private LinearLayout mTopLl;
    private String cardId;//消息ID
    private Card cardInfo;//消息内容
    private List<Data> mContactList = new ArrayList<>();//联系人
    private List<Data> mGroupList = new ArrayList<>();//群组
    /**
     * Material id from the launching intent, copied into the forward payload.
     */
    private String materialId;
    /**
     * Combined list given to the adapter; it is cleared and rebuilt on every response.
     */
    private List<Data> mShowList = new ArrayList<>();//加载全部

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        mTopLl.setVisibility(View.GONE);
        mLvTop.setVisibility(View.GONE);
        mTvJump.setVisibility(View.GONE);
        mLetterScrollBar.setVisibility(View.GONE);
        mIsContactCardSelected = true; //显示不可勾选联系人
        showLetterScrollBar(true);
        mTitleTv.setText(R.string.retrans_contact_group_title);
        // Both requests use getCallback, so onUpdateUI and convert tell their responses apart by
        // method key.
        ContactRequest.queryFollowList(getCallback());//联系人
        GroupRequest.queryGroups(1, getCallback());
        Intent intent = getIntent();
        // Without an intent or a cardId, cardInfo stays null and mIsContact is not set here; the
        // lists still load because the requests were already sent.
        if (intent== null){
            NBSTraceEngine.exitMethod();
            return;
        }
        cardId = intent.getStringExtra("cardId");
        materialId = intent.getStringExtra("materialid");
        if (cardId ==null){
            NBSTraceEngine.exitMethod();
            return;
        }
        // cardInfo fills the dialog preview in onItemClick.
        cardInfo = CardSQLManager.getInstance().queryCardDetailsById(cardId);
        mIsContact = true;
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onItemClick(final Data data) {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_article_retransform, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        ImageView ivImg = (ImageView) v.findViewById(R.id.iv_img);
        TextView etContent = (TextView) v.findViewById(R.id.dialog_textview_body);
        final EditText etMsg = (EditText) v.findViewById(R.id.et_msg);
        TextView etCancel = (TextView) v.findViewById(R.id.btn_cancle);
        TextView tvReTrans = (TextView) v.findViewById(R.id.btn_retrans);
        // With no card, the title, image and summary views keep what the layout gives them.
        if (cardInfo!=null){
            tvTitle.setText(cardInfo.getTitle());
            MsgImgDisplayer.getInstance().get(cardInfo.getGraphicCard(), ivImg);
            etContent.setText(cardInfo.getSummary());
        }
        final Dialog dialog = DialogUtil.getCustomDialog(v);
        dialog.show();
        etCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tvReTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The forward payload is sent first and the end broadcast follows; any typed note
                // goes afterwards as a separate text to the same id.
                MsgHelper.getInstance().reSendHelper(data.num,setUserData());
                sendBroadcast(new Intent("AbstractRetransmissionAct.retrans.end"));
                String str = etMsg.getText().toString();
                if (!TextUtils.isEmpty(str)){
                    MsgHelper.getInstance().sendTxt(data.num, str, "");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Builds a JSON string holding msgType "retransHelper", materialId and cardId. If building it
     * throws, the error is logged and the empty string is returned.
     */
    private String setUserData(){
        String content = "";
        Map<String,String> dataMap = new HashMap<>();
        dataMap.put("msgType","retransHelper");
        dataMap.put("materialId",materialId);
        dataMap.put("cardId",cardId);
        try {
            JSONObject jsonObject = new JSONObject(dataMap);
            content = NBSJSONObjectInstrumentation.toString(jsonObject);
        } catch (Exception e) {
            L.e(e.toString());
        }
        return content;
    }

    @Override
    protected List<Data> convert(SLDResponse resp) {
        List<Data> result = new ArrayList<Data>();
        String method = resp.getMethodKey();

        if ("0X001001".equals(method)){
            ArrayList<People> contacts = resp.obtainData(ArrayList.class);
            if (contacts!=null){
                for (People pep : contacts){
                    Data data = new Data();
                    data.name = pep.getUserName();
                    data.num = pep.getVoip();
                    data.photo = pep.getPhoto();
                    result.add(data);
                }
            }
        }else if ("0X000013".equals(method)) {
            List<Group> groups = resp.obtainData(ArrayList.class);
            if (groups!=null){
                for(Group group: groups){
                    Data data = new Data();
                    data.name = group.getGroupName();
                    data.num = group.getGroupId();
                    // A group named "群聊" is shown under a name built from its member names
                    // instead.
                    if ("群聊".equals(data.name)){
                        data.name = displayName(group.getGroupId());
                    }
                    result.add(data);
                }
            }
        }
        return result;
    }

    /**
     * Joins member names, each followed by a comma. Example: "Ann" and "Bo" give "Ann,Bo," of 7
     * characters, which loses its final comma to become "Ann,Bo"; a join longer than 15 characters
     * keeps only its first 15. With no members the result is "".
     */
    public String displayName(String groupId){
        List<GroupMember> gms = GroupMemberSQLManager.getInstance().queryGroupMembers(groupId);
        String displayNames = "";

        for(int i=0 ;gms.size()> i ;i++){
            String name = gms.get(i).getUserName();
            displayNames += gms.get(i).getUserName()+",";
        }
        if (!TextUtils.isEmpty(displayNames)) {
            if (displayNames.length() > 15) {
                displayNames = displayNames.substring(0, 15);
            } else {
                displayNames = displayNames.substring(0, displayNames.length() - 1);
            }
        }
        return displayNames;
    }

    @Override
    public void onUpdateUI(SLDResponse resp) {
        super.onUpdateUI(resp);
        String method = resp.getMethodKey();
        if ("0X001001".equals(method)){
            mContactList.addAll(convert(resp));
            mDatas = mContactList;
            mAssistant.fillAndSort();
        }
        if ("0X000013".equals(method)){
            mGroupList.addAll(convert(resp));
            // Every group row, including rows added by earlier responses, gets the letter "群聊".
            for (int i = 0; i < mGroupList.size(); i++) {
                mGroupList.get(i).letter = "群聊";
            }

            mDatas = mContactList;
            mAssistant.fillAndSort();
        }
        // Groups come first, then mDatas; mDatas is then pointed at the combined list.
        mShowList.clear();
        mShowList.addAll(mGroupList);
        mShowList.addAll(mDatas);
        mDatas = mShowList;
        // runOnUiThread makes the adapter update run on the main thread, whichever thread called
        // onUpdateUI.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapterMain.setDatas(mShowList);
            }
        });
    }

    /**
     * Like the other screens, these overrides only report lifecycle stages to the monitoring agent
     * around the superclass calls.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
