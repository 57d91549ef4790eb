/*
 * Binds one tile of a team video call, made of a video render surface placed in the tile's frame,
 * an avatar and name overlay, and three badge views for host, speaker and one-screen. refreshData
 * does a full rebind: it hides the badges and avatar first, then uses the item's type and state to
 * choose between showing the overlay and attaching the surface to video through AVChatManager.
 * refreshState only toggles the badges and leaves the surface and overlay as they are.
 */
package com.rentarix.aihu.module.avchat.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.ImageDisplayer;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.avchat.model.TeamAVChatItem;
import com.rentarix.aihu.view.AVChatVideoRender;
import com.rentarix.aihu.view.ChatWidgetSurfaceView;
import com.rentarix.aihu.view.VideoFrameLayout;
import com.rentarix.common.log.L;

public class AVChatViewHolder {
    public AVChatVideoRender surfaceView;
    public VideoFrameLayout svFl;
    public ImageView mAvatarIv;
    public View mask;
    public TextView mStateTv;
    public ChatWidgetSurfaceView mHostIv;
    public ChatWidgetSurfaceView mSpeakerIv;
    public ChatWidgetSurfaceView mOneScreenIv;
    private ImageDisplayer imageDisplayer;

    public AVChatViewHolder(View convertView) {
        svFl = (VideoFrameLayout) convertView.findViewById(R.id.surface_fl);
        // The render surface is created in code and sized to fill the frame, so each holder owns
        // one surface for its whole life.
        surfaceView = new AVChatVideoRender(svFl.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        svFl.addView(surfaceView, layoutParams);
        mAvatarIv = (ImageView) convertView.findViewById(R.id.avchat_avator_iv);
        mask = convertView.findViewById(R.id.avchat_mask);
        mStateTv = (TextView) convertView.findViewById(R.id.avchat_name);
        mHostIv = (ChatWidgetSurfaceView) convertView.findViewById(R.id.avchat_ic_host);
        mSpeakerIv = (ChatWidgetSurfaceView) convertView.findViewById(R.id.avchat_ic_speaker);
        mOneScreenIv = (ChatWidgetSurfaceView) convertView.findViewById(R.id.avchat_ic_one_screen);
        imageDisplayer = new ImageDisplayer();
        // Avatar loads that fail fall back to default_photo.
        imageDisplayer.setErrorImageRes(R.drawable.default_photo);
    }

    public AVChatVideoRender getSurfaceView() {
        return surfaceView;
    }

    public void refreshData(TeamAVChatItem data) {
        // Badges and avatar are hidden up front so a rebound tile starts blank; the mask and name
        // visibility are not reset here and are only set in the branches below.
        mHostIv.setVisibility(View.GONE);
        mSpeakerIv.setVisibility(View.GONE);
        mOneScreenIv.setVisibility(View.GONE);
        mAvatarIv.setVisibility(View.GONE);
        mStateTv.setText("");
        if (data.type == TeamAVChatItem.TYPE.TYPE_DATA) {
            People account = data.getMember();
            if (account == null) {
                return;
            }
            // By default a member tile shows the mask, the avatar and the name followed by dots,
            // until live video is confirmed.
            mask.setVisibility(View.VISIBLE);
            mAvatarIv.setVisibility(View.VISIBLE);
            mStateTv.setVisibility(View.VISIBLE);
            mStateTv.setText(data.getMember().getUserName() + "...");
            imageDisplayer.get(account.getPhoto(), mAvatarIv);

            switch (data.state) {
                case TeamAVChatItem.STATE.STATE_HANGUP:
                case TeamAVChatItem.STATE.STATE_WAITING:
                // Hangup, waiting and end all hide the surface and keep the avatar overlay.
                case TeamAVChatItem.STATE.STATE_END:
                    surfaceView.setVisibility(View.GONE);
                    break;
                case TeamAVChatItem.STATE.STATE_PLAYING:
                    // A playing item whose videoLive flag is false also falls back to the overlay.
                    if (data.isVideoLive()) {
                        surfaceView.setVisibility(View.VISIBLE);
                        mask.setVisibility(View.GONE);
                        mAvatarIv.setVisibility(View.GONE);
                        mStateTv.setVisibility(View.GONE);
                        //自己
                        String myVoip = AccountSQLManager.getInstance().getUserIdentity();
                        try {
                            // The local tile renders the camera and starts the preview; any other
                            // tile is bound to that member's remote stream by voip id.
                            if (data.getMember().getVoip().equals(myVoip)) {
                                AVChatManager.getInstance().setupLocalVideoRender(surfaceView, false, 0);
                                AVChatManager.getInstance().startVideoPreview();
                            } else {
                                AVChatManager.getInstance().setupRemoteVideoRender(data.getMember().getVoip(), surfaceView, false, 0);
                            }
                        } catch (Exception e) {
                            L.e(e.getMessage());
                        }
                        // Badges are shown only on tiles playing live video; on all other tiles
                        // they stay hidden from the reset above.
                        if (data.isHost()) {
                            mHostIv.setVisibility(View.VISIBLE);
                        }
                        if (data.isOneScreen()) {
                            mOneScreenIv.setVisibility(View.VISIBLE);
                        }
                        if (data.isAudioLive()) {
                            mSpeakerIv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        surfaceView.setVisibility(View.GONE);
                    }
                    break;
            }

        } else if (data.type == TeamAVChatItem.TYPE.TYPE_HOLDER) {
            // Placeholder tiles hide the surface, avatar and name; the badges were already hidden
            // above.
            surfaceView.setVisibility(View.GONE);
            mAvatarIv.setVisibility(View.GONE);
            mStateTv.setVisibility(View.GONE);
        }
    }

    public void refreshState(TeamAVChatItem data) {
        // Unlike refreshData, each badge is set both ways here, so a badge can also be cleared
        // after its flag turns off; tiles that are not playing live video are left untouched.
        if (data.type == TeamAVChatItem.TYPE.TYPE_DATA) {
            if (data.getMember() == null) {
                return;
            }
            if (data.state == TeamAVChatItem.STATE.STATE_PLAYING && data.isVideoLive()) {
                if (data.isHost()) {
                    mHostIv.setVisibility(View.VISIBLE);
                } else {
                    mHostIv.setVisibility(View.GONE);
                }
                if (data.isOneScreen()) {
                    mOneScreenIv.setVisibility(View.VISIBLE);
                } else {
                    mOneScreenIv.setVisibility(View.GONE);
                }
                if (data.isAudioLive()) {
                    mSpeakerIv.setVisibility(View.VISIBLE);
                } else {
                    mSpeakerIv.setVisibility(View.GONE);
                }
            }
        }
    }
}
