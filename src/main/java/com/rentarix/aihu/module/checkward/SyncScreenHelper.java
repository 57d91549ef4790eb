package com.rentarix.aihu.module.checkward;

import android.content.Intent;
import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.module.avchat.AVChatHelper;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.LoginStateUtil;
import com.rentarix.aihu.util.SortUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SyncScreenHelper implements LoginStateUtil.OnLogout {
    /** 主持人变更后延迟提示的时间*/
    private int gap = 2000;
    /**
     * Registers for logout and caches this user's voip once, when the instance is created.
     */
    private SyncScreenHelper() {
        LoginStateUtil.addOnLogOut(this);
        meVoip = AccountSQLManager.getInstance().getUserIdentity();
    }

    private static SyncScreenHelper mInstance;


    public static SyncScreenHelper getInstance() {
        if (mInstance == null) {
            synchronized (SyncScreenHelper.class) {
                if (mInstance == null) {
                    mInstance = new SyncScreenHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Pending delayed host announcement; calcTime and onHostChange cancel it, so at most one is
     * outstanding.
     */
    private Timer timer;

    private void realease() {
        try {
            if (timer != null) {
                timer.cancel();
            }
        }catch (Exception e){
        }
        this.meVoip = null;
        this.hostVoip = null;
        // Dropping the instance makes the next getInstance build a fresh helper.
        mInstance = null;
        this.hm.clear();
        this.datas.clear();
    }

    /**
     * One participant entry, holding the voip and the timeLong value that SortUtil orders by name.
     */
    private class MeetingPeopleState {
        private String voip;
        private String timeLong;

        MeetingPeopleState(String voip, String timeLong) {
            this.voip = voip;
            this.timeLong = timeLong;
        }

        @Override
        public boolean equals(Object o) {
            try {
                // Equality compares the voip with o.toString(), so an entry equals another entry
                // or a plain string with the same voip; a null argument falls into the catch and
                // gives false.
                return voip.equals(o.toString());
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public String toString() {
            return voip;
        }
    }

    /** 本次会议长度数组*/
    private List<MeetingPeopleState> datas = new ArrayList<>();
    /**key=voip value=参会状态*/
    private HashMap<String, MeetingPeopleState> hm = new HashMap<>();

    /** 本人VOIP*/
    private String meVoip;

    public void putIamHost(String voip, String timeLong) {
        if (TextUtils.isEmpty(voip) || TextUtils.isEmpty(timeLong)) {
            return;
        }

        // The derived host is captured before the update so a change can be detected afterwards.
        String oldh = judgeHost();

        // A repeated voip replaces its old entry, so each voip appears at most once in datas and
        // hm.
        if (hm.containsKey(voip)) {
            datas.remove(hm.get(voip));
            hm.remove(voip);
        }

        MeetingPeopleState mps = new MeetingPeopleState(voip, timeLong);
        hm.put(voip, mps);
        datas.add(mps);

        String newh = judgeHost();

        // The delayed announcement runs only when no explicit host is set and the derived host actually changed.
        if (!newh.equals(oldh) && TextUtils.isEmpty(hostVoip)) {
            /** 倒计时确定是否主持人*/
            calcTime(newh);

        }

        // A missing own voip forces the host flag to false and shows an error toast.
        if (meVoip != null) {
            /** 判断主持人是不是我*/
            AVChatHelper.getInstance().setHost(meVoip.equals(getHostVoip()));
        } else {
            AVChatHelper.getInstance().setHost(false);
            ToastUtil.showl("error");
        }
    }

    /**
     * The refresh broadcast goes out at once, but the name announcement waits gap (2000) ms on the
     * timer thread. Cancelling any earlier timer means only the latest derived host of a quick
     * series is announced.
     */
    private synchronized void calcTime(final String newh) {
        /** 进入会议直接广播一下，确定状态*/
        BroadCastUtil.sendBroadCast("com.rentarix.aihu.avchat.state.one.screen.host.refresh");

        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                SyncScreenHelper.this.sendTips(UserSQLManager.getInstance().queryUserName(newh) + "成为同屏主持人");
                Intent it = new Intent("com.rentarix.aihu.avchat.state.one.screen.host.refresh.name");
                it.putExtra("name", UserSQLManager.getInstance().queryUserName(newh));
                BroadCastUtil.sendBroadCast(it);
            }
        }, gap);
    }

    @Override
    public void onLogout(String id) {
        realease();
    }

    /**
     * Blank messages are dropped; others are logged, but only broadcast in one-screen mode.
     */
    private void sendTips(String msg) {
        if(TextUtils.isEmpty(msg)){
            return;
        }
        L.d("sync",msg);
        if (!AVChatHelper.getInstance().isOneScreen()) {
            return;
        }
        Intent it = new Intent("com.rentarix.aihu.sync.tips");
        it.putExtra(SyncPatientInfoAct.EXTRA_TIPS, msg);
        BroadCastUtil.sendBroadCast(it);
    }

    /** 主播的VOIP*/
    private String hostVoip;

    /**
     * An explicit host wins; otherwise the host comes from the sorted list, and it is "" when both
     * are empty.
     */
    public String getHostVoip() {
        String curHost = "";
        if (!TextUtils.isEmpty(hostVoip)) {
            curHost = hostVoip;
        }else if (TextUtils.isEmpty(curHost)){
            curHost = judgeHost();
        }
        return curHost;
    }

    /** 变更主持人后续执行的代码*/
    public void agreedOtherHost(String voip) {

        // Set explicitly, the host stays fixed until cleared, whatever putIamHost calls follow.
        this.hostVoip = voip;

        onHostChange();

        sendTips("同屏主持人变更为" + UserSQLManager.getInstance().queryUserName(voip));
    }

    /**
     * The name broadcast carries no "name" extra when there is no host. The pending timer is
     * cancelled so a delayed derived-host announcement cannot contradict this change.
     */
    private void onHostChange() {
        if (meVoip != null) {
            /** 判断主持人是不是我*/
            AVChatHelper.getInstance().setHost(meVoip.equals(getHostVoip()));
        } else {
            AVChatHelper.getInstance().setHost(false);
            ToastUtil.showl("error");
        }

        String host = getHostVoip();
        Intent it = new Intent("com.rentarix.aihu.avchat.state.one.screen.host.refresh.name");
        if (!TextUtils.isEmpty(host)) {
            it.putExtra("name", UserSQLManager.getInstance().queryUserName(host));
        }
        BroadCastUtil.sendBroadCast(it);

        /** 如果我是主持人，但是此时有多次变更，应该把之前的倒计时都停掉*/
        BroadCastUtil.sendBroadCast("com.rentarix.aihu.avchat.state.one.screen.host.refresh");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** 我放弃同屏主持权限*/
    public void giveUpHost(boolean onlyHost) {
        // With onlyHost true, the call does nothing unless this device is the current host.
        if(onlyHost && !getHostVoip().equals(meVoip)){
            return;
        }

        this.hostVoip = "";
        // Clearing datas makes the derived host "" until later putIamHost calls refill it.
        datas.clear();
        sendTips("当前无同屏主持人");

        onHostChange();
    }

    /**
     * 设置主播---》申请同屏但是当前没有同屏主持人时
     * @param voip
     */
    public void setHostVoip(String voip) {
        // The tip wording depends on whether an explicit host existed before this call.
        if (TextUtils.isEmpty(hostVoip)) {
            sendTips(UserSQLManager.getInstance().queryUserName(voip) + "成为同屏主持人");
        } else {
            sendTips("同屏主持人变更为" + UserSQLManager.getInstance().queryUserName(voip));
        }

        this.hostVoip = voip;

        onHostChange();
    }

    public boolean isMeHost() {
        // A blank own voip is never host.
        if (!TextUtils.isEmpty(meVoip)) {
            return meVoip.equals(getHostVoip());
        }
        return false;
    }

    private String judgeHost() {
        try {
            // Sort failures are swallowed, leaving datas in insertion order.
            SortUtil.sort(datas, "timeLong");
        } catch (Exception e) {
        }
        if (datas.size() > 0) {
            return datas.get(0).toString();
        }
        return "";
    }

    /**
     * @param voip
     * @Method remove 某个人下线了，要更新其他人相应的时间
     */
    public void remove(final String voip) {
        // Unknown voips are ignored. If the leaver was host, explicit or derived, the host is
        // cleared and onHostChange runs after removal so the derived host comes from those who
        // remain.
        if (hm.containsKey(voip)) {
            boolean needHostChange = false;
            if (voip.equals(getHostVoip())) {
                sendTips("当前无同屏主持人");
                this.hostVoip = "";
                needHostChange = true;
            }

            MeetingPeopleState mps = hm.get(voip);
            datas.remove(mps);
            hm.remove(voip);

            if(needHostChange){
                onHostChange();
            }
        }
    }

    /**
     * @Method hangUp 本会议结束
     */
    public void hangUp() {
        realease();
    }
}
