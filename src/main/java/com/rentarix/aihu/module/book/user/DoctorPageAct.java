/*
 * Shows another user's doctor profile, chosen by the voip id passed in the intent, with follow,
 * chat, call, QR-code and service-package actions. onCreate reads the extras, wires the bar and
 * views, then starts two requests: a local or follow request that depends on the connect flag, and
 * a remote user-info and service-data refresh. Every request reports back through getCallback()
 * into onUpdateUI, which switches on the response method key and chains further local queries.
 * updateView fills the profile from mDoctor, and updateServiceView fills up to four package slots
 * from mInfos. A pull-to-refresh gesture runs the remote refresh again.
 */
package com.rentarix.aihu.module.book.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.ConnectSQLManager;
import com.rentarix.aihu.db.manager.DutySQLManager;
import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.model.Service;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.code.MyCodeAct;
import com.rentarix.aihu.module.message.chatting.ChattingAct;
import com.rentarix.aihu.module.self.service.ServiceDetailAct;
import com.rentarix.aihu.module.self.service.ServiceProductAct;
import com.rentarix.aihu.request.working.request.complex.impl.GetServiceData;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.request.working.request.impl.ServiceRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.MakeCallUtil;
import com.rentarix.aihu.util.PullUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.List;

@BindLayout(id = R.layout.act_doctor_detail)
public class DoctorPageAct extends AbsActivity {

    /**
     * Intent extra key for the voip id of the user whose page is shown; the only extra
     * getIntentData checks for.
     */
    public static final String EXTRA_OTHER_VOIP_ID = "otherVoipId";

    /**
     * Intent extra key for an int flag; a value of 1 makes initData send a follow request before
     * anything is loaded.
     */
    public static final String EXTRA_IF_CONNECT = "ifConnect";

    /**
     * Voip id of the shown user, used as the key for every request this screen sends.
     */
    private String mOtherVoip = "";
    /**
     * Copy of the EXTRA_IF_CONNECT extra, 0 when absent; only the value 1 changes behaviour.
     */
    private int mIfConnect;
    /**
     * Profile of the shown user, set only when a response arrives in onUpdateUI; it stays null
     * until then, so the chat and call handlers return early.
     */
    private Doctor mDoctor;
    /**
     * Open service packages of the shown user, in the order the query returned them; slot views 1
     * to 3 map to indexes 0 to 2.
     */
    private List<Service> mInfos;

    @BindView(id = R.id.detail_call)
    private Button mCallBtn;

    @BindView(id = R.id.ds_name)
    private TextView mNameTv;

    @BindView(id = R.id.ds_duty)
    private TextView mDutyTv;

    @BindView(id = R.id.ds_hos)
    private TextView mHosTv;

    @BindView(id = R.id.ds_depar)
    private TextView mDeparTv;

    @BindView(id = R.id.ds_skills)
    private TextView mSkillsTv;

    @BindView(id = R.id.ds_sex)
    private ImageView mSexIv;

    @BindView(id = R.id.ds_photo)
    private ImageView mPhotoIv;

    @BindView(id = R.id.ds_assess)
    private ImageView mAssessIv;

    @BindView(id = R.id.ds_qr_code)
    private ImageView mQrcodeIv;

    @BindView(id = R.id.detail_information)
    private Button mMsgBtn;

    @BindView(id = R.id.detail_solicitude)
    private Button mSolicitudeBtn;

    @BindView(id = R.id.detail_pull)
    private PullToRefreshScrollView mPullSv;

    @BindView(id = R.id.ds_colleague)
    private ImageView mColleagueIv;

    @BindView(id = R.id.ds_content_1)
    private LinearLayout mDsItem1Ll;

    @BindView(id = R.id.ds_name_1)
    private TextView mDsName1Tv;

    @BindView(id = R.id.ds_money_1)
    private TextView mMoney1Tv;

    @BindView(id = R.id.ds_content_2)
    private LinearLayout mDsItem2Ll;

    @BindView(id = R.id.ds_name_2)
    private TextView mDsName2Tv;

    @BindView(id = R.id.ds_money_2)
    private TextView mMoney2Tv;

    @BindView(id = R.id.ds_content_3)
    private LinearLayout mDsItem3Ll;

    @BindView(id = R.id.ds_name_3)
    private TextView mDsName3Tv;

    @BindView(id = R.id.ds_money_3)
    private TextView mMoney3Tv;

    @BindView(id = R.id.ds_content_4)
    private LinearLayout mDsItem4Ll;

    @BindView(id = R.id.ds_name_4)
    private TextView mDsName4Tv;

