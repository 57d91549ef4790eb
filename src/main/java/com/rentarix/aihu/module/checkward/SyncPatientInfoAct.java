/*
 * Keeps every participant of a one-screen call on the same patient-info web navigation. The host
 * sends its menu choices and page commands as text messages to each voip in onlineVoips, a list
 * that the join and leave broadcasts keep current. Commands arrive through the "sync.cmd"
 * broadcast and are either handed to the page or used to switch menus. handleReceive is the single
 * entry for every registered broadcast, and SyncScreenHelper decides who the host is. curCmd holds
 * the last command received and is replayed when a page finishes loading, while lastCmd holds the
 * last command sent and is resent to anyone who joins.
 */
package com.rentarix.aihu.module.checkward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Menu;
import com.rentarix.aihu.module.avchat.AVChatHelper;
import com.rentarix.aihu.sdk.helper.MsgHelper;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同屏多系统患者信息
 */
public class SyncPatientInfoAct extends PatientInfoAct {

    /**
     * Intent extra key for a participant's voip on the join-meeting and leave-meeting broadcasts.
     */
    public static final String EXTRA_OPT_VOIP = "SyncPatientInfoAct.opt.voip";
    /**
     * Intent extra key for the received command string on the sync command broadcast.
     */
    public static final String EXTRA_CMD = "SyncPatientInfoAct.cmd";
    /**
     * Intent extra key for toast text on the tips broadcast; SyncScreenHelper.sendTips fills it.
     */
    public static final String EXTRA_TIPS = "SyncPatientInfoAct.tips";

    /**
     * Last command received; onPageFinished replays it, and a successful host handover moves it
     * into lastCmd.
     */
    private String curCmd;
    /**
     * Last command sent or queued by this device; onClickBack trims it, and agreeing to another
     * host's request clears it.
     */
    private String lastCmd;

