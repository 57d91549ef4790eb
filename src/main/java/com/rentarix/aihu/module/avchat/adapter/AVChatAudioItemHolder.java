/*
 * Fills one audio-call row with a member's avatar, name and one status badge. The badge TextView
 * is reset on every bind, because holders are recycled, and is then set from the item's state and
 * flags.
 */
package com.rentarix.aihu.module.avchat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.avchat.model.TeamAVChatItem;

public class AVChatAudioItemHolder extends RecyclerView.ViewHolder {
    private ImageView mAvatarIv;
    private TextView mMaskTv;
    private TextView mNameTv;

    public AVChatAudioItemHolder(View itemView) {
        super(itemView);
        mAvatarIv = (ImageView) itemView.findViewById(R.id.iv_avatar);
        mMaskTv = (TextView) itemView.findViewById(R.id.tv_mask);
        mNameTv = (TextView) itemView.findViewById(R.id.tv_name);
    }


    public void refreshData(TeamAVChatItem data) {
        People account = data.getMember();
        // Items without a member return early, so the row keeps the content of its previous
        // binding.
        if (account == null) {
            return;
        }
        AvatarImageDisplayer.getInstance().get(account.getPhoto(), mAvatarIv);
        mNameTv.setText(account.getUserName());
        // The badge is cleared first so that a recycled row does not carry over a badge from an
        // earlier item.
        mMaskTv.setVisibility(View.GONE);
        mMaskTv.setBackgroundResource(0);

        // While playing, the checks run speaker, then one-screen, then host, and each overwrites
        // the background, so the last true flag wins: a host who is also speaking shows only the
        // host badge.
        if (data.state == TeamAVChatItem.STATE.STATE_PLAYING) {
            mMaskTv.setText("");
            if (data.isAudioLive()) {
                mMaskTv.setVisibility(View.VISIBLE);
                mMaskTv.setBackgroundResource(R.drawable.ic_speaker);
            }
            if (data.isOneScreen()) {
                mMaskTv.setVisibility(View.VISIBLE);
                mMaskTv.setBackgroundResource(R.drawable.ic_one_screen);
            }
            if (data.isHost()) {
                mMaskTv.setVisibility(View.VISIBLE);
                mMaskTv.setBackgroundResource(R.drawable.ic_host);
            }
        } else {
            // Any state other than playing (waiting, end or hangup) shows the dotted text with no
            // background image.
            mMaskTv.setVisibility(View.VISIBLE);
            mMaskTv.setBackgroundResource(0);
            mMaskTv.setText("●●●");
        }


    }
}
