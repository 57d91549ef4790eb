/*
 * Lists patients with avatar, name and a phone button, and shows a surname letter header only
 * where a new group starts. When the constructor's flag equals "choose" the phone button is
 * hidden. Otherwise a tap tags the button with that row's patient and passes it to the Callback,
 * unless AVChatHelper.checkAVChatState() returns true, in which case the tap does nothing.
 */
package com.rentarix.aihu.module.transfering.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.avchat.AVChatHelper;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.module.book.enterprise.adapter.PhoneBookHolder;
import com.rentarix.aihu.util.CharactorParseUtil;

/**
 * 类描述：我的患者列表适配器
 */
public class MyPatientAdapter extends AdapterBase<People, PhoneBookHolder> {

    /**
     * The callback is invoked without a null check when the phone button is tapped, so it must be
     * non-null whenever the button is shown.
     */
    public MyPatientAdapter(String flag, Callback callback) {
        this.flag = flag;
        this.mCallback = callback;
    }

    public interface Callback {
        void click(View v);
    }

    private String flag = "";
    private Callback mCallback;

    @Override
    protected void process(int i, final People myPatient, PhoneBookHolder holder) {
        if (null == myPatient || null == holder) {
            return;
        }
        // Header rule: row 0 always shows its letter, and a later row shows it only when its
        // surname key differs from the key of the row before it. Example: keys A, A, B give
        // headers on rows 0 and 2. A null previous item leaves nextLetter empty, so that row shows
        // its header.
        String currentLetter = CharactorParseUtil.getSurname(myPatient.getUserName());

        String nextLetter =  "";
        holder.mGroupName.setText(currentLetter);
        holder.mGroupName.setVisibility(View.GONE);
        if (i == 0) {
            holder.mGroupName.setVisibility(View.VISIBLE);
        } else if(i> 0){
            People nextItem = mDatas.get(i - 1);
            if(nextItem != null){
                nextLetter =  CharactorParseUtil.getSurname(nextItem.getUserName());
            }
        }
        if (nextLetter.equals(currentLetter) && i > 0) {
            holder.mGroupName.setVisibility(View.GONE);
        } else {
            holder.mGroupName.setVisibility(View.VISIBLE);
            holder.mGroupName.setText(currentLetter);
        }

        holder.mName.setText(myPatient.getUserName());
        AvatarImageDisplayer.getInstance().get(myPatient.getPhoto(), holder.mPhoto);


        if ("choose".equals(flag)) {
            holder.mPhone.setVisibility(View.GONE);
        } else {
            holder.mPhone.setVisibility(View.VISIBLE);
        }
        holder.mPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (AVChatHelper.getInstance().checkAVChatState()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The patient travels as the view's tag, so the callback reads it with v.getTag().
                v.setTag(myPatient);
                mCallback.click(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
