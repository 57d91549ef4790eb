/*
 * Lists the user's groups as forwarding targets and, once the user confirms one, hands it to the
 * shared RetransmissionUtil and broadcasts that forwarding has ended. onCreate sets group mode
 * before the base class sets itself up, then starts a group query whose response convert turns
 * into rows.
 */
package com.rentarix.aihu.module.message.retransmission;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.Group;
import com.rentarix.aihu.request.working.request.impl.group.GroupRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:  群组转发消息
 */
public class RetransGroupAct extends AbstractRetransmissionAct {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag already holds while the base class's onCreate
        // runs.
        mIsGroup = true;
        super.onCreate(savedInstanceState);
        mTitleTv.setText(R.string.retrans_title_group);
        showLetterScrollBar(false);
        // convert below builds rows only from a response carrying the expected method key, so any
        // other response gives an empty list.
        GroupRequest.queryGroups(1, getCallback());
    }

    @Override
    protected void onItemClick(final Data data) {
        DialogUtil.DialogBuilder.create()
                .setContent(R.string.retrans_confirm)
                .setLeftRight(R.string.dialog_cancel_button, R.string.dialog_ok_button)
                .setClickLis(null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The cancel button has no listener, so only OK forwards; the broadcast
                        // follows handlerResult whether or not anything was actually sent.
                        RetransmissionUtil.getInstance().handlerResult(data);
                        sendBroadcast(new Intent("AbstractRetransmissionAct.retrans.end"));
                    }
                })
                .build()
                .show();
    }

    @Override
    protected List<Data> convert(SLDResponse response) {
        List<Data> datas = new ArrayList<Data>();
        if(response != null){
            if(response.getData() != null){
                // A null response, null data or another method key all return an empty list, never
                // null.
                if(response.isMethodKey("0X000013")){
                    List<Group> groups = response.obtainData(List.class);
                    for (Group group : groups) {
                        Data data = new Data();
                        data.name = group.getGroupName();
                        // num and groupId both hold the group id; num is the target that
                        // handlerResult sends to.
                        data.num = group.getGroupId();
                        data.count = String.valueOf(group.getCount());
                        data.state = false;
                        data.groupId = group.getGroupId();
                        datas.add(data);
                    }
                }
            }
        }
        return datas;
    }

}
