/*
 * Hosts the main screen after login: a four-page pager (workbench, messages, phone book, me)
 * driven by a footer bar, plus the startup requests that fill it. onCreate fires user,
 * authorisation, company and version requests whose results come back through onUpdateUI, each
 * branch picked by the response's method key; heavier setup runs two seconds later in delayInit.
 * Broadcasts refresh the unread badge and upload the push token. A scanned code is resolved to a
 * voip and stored in otherVoip until a reply, live or from the local user table, opens the
 * matching profile page.
 */
package com.rentarix.aihu.module.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.networkbench.agent.impl.NBSAppAgent;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.DBCfg;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.SessionSQLManager;
import com.rentarix.aihu.db.manager.UserAuthenSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.model.SystemCfg;
import com.rentarix.aihu.model.Version;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.book.enterprise.PhoneBookFrg;
import com.rentarix.aihu.module.book.user.DoctorPageAct;
import com.rentarix.aihu.module.book.user.PatientPageAct;
import com.rentarix.aihu.module.doccircle.DocExchangeFrg;
import com.rentarix.aihu.module.login.KickOffReceiver;
import com.rentarix.aihu.module.login.LoginAct;
import com.rentarix.aihu.module.message.CommunicationFrg;
import com.rentarix.aihu.module.push.receiver.HuaWeiPushClient;
import com.rentarix.aihu.module.search.SearchAct;
import com.rentarix.aihu.module.self.MyFrg;
import com.rentarix.aihu.module.self.setting.CheckAppVersionAct;
import com.rentarix.aihu.module.self.wallet.SetPaymentAmountAct;
import com.rentarix.aihu.module.services.GrayService;
import com.rentarix.aihu.module.workbench.WorkbenchFrg;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.impl.CheckWardRequest;
import com.rentarix.aihu.request.working.request.impl.CompanyRequest;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.request.working.request.impl.DeviceRequest;
import com.rentarix.aihu.request.working.request.impl.UserAuthenRequest;
import com.rentarix.aihu.request.working.request.impl.UserInfoRequest;
import com.rentarix.aihu.request.working.request.impl.VersionRequest;
import com.rentarix.aihu.sdk.SDKHelper;
import com.rentarix.aihu.sdk.helper.LoginHelper;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.thread.VersionQueue;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.ContactUtil;
import com.rentarix.aihu.util.DataUtil;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.LauncherDataLoadingUtil;
import com.rentarix.aihu.util.LoginStateUtil;
import com.rentarix.aihu.util.ServerPropertiesCfgUtil;
import com.rentarix.aihu.util.SystemBarHelper;
import com.rentarix.aihu.util.SystemUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.VersionConfig;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.MainFooterView;
import com.rentarix.common.judge.phone.maker.AndtoidRomUtil;
import com.rentarix.common.log.L;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;

import pub.devrel.easypermissions.EasyPermissions;

@BindLayout(id = R.layout.act_main, barId = R.layout.bar_launcher)
public class LauncherAct extends AbsActivity implements View.OnClickListener {

