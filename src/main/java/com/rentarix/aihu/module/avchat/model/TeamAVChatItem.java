/*
 * Holds one participant slot of a team audio or video call: the group id, the member, a STATE
 * code, a TYPE code, and live flags for video and audio. The host and one-screen answers are not
 * only read from stored fields. isHost asks SyncScreenHelper for the host voip on every call, and
 * isOneScreen asks AVChatHelper when the item belongs to the logged-in user.
 */
package com.rentarix.aihu.module.avchat.model;

import android.text.TextUtils;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.avchat.AVChatHelper;
import com.rentarix.aihu.module.checkward.SyncScreenHelper;

public class TeamAVChatItem {
    /**
     * State codes read by the holders; only STATE_PLAYING lets a tile show video or badges.
     */
    public interface STATE {
        int STATE_WAITING = 0;
        //正在播放
        int STATE_PLAYING = 1;
        int STATE_END = 2;
        //挂断
        int STATE_HANGUP = 3;
    }

    /**
     * The holders draw TYPE_DATA items with a member and TYPE_HOLDER items as empty slots.
     */
    public interface TYPE {
        int TYPE_ADD = 0;
        int TYPE_DATA = 1;
        int TYPE_HOLDER = 2;
    }

    public int type;
    public String groupId;
    public People account;
    public int state;
    public AVChatType chatType;
    public boolean isLoadPreview = true;


    public TeamAVChatItem(int type, String groupId, People account, AVChatType chatType) {
        this.type = type;
        this.groupId = groupId;
        this.account = account;
        this.state = STATE.STATE_WAITING;
        this.videoLive = false;
        this.chatType = chatType;
    }

    /**
     * Placeholder slot: account stays null and state keeps the int default 0, which equals
     * STATE_WAITING.
     */
    public TeamAVChatItem(String groupId, AVChatType chatType) {
        this.groupId = groupId;
        this.type = TYPE.TYPE_HOLDER;
        this.chatType = chatType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    //是否开启过视频
    private boolean videoLive;

    public boolean isVideoLive() {
        return videoLive;
    }

    public void setVideoLive(boolean videoLive) {
        this.videoLive = videoLive;
    }

    private boolean audioLive;

    public boolean isAudioLive() {
        return audioLive;
    }

    public void setAudioLive(boolean audioLive) {
        this.audioLive = audioLive;
    }

    private boolean isOneScreen;

    public boolean isOneScreen() {
        // For the logged-in user, the shared helper's value takes precedence, so setOneScreen does
        // not change what that item reports.
        if (account != null
                && !TextUtils.isEmpty(account.getVoip())
                && account.getVoip().equals(AccountSQLManager.getInstance().getUserIdentity())) {
            return AVChatHelper.getInstance().isOneScreen();
        }
        return isOneScreen;
    }

    public void setOneScreen(boolean oneScreen) {
        isOneScreen = oneScreen;
    }

    public boolean isHost() {
        if (account != null
                && !TextUtils.isEmpty(account.getVoip())) {
            return account.getVoip().equals(SyncScreenHelper.getInstance().getHostVoip());
        }
        return false;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public People getMember() {
        return account;
    }

    public void setMember(People member) {
        this.account = member;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AVChatType getChatType() {
        return chatType;
    }

    public void setChatType(AVChatType chatType) {
        this.chatType = chatType;
    }

    public boolean isLoadPreview() {
        return isLoadPreview;
    }

    public void setLoadPreview(boolean loadPreview) {
        isLoadPreview = loadPreview;
    }

    public String getVoip() {
        // Returns an empty string, never null, when there is no member or the member has no voip.
        if (account != null
                && !TextUtils.isEmpty(account.getVoip())) {
            return account.getVoip();
        }
        return "";
    }

}
