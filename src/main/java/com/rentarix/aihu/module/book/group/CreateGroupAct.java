/*
 * Runs the screen for building a new group chat. It loads a People list into an alphabet-indexed
 * list where rows can be tapped to toggle selection, while company users can also pick employees
 * on a separate screen. Selected people appear in a horizontal strip that also holds a search box
 * for filtering the list. Confirming from the bar starts a chain of requests whose replies all
 * arrive in onUpdateUI, told apart by method key: creating the group, storing it and inviting the
 * strip's members, storing the current user as a member and querying member names, and finally
 * sending a group notice and opening the chat. The group id from the first reply is kept in a
 * field so the later steps can use it.
 */
package com.rentarix.aihu.module.book.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Employee;
import com.rentarix.aihu.model.Group;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.book.company.SelectContactAct;
import com.rentarix.aihu.module.book.group.adapter.NewGroupAdapter;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.request.working.request.impl.group.CreateOrUpdateGroupRequest;
import com.rentarix.aihu.request.working.request.impl.group.GroupRequest;
import com.rentarix.aihu.request.working.request.impl.group.InviteJoinGruop;
import com.rentarix.aihu.sdk.helper.MsgHelper;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.HorizontalLinearView;
import com.rentarix.aihu.view.alphabet.AlphabetScrollBarAssistant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Description:新建群组
 */
@BindLayout(id = R.layout.act_group_num)
@NBSInstrumented
public class CreateGroupAct extends AbsActivity {

    public NBSTraceUnit _nbs_trace;

    /**
     * Strip of selected people with a search box; its getPeople() list is what the create and
     * invite steps treat as the new group's members.
     */
    @BindView(id = R.id.lv_horizontal)
    private HorizontalLinearView mHLV;

    @BindView(id = R.id.lv_datas)
    private ListView mLv;

    @BindView(id = R.id.tv_select_worker)
    private Button mSelectWorkerbtn;

    /**
     * The adapter shows either the full list or a filtered copy, while mAssistant keeps the full
     * loaded list that selection state lives on.
     */
    private NewGroupAdapter mAdapter;
    private Assistant mAssistant;

    public static final int CODE_SELECT_WORKER = 1;
    /**已经选择的工作人员**/
    private List<Employee> mEmployees = new ArrayList<Employee>();