    /**
     * Recipients of every outgoing command; the join handler skips blanks and duplicates.
     */
    private List<String> onlineVoips = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mOperationIv != null) {
            mOperationIv.setVisibility(View.GONE);
        }

        // At creation only the host gets a clickable bottom bar; notifyH5 re-evaluates this later
        // using one-screen state.
        if (AVChatHelper.getInstance().isHost()) {
            enableBottom(true);
        } else {
            enableBottom(false);
        }

        // Every action listed here is dispatched in handleReceive.
        register("com.rentarix.aihu.sync.tips", "com.rentarix.aihu.sync.cmd", "com.rentarix.aihu.SyncPatientInfoAct.opt.join.meeting"
                , "com.rentarix.aihu.SyncPatientInfoAct.opt.out.meeting", "com.rentarix.aihu.avchat.state.one.screen.refresh"
                , "com.rentarix.aihu.onecreen.apply.host.refuse", "com.rentarix.aihu.onecreen.apply.host"
                , "com.rentarix.aihu.avchat.state.refresh", "com.rentarix.aihu.avchat.state.one.screen.host.refresh", "com.rentarix.aihu.onecreen.apply.host.success");


    }

    /**
     * Answers only the function name "getCurNavMenu", passing the current menu code to the
     * callback; with no current menu nothing is called back.
     */
    public void getCurNavMenu(String function, String paramms, String callback) {
        if (!"getCurNavMenu".equals(function)) {
            return;
        }
        if (mCurMenu != null)
            callJs(callback, mCurMenu.getMenuCode());
    }

    /**
     * Only the host forwards page commands; the raw params string goes unchanged to every online
     * voip, and empty params are dropped.
     */
    public void sendSyncCommand(String function, String paramms, String callback) {
        if (!AVChatHelper.getInstance().isHost()) {
            return;
        }

        if (!"sendSyncCommand".equals(function)) {
            return;
        }

        if (TextUtils.isEmpty(paramms)) {
            return;
        }
        lastCmd = paramms;

        for (String sid : onlineVoips) {
            sendSyncCmd(sid, paramms);
        }
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        // The page learns the one-screen state first, then gets the last received command, so a
        // freshly loaded page reaches the shared state.
        notifyH5();

        if (!TextUtils.isEmpty(curCmd))
            callJs("receiveSyncCommand", curCmd, "");
    }

    /**
     * Outside one-screen mode the bottom bar is always enabled; inside it only the host may click.
     * The page then receives an object with the isSameScreen and isBroadcaster booleans.
     */
    private void notifyH5() {
        /** 通知是否处于同屏模式*/
        if (AVChatHelper.getInstance().isOneScreen()) {
            if (AVChatHelper.getInstance().isHost()) {
                enableBottom(true);
            } else {
                enableBottom(false);
            }
        } else {
            enableBottom(true);
        }

        Map<String, Boolean> map = new HashMap<>();
        map.put("isSameScreen", AVChatHelper.getInstance().isOneScreen());
        map.put("isBroadcaster", AVChatHelper.getInstance().isHost());
        JSONObject objShare = new JSONObject(map);
        callJs("receiveSameScreenStatus", objShare.toString(), "");
    }

    private void receiveSyncCommand(String cmd) {
        L.d(TAG, "sync receive cmd==>" + cmd);

        curCmd = cmd;

        int isOnceMenu = 0;
        try {
            // A JSON array with exactly one element marks a first-level menu command; unparsable
            // text leaves isOnceMenu at 0.
            isOnceMenu = new JSONArray(cmd).length() == 1 ? 1 : 0;
        } catch (JSONException e) {
        }
        // The command goes to the page only if it mentions the current menu code and is not a
        // single-element array. For example, [{"click":"A"}] with current menu A has length 1, so
        // it falls to the loop and reselects A.
        if (mCurMenu != null && !TextUtils.isEmpty(cmd) && cmd.contains(mCurMenu.getMenuCode()) && isOnceMenu == 0) {
            callJs("receiveSyncCommand", cmd, "");
        } else if (menuList != null) {
            // The match is a substring test, and the first menu in list order whose code appears
            // in cmd wins; selectUpdateMenu sends it on only when this device is host.
            for (Menu m : menuList) {
                if (m != null) {
                    if (cmd.contains(m.getMenuCode())) {
                        selectUpdateMenu(m);
                        mCurMenu = m;
                        if (mHLV != null) {
                            mHLV.selectMenu(m);
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void handleReceive(Context cx, Intent it) {
        // A null intent is ignored before action is read.
        if (it == null) {
            return;
        }
        String action = it.getAction();
        if ("com.rentarix.aihu.sync.tips".equals(action)) {
            if (it.hasExtra(EXTRA_TIPS)) {
                ToastUtil.shows(it.getStringExtra(EXTRA_TIPS));
            }
        } else if ("com.rentarix.aihu.sync.cmd".equals(action)) {
            if (it.hasExtra(EXTRA_CMD)) {
                String cmd = it.getStringExtra(EXTRA_CMD);
                // Commands are dropped outside one-screen mode.
                if (AVChatHelper.getInstance().isOneScreen()) {
                    receiveSyncCommand(cmd);
                }
            }
        } else if ("com.rentarix.aihu.SyncPatientInfoAct.opt.join.meeting".equals(action)) {
            if (it.hasExtra(EXTRA_OPT_VOIP)) {
                final String voip = it.getStringExtra(EXTRA_OPT_VOIP);
                // When the host is in one-screen mode, a newcomer gets lastCmd right away so it
                // catches up to the current screen.
                if (!TextUtils.isEmpty(voip) && !onlineVoips.contains(voip)) {
                    onlineVoips.add(voip);
                    /** 如果我在线 但是是主持人则新同屏进来要发命令*/
                    if (AVChatHelper.getInstance().isHost() && AVChatHelper.getInstance().isOneScreen()) {
                        if (!TextUtils.isEmpty(lastCmd))
                            sendSyncCmd(voip, lastCmd);
                    }
                }
            }
        } else if ("com.rentarix.aihu.SyncPatientInfoAct.opt.out.meeting".equals(action)) {
            if (it.hasExtra(EXTRA_OPT_VOIP)) {
                final String voip = it.getStringExtra(EXTRA_OPT_VOIP);
                if (!TextUtils.isEmpty(voip) && (onlineVoips.contains(voip))) {
                    onlineVoips.remove(voip);
                }
            }
        } else if ("com.rentarix.aihu.avchat.state.one.screen.refresh".equals(action) || "com.rentarix.aihu.avchat.state.refresh".equals(action) || "com.rentarix.aihu.avchat.state.one.screen.host.refresh".equals(action)) {
            // Any of the three state-refresh actions re-sends the mode and host flags to the page.
            notifyH5();
        } else if (action.equals("com.rentarix.aihu.onecreen.apply.host.refuse")) {
            ToastUtil.shows(getString(R.string.one_screen_apply_host_refuse));
        } else if (action.equals("com.rentarix.aihu.onecreen.apply.host")) {
            final String sender = it.getStringExtra("account");
            onReceivedAppliedHost(sender);
        } else if ("com.rentarix.aihu.onecreen.apply.host.success".equals(action)) {
            /** 进行变更主持人操作*/
            lastCmd = curCmd;
            // With the line above, the last received command becomes lastCmd, the one this device
            // resends once it is host, and curCmd is cleared so page loads stop replaying it.
            curCmd = "";
        }
    }

    private void onReceivedAppliedHost(final String account) {
        if (account == null) {
            return;
        }
        // Only a device that AVChatHelper marks as host handles applications; a null account is
        // ignored.
        if (!AVChatHelper.getInstance().isHost()) {
            return;
        }

        String userName = UserSQLManager.getInstance().queryUserName(account);
        // If no stored name is found, the dialog shows the generic "用户".
        userName = TextUtils.isEmpty(userName) ? "用户" : userName;
        BroadCastUtil.sendBroadCast("com.rentarix.aihu.avchat.state.close.av");
        DialogUtil.DialogBuilder.create().setContent(userName + "申请变更会议主持人").setLeftRight("同意", "拒绝").setClickLis(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing is refused if the applicant has left, judged by onlineVoips.
                if (!onlineVoips.contains(account)) {
                    ToastUtil.shows("操作无效，对方已下线");
                    return;
                }

                // SyncScreenHelper is checked again because host status may have changed while the
                // dialog was open.
                if (!SyncScreenHelper.getInstance().isMeHost()) {
                    return;
                }
                SyncScreenHelper.getInstance().agreedOtherHost(account);

                // After handing over, this device loses bottom-bar control, and lastCmd is cleared
                // so nothing stale is resent.
                enableBottom(false);

                /** 清空命令*/
                lastCmd = "";

                /** 点击了同意*/
                Map<String, String> map = new HashMap<>();
                map.put("msgType", "applicationModeratorOper");
                JSONObject objShare = new JSONObject(map);
                String content = objShare.toString();
                // The reply is text "1" with msgType applicationModeratorOper; the refuse branch
                // sends "0" in the same shape.
                MsgHelper.getInstance().sendTxtWithOutSaveDb(account, "1", content);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SyncScreenHelper.getInstance().isMeHost()) {
                    return;
                }

                Map<String, String> map = new HashMap<>();
                map.put("msgType", "applicationModeratorOper");
                JSONObject objShare = new JSONObject(map);
                String content = objShare.toString();
                MsgHelper.getInstance().sendTxtWithOutSaveDb(account, "0", content);

            }
        }).build().show();
    }

    /**
     * @Method enableBottom 是否允许点击下方操作栏
     */
    private void enableBottom(boolean enable) {
        if (mHLV != null) {
            mHLV.setCanclick(enable);
        }
    }

    @Override
    public void onClick(View v) {
        // In one-screen mode super.onClick is never reached. A successful step back calls
        // checkFunExist("goBackUrl"), and with nothing to step back the left button only shows a
        // toast.
        if (AVChatHelper.getInstance().isOneScreen()) {
            final boolean canClick = onClickBack();
            if (!canClick)
                checkFunExist("goBackUrl");
            if (v.getId() == R.id.rl_left && canClick) {
                ToastUtil.shows("正在" + AVChatHelper.getInstance().getOneScreenTips() + "中，请先关闭同屏再返回");
            }
        }
        if (!AVChatHelper.getInstance().isOneScreen()) {
            super.onClick(v);
        }
    }

    /**
     * Returns false after stepping back one level and true when there is nothing to step back.
     * Example: lastCmd [{"click":"A"},{"x":1}] becomes [{"click":"A"}], is sent to each online
     * voip, and is applied locally. Empty, single-element or unparsable lastCmd returns true.
     */
    private boolean onClickBack() {
        if (!TextUtils.isEmpty(lastCmd)) {
            JSONArray jArray;
            try {
                jArray = new JSONArray(lastCmd);
                if (jArray.length() > 1) {
                    jArray = new JSONArray();
                    jArray.put(new JSONArray(lastCmd).get(0));
                    lastCmd = jArray.toString();
                    for (String voip : onlineVoips) {
                        sendSyncCmd(voip, lastCmd);
                    }
                    // Applying the command locally also sets curCmd, and because the array now has
                    // length 1 it reselects the first-level menu.
                    receiveSyncCommand(lastCmd);
                    return false;
                }
            } catch (JSONException e) {
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press in one-screen mode is intercepted. With nothing to step back
        // it is consumed with a toast; after a step back it still passes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && AVChatHelper.getInstance().isOneScreen()) {
            final boolean canClick = onClickBack();
            if (canClick) {
                ToastUtil.shows("正在" + AVChatHelper.getInstance().getOneScreenTips() + "中，请先关闭同屏再返回");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @param menu
     * @Method selectUpdateMenu 用户选择了导航，需要立即更新类型
     */
    @Override
    protected void selectUpdateMenu(Menu menu) {
        super.selectUpdateMenu(menu);

        /** 发送命令*/
        if (menu != null && !TextUtils.isEmpty(menu.getMenuCode())) {
            // Whenever this device is host, each menu change chosen through this override also
            // goes to all participants as a first-level command.
            if (SyncScreenHelper.getInstance().isMeHost())
                sendToAllSyncCmdFirstLevel(menu.getMenuCode());
        }
    }

    /**
     * cmd is the message text and {"msgType":"operationalOrder"} its content. lastCmd is recorded
     * even when this device is not host, though nothing is sent then.
     */
    private void sendSyncCmd(String voip, String cmd) {
        if (TextUtils.isEmpty(cmd)) {
            return;
        }
        L.d(TAG, "sync send to " + voip + " cmd==>" + cmd);

        Map<String, String> map = new HashMap<>();
        map.put("msgType", "operationalOrder");
        JSONObject objShare = new JSONObject(map);
        String content = objShare.toString();
        lastCmd = cmd;
        /** 我自己是主持人才发*/
        if (SyncScreenHelper.getInstance().isMeHost())
            MsgHelper.getInstance().sendTxtWithOutSaveDb(voip, cmd, content);
    }

    /**
     * 发送给所有同屏人的第一级菜单命令
     */
    private void sendToAllSyncCmdFirstLevel(String code) {
        // Example: code "XY" becomes [{"click":"XY"}], which receivers treat as a single-element
        // menu command.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("click", code);
        JSONArray jArray = new JSONArray();
        jArray.put(new JSONObject(map));
        lastCmd = jArray.toString();
        /** 主持人负责发命令*/
        for (String voip : onlineVoips) {
            sendSyncCmd(voip, lastCmd);
        }
    }
}