    @BindView(id = R.id.ds_money_4)
    private TextView mMoney4Tv;

    /**
     * Places calls and reports the outcome through a listener set in initView.
     */
    private MakeCallUtil mCallUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: the extras must be read before any request uses mOtherVoip, and
        // the views must be wired before responses arrive that update them.
        super.onCreate(savedInstanceState);
        getIntentData();
        initBar();
        initView();
        initData();
        getOtherUserInfo();
    }

    private void getIntentData() {
        if (getIntent() == null) {
            finish();
        }
        if (!getIntent().hasExtra(EXTRA_OTHER_VOIP_ID)) {
            finish();
        }
        mOtherVoip = getIntent().getStringExtra(EXTRA_OTHER_VOIP_ID);
        // A missing flag reads as 0, which takes the local-query branch in initData.
        mIfConnect = getIntent().getIntExtra(EXTRA_IF_CONNECT, 0);
    }

    /**
     * 初始化标题栏
     */
    private void initBar() {
        // The bar view comes from a shared helper, so its buttons are looked up by id here and the
        // view is attached with setBar.
        View view = BarUtil.getUserDetailBarView();
        // 左侧按钮事件
        view.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        view.findViewById(R.id.detail_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DoctorPageAct.this, SettingAct.class);
                // The settings screen receives the voip id under its own key, "other_voip", not
                // under EXTRA_OTHER_VOIP_ID.
                intent.putExtra("other_voip", mOtherVoip);
                startActivity(intent);
            }
        });
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(R.string.detail_title);
        setBar(view);
    }

    private void initView() {
        mCallUtil = new MakeCallUtil(this);
        mCallUtil.setPhoneBackListener(new MakeCallUtil.PhoneBackListener() {
            @Override
            public void back(boolean isFailed) {
                // Routes the call result into the normal response path under key "0X005004", whose
                // branch in onUpdateUI closes the loading dialog opened by the call button.
                getCallback().onResponse(new SLDResponse("0X005004",new Boolean(isFailed)));
            }
        });

        mPullSv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Updates the pull header's last-updated label, then runs the same remote refresh
                // that onCreate starts.
                PullUtil.setLastUpdatedLabel(DoctorPageAct.this, refreshView);
                getOtherUserInfo();
            }
        });
        // 跳转到二维码界面
        mQrcodeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getQrCodeActivity();
            }
        });
        // 申请关注
        mSolicitudeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                applyFollowUser();
            }
        });
        // 进入单聊界面
        mMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile arrives asynchronously, so taps made before it loads are ignored.
                if (mDoctor == null) return;
                Intent intent = new Intent(DoctorPageAct.this, ChattingAct.class);
                intent.putExtra("opposite.side.voip.contactid", mDoctor.getVoip());
                startActivity(intent);
            }
        });
        // 拨打电话
        mCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDoctor == null) return;
                showLoadingDialog();
                // Passes both the voip id and the phone number; MakeCallUtil decides how to place
                // the call.
                mCallUtil.makeCall(mDoctor.getVoip(),mDoctor.getPhone());
            }
        });

        mDsItem1Ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slots 1 to 3 open the package at list index 0 to 2, matching the order
                // updateDataService used to fill them.
                startServiceBagDetail(0);
            }
        });

        mDsItem2Ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startServiceBagDetail(1);
            }
        });

        mDsItem3Ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startServiceBagDetail(2);
            }
        });

        mDsItem4Ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fourth slot is the "more" entry shown when there are four or more packages;
                // it opens the full product list for this doctor instead of a single package.
                Intent intent = new Intent(DoctorPageAct.this,ServiceProductAct.class);
                intent.putExtra("extra_doctor_voip",mDoctor.getVoip());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // The dialog is closed when the user-info response arrives or in onError.
        showLoadingDialog();
        // With the flag set to 1 the follow request goes out first; on success its branch in
        // onUpdateUI records the connection status.
        if (1 == mIfConnect) {
            // 添加关注
            addFollowUser();
        } else {
            queryLocalOtherUserInfo();
        }
    }

    @Override
    public void onUpdateUI(final SLDResponse response) {
        if (response == null) {
            return;
        }
        // The user-info response: it closes the loading dialog and, if data is present, stores the
        // doctor and redraws the profile.
        if ("0X001002".equals(response.getMethodKey())
                //查询用户信息
                ) {
            closedLoadingDialog();
            if (response.getData() != null) {
                // 获取到用户信息
                mDoctor = (Doctor) response.getData();
                updateView();
            }
        }else if ("0X004001".equals(response.getMethodKey())) {
            if (response.getData() != null) {
                // 获取到数据
                mInfos = (List<Service>) response.getData();
                updateServiceView();
            }
        } else if ("icallapi/user/3.0.0/addFollowUser".equals(response.getMethodKey())) {
            // 添加关注的结果
            if (response.getData() != null) {
                // The data is cast to Boolean, so this branch expects the follow result as a
                // Boolean; true marks the pair as connected (status 1) locally and broadcasts a
                // friend-added intent.
                if ((Boolean) response.getData()) {
                    // 修改连接状态
                    ContactRequest.insertOrUpdateConnectStatus(mOtherVoip,
                            1, getCallback());
                    BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.addfriend");
                }
            } else {
                // A null result shows an error toast; a false result shows nothing.
                ToastUtil.shows(R.string.solicitude_error);
            }
        } else if ("icallapi/user/3.0.0/applyFollowUser".equals(response.getMethodKey())) {
            // 申请关注的结果
            closedLoadingDialog();
            // Both a null and a false result show the same failure toast.
            if (response.getData() != null) {
                if ((Boolean) response.getData()) {
                    ToastUtil.shows(R.string.sollcitude_individual_success);
                } else {
                    ToastUtil.shows(R.string.sollcitude_individual_error);
                }
            }else{
                ToastUtil.shows(R.string.sollcitude_individual_error);
            }
        } else if ("getOtherUserInfo".equals(response.getMethodKey())) {
            // Completion of the remote user-info refresh: the pull view and dialog are reset,
            // other screens get a friend-update broadcast, and the profile is then reloaded from
            // the local store.
            mPullSv.onRefreshComplete();
            closedLoadingDialog();
            BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.updatefriend");
            ContactRequest.queryOtherDoctorInfo(mOtherVoip,
                    getCallback());
        } else if (response.isMethodKey(GetServiceData.METHOD_KEY)
                && response.getData() != null
                && response.obtainData(Boolean.class)) {
            // 服务数据下载完成后查询服务
            mPullSv.onRefreshComplete();
            // Runs only when the service-data download reports true; it then reads the open
            // packages, which come back as the service list response.
            queryServices();
        } else if ("0X001003".equals(response.getMethodKey())
                //查询其它用户信息
                ) {
            // This key leads back to the local reload, which reads the profile and the packages
            // again.
            queryLocalOtherUserInfo();
        } else if ("0X005004".equals(response.getMethodKey())){
            //拨打电话返回接口
            closedLoadingDialog();
        }
    }

    @Override
    public void onError(String error) {
        // Any error ends both the loading dialog and the pull-to-refresh spinner, so neither stays
        // stuck.
        closedLoadingDialog();
        mPullSv.onRefreshComplete();
    }

    @Override
    public void onError(String methodKey, String error) {
        super.onError(methodKey, error);
        closedLoadingDialog();
        mPullSv.onRefreshComplete();
    }

    private void startServiceBagDetail(int index) {
        // Looks up the signed-in account's own user record to check its identity type.
        String voip = AccountSQLManager.getInstance().getUserIdentity();
        People user = UserSQLManager.getInstance().queryUser(voip);
        // Accounts with identity 1 or 7 get a toast instead of the package detail.
        if(user.getIdentity() == 1 || user.getIdentity() == 7){
            ToastUtil.shows(R.string.not_buy_service_package);
            return;
        }
        Intent intent = new Intent(this, ServiceDetailAct.class);
        // The Service object is passed whole as an extra under the key "service".
        intent.putExtra("service", mInfos.get(index));
        startActivity(intent);
    }

    /**
     * 获取其它医生信息
     */
    private void getOtherUserInfo() {
        // Two independent requests: the remote user-info query and the service-data download, both
        // reporting to this screen's callback.
        ContactRequest.queryOtherUserInfoByVoip(mOtherVoip,
                getCallback());
        // The shared GetServiceData instance for this voip id gets this screen's callback before
        // getData starts, so the download result arrives in onUpdateUI.
        GetServiceData.getInstance(mOtherVoip).setFinalCallBack(getCallback());
        GetServiceData.getInstance(mOtherVoip).getData();
    }

    /**
     * 添加关注
     */
    private void addFollowUser() {
        // Sends the signed-in account's identity and the shown user's voip id; the result comes
        // back under the addFollowUser key.
        ContactRequest.addFollowUser(AccountSQLManager.getInstance()
                        .getUserIdentity(), mOtherVoip, getCallback());
    }

    /**
     * 申请关注医生
     */
    private void applyFollowUser() {
        showLoadingDialog();
        // The result comes back under the applyFollowUser key, where the loading dialog is closed
        // and a toast is shown.
        ContactRequest
                .applyFollowUser(
                        AccountSQLManager.getInstance().getUserIdentity(),
                        mOtherVoip, getCallback());
    }

    /**
     * 从本地数据库获取用户信息
     */
    private void queryLocalOtherUserInfo() {
        // Reads the profile and the open packages from local data; the two results arrive
        // separately in onUpdateUI.
        ContactRequest.queryOtherDoctorInfo(mOtherVoip,
                getCallback());
        queryServices();
    }

    private void queryServices() {
        // Only packages that are not closed are queried; the result fills mInfos.
        ServiceRequest.queryNotCloseServices(mOtherVoip, getCallback());
    }

    private void updateView() {
        if (mDoctor == null) {
            finish();
        }
        mNameTv.setText(mDoctor.getUserName());
        // Sex 0 shows the male icon and any other value shows the female icon.
        if(mDoctor.getSex() == 0){
            mSexIv.setImageResource(R.drawable.male);
        }else{
            mSexIv.setImageResource(R.drawable.female);
        }
        // 设置头像
        AvatarImageDisplayer.getInstance().get(mDoctor.getPhoto(),mPhotoIv);
        // Only levels 5 and 4 have their own images; any other level, including 0, shows the
        // level-3 image.
        if(mDoctor.getCommentLevel() == 5){
            mAssessIv.setImageResource(R.drawable.comment_content_5);
        }else if(mDoctor.getCommentLevel() == 4){
            mAssessIv.setImageResource(R.drawable.comment_content_4);
        }else{
            mAssessIv.setImageResource(R.drawable.comment_content_3);
        }
        // 判断是否存在同事状态
        showColleagueState();
        // 是否为好友
        if (ConnectSQLManager.getInstance().queryConnectStatus(
                mDoctor.getVoip()) == 1) {
            getVis(true);
            visDoctorService(true);
        } else {
            getVis(false);
            visDoctorService(false);
            // 添加同事状态
            showColleague(false);
        }
        // The duty id is stored as a number but looked up as a string.
        String dutyName = DutySQLManager.getInstance().queryDutyNameById(
                String.valueOf(mDoctor.getDutyId()));
        // 设置相应的字段
        if(TextUtils.isEmpty(dutyName)){
            // Empty duty, hospital, department and skills fields all fall back to the same
            // placeholder text.
            dutyName = "无";
        }
        String hosName = TextUtils.isEmpty(mDoctor.getHospital()) ? "无"
                : mDoctor.getHospital();
        String departmentName = TextUtils.isEmpty(mDoctor.getDepartment()) ? "无"
                : mDoctor.getDepartment();
        String skills = TextUtils.isEmpty(mDoctor.getSkills()) ? "无"
                : mDoctor.getSkills();
        mDutyTv.setText(dutyName);
        mHosTv.setText(hosName);
        mDeparTv.setText(departmentName);
        mSkillsTv.setText(skills);
    }
    /**
     * 设置各个服务的数据显示
     */
    private void updateServiceView() {
        // A null or empty list shows the "no packages" view and hides the list.
        if(mInfos == null || mInfos.size() <= 0){
            findViewById(R.id.no_open_ds).setVisibility(View.VISIBLE);
            findViewById(R.id.ds_list).setVisibility(View.GONE);
            return ;
        }
        findViewById(R.id.no_open_ds).setVisibility(View.GONE);
        findViewById(R.id.ds_list).setVisibility(View.VISIBLE);
            // At most three packages are shown by name. With 5 packages, slots 1 to 3 show indexes
            // 0 to 2, and slot 4 becomes a "more" link with its price hidden.
            if(mInfos.size() >= 4){
                mDsItem4Ll.setVisibility(View.VISIBLE);
                mDsName4Tv.setText(R.string.top_item_desc_more);
                mMoney4Tv.setVisibility(View.INVISIBLE);
                updateDataService(3);
            }else if(mInfos.size() == 3){
                mDsItem4Ll.setVisibility(View.GONE);
                updateDataService(3);
            }else if(mInfos.size() == 2){
                mDsItem4Ll.setVisibility(View.GONE);
                mDsItem3Ll.setVisibility(View.GONE);
                updateDataService(2);
            }else if(mInfos.size() == 1){
                mDsItem4Ll.setVisibility(View.GONE);
                mDsItem3Ll.setVisibility(View.GONE);
                mDsItem2Ll.setVisibility(View.GONE);
                updateDataService(1);
            }
    }
    /**
     * 显示前 size 个服务套餐
     * 
     * @param size
     */
    private void updateDataService(int size) {
        // Slots beyond three are not filled here, so a size above 3 would only repeat the first
        // three.
        Service info = null;
        for (int i = 0; i < size; i++) {
            info = mInfos.get(i);
            if(i == 0){
                showDSName(mDsName1Tv, info.getServiceName());
                showDSMoney(mMoney1Tv, info.getPrice(), info.getLongTime());
                // Each slot is made visible again here, because an earlier call with a shorter
                // list may have hidden it.
                mDsItem1Ll.setVisibility(View.VISIBLE);
            }else if(i == 1){
                showDSName(mDsName2Tv, info.getServiceName());
                showDSMoney(mMoney2Tv, info.getPrice(), info.getLongTime());
                mDsItem2Ll.setVisibility(View.VISIBLE);
            }else if(i == 2){
                showDSName(mDsName3Tv, info.getServiceName());
                showDSMoney(mMoney3Tv, info.getPrice(), info.getLongTime());
                mDsItem3Ll.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示服务套餐的钱和时间
     * 
     * @param view
     */
    private void showDSMoney(TextView view, String money, String time) {
        // Shows the price after deletePointChar, followed by the duration text that
        // Service.getShowPrice builds from the time value.
        time = Service.getShowPrice(time);
        view.setText(StringUtil.deletePointChar(money) + time);
    }

    /**
     * 显示服务套餐的名称
     * 
     * @param view
     * @param name
     */
    private void showDSName(TextView view, String name) {
        if(TextUtils.isEmpty(name)){
            view.setText("");
            return;
        }
        // Names are cut to six characters. A 4-character name is split into two lines of two, for
        // example "ABCD" becomes "AB\nCD". Names of 5 or 6 characters stay on one line.
        if(name.length() > 6){
            name = name.substring(0,6);
        }
        if(name.length() == 4){
            StringBuffer sb = new StringBuffer(name);
            sb.insert(2,"\n");
            name = sb.toString();
        }
        view.setText(name);
    }

    /**
     * 非好友但是同事时，显示结束状态和申请关注按钮
     */
    private void showColleague(boolean isRefreshState) {
        // Only the non-refresh path is acted on. When the signed-in account follows this doctor's
        // company, the friend area and the follow button are shown even though the two are not
        // connected.
        if (!isRefreshState) {
            // 查询本地数据库
            if (EmployeeSQLManager.getInstance().isCompanyFollow(
                    AccountSQLManager.getInstance().getUserIdentity(),
                    mDoctor.getVoip())) {
                getVis(true);
                mSolicitudeBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置同事状态
     */
    private void showColleagueState() {
        // The colleague icon is only ever made visible here; it is never hidden again by this
        // screen.
        if (EmployeeSQLManager.getInstance().isCompanyFollow(
                AccountSQLManager.getInstance().getUserIdentity(),
                mDoctor.getVoip())) {
            mColleagueIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置按钮的显示与隐藏
     * 
     * @param isConnect
     *            是否是好友
     */
    private void getVis(boolean isConnect) {
        // 这个按钮显示的时候是申请关注的功能
        mSolicitudeBtn.setVisibility(isConnect ? View.GONE : View.VISIBLE);
        // 好友时显示的区域
        findViewById(R.id.detail_end).setVisibility(
                isConnect ? View.VISIBLE : View.GONE);
    }
    
    /**
     * 设置是否显示服务套餐信息
     * @param isConnect
     */
    private void visDoctorService(boolean isConnect){
        findViewById(R.id.doctor_service).setVisibility(isConnect ? View.VISIBLE : View.GONE);
    }

    /**
     * 跳转到二维码界面
     */
    private void getQrCodeActivity() {
        Intent intent = new Intent(this,MyCodeAct.class);
        // Passes the whole Doctor object and a flag that asks the QR screen to show its tips.
        intent.putExtra("extra_data", mDoctor);
        intent.putExtra("MyCodeAct.EXTRE_SHOW_TIPS", true);
        startActivity(intent);
    }

    @Override
    public void onDoNothing(SLDResponse response) {
        super.onDoNothing(response);
        // A response that needs no action still ends the pull-to-refresh spinner.
        mPullSv.onRefreshComplete();
    }

    @Override
    public void onDealCode(int code, SLDResponse response) {
        super.onDealCode(code, response);
        // Code 60011 triggers a reload of the profile and packages from local data after the base
        // class has handled the code.
        if(60011 == code){
            queryLocalOtherUserInfo();
        }
    }
}
