// NIM AV chat stand-in: calls and rooms kept by the in-process cloud; no media flows, events come later on the main looper.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.Cloud;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatTextureViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();

    private final List<Observer<AVChatData>> incomingObservers = new CopyOnWriteArrayList<>();
    private final List<AVChatStateObserver> stateObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatControlEvent>> controlObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatOnlineAckEvent>> onlineAckObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatCommonEvent>> hangUpObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatCalleeAckEvent>> calleeAckObservers = new CopyOnWriteArrayList<>();

    /** Rooms by name, with the accounts in them. */
    private final Map<String, Set<String>> rooms = new HashMap<>();
    /** Calls by chat id that are ringing or established. */
    private final Map<Long, Call> calls = new HashMap<>();
    private final Map<String, Object> parameters = new HashMap<>();

    private long currentChatId;
    private String currentRoom, joinedAs;
    private boolean rtc, video, preview, audioMuted, videoMuted, speaker;
    private AVChatCameraCapturer capturer;

    private static final class Call {
        final AVChatData data;
        final String callee;
        boolean offered, established;

        Call(AVChatData data, String callee) {
            this.data = data;
            this.callee = callee;
        }
    }

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    private static <T> void observe(List<T> list, T o, boolean register) {
        if (!register) {
            list.remove(o);
        } else if (!list.contains(o)) {
            list.add(o);
        }
    }

    private static <T> void succeed(final AVChatCallback<T> cb, final T value) {
        if (cb != null) {
            cb.onSuccess(value);
        }
    }

    private static void fail(AVChatCallback<?> cb, int code) {
        if (cb != null) {
            cb.onFailed(code);
        }
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        observe(incomingObservers, observer, register);
        if (register) {
            Cloud.later(this::offerCalls);
        }
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        observe(stateObservers, observer, register);
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        observe(controlObservers, observer, register);
    }

    public void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register) {
        observe(onlineAckObservers, observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        observe(hangUpObservers, observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        observe(calleeAckObservers, observer, register);
    }

    /** Called by the cloud after a login: calls kept for this account start ringing. */
    public void onLogin(String account) {
        offerCalls();
    }

    private void offerCalls() {
        String me = Cloud.account();
        if (me == null || incomingObservers.isEmpty()) {
            return;
        }
        for (Call call : new ArrayList<>(calls.values())) {
            if (me.equals(call.callee) && !call.offered) {
                call.offered = true;
                for (Observer<AVChatData> o : incomingObservers) {
                    o.onEvent(call.data);
                }
            }
        }
    }

    public long getCurrentChatId() {
        return currentChatId;
    }

    // ------------------------------------------------------------ local media state
    public void enableRtc() {
        rtc = true;
    }

    /** Turns the local engine off; leaving a room stays leaveRoom2's job. */
    public void disableRtc() {
        rtc = false;
        video = false;
        preview = false;
        currentChatId = 0;
    }

    public void enableVideo() {
        video = true;
    }

    public void disableVideo() {
        video = false;
    }

    public void setupVideoCapturer(AVChatCameraCapturer capturer) {
        this.capturer = capturer;
    }

    public void setParameter(String key, Object value) {
        // Parameters are only stored and never read by this stub, whereas the real SDK applies
        // them to its engine.
        parameters.put(key, value);
    }

    public void muteLocalAudio(boolean mute) {
        audioMuted = mute;
    }

    public void muteLocalVideo(boolean mute) {
        videoMuted = mute;
    }

    public void setSpeaker(boolean on) {
        speaker = on;
    }

    public void startVideoPreview() {
        // Only sets a flag and no camera opens, whereas the real SDK starts capturing and
        // previewing local video.
        preview = video && capturer != null;
    }

    public void stopVideoPreview() {
        preview = false;
    }

    /**
     * Empty body: nothing is rendered here, whereas the real SDK binds local video to the given
     * renderer.
     */
    public void setupLocalVideoRender(AVChatTextureViewRenderer render, boolean mirror, int scalingType) {
    }

    /**
     * Empty body: no remote video is bound, unlike the real SDK, which shows the given account's
     * video in this renderer.
     */
    public void setupRemoteVideoRender(String account, AVChatTextureViewRenderer render, boolean mirror, int scalingType) {
    }

    // ------------------------------------------------------------ rooms
    public void createRoom(final String roomId, String extra, final AVChatCallback<AVChatChannelInfo> cb) {
        Cloud.later(() -> {
            if (Cloud.account() == null) {
                fail(cb, 1000);
            } else if (rooms.containsKey(roomId)) {
                fail(cb, 417);
            } else {
                rooms.put(roomId, new LinkedHashSet<String>());
                succeed(cb, new AVChatChannelInfo(roomId));
            }
        });
    }

    public void joinRoom2(final String roomId, final AVChatType type, final AVChatCallback<AVChatData> cb) {
        Cloud.later(() -> {
            String me = Cloud.account();
            Set<String> members = rooms.get(roomId);
            if (me == null || !rtc) {
                fail(cb, 1000);
                return;
            }
            if (members == null) {
                fail(cb, 404);
                for (AVChatStateObserver o : stateObservers) {
                    o.onJoinedChannel(404, null, null, 0);
                }
                return;
            }
            List<String> others = new ArrayList<>(members);
            others.remove(me);
            members.add(me);
            currentRoom = roomId;
            joinedAs = me;
            currentChatId = Cloud.nextId();
            succeed(cb, new AVChatData(currentChatId, me, type, roomId));
            for (AVChatStateObserver o : stateObservers) {
                o.onJoinedChannel(200, null, null, 0);
                for (String other : others) {
                    o.onUserJoined(other);
                }
            }
        });
    }

    public void leaveRoom2(final String roomId, final AVChatCallback<Void> cb) {
        Cloud.later(() -> {
            Set<String> members = rooms.get(roomId);
            String me = roomId.equals(currentRoom) ? joinedAs : Cloud.account();
            if (members == null || !members.remove(me)) {
                fail(cb, 404);
                return;
            }
            if (members.isEmpty()) {
                rooms.remove(roomId);
            }
            if (roomId.equals(currentRoom)) {
                currentRoom = null;
                currentChatId = 0;
            }
            succeed(cb, null);
        });
    }

    // ------------------------------------------------------------ one-to-one calls
    /**
     * This VM is one client, signed in as the caller, so the callee is offline: the call fails unless
     * forceKeepCalling keeps it in the cloud until the callee signs in here and listens for calls.
     */
    public void call2(final String account, final AVChatType type, final AVChatNotifyOption option,
                      final AVChatCallback<AVChatData> cb) {
        Cloud.later(() -> {
            String me = Cloud.account();
            if (me == null || !rtc) {
                fail(cb, 1000);
            } else if (account == null || account.equals(me)) {
                fail(cb, 414);
            } else if (option == null || !option.forceKeepCalling) {
                fail(cb, 11001);
            } else {
                AVChatData data = new AVChatData(Cloud.nextId(), me, type, option.extendMessage);
                calls.put(data.getChatId(), new Call(data, account));
                currentChatId = data.getChatId();
                succeed(cb, data);
            }
        });
    }

    public void accept2(final long chatId, final AVChatCallback<Void> cb) {
        Cloud.later(() -> {
            Call call = calls.get(chatId);
            String me = Cloud.account();
            if (call == null || me == null || !me.equals(call.callee) || call.established) {
                fail(cb, 404);
                return;
            }
            call.established = true;
            currentChatId = chatId;
            succeed(cb, null);
            for (AVChatStateObserver o : stateObservers) {
                o.onJoinedChannel(200, null, null, 0);
                o.onUserJoined(call.data.getAccount());
                o.onCallEstablished();
            }
        });
    }

    /** Ends a call (the peer, on no client here, is not told) or refuses a ringing one. */
    public void hangUp2(final long chatId, final AVChatCallback<Void> cb) {
        Cloud.later(() -> {
            if (calls.remove(chatId) == null) {
                fail(cb, 404);
                return;
            }
            if (currentChatId == chatId) {
                currentChatId = 0;
            }
            succeed(cb, null);
        });
    }

    public void sendControlCommand(final long chatId, final byte command, final AVChatCallback<Void> cb) {
        Cloud.later(() -> {
            // Succeeds without delivering the command or raising any control event, whereas the
            // real SDK sends the command to the peer.
            if (calls.containsKey(chatId) || (chatId != 0 && chatId == currentChatId)) {
                succeed(cb, null);
            } else {
                fail(cb, 404);
            }
        });
    }
}
