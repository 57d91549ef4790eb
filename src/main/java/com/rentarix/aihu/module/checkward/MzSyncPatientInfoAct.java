/*
 * Keeps a synchronized ward-round screen in step across meeting participants, on top of the
 * patient-info screen it extends. When the host's web page calls sendSyncCommand, the command is
 * stored in lastCmd and sent as a text message to each voip in onlineVoips. Other participants get
 * commands as broadcasts in handleReceive, and receiveSyncCommand either hands them to the page or
 * switches the nav menu. Join and leave broadcasts keep onlineVoips current, and a joiner is sent
 * lastCmd so it catches up. While one-screen mode is on, back presses are turned into collapsing
 * lastCmd to its first level rather than leaving.
 */
package com.rentarix.aihu.module.checkward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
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
 * 文件描述： 同步查房界面。
 */
@NBSInstrumented
public class MzSyncPatientInfoAct extends MzPatientInfoAct {

    /**
     * Performance-tracing unit paired with the NBSTraceEngine start/exit calls in onCreate.
     */
    public NBSTraceUnit _nbs_trace;
    /** 当前的房间人员 */
    private List<String> onlineVoips = new ArrayList<>();
    /** 主持人发送的最后一条命令（同步状态） */
    private String lastCmd;
    /** 接收到的最后一条命令 */
    private String curCmd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        if(mOperationIv != null){
            mOperationIv.setVisibility(View.GONE);
        }
        // Only the host may start with a clickable bottom menu; participants follow the host's
        // selection.
        if(AVChatHelper.getInstance().isHost()){
            enableBottom(true);
        }else{
            enableBottom(false);
        }
        // These actions must match the ones tested in handleReceive; an action missing here is
        // never delivered there.
        register("com.rentarix.aihu.sync.tips",
                "com.rentarix.aihu.sync.cmd", "com.rentarix.aihu.SyncPatientInfoAct.opt.join.meeting",
                "com.rentarix.aihu.SyncPatientInfoAct.opt.out.meeting",
                "com.rentarix.aihu.avchat.state.one.screen.refresh", "com.rentarix.aihu.onecreen.apply.host.refuse",
                "com.rentarix.aihu.onecreen.apply.host", "com.rentarix.aihu.avchat.state.refresh",
                "com.rentarix.aihu.avchat.state.one.screen.host.refresh","com.rentarix.aihu.onecreen.apply.host.success");
        NBSTraceEngine.exitMethod();
    }

    /**
     * 返回当前展示的menu
     */
    public void getCurNavMenu(String action, String jsonObj, String fCode){
        // The bridge passes every action to this method, so it only answers its own action name.
        if (!"getCurNavMenu".equals(action)){
            return;
        }
        if(mCurMenu != null){
            // Replies through the page's callback id fCode with the current menu code; if no menu
            // is selected the page gets no reply.
            callJs(fCode, mCurMenu.getMenuCode());
        }
    }

    /**
     * 主持人发送指令
     */
    public void sendSyncCommand(String action, String jsonObj, String fCode){
        // Only the host broadcasts commands; participants' pages calling this are ignored.
        if(!AVChatHelper.getInstance().isHost()){
            return;
        }
        if(!"sendSyncCommand".equals(action)){
            return;
        }

        if(TextUtils.isEmpty(jsonObj)){
            return;
        }
        // Stored before sending so a participant who joins later can be sent the same state.
        lastCmd = jsonObj;
        for (String online : onlineVoips) {
            sendSyncCmd(online, lastCmd);
        }
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        // The page has just (re)loaded, so it needs the same-screen status again.
        notifyH5();
        // Replays the last received command so a freshly loaded page lands on the host's sub-view.
        if(!TextUtils.isEmpty(curCmd)){
            callJs("receiveSyncCommand", curCmd, "");
        }
    }

    private void notifyH5() {
        // In one-screen mode only the host can click the bottom menu; outside it, anyone can.
        if(AVChatHelper.getInstance().isOneScreen()){
            if(AVChatHelper.getInstance().isHost()){
                enableBottom(true);
            }else{
                enableBottom(false);
            }
        }else{
            enableBottom(true);
        }
        Map<String,Object> map = new HashMap<>();
        map.put("isSameScreen", AVChatHelper.getInstance().isOneScreen());
        map.put("isBroadcaster", AVChatHelper.getInstance().isHost());
        // Sent to the page as an object such as {"isSameScreen":true,"isBroadcaster":false}.
        JSONObject jsonObject = new JSONObject(map);
        callJs("receiveSameScreenStatus",NBSJSONObjectInstrumentation.toString(jsonObject) , "");
    }

    /**
     * 收到H5指令
     */
    private void receiveSyncCommand(String cmd){
        L.d(TAG, "sync receive cmd==>"+cmd);
        // Kept so onPageFinished can replay it if this command causes a page load.
        this.curCmd = cmd;
        int len = 0;
        // Commands that are not a JSON array leave len at 0, which counts as multi-level below.
        try {
            JSONArray array = new JSONArray(cmd);
            len = array.length();
        } catch (JSONException e) {
        }
        // The page handles it itself when it mentions the current menu and is not a single-level
        // array, e.g. [{"click":"A"},{...}] while on menu A; a one-element array such as
        // [{"click":"B"}] instead means switching menus.
        if(mCurMenu != null && !TextUtils.isEmpty(cmd) && cmd.contains(mCurMenu.getMenuCode()) && len != 1){  //当前页面回调
            callJs("receiveSyncCommand", cmd, "");
        }else{
            if(menuList != null) {
                // Matching is by substring, so the first menu in list order whose code appears
                // anywhere in the command wins.
                for (Menu menu : menuList) {
                    if (menu != null && cmd.contains(menu.getMenuCode())) {
                        // selectUpdateMenu only re-broadcasts when this device is host, so a
                        // participant following the host does not echo the command back.
                        selectUpdateMenu(menu);
                        mCurMenu = menu;
                        if (mHLV != null) {
                            mHLV.selectMenu(menu);
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        if(intent == null){
            return;
        }
        String action = intent.getAction();
        if("com.rentarix.aihu.sync.tips".equals(action)){
            if(intent.hasExtra("SyncPatientInfoAct.tips")){
                ToastUtil.shows(intent.getStringExtra("SyncPatientInfoAct.tips"));
            }
        }else if("com.rentarix.aihu.sync.cmd".equals(action)){
            if(intent.hasExtra("SyncPatientInfoAct.cmd")){
                String command = intent.getStringExtra("SyncPatientInfoAct.cmd");
                // Commands are ignored outside one-screen mode, so participants browse freely
                // then.
                if(AVChatHelper.getInstance().isOneScreen()) {
                    receiveSyncCommand(command);
                }
            }
        }else if("com.rentarix.aihu.SyncPatientInfoAct.opt.join.meeting".equals(action)){
            if (intent.hasExtra("SyncPatientInfoAct.opt.voip")) {
                String online = intent.getStringExtra("SyncPatientInfoAct.opt.voip");
                // Duplicate and empty ids are skipped, so each participant is listed at most once.
                if (!TextUtils.isEmpty(online) && !onlineVoips.contains(online)) {
                    onlineVoips.add(online);
                    // Only a host in one-screen mode with a stored state catches the newcomer up.
                    if(AVChatHelper.getInstance().isHost() && AVChatHelper.getInstance().isOneScreen()
                            && !TextUtils.isEmpty(lastCmd)){//同步状态
                        sendSyncCmd(online, lastCmd);
                    }
                }
            }
        }else if("com.rentarix.aihu.SyncPatientInfoAct.opt.out.meeting".equals(action)){
            if (intent.hasExtra("SyncPatientInfoAct.opt.voip")) {
                String online = intent.getStringExtra("SyncPatientInfoAct.opt.voip");
                if (!TextUtils.isEmpty(online) && onlineVoips.contains(online)) {
                    onlineVoips.remove(online);
                }
            }
        }else if("com.rentarix.aihu.avchat.state.one.screen.refresh".equals(action)|| "com.rentarix.aihu.avchat.state.refresh".equals(action)
                || "com.rentarix.aihu.avchat.state.one.screen.host.refresh".equals(action)){
            notifyH5();
        }else if(action.equals("com.rentarix.aihu.onecreen.apply.host.refuse")){
            ToastUtil.shows(getString(R.string.one_screen_apply_host_refuse));
        }else if(action.equals("com.rentarix.aihu.onecreen.apply.host")) {
            String account = intent.getStringExtra("account");
            onReceivedAppliedHost(account);
        }else if("com.rentarix.aihu.onecreen.apply.host.success".equals(action)){
            // After becoming host, the last command received is adopted as this device's own state
            // so it can be replayed to joiners; curCmd is cleared so a page reload does not replay
            // it.
            lastCmd = curCmd;
            curCmd = "";
        }

    }

    /**
     * 收到申请主持人的消息
     */
    private void onReceivedAppliedHost(final String account) {
        if (account == null) {
            return;
        }
        // Only the current host can hand over the role.
        if (!AVChatHelper.getInstance().isHost()) {
            return;
        }
        String text = UserSQLManager.getInstance().queryUserName(account);
        if (TextUtils.isEmpty(text)) {
            text = "用户";
        }
        // The close broadcast is sent before the approval dialog is shown.
        BroadCastUtil.sendBroadCast("com.rentarix.aihu.avchat.state.close.av");
        DialogUtil.DialogBuilder.create()
                .setContent(text + "申请变更会议主持人")
                .setLeftRight("同意", "拒绝")
                .setClickLis(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // 同意
                        if (!onlineVoips.contains(account)) {
                            ToastUtil.shows("操作无效，对方已下线");
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        // Host status is checked again at click time, since it can change while
                        // the dialog is open.
                        if (!SyncScreenHelper.getInstance().isMeHost()) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }

                        SyncScreenHelper.getInstance().agreedOtherHost(account);

                        // This device is no longer host, so it stops driving the menu and drops
                        // its stored state.
                        enableBottom(false);
                        lastCmd = "";

                        Map<String, Object> hashMap = new HashMap<>();
                        hashMap.put("msgType", "applicationModeratorOper");
                        JSONObject jsonObject = new JSONObject(hashMap);
                        // The reply body "1" means agreed; the refuse branch sends "0" with the
                        // same msgType.
                        MsgHelper.getInstance().sendTxtWithOutSaveDb(account, "1", NBSJSONObjectInstrumentation.toString(jsonObject));
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (!SyncScreenHelper.getInstance().isMeHost()) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }

                        // 拒绝
                        Map<String, Object> hashMap = new HashMap<>();
                        hashMap.put("msgType", "applicationModeratorOper");
                        JSONObject jsonObject = new JSONObject(hashMap);
                        MsgHelper.getInstance().sendTxtWithOutSaveDb(account, "0", NBSJSONObjectInstrumentation.toString(jsonObject));
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }).build()
                .show();
    }

    private void enableBottom(boolean isEnabled){
        if (mHLV != null) {
            // The horizontal menu view enforces the flag; a null view means there is nothing to
            // lock.
            mHLV.setCanclick(isEnabled);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // In one-screen mode every click, whatever the view, first tries to roll back one level,
        // and super.onClick never runs.
        if(AVChatHelper.getInstance().isOneScreen()){
            boolean clickBack = onClickBack();
            if(!clickBack)
                checkFunExist("goBackUrl");
            // Only the back button warns, and only when there was nothing left to roll back.
            if(v.getId() == R.id.rl_left && clickBack){
                ToastUtil.shows("正在"+AVChatHelper.getInstance().getOneScreenTips()+"中，请先关闭同屏再返回");
            }
        }
        if(!AVChatHelper.getInstance().isOneScreen())
            super.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 若最后一条命令有多级，则回退到第一级并同步给所有人
     * @return 无法再回退时返回true
     */
    private boolean onClickBack() {
        if(!TextUtils.isEmpty(lastCmd)) {
            try {
                JSONArray array = new JSONArray(lastCmd);
                if (array.length() > 1) {
                    JSONArray newArray = new JSONArray().put(array.get(0));
                    lastCmd = newArray.toString();
                    for (String online : onlineVoips) {
                        sendSyncCmd(online, lastCmd);
                    }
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
        // Repeats of a held key are ignored so one press rolls back only one level.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // When onClickBack returns false the rollback has already been sent, and the key still
            // goes to super.onKeyDown.
            if(AVChatHelper.getInstance().isOneScreen() && onClickBack()){
                ToastUtil.shows("正在"+AVChatHelper.getInstance().getOneScreenTips()+"中，请先关闭同屏再返回");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void selectUpdateMenu(Menu menu) {
        super.selectUpdateMenu(menu);
        // Only the host turns a menu change into a first-level command for everyone.
        if(menu != null && !TextUtils.isEmpty(menu.getMenuCode()) && SyncScreenHelper.getInstance().isMeHost()){
            sendToAllSyncCmdFirstLevel(menu.getMenuCode());
        }
    }

    /**
     * 发送同步命令
     */
    private void sendSyncCmd(String voip, String cmd){
        if(TextUtils.isEmpty(cmd)){
            return;
        }
        // lastCmd is overwritten here even when this device is not host and nothing is sent.
        L.d(TAG, "sync send to "+voip+" cmd==>"+cmd);
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("msgType", "operationalOrder");
        JSONObject jsonObject = new JSONObject(hashMap);
        String extra = NBSJSONObjectInstrumentation.toString(jsonObject);
        lastCmd = cmd;
        // The host check uses SyncScreenHelper, while sendSyncCommand's guard uses AVChatHelper.
        if (SyncScreenHelper.getInstance().isMeHost()) {
            MsgHelper.getInstance().sendTxtWithOutSaveDb(voip, cmd, extra);
        }
    }

    /**
     * Builds a one-level command, e.g. menu code "A" gives [{"click":"A"}], and sends it to every
     * online participant.
     */
    private void sendToAllSyncCmdFirstLevel(String menuCode){
        if(TextUtils.isEmpty(menuCode)){
            return;
        }
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("click", menuCode);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(new JSONObject(hashMap));
        lastCmd = jsonArray.toString();
        for (String online : onlineVoips) {
            sendSyncCmd(online, lastCmd);
        }
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        // These lifecycle overrides only add tracing hooks around the superclass calls.
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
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