	@BindView(id = R.id.vp)
	private ViewPager mVp;
	@BindView(id = R.id.tv_title, txt = R.string.launcher_title_work_bench)
	private TextView mTitleTv;
	@BindView(id = R.id.action_bar_search, click = true)
	protected ImageView mSearchIv;
	@BindView(id = R.id.action_bar_scan, click = true)
	protected ImageView mScanIv;
	@BindView(id = R.id.custom_footer)
	private MainFooterView mFoot;
	@BindView(id = R.id.action_bar_rl, isViewEqualsLayout = true)
	private RelativeLayout mActionBarContrainer;
	@BindView(id = R.id.ll_bar)
	private LinearLayout mLlBar;
	/**
	 * Built once in initMain; its page indices are the same 0 to 3 used by the footer, the title
	 * switch and setCurrentItem.
	 */
	private MainFragmentAdapter mFragAdapter;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two must stay paired.
	 */
	private KickOffReceiver kickOffReceiver;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removes the login screen from the activity stack, so Back from here does not return to
		// it.
		ActivityStack.create().finishActivity(LoginAct.class);
		LoginHelper.ensurePushSDK();
		startService(new Intent(this, GrayService.class));
		// Sets up the per-user database config before any request below reads or writes user data.
		DBCfg.getUserDbCfg(AccountSQLManager.getInstance().getUserIdentity());
		LoginStateUtil.toLauncher();
		String identity = AccountSQLManager.getInstance().getUserIdentity();
		// Its reply arrives in onUpdateUI under "getUserInfo", which records progress and starts
		// the follow list and banner requests.
		UserInfoRequest.getUserInfo(identity, getCallback());
		UserAuthenRequest.getUserAuthen(identity, null);
		String companyId = PersonalInfoSQLManager.getInstance().get("comp_id");
		// An empty or "0" comp_id means the user has no company, so only the general version check
		// runs. Otherwise the company's update state is asked first; a false reply to it triggers
		// checkNewVersion from onUpdateUI.
		if (TextUtils.isEmpty(companyId) || "0".equals(companyId)) {
			VersionRequest.checkNewVersion(getCallback());
		} else {
			VersionRequest.checkUpdateState(companyId, getCallback());
			CompanyRequest.obtainSingleCompanyInfo(companyId, getCallback());
		}
		// initMain must run before setMsgUnReadNum and the bar styling below, since those use the
		// footer and the views it wires up.
		initMain();
		obtainCompanyInfo();
		// These three actions are the ones handleReceive acts on: two refresh the unread badge,
		// one carries the push token.
		register("com.rentarix.aihu.intent.unreadnum", "com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE",
				"com.push.const.push.identity");
		setMsgUnReadNum();
		mActionBarContrainer.setBackgroundResource(R.drawable.shape_transparent);
		mLlBar.setBackgroundResource(R.drawable.shape_transparent);
		SystemBarHelper.setStatusBarDarkMode(this);
		// The loading dialog is handed to LauncherDataLoadingUtil, which is then told about each
		// finished load from onUpdateUI.
		if (LauncherDataLoadingUtil.isShowDataProgressBar()) {
			LauncherDataLoadingUtil.setOnProgress(DialogUtil.showLoadingDataProgress(this));
			LauncherDataLoadingUtil.remember();
		}
		// Defers delayInit by 2000 ms so the pager and first requests are not slowed by data
		// loading and push setup.
		SLDThread.getInstance().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				delayInit();
			}
			
		}, 2000);
		kickOffReceiver = new KickOffReceiver();
        registerReceiver(kickOffReceiver, new IntentFilter("com.rentarix.aihu.intent.kickoff"));
	}
	/**
	 * 延期初始化
	 */
	private void delayInit(){
		// Runs on the main thread two seconds after onCreate. Company info is requested a second
		// time here, after the header flag is set and VersionQueue has started.
		DataUtil.initDrugDatas();
		DataUtil.initAreaData();
		// The contact insert is skipped entirely without WRITE_CONTACTS and, when allowed, runs as
		// an IO task off the main thread.
		if(EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_CONTACTS)){
			SLDThread.getInstance().ioTask(new Runnable() {
				
				@Override
				public void run() {
					ContactUtil.insertCustomeService(LauncherAct.this);
				}
			});
		}
		mSearchIv.setImageResource(R.drawable.action_bar_home_search_blue);
        mScanIv.setImageResource(R.drawable.action_bar_menu_scan_blue);
		ComplexReq.getSystemConfigs("tyfzqq_system_config", null, SystemCfg.class);
		// Enabled just before VersionQueue is started; the two calls keep that order.
		BaseParser.setIsCanPutHeaderInQueue(true);
		VersionQueue.getInstance().start();
		obtainCompanyInfo();
		initJpush();
	}

	private void initJpush(){
		// JPush debug logging follows the app's own debug flag.
		JPushInterface.setDebugMode(L.isDebug);
		JPushInterface.init(this);
		// Only one vendor push client is set up, chosen by ROM: MIUI gets the Xiaomi client, EMUI
		// the Huawei one; any other ROM relies on JPush alone.
		if(AndtoidRomUtil.isMIUI()){
			MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		}else if(AndtoidRomUtil.isEMUI()){
			// The Huawei client is released before it registers again, so it does not keep an
			// earlier registration.
			HuaWeiPushClient.getInstance().release();
			HuaWeiPushClient.getInstance().register();
		}
	}
	
	/**
	 * 设置未读消息数
	 */
	private void setMsgUnReadNum() {
		// The unread count is read from the session table on a background thread and passed via
		// setData/getData to the main thread, which updates the footer badge. The null check
		// covers a call that lands after the footer is gone.
		ThreadSwitch.subThread(new DataRunnable() {
			
			@Override
			public void run() {
				int count = SessionSQLManager.getInstance().queryUnreadNum();
				setData(count);
			}
		}).mainThread(new DataRunnable() {
			
			@Override
			public void run() {
				int count = (int)getData();
				if (mFoot != null) {
					mFoot.setMsgUnReadNum(count);
                }
			}
		});
	}

	/**
	 * 初始化Fragment和adapter
	 */
	private void initMain() {
		//首页
		Fragment communication = new CommunicationFrg();//通讯
        Fragment mailList = new PhoneBookFrg();//电话本
        Fragment workbench = new WorkbenchFrg();//工作台
        Fragment personal = new MyFrg();//我的
        ArrayList<Fragment> frags = new ArrayList<Fragment>();
        // The add order fixes the page order: workbench 0, communication 1, phone book 2, me 3,
        // matching the titles set in onPageSelected.
        frags.add(workbench);
        frags.add(communication);
        frags.add(mailList);
        frags.add(personal);
		mFragAdapter = new MainFragmentAdapter(getSupportFragmentManager(), frags);
		mVp.setAdapter(mFragAdapter);
        // With four pages, a limit of 4 keeps every page alive, so switching tabs never destroys a
        // fragment.
        mVp.setOffscreenPageLimit(4);
		mVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the footer highlight in step with swipes as well as with footer clicks.
				mFoot.select(position);
				// Page 0 shows a transparent bar with blue icons, the same look onCreate sets at
				// start; every other page gets the solid bar background and the plain icons.
				if (position == 0) {
					mActionBarContrainer.setBackgroundResource(R.drawable.shape_transparent);
					mLlBar.setBackgroundResource(R.drawable.shape_transparent);
					mSearchIv.setImageResource(R.drawable.action_bar_home_search_blue);
                    mScanIv.setImageResource(R.drawable.action_bar_menu_scan_blue);
				}else {
					mActionBarContrainer.setBackgroundResource(R.drawable.action_bar_bg);
					mLlBar.setBackgroundResource(R.drawable.action_bar_bg);
					mSearchIv.setImageResource(R.drawable.action_bar_home_search);
					mScanIv.setImageResource(R.drawable.action_bar_menu_scan);
				}
				switch (position) {
				case 0:
					mTitleTv.setText(R.string.launcher_title_work_bench);
					break;
				case 1:
					mTitleTv.setText(R.string.launcher_title_message);
					break;
				case 2:
					mTitleTv.setText(R.string.launcher_title_mail_list);
					break;
				case 3:
					mTitleTv.setText(R.string.launcher_title_me);
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		CheckWardRequest.getHospitalSetting();
		mFoot.setOnItemClickListener(new MainFooterView.OnItemClickListener() {

			@Override
			public void onFootItemClick(int index) {
				try {
					// Exceptions here are only printed, so an index the pager rejects leaves the
					// current page unchanged.
					mVp.setCurrentItem(index);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}

    /**
     * 保存扫码得到的voip
     */
    private String otherVoip = "";

    /**
     * 处理扫二维码的数据
     * @param voip
     */
    @Override
    protected void onDealScanData(String voip) {
    	// Payment codes go to the amount screen only if the user holds that authorisation,
    	// otherwise a tip is shown. Either way the method returns here and no profile lookup
    	// happens.
    	if(voip.startsWith("gathering") 
    			|| voip.startsWith("entity_card")){
    		if(UserAuthenSQLManager.getInstance().isHasYYSKR()){
    			Bundle bundle = new Bundle();
        		bundle.putString("SetPaymentAmount.qrcode.str", voip);
        		ActManager.startAct(bundle, SetPaymentAmountAct.class);
    		}else{
    			ToastUtil.shows(R.string.tip_no_auth_yyskr);
    		}
    		return;
    	}
    	// An "http" code is first turned into a voip by a request of its own. A plain code is
    	// taken as the voip itself; both then query user info by voip, which comes back as
    	// "getOtherUserInfo".
    	if (voip.startsWith("http")) {
            //获取到扫码结果
            ContactRequest.queryOtherUserInfoByHttp(voip, new SLDUICallback() {
                @Override
                public void onResponse(SLDResponse response) {
                    if (response != null && response.getData() != null) {
                        otherVoip = response.obtainData(String.class, "voip");
                        if (!TextUtils.isEmpty(otherVoip)) {
                            ContactRequest.queryOtherUserInfoByVoip(otherVoip, getCallback());
                        }
                    }
                }
            });
        } else {
            //获取到扫码结果
            otherVoip = voip;
            //根据voip查询用户信息
            ContactRequest.queryOtherUserInfoByVoip(otherVoip, getCallback());
        }
    }

    /**
     * 关闭弹窗并且根据队列中返回的数据是否存在判断
     *
     * @param data
     */
    @Override
    public void onDoNothing(SLDResponse data) {
        closedLoadingDialog();
        // Reached when the lookup yields no update. The profile is then taken from the local user
        // table by the stored otherVoip, and startAct returns quietly if none is cached.
        if (data != null && !TextUtils.isEmpty(otherVoip) && data.isMethodKey("getOtherUserInfo")){
        	startAct(UserSQLManager.getInstance().queryUser(otherVoip));
        }
    }

    /**
     * 执行页面跳转
     *
     * @param bean
     */
    private void startAct(People bean) {
    	// A missing user or an empty voip opens nothing and leaves otherVoip as it was.
    	if (bean == null || TextUtils.isEmpty(bean.getVoip())) {
			return;
		}
        Bundle b;
        b = new Bundle();
        b.putString("otherVoipId", bean.getVoip());
        b.putInt("ifConnect", 1);
        // Doctors and patients have separate profile screens; both get the voip and ifConnect = 1.
        if (bean.isDoctor()) {
            ActManager.startAct(b, DoctorPageAct.class);
        } else {
            ActManager.startAct(b, PatientPageAct.class);
        }
        // Cleared only after a page opens, so onDoNothing will not reopen it for an unrelated
        // reply.
        otherVoip = "";
    }

    /**
     * 处理请求返回的数据
     *
     * @param data
     */
    @Override
	public void onUpdateUI(SLDResponse data) {
    	closedLoadingDialog();
		if(data == null)
			return;
		if(data.isMethodKey("getUserInfo")){
			LauncherDataLoadingUtil.getUserInfoOver();
			People user = data.obtainData(People.class);
			String companyId = PersonalInfoSQLManager.getInstance().get("comp_id");
			// With no company there is no company-info step to wait for, so loading is marked
			// complete right after user info.
			if(TextUtils.isEmpty(companyId) || "0".equals(companyId)){
				LauncherDataLoadingUtil.allOver();
			}
			if(user != null && !TextUtils.isEmpty(user.getPhone())){
				// For example, phone "555" with comp_id "12" gives "555_12"; an empty comp_id
				// gives "555_".
				String userId = user.getPhone() + "_" + companyId;
				NBSAppAgent.setUserIdentifier(userId);
				NBSAppAgent.setUserCrashMessage(user.getUserName(), userId);
			}
			//获取关注列表
	        ComplexReq.getFollowDatas("tyfzqq_hos_unit_depart_info_list",getCallback(),true);
	        //宣传标语
	        ComplexReq.getPropagandaInfoList("tyfzqq_propaganda_info_list",new SLDUICallback(){
			// The same banner broadcast is sent on a normal reply and on a no-change reply, so
			// listeners refresh either way.
			@Override
			public void onResponse(SLDResponse response) {
				BroadCastUtil.sendBroadCast("com.rentarix.aihu.update.banner.datas",1000);
			}

			@Override
			public void onDoNoting(SLDResponse data) {
				super.onDoNoting(data);
				BroadCastUtil.sendBroadCast("com.rentarix.aihu.update.banner.datas",1000);
			}
	        	
	        });
		}else if(data.isMethodKey("getCompanyInfo")){
			LauncherDataLoadingUtil.getCompanyInfoOver();
			BroadCastUtil.sendBroadCast("com.rentarix.aihu.intent.update.consultation");
		} else if ("getOtherUserInfo".equals(data.getMethodKey())) {
        	closedLoadingDialog();
            People bean = null;
            if (data.getData() != null) {
                bean = data.obtainData(People.class);
            }
            // Only a user whose voip passes SDKHelper.isVoip opens a profile; any other reply,
            // including empty data, shows the no-person toast.
            if (bean != null && SDKHelper.isVoip(bean.getVoip())) {
                startAct(bean);
            } else {
                ToastUtil.shows(R.string.scan_code_no_people);
            }
            return;
		} else if ("icallapi/user/3.0.0/getChatLog".equals(data.getMethodKey())){
			BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
		}else if("icallapi/updatecompany/updateCompany".equals(data.getMethodKey())){
			// Cast to a primitive boolean, so this branch expects a non-null Boolean payload;
			// false falls back to the general version check.
			if(!(boolean) data.getData()){
				VersionRequest.checkNewVersion(getCallback());
			}
		} else if(ServerPropertiesCfgUtil.getVersionXmlUrl().equals(data.getMethodKey())){
			Version version = (Version) data.getData();
			if(version != null){
				String localVersion = SystemUtil.getVersion();
				String remoteVersion = version.getVersion();
				if(TextUtils.isEmpty(remoteVersion)){
					return;
				}
				try{
					String[] localVs = localVersion.split("\\.");
					String[] remoteVs = remoteVersion.split("\\.");
					boolean isNewVersion = false;
					// Segments are compared as integers from the left, and the first difference
					// decides. Local "1.2.3" vs remote "1.3": 1 = 1, then 2 < 3, so there is a new
					// version. Local "1.2" vs remote "1.2.1": the loop stops after two equal
					// segments and reports none. A non-numeric segment throws, is logged, and
					// leaves VersionConfig untouched.
					for(int i=0;i<Math.min(localVs.length, remoteVs.length);i++){
						int localV = Integer.valueOf(localVs[i]);
						int remoteV = Integer.valueOf(remoteVs[i]);
						if (localV < remoteV) {
							isNewVersion = true;
							break;
						} else if (localV > remoteV) {
							isNewVersion = false;
							break;
						}
					}
					if(isNewVersion){
						VersionConfig.setHasNewVersion(true);
						Intent intent = new Intent(this, CheckAppVersionAct.class);
						intent.putExtra("extra_version", version);
						startActivity(intent);
					}else{
						VersionConfig.setHasNewVersion(false);
					}
				}catch(Exception e){
					L.e(e.toString());
				}
			}
		} else if(data.isMethodKey("tyfzqq_hos_unit_depart_info_list")){
			// Marks the follow list requested in the getUserInfo branch as loaded.
			LauncherDataLoadingUtil.getFollowUserOver();
		}
	}
	
	/**
	 * 获取公司信息
	 */
	private void obtainCompanyInfo() {
		CompanyRequest.getCompanyInfo(getCallback());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_search:
			this.startActivity(new Intent(this, SearchAct.class));
			break;
		case R.id.action_bar_scan:
			// The scan result comes back through onDealScanData.
			ActManager.startScanQrcodeAct(this);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void handleReceive(Context context, Intent intent) {
        if (intent == null) {
			return;
		}
        String action = intent.getAction();
        // Without an action, or once the footer is gone, the broadcast is dropped.
        if (TextUtils.isEmpty(action) || mFoot == null)
            return;
        if (action.equals("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE") || action.equals("com.rentarix.aihu.intent.unreadnum")) {
            setMsgUnReadNum();
        } else if ("com.push.const.push.identity".equals(action)) {
            // The push token is read from the extra keyed by the same string as the action and
            // sent to the server with no callback.
            String device = intent.getStringExtra("com.push.const.push.identity");
            L.e(TAG, "push identity is " + device);
            DeviceRequest.saveDeviceToken(device, null);
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed to the static DocExchangeFrg handler, since the page fragments do not
		// receive them here.
		DocExchangeFrg.ActivityResult(requestCode, resultCode, data);
	}
	
	class MainFragmentAdapter extends FragmentPagerAdapter{
		private ArrayList<Fragment> mFrags;
		
		public MainFragmentAdapter(FragmentManager fm, ArrayList<Fragment> frags) {
			super(fm);
			mFrags = frags;
		}

		@Override
		public Fragment getItem(int position) {
			return mFrags.get(position);
		}

		@Override
		public int getCount() {
			return mFrags.size();
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
			// so all pages are rebuilt instead of being kept as they were.
			return POSITION_NONE;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(kickOffReceiver);
	}

    private void initUmengPush(){
    }

}