    /**
     * Set when the create reply arrives and reused by the notice step and the chat screen it
     * opens.
     */
    private String mGroupId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because the reply that initData triggers writes into
        // mAssistant and mAdapter, which initView creates.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        initBar();
        initView();
        initData();
        NBSTraceEngine.exitMethod();
    }

    private void initView() {
        // Starts with no data; the list is filled once the People reply reaches onUpdateUI.
        mAssistant = new Assistant(null);
        mHLV.setVis(View.GONE);
        mHLV.setOnItemClickListener(new HorizontalLinearView.OnItemClickListener() {
            @Override
            public void onClick(People p) {
               // A strip item is an already selected person, so toggling by that person's flag
               // deselects the matching list row and drops any employee with the same voip; the
               // list is then redrawn under the current filter and the strip rebuilt.
               DataHandle.updateSelectPeoples(mAssistant.getDatas(),mEmployees,p);
                updateSelect(mAssistant.getDatas(), -1);
                updateHLV();
            }
        });

        mHLV.addSearchTextChangedLinstener(new HorizontalLinearView.SearchTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s) {
             // Filters by name substring on the full list; an empty text gives back the full list,
             // and an empty full list gives null.
             mAdapter.setDatas(DataHandle.containPeoples(mAssistant.getDatas(),s.toString().trim()));
            }
        });

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The position includes any header views, which updateSelect subtracts before
                // indexing.
                updateSelect(mAssistant.getDatas(), position);
                updateHLV();
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        // Hides the keyboard on any press, drag or lift, and returns false so the list still
        // scrolls and gets item clicks.
        mLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: // 手指压下屏幕
                    case MotionEvent.ACTION_MOVE: // 手指在屏幕上移动
                    case MotionEvent.ACTION_UP: // 手指离开屏幕
                        hideSoftKeyboard();
                        break;
                }
                return false;
            }
        });
        mSelectWorkerbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                startContact();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mAdapter = new NewGroupAdapter();
        mLv.setAdapter(mAdapter);
    }




    private void initBar() {
        View v = BarUtil.getMyDetailView();
         // The keyboard is hidden before finish so it does not stay up over the previous screen.
         v.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                hideSoftKeyboard();
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        v.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                handleNewGroup();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ((TextView)(v.findViewById(R.id.tv_right))).setText(getString(R.string.app_ok));
        ((TextView)(v.findViewById(R.id.tv_title))).setText(getString(R.string.new_group_chat));
        setBar(v);
    }

    private void initData() {
        // The dialog is closed in the onUpdateUI branch that loads the People list.
        showLoadingDialog();
        ContactRequest.queryFollowList(getCallback());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The old employee list is cleared and then replaced by the returned one; if the result
        // has no "employees" extra the field becomes null, which the DataHandle helpers check for.
        if(CODE_SELECT_WORKER == requestCode && RESULT_OK == resultCode){
            if(mEmployees != null){
                mEmployees.clear();
            }
            mEmployees = (List<Employee>) data.getSerializableExtra("employees");
            updateHLV();
        }
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // The create, invite and notice branches run in sequence: each request started here passes
        // getCallback(), so its reply comes back through this method.
        if("0X001001".equals(response.getMethodKey())){
            closedLoadingDialog();
            if(response.getData() != null){
                mAssistant.setDatas((List<People>) response.getData());
                mAdapter.setDatas(mAssistant.getDatas());
            }
        }else if("0X000000".equals(response.getMethodKey())){
            // The group is stored locally and its id kept before the invite, which sends a
            // joined-names notice and the voip array of every person in the strip.
            saveGroup((String) response.getData());
            mGroupId= (String) response.getData();
            InviteJoinGruop.inviteJoinGroup((String) response.getData(), getDeclare(mHLV.getPeople()),
                    DataHandle.getMembers(mHLV.getPeople()), true, getCallback());
        }else if("0X000001".equals(response.getMethodKey())){
            closedLoadingDialog();
            ToastUtil.shows(R.string.create_group_success);
           // Only the current user is stored as a local member here; invited members are not
           // written in this step.
           saveGroupMember((String) response.getData());
            GroupRequest.queryGroupMemberNames(DataHandle.getMembers(mHLV.getPeople()),getCallback());
        }else if(response.isMethodKey("0X006002") && response.getData() != null){
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("msgType", "groupNotice");
            String msgType = NBSJSONObjectInstrumentation.toString(new JSONObject(map));
            MsgHelper.getInstance().sendGroupNoticeMsg(mGroupId, response.getData().toString(), msgType);
            Bundle b=new Bundle();
            b.putString("opposite.side.voip.contactid",mGroupId);
            ActManager.skipAct(b,ChattingAct.class);
        }
    }

    /**
     * Saves a local record with the current user as owner, a count of one and the creation time as
     * an epoch-milliseconds string.
     */
    private void saveGroup(String id) {
        Group g=new Group();
        g.setGroupId(id);
        g.setOwner(AccountSQLManager.getInstance().getUserIdentity());
        g.setCreateDate(String.valueOf(System.currentTimeMillis()));
        g.setCount(1);
        GroupRequest.insertGroup(g);
    }

    private void saveGroupMember(String gid){
        List<GroupMember> l=new ArrayList<GroupMember>();
        l.add(getGroupMember(gid,AccountSQLManager.getInstance().getUserIdentity()));
        GroupRequest.insertGroupMember(l,getCallback());
    }

    private GroupMember getGroupMember(String gid,String voip){
        GroupMember g=new GroupMember();
        g.setVoip(voip);
        g.setGroupId(gid);
        return  g;
    }
    @Override
    public void onError(String methodKey, String Rescode) {
        super.onError(methodKey, Rescode);
        // Only the create and invite keys show a toast; other keys get just the base class
        // handling.
        if ("0X000000".equals(methodKey)) {
            ToastUtil.shows(R.string.create_group_error);
        } else if ("0X000001".equals(methodKey)) {
            ToastUtil.shows(R.string.create_group_error);
        }
    }
    /**
     * 更新选择状态
     */
    private void updateSelect(List<People> l, int clickPosition) {
        // While search text is present, the click position is resolved against the same filtered
        // list the adapter shows. Example: full list [Li, Wang, Zhang] with search "Wang" gives
        // [Wang], so row 0 toggles Wang and not Li.
        if(!TextUtils.isEmpty(mHLV.getSearchEditText().getText())){
            l = DataHandle.containPeoples(mAssistant.getDatas(),mHLV.getSearchEditText().getText());
        }
        if(clickPosition != -1) {
            // Selection is flipped on the People object itself, so it also holds in the full list
            // that mAssistant keeps.
            People p = l.get(clickPosition - mLv.getHeaderViewsCount());
            if (p.isSelected()) {
                p.setSelected(false);
            } else {
                p.setSelected(true);
            }
        }
        mAdapter.setDatas(l);
    }

    private void updateHLV() {
        // Rebuilds the strip from scratch each time, merging selected list rows with picked
        // employees.
        List<People> l = DataHandle.getSelectPeoples(mAssistant.getDatas() ,mEmployees);
        mHLV.setAdapter(l);
    }

    private void startContact(){
        // Only company users may open the employee picker; the current list is passed in so it can
        // start from the existing picks.
        if(isCompany()){
            Intent i = new Intent(this,SelectContactAct.class);
            i.putExtra("employees",(Serializable)mEmployees);
            startActivityForResult(i, CODE_SELECT_WORKER);
        }else {
            ToastUtil.shows(R.string.no_enterprise);// 您还不是企业用户
        }
    }
    private boolean isCompany(){
        if (PersonalInfoSQLManager.getInstance().get("comp_invite_type").equals("2"))
            return true;
        else
            return false;
    }

    private void handleNewGroup(){
        // At least one person must be in the strip before a create request is sent.
        if(mHLV.getPeople() != null && mHLV.getPeople().size()>0)
        {
            showLoadingDialog();
            // Uses the default group title from resources and an empty second argument.
            CreateOrUpdateGroupRequest.doCreateGroup(getString(R.string.group_chat_title),"",
                    getCallback());

        }else {
            ToastUtil.shows(R.string.check_group_number_error);
        }
    }
    /**
     * (被)邀请加入群组的消息去声明
     */
    private String getDeclare(List<People> l){
        // Joins names with commas and drops the trailing one. Example: ["A","B"] builds "A,B," and
        // yields "A,B", which goes into the template after the current user's name. Returns null
        // for an empty or null list.
        if(l != null && l.size()>0){
            int i;
            StringBuffer sb=new StringBuffer();
            for(i=0;i<l.size();i++){
                sb.append(l.get(i).getUserName());
                sb.append(",");
            }

            return String.format(getString(R.string.group_tips_invite_in),UserSQLManager.getInstance().obtainCurrentUser().getUserName(),
                    sb.subSequence(0, sb.length()-1).toString());
        }else {
            return  null;
        }

    }

    /**
     * 选择数据处理
     */
    private static class DataHandle{
        /**
         * 过滤包涵特定字符(姓名)
         */
        public static List<People> containPeoples(List<People> l,CharSequence containStr){
            // A null or empty input gives null, not an empty list, and an empty search returns the
            // same list instance.
            if(l != null && l.size() >0){
                if(TextUtils.isEmpty(containStr))
                    return l;
                List<People> temp=new ArrayList<People>();
                for(People p:l)
                {
                    if(p.getUserName().contains(containStr))
                    temp.add(p);
                }
                return temp;
            }else {
                return null;
            }
        }
        /**
         * 更细已选择数据
         */
        public static void updateSelectPeoples(List<People> l,List<Employee> selectEmployees,People p){
            if(p == null)
                return;
            if(l != null && l.size() >0)
            {
                for(People per : l){
                // Matches by voip and flips only the first matching row.
                if (p.getVoip().equals(per.getVoip())) {
                    per.setSelected(!p.isSelected());
                    break;
                }
                }
            }

            // Removes every employee whose voip matches, not just the first.
            if (null != selectEmployees && selectEmployees.size() > 0) {//如果企业用户中含有该数据，则移除相应的数据
                Iterator<Employee> it = selectEmployees.iterator();
                while(it.hasNext()){
                    // Employee is used as People here, which shows it is a People subtype.
                    People pp =  it.next();
                    if (p.getVoip().equals(pp.getVoip())) {
                    it.remove();
                    }
                }
            }

        }

        /**
         * 获取已选择人数据
         */
        public static List<People> getSelectPeoples(List<People> l,List<Employee> s){
            // Employees already present by voip are not added twice. Example: selected rows
            // [A(v1)] and employees [E(v1), F(v2)] give [A, F].
            List<People> data = new ArrayList<People>();
            if(l != null && l.size()>0)
            {
                for(People per : l){
                    if(per.isSelected())
                        data.add(per);
                }
            }

            if(s != null && s.size()>0) {
                // The flag is reset after each employee so one match does not carry over to the
                // next.
                boolean isContain = false;
                for(Employee em:s){
                    for(People p : data){
                        if(p.getVoip().equals(em.getVoip())){
                            isContain = true;
                        }
                    }
                    if(!isContain)
                        data.add(em);
                    isContain = false;
                }
            }
            return data;
        }
        /**
         * 筛选选中成员
         */
        public static String[] getMembers(List<People> s){
            // Keeps the strip's order and returns null rather than an empty array when there is no
            // one.
            if(s != null && s.size()>0){
                String[] data = new String[s.size()];
                for(int i=0;i<s.size();i++){
                    data[i] = s.get(i).getVoip();
              }
                return data;
            }
            return null;
        }
    }
    /**
     * 拼音索引辅助类
     */
    class Assistant extends AlphabetScrollBarAssistant<People> {
        public Assistant(List<People> datas) {
            super(datas);
        }
        @Override
        public String getLetter(People people) {
            if (people != null) {
                return people.getLetter();
            }
            return "";
        }

        @Override
        public ListView getListView() {
            return mLv;
        }

        @Override
        public void setLetter(People people, String letter) {
            people.setLetter(letter);
        }
        @Override
        public void setPinyin(People people, String pinyin) {
            people.setPinYin(pinyin);
        }

        @Override
        public String getName(People people) {
            if (people != null) {
                return people.getUserName();
            }
            return "";
        }
        @Override
        public Comparator<People> getComparator() {
            return new Comparator<People>() {
                @Override
                public int compare(People o1, People o2) {
                    // Sorting assumes every People has a pinyin value already set, presumably
                    // through setPinyin.
                    return o1.getPinYin().compareToIgnoreCase(o2.getPinYin());
                }
            };
        }
    }
    /**
     * This and the following lifecycle overrides only report each event to the tracing
     * instrumentation before or around the super call.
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
