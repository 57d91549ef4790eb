/*
 * Drives the workbench tab: a banner carousel, a ticker of today's clinic notices with per-type
 * counters, a grid of service tiles, and a list of recommended articles. Data comes from local SQL
 * managers and request classes; network results return through onUpdateUI, and broadcasts come
 * through handleReceive, which forwards them to mHandler so the UI rebuilds happen there.
 * Background work runs on a sub thread and hands its result to a main-thread step through
 * ThreadSwitch. The ticker is driven by a java.util.Timer whose ticks hop back to the main thread
 * to animate mScrollTextView. Tapping a tile sends its AuthenMenu to onClick, which routes it by
 * URL scheme and menu code.
 */
package com.rentarix.aihu.module.workbench;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.ClinicSQLManager;
import com.rentarix.aihu.db.manager.DoctorSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserAuthenSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.AuthenMenu;
import com.rentarix.aihu.model.Banner;
import com.rentarix.aihu.model.ClinicNotice;
import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.model.HospitalUnitInfo;
import com.rentarix.aihu.model.PblMenu;
import com.rentarix.aihu.model.ResDuty;
import com.rentarix.aihu.model.dk.DKCacheInfo;
import com.rentarix.aihu.model.dk.Login;
import com.rentarix.aihu.model.dk.PblData;
import com.rentarix.aihu.model.dk.ThirdAuthList;
import com.rentarix.aihu.module.base.AbsFragment;
import com.rentarix.aihu.module.base.BaseHandler;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.clinic.ClinicAct;
import com.rentarix.aihu.module.clinic.NoticeEmergency;
import com.rentarix.aihu.module.self.doctorauth.PerfectDoctorAuthAct;
import com.rentarix.aihu.module.workbench.adapter.BannerAdapter;
import com.rentarix.aihu.module.workbench.adapter.RecommendAdapter;
import com.rentarix.aihu.module.workbench.dk.ClinicalGuideAct;
import com.rentarix.aihu.module.workbench.dk.DkWebViewAct;
import com.rentarix.aihu.module.workbench.dk.DrugReferenceAct;
import com.rentarix.aihu.module.workbench.dk.ExamH5Act;
import com.rentarix.aihu.module.workbench.dk.MldWebViewAct;
import com.rentarix.aihu.module.workbench.dk.RecordAudioAct;
import com.rentarix.aihu.module.workbench.dk.SeekPotAct;
import com.rentarix.aihu.module.workbench.dk.WxjsWebViewAct;
import com.rentarix.aihu.module.workbench.dk.YsqWebViewAct;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.DKStepName;
import com.rentarix.aihu.request.working.request.complex.ComplexReq;
import com.rentarix.aihu.request.working.request.impl.AddressBookRequest;
import com.rentarix.aihu.request.working.request.impl.ClinicRequest;
import com.rentarix.aihu.request.working.request.impl.DKProductRequest;
import com.rentarix.aihu.request.working.request.impl.FamilyDoctorRequest;
import com.rentarix.aihu.request.working.request.impl.PersonInfoRequest;
import com.rentarix.aihu.request.working.request.impl.UserInfoRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.thread.VersionQueue;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.DensityUtils;
import com.rentarix.aihu.util.DialogUtil;
import com.rentarix.aihu.util.LauncherDataLoadingUtil;
import com.rentarix.aihu.util.ServerPropertiesCfgUtil;
import com.rentarix.aihu.util.StartAppUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.VersionConfig;
import com.rentarix.aihu.util.ViewPagerUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.CirclePointView;
import com.rentarix.aihu.view.WorkbenchHorizontalLinearView;
import com.rentarix.aihu.view.XListView;
import com.rentarix.aihu.view.dialog.DialogManager;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

@BindLayout(id = R.layout.frg_workbench_ui)
@NBSInstrumented
public class WorkbenchFrg extends AbsFragment implements View.OnClickListener, Animation.AnimationListener {
    /**
     * Intent extra key under which onClick passes the tile's need-sign-password flag to the pages
     * it opens.
     */
    public final static String NEED_SIGN_PASSWORD = "NEED_SIGN_PASSWORD";
    private static final int REQUEST_LOCATION_PERMISSIONS = 276;
    public final static int EVENT_1 = 0x100;//刷新待办通知
    public final static int EVENT_2 = 0x200;//收到刷新服务的广播，重新刷新服务
    public final static int EVENT_3 = 0x300;//更新广告轮播图
    /**
     * Index into mScrollList of the text the ticker shows; each tick advances it and wraps to 0
     * after the last entry.
     */
    private int mSrollCount = 0;
    /**
     * Decides which path builds the ticker timer: the post in initView while true, setNoticeDate
     * once false. Both paths set it to false.
     */
    private boolean isFirstTime = true;
    @BindView(id = R.id.workbench_critical_value)
    private TextView mCriticalCount;//危急值
    @BindView(id = R.id.workbench_consultation_notice)
    private TextView mConsultationCount;//会诊
    @BindView(id = R.id.workbench_hospitalization)
    private TextView mHospitalizationCount;//住院
    @BindView(id = R.id.workbench_today_surgery)
    private TextView mSurgeryCount;//手术
    @BindView(id = R.id.workbench_scroll_container)
    private RelativeLayout mScrollTextContainer;
    @BindView(id = R.id.to_do_today_count)
    private TextView mTodayToDoCount;
    @BindView(id = R.id.to_do_today_scroll_textview)
    private TextView mScrollTextView;//滚动栏
    /**
     * Banner
     **/
    @BindView(id = R.id.fl_banner)
    private FrameLayout mBannerPointFl;//小圆点容器
    private BannerAdapter mAdapter;
    @BindView(id = R.id.vp_banner)
    private ViewPager mBannerVp;
    @BindView(id = R.id.ll_banner_point)
    private LinearLayout mBannerPointLl;//小圆点
    /**
     * Banner dots keyed by dot index; filled by initPoints and cleared at the start of every
     * initBanner.
     */
    private SparseArray<ImageView> mBannersPointsView;
    @BindView(id = R.id.tv_banner_title)
    private TextView mBannerTitleTv;
    /**
     * Kept so initBanner can remove the previous page listener before adding a new one, which
     * leaves exactly one listener on the pager.
     */
    private ViewPager.OnPageChangeListener mBannerPageListener;

    /**
     * Created in onActivityCreated; handleReceive only posts EVENT_1..EVENT_3 to it, and
     * onDestroyView clears its queue.
     */
    private Handler mHandler;
    private String mHospitalId;
    /**
     * Rebuilt by every ticker refresh; cancelling it stops the ticks, and onDestroyView cancels
     * and nulls it.
     */
    private Timer mScrollTimer;
    private TimerTask mScrollTimerTask;
    /**
     * Notices shown in the ticker, in ascending work date after sort(); setNoticeDate replaces the
     * whole list instead of editing it.
     */
    private List<ClinicNotice> mScrollList = new ArrayList<ClinicNotice>();
    /**
     * Page that the postRun loop moves to next; the page listener sets it to the selected page
     * plus one.
     */
    private int bannerSelectedIndex = 1;
    /**
     * PullToRefreshScrollView
     ***/
    @BindView(id = R.id.prsv)
    private PullToRefreshScrollView mPullToRefreshScrollView;

    /**
     * 服务菜单
     **/
    @BindView(id = R.id.work_bench_service_viewpager)
    private ViewPager mPager;
    @BindView(id = R.id.cPointView)
    private CirclePointView mPointView;

    /***
     * 待办相关标题
     ****/

    @BindView(click = true, id = R.id.notice_in_hospital)
    private LinearLayout mInHospitalContainer;//住院
    @BindView(click = true, id = R.id.notice_consultation)
    private LinearLayout mConsultationContainer;//会诊
    @BindView(click = true, id = R.id.notice_schuding)
    private LinearLayout mSchudingContainer;//手术
    @BindView(click = true, id = R.id.notice_emergency)
    private LinearLayout mEmergencyContainer;//急诊
    @BindView(click = true, id = R.id.today_work_container)
    private LinearLayout mTodayWorkContainer;//今日工作

    @BindView(id = R.id.lv_recommends)
    private XListView mArticleXlv; //推荐内容
    private RecommendAdapter recommendsAdapter;//推荐内容适配器

    /**
     * 底部查询
     **/
    @BindView(id = R.id.ll_bottom_list)
    private LinearLayout mBottomListLl;
    /**
     * Tab menus from the last PBL_MENU_LIST response, handed to mHLV.
     */
    protected List<PblMenu> pblMenuList;
    @BindView(id = R.id.horizontal)
    protected WorkbenchHorizontalLinearView mHLV;//水平标签


    /**
     * Menu tab currently picked, either from a tap on mHLV or the first entry of a PBL_MENU_LIST
     * response.
     */
    protected PblMenu mCurMenu;

    /**
     * Next article page to request; a value of 1 makes the next PBL_LIST response replace
     * pblDataList instead of appending to it.
     */
    private int page;
    /**
     * ID card read at each pull-down refresh; parsePHPLoginData later stores it as the user card.
     */
    private String idcard;
    private View requestDialogView;
    private EditText mReuqestEt;
    private String mVoip;
    /**
     * All article pages loaded so far, shown by recommendsAdapter.
     */
    private List<PblData> pblDataList = new ArrayList<PblData>();
    private final int MAX_ITEM = 10;

    /**
     * Builds the tab once the activity exists: handler, guide dialog, refresh setup, views,
     * broadcast registration, then the menu tiles, version entries and the company-info request.
     * initRefreshAndArticles runs before initView so recommendsAdapter is set before anything can
     * finish a refresh.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBottomListLl.setVisibility(View.GONE);

        // Every message runs on the main thread, so each case may touch views directly.
        mHandler = new BaseHandler(getActivity()) {
            @Override
            public void handleMsg(Message msg) {
                switch (msg.what) {
                    case EVENT_1:
                        setNoticeDate();
                        break;
                    case EVENT_2:
                        // Service refresh: reloads the menus, drops filtered codes, sorts, and
                        // rebuilds the tile pager only when something remains; an empty result
                        // leaves the old tiles in place.
                        ArrayList<AuthenMenu> dataList = UserAuthenSQLManager.getInstance().queryWorkBenchMenu();
                        List<AuthenMenu> datas = deleteQGCode(dataList);
                        sort(datas);
                        if (datas.size() != 0) {
                            mPointView.setVisibility(View.VISIBLE);
                            setMenuPager(datas);
                        }
                        // Units are fetched only when hasYLT reports true; their response, keyed
                        // getHospitalGroupList in onUpdateUI, rebuilds the banners.
                        if (UserAuthenSQLManager.getInstance().hasYLT()) {
                            AddressBookRequest.getHosUnitList(getCallback());
                        }
                        break;
                    case EVENT_3:
                        initBanner();
                        break;
                }
            }
        };
        mBannersPointsView = new SparseArray<ImageView>();

        //首次进入时显示引导图
        if (!VersionConfig.getSettingWorkTabTips()) {
            DialogUtil.showGuideDialog(R.drawable.bg_worktab_tips);
            VersionConfig.setSettingWorkTabTips(true);
        }
        // Reading from the database, filtering and sorting run on the sub thread; only
        // setMenuPager runs on the main thread.
        initRefreshAndArticles();
        initView();
        // These four actions are the ones handleReceive maps to EVENT_1, EVENT_2 and EVENT_3.
        register("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE", "com.rentarix.aihu.intent.refreshService",
                "com.rentarix.aihu.intent.update.consultation", "com.rentarix.aihu.update.banner.datas");
        //加载工作台菜单
        ThreadSwitch.subThread(new DataRunnable() {
            @Override
            public void run() {
                List<AuthenMenu> dataList = UserAuthenSQLManager.getInstance().queryWorkBenchMenu();
                // Returning before setData leaves getData null, so the main-thread step hides
                // mPointView when there are no menus.
                if (dataList == null || dataList.size() == 0) return;
                List<AuthenMenu> datas = deleteQGCode(dataList);
                sort(datas);
                setData(datas);
            }
        }).mainThread(new DataRunnable() {
            @Override
            public void run() {
                if (getData() != null) {
                    List datas = (List) getData();
                    setMenuPager(datas);
                } else {
                    mPointView.setVisibility(View.GONE);
                }
            }
        });
        // Adds two version entries, each with version 1 and the request path or key it belongs to.
        VersionQueue queue = VersionQueue.getInstance();
        queue.put(queue.newVersion("authVersion", 1, "icallapi/appAuthen/3.0.0/getUserAuthenInfo"));
        queue.put(queue.newVersion("propagandaVersion", 1, "getPropagandaInfoList"));

        //请求获取tyfzqq_company_infos所有数据
        ComplexReq.getCompanyInfos("tyfzqq_company_infos", new SLDUICallback() {
            @Override
            public void onResponse(SLDResponse response) {
                // All three callbacks report completion the same way, so the launcher loading step
                // finishes whether the request succeeds or fails.
                LauncherDataLoadingUtil.getAllCompanysInfoOver();
            }

            @Override
            public void onException(HttpRequestParams params, String message) {
                LauncherDataLoadingUtil.getAllCompanysInfoOver();
            }

            @Override
            public void onException(String action, String message) {
                LauncherDataLoadingUtil.getAllCompanysInfoOver();
            }
        });
    }

    /**
     * Sets up pull-to-refresh and the article list. Only pulling from the start refreshes; a
     * refresh is also started automatically five seconds after setup.
     */
    private void initRefreshAndArticles() {
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        recommendsAdapter = new RecommendAdapter();
        mArticleXlv.setAdapter(recommendsAdapter);
        recommendsAdapter.setShowTxtWhenEmpty("暂无数据");

        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Each pull-down rereads the ID card, puts it in DKCacheInfo, reloads notices,
                // logs in to both backends, and reloads user info, team profile and, when hasYLT
                // is true, the hospital units.
                idcard = PersonalInfoSQLManager.getInstance().get("idCard");
                DKCacheInfo.get().setIdCard(idcard);
                getNoticeDate();//刷新待办
                loginByJava();
                loginByPHP();
                // Resets paging so the next article page replaces the list instead of being
                // appended.
                page = 1;
                UserInfoRequest.getUserInfo(AccountSQLManager.getInstance().getUserIdentity(), getCallback(), true);
                FamilyDoctorRequest.getMyFxylTeamProfile(null);
                if (UserAuthenSQLManager.getInstance().hasYLT()) {
                    AddressBookRequest.getHosUnitList(getCallback());
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pulling up only shows a toast, and onRefreshComplete releases the spinner
                // straight away.
                ToastUtil.shows("我是有底线的");
                mPullToRefreshScrollView.onRefreshComplete();
            }
        });
        // setRefreshing starts a refresh programmatically, which shows the spinner five seconds
        // after setup.
        mPullToRefreshScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshScrollView.setRefreshing();
            }
        }, 5000);
    }

    /**
     * Reads the hospital id, builds the banners, arms the banner auto-advance loop, builds the
     * first ticker and wires the menu tabs.
     */
    private void initView() {
        try {
            // A failure is only logged, so mHospitalId stays null; it is later used in the JRYY
            // intent and in the app download address.
            mHospitalId = PersonalInfoSQLManager.getInstance().get("comp_id");
        } catch (Exception e) {
            L.e(e.toString());
        }
        initBanner();
        // The first layout change starts the postRun loop, and the listener removes itself so
        // later layouts don't start more loops.
        mBannerVp.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                postRun();
                mBannerVp.removeOnLayoutChangeListener(this);
            }
        });
        //滚动栏
        mScrollTextView.post(new Runnable() {
            @Override
            public void run() {
                // Runs as a post on the view so the height and bottom read below come from a view
                // that has been laid out.
                sort();
                if (isFirstTime) {
                    if (mScrollTimer != null) {
                        mScrollTimer.cancel();
                        mSrollCount = 0;
                    }
                    // With no notices the ticker shows the no-data text and clears isFirstTime, so
                    // the next setNoticeDate builds the timer instead.
                    if (mScrollList.size() == 0) {
                        mScrollTextView.setText(R.string.work_bench_nodatas);
                        isFirstTime = false;
                    } else {
                        sort();
                        mScrollTextView.setText(mScrollList.get(0).getScrollText());
                        try {
                            if (isFirstTime) {
                                // The slide-out distance is the view's bottom plus the gap between
                                // bottom and height. Height 40 and bottom 100 give 100 + (100 -
                                // 40) = 160 px.
                                final int topY = mScrollTextView.getMeasuredHeight();
                                final int bottomY = mScrollTextView.getBottom() + (mScrollTextView.getBottom() - topY);

                                // Timer tasks run on a background thread, so each tick moves its
                                // view work to the main thread through SLDThread.
                                mScrollTimerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        SLDThread.getInstance().mainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Index wrap: with three notices the ticker shows 0,
                                                // 1, 2, 0.
                                                if (mSrollCount < mScrollList.size() - 1) {
                                                    mSrollCount++;
                                                } else {
                                                    mSrollCount = 0;
                                                }
                                                mScrollTextView.clearAnimation();
                                                // Slides the current text up and out. The listener
                                                // is this fragment, so onAnimationEnd swaps in the
                                                // text at mSrollCount and slides it back in.
                                                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -bottomY);
                                                animation.setFillAfter(true);
                                                animation.setDuration(300);
                                                mScrollTextView.setAnimation(animation);
                                                animation.setAnimationListener(WorkbenchFrg.this);
                                            }
                                        });
                                    }
                                };
                                mScrollTimer = new Timer();
                                // First tick after 2.5 s, then one every 2.5 s until the timer is
                                // cancelled.
                                mScrollTimer.schedule(mScrollTimerTask, 2500, 2500);
                                isFirstTime = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // Tapping a tab makes it current and resets paging to page 1.
        mHLV.setOnItemClickListener(new WorkbenchHorizontalLinearView.OnItemClickListener() {
            @Override
            public void onClick(PblMenu pblMenu) {
                mCurMenu = pblMenu;
                page = 1;
                selectUpdatePblMenu();
            }
        });
    }

    private void selectUpdatePblMenu() {
        if (mCurMenu == null)
            return;

        if (!TextUtils.isEmpty(mCurMenu.getId())) {
        }
    }

    /**
     * Rebuilds the banner pager from stored banners with status '0'. A head banner is placed in
     * front only when the HospitalUnitInfo with id '18' exists. The method also recreates the dots
     * and the page listener.
     */
    private void initBanner() {
        mBannersPointsView.clear();
        // If the query returns null, no head banner is added and the dot bar is hidden below.
        List<Banner> banners = SqlManager.getInstance().findAllByWhere(Banner.class, "status='0'");
        if (banners != null) {
            // Chooses one of two image codes depending on whether the environment string resource
            // equals "released".
            String imgCode = "released".equals(getString(R.string.environment)) ? "OS3MG8PG496WAUORLX6MLF9U.png" : "OS3MGCSCOVZ30UMFY4UFX9EY.png";
            Banner headBanner = new Banner();
            headBanner.setTitle("abc1111234");
            headBanner.setImgCode(imgCode);
            // Whether the head banner is shown depends on this row, which is why a
            // getHospitalGroupList response calls initBanner again.
            HospitalUnitInfo unitInfo = SqlManager.getInstance().findByWhere(HospitalUnitInfo.class, "id='18'");
            if (unitInfo != null) {
                banners.add(0, headBanner);
            }
        }
        // The adapter count, not the list size, decides how many dots initPoints draws.
        mAdapter = new BannerAdapter(banners, getActivity());
        mBannerVp.setAdapter(mAdapter);
        initPoints();
        //设置bar
        if (banners == null || banners.size() == 0) {
            mBannerPointFl.setVisibility(View.INVISIBLE);
        } else {
            mBannerPointFl.setVisibility(View.VISIBLE);
        }
        // The dot count is fixed when this listener is created. A later initBanner rebuilds the
        // dots and replaces this listener.
        int len = mBannersPointsView.size();
        // Removing the old listener first stops a listener from an earlier build from acting on
        // the new dots.
        if (mBannerPageListener != null) {
            mBannerVp.removeOnPageChangeListener(mBannerPageListener);
        }
        mBannerPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Stores the page after the selected one, so the next postRun tick moves forward
                // one page.
                bannerSelectedIndex = arg0 + 1;
                for (int i = 0; i < len; ++i) {
                    ImageView view = mBannersPointsView.get(i);
                    if (view != null) {
                        view.setBackgroundResource(R.drawable.shape_banner_point_unselected);
                    }
                }
                // Resets every dot, then marks the one at the adapter's getCalcCnt result for this
                // page as selected.
                ImageView view = mBannersPointsView.get(mAdapter.getCalcCnt(arg0));
                if (view != null) {
                    view.setBackgroundResource(R.drawable.shape_banner_point_selected);
                }
                // The title follows the page through the adapter's getBanner.
                Banner b = mAdapter.getBanner(arg0);
                setBannerTitle(b);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        };
        mBannerVp.addOnPageChangeListener(mBannerPageListener);
        // Pages are shown before any swipe happens, so the first banner's title is set here
        // directly.
        if (banners != null && banners.size() > 0) {
            setBannerTitle(banners.get(0));
        }
        //初始选择第二项
        bannerSelectedIndex = 1;
    }

    /**
     * Shows a banner title. Titles longer than 50 characters are cut to 50 with "..." added, so a
     * 60-character title becomes 53 characters; an empty title leaves the label blank.
     */
    private void setBannerTitle(Banner b) {
        if (b != null) {
            mBannerTitleTv.setText("");
            String title = b.getTitle();
            if (!TextUtils.isEmpty(title)) {
                if (title.length() > 50) {
                    title = title.substring(0, 50) + "...";
                }
                mBannerTitleTv.setText(title);
            }
        }
    }

    /**
     * Sets up the auto-advance loop: every 5 s it moves to bannerSelectedIndex and then schedules
     * itself again. With fewer than two pages it only reschedules.
     */
    private void postRun() {
        mBannerVp.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdapter.getCnt() >= 2) {
                    mBannerVp.setCurrentItem(bannerSelectedIndex);
                }
                postRun();
            }
        }, 5000);
    }

    /**
     * Draws one dot for each adapter page, the first as selected, with 2 dp of margin on each
     * side, and records each dot under its index for the page listener.
     */
    private void initPoints() {
        mBannerPointLl.removeAllViews();
        int len = mAdapter.getCnt();
        for (int i = 0; i < len; ++i) {
            ImageView iv = new ImageView(getActivity());
            if (i == 0) {
                iv.setBackgroundResource(R.drawable.shape_banner_point_selected);
            } else {
                iv.setBackgroundResource(R.drawable.shape_banner_point_unselected);
            }
            mBannersPointsView.put(i, iv);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ll.leftMargin = DensityUtils.dip2px(2);
            ll.rightMargin = DensityUtils.dip2px(2);
            mBannerPointLl.addView(iv, ll);
        }
    }

    /**
     * Clears pending handler messages first so no queued event rebuilds views after they are gone,
     * then stops the ticker task and timer.
     */
    @Override
    public void onDestroyView() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        if (mScrollTimerTask != null) {
            mScrollTimerTask.cancel();
            mScrollTimerTask = null;
        }
        if (mScrollTimer != null) {
            mScrollTimer.cancel();
            mScrollTimer = null;
        }
    }

    /**
     * Rebuilds the ticker and the counters. The sub thread collects today's unread notices,
     * current conversations, and unhandled emergencies. The main thread installs that list,
     * updates the today and critical counts, requests the three per-type counts, and restarts the
     * ticker timer.
     */
    public void setNoticeDate() {
        try {
            final List<ClinicNotice> mTempList = new ArrayList<ClinicNotice>();
            final List<ClinicNotice> mNewList = new ArrayList<ClinicNotice>();
            ThreadSwitch.subThread(new DataRunnable() {
                @Override
                public void run() {
                    Calendar mNowCal = Calendar.getInstance();
                    // The new list starts with the query result here. The next two steps append
                    // to it, and the main thread then puts it in place of mScrollList.
                    mNewList.addAll(ClinicSQLManager.getInstance().queryWhat(ClinicAct.NOTICE_STATUES_UNREAD, mNowCal.get(Calendar.DAY_OF_WEEK) - 1));
                    // The conversation query is also given the current time in milliseconds.
                    mNewList.addAll(ClinicSQLManager.getInstance().queryConver(mNowCal.get(Calendar.DAY_OF_WEEK) - 1, System.currentTimeMillis()));
                    // Emergencies are loaded into a separate list first so that only entries whose
                    // detail body reports not handled are added.
                    mTempList.addAll(ClinicSQLManager.getInstance().queryByTypeAndDay(ClinicAct.NOTICE_TYPE_EMERGENCY, mNowCal.get(Calendar.DAY_OF_WEEK) - 1));
                    for (int i = 0; i < mTempList.size(); i++) {
                        NoticeEmergency mEmergency = (NoticeEmergency) mTempList.get(i).getDetailBody();
                        if (!mEmergency.getIsHandle()) {
                            mNewList.add(mTempList.get(i));
                        }
                    }
                }
            }).mainThread(new DataRunnable() {
                @Override
                public void run() {
                    Calendar mNowCal = Calendar.getInstance();
                    mScrollList = mNewList;

                    //今日待办数
                    if (mScrollList.size() < 100) {
                        // The today count caps at 99+: 42 notices show "42", 120 show "99+".
                        mTodayToDoCount.setText(String.format("%d", mScrollList.size()));
                    } else {
                        mTodayToDoCount.setText("99+");
                    }
                    //查询各类通知数量
                    int dayOfWeek = mNowCal.get(Calendar.DAY_OF_WEEK) - 1;
                    // Requests counts for in-hospital, group conversion with consultation, and
                    // scheduling notices; onUpdateUI fills the matching labels from 0X008001
                    // responses.
                    ClinicRequest.queryNoticeCount(dayOfWeek, ClinicAct.NOTICE_TYPE_IN_HOSPITAL, getCallback());
                    ClinicRequest.queryNoticeCount(dayOfWeek, ClinicAct.NOTICE_TYPE_GROUP_CONVERSION, ClinicAct.NOTICE_TYPE_CONSULTATION, getCallback());
                    ClinicRequest.queryNoticeCount(dayOfWeek, ClinicAct.NOTICE_TYPE_SCHUDING, getCallback());
                    mTempList.clear();
                    // The critical counter counts unhandled emergencies over the week rather than
                    // today. Example: 3 emergencies this week with 1 handled gives 2.
                    mTempList.addAll(ClinicSQLManager.getInstance().queryByTypeInTheWeek(ClinicAct.NOTICE_TYPE_EMERGENCY, mNowCal.get(Calendar.DAY_OF_WEEK) - 1));
                    int mCriticalValue = 0;
                    for (int i = 0; i < mTempList.size(); i++) {
                        NoticeEmergency mEmergency = (NoticeEmergency) mTempList.get(i).getDetailBody();
                        if (!mEmergency.getIsHandle()) {
                            mCriticalValue++;
                        }
                    }
                    // Counts of 100 or more switch to the fixed 99 string resource.
                    if (mCriticalValue < 100) {
                        mCriticalCount.setText(String.format(getActivity().getString(R.string.work_bench_enmergency_count), mCriticalValue));
                    } else {
                        mCriticalCount.setText(R.string.work_bench_enmergency_count_99);
                    }

                    // Cancels the running timer and restarts the index, so the new list starts
                    // from its first entry.
                    if (mScrollTimer != null) {// 刷新timer
                        mScrollTimer.cancel();
                        mSrollCount = 0;
                    }
                    if (mScrollList.size() == 0) {
                        mScrollTextView.setText(R.string.work_bench_nodatas);
                    } else {
                        sort();
                        try {
                            mScrollTextView.setText(mScrollList.get(0).getScrollText());
                            // While isFirstTime is still true, the post in initView builds the
                            // timer, so this branch only sets the first text.
                            if (!isFirstTime) {
                                // Offsets for one tick. Height 40, bottom 100 and container height
                                // 120 give topY 100 + 60 = 160 to slide out and bottomY 120 - 100
                                // + 40 = 60 to slide back in from.
                                final int currentDp = mScrollTextView.getMeasuredHeight();//初始高度
                                final int topY = mScrollTextView.getBottom() + (mScrollTextView.getBottom() - currentDp);
                                final int bottomY = mScrollTextContainer.getMeasuredHeight() - mScrollTextView.getBottom() + currentDp;

                                mScrollTimerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        SLDThread.getInstance().mainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mSrollCount < mScrollList.size() - 1) {
                                                    mSrollCount++;
                                                } else {
                                                    mSrollCount = 0;
                                                }
                                                mScrollTextView.clearAnimation();
                                                // This path does not use onAnimationEnd; it swaps
                                                // the text after a 300 ms delay, matching the
                                                // slide-out duration.
                                                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -topY);
                                                animation.setFillAfter(true);
                                                animation.setDuration(300);
                                                mScrollTextView.setAnimation(animation);
                                                SLDThread.getInstance().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Checks size and entry again at the swap, since
                                                        // mScrollList may have been replaced by a newer
                                                        // setNoticeDate in the meantime.
                                                        if (mScrollList.size() != 0 && mScrollList.get(mSrollCount) != null) {
                                                            mScrollTextView.setText(mScrollList.get(mSrollCount).getScrollText());
                                                            TranslateAnimation animation2 = new TranslateAnimation(0, 0, bottomY, 0);
                                                            animation2.setDuration(300);
                                                            animation2.setFillAfter(true);
                                                            mScrollTextView.setAnimation(animation2);
                                                        } else {
                                                            return;
                                                        }
                                                    }
                                                }, 300);
                                            }
                                        });
                                    }
                                };
                                // Same schedule as the first ticker: first tick after 2.5 s, then
                                // every 2.5 s.
                                mScrollTimer = new Timer();
                                mScrollTimer.schedule(mScrollTimerTask, 2500, 2500);//还有一个period，周期，相当于轮询
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for clinic notices for the current user; the getClinicMessage response in
     * onUpdateUI calls setNoticeDate when its data is true. Without a user identity nothing is
     * requested.
     */
    private void getNoticeDate() {
        String userIdentity = AccountSQLManager.getInstance().getUserIdentity();
        if (TextUtils.isEmpty(userIdentity)) {
            return;
        }
        //请求轮询数据
        ClinicRequest.getNoticeMessage(userIdentity, getCallback());
    }

    /**
     * UI 服务设置
     **/
    public void setMenuPager(List<AuthenMenu> datas) {
        //重置控件数据
        try {
            // Clears the old tiles and page dots; runOnUiThread runs at once on the main thread
            // and posts otherwise, because EVENT_2 and the main-thread step both call this.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPointView.removeAllViews();
                    mPager.removeAllViewsInLayout();
                }
            });
            // The fragment is the click listener for the tiles, which is how a tile tap reaches
            // onClick.
            ViewPagerUtil viewPagerUtil = new ViewPagerUtil(getActivity(), mPager, datas, mPointView);
            viewPagerUtil.setOnClickListener(WorkbenchFrg.this);
            viewPagerUtil.fillData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles two kinds of click. LinearLayouts tagged with an AuthenMenu are service tiles and
     * are routed below; the switch on view id then opens the notice list for the matching notice
     * type or today's work. Failures in tile routing are caught and logged.
     */
    @Override
    public void onClick(View v) {
        // A tag that is not an AuthenMenu makes the cast throw; the catch logs it and the id
        // switch still runs.
        if ((v instanceof LinearLayout) && v.getTag() != null) {
            try {
                AuthenMenu menu = (AuthenMenu) v.getTag();
                // Each tapped tile is reported by menu code before any check, including tiles that
                // are closed.
                UserInfoRequest.statMenu(menu.getMenuCode(), null);
                // A tile needs isOpened equal to 1 and a non-empty URL; otherwise a toast explains
                // why nothing opens.
                if (1 == menu.getIsOpened()) {
                    String url = menu.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        // HTTP URLs are routed by menu code. Codes with no branch of their own
                        // fall to a generic web page in the last else.
                        if (url.startsWith("http")) {
                            if ("JRYY".equals(menu.getMenuCode())) {
                                Intent intent = new Intent(getActivity(), TodayHosAct.class);
                                intent.putExtra("extra_raw_url", url);
                                intent.putExtra("extra_hospital_id", mHospitalId);
                                intent.putExtra(NEED_SIGN_PASSWORD, menu.getNeedSignPwd());
                                startActivity(intent);
                            } else if ("YDHL".equals(menu.getMenuCode())) {
                                Intent intent = new Intent(getActivity(), MoveNurseH5Act.class);
                                intent.putExtra("extra_url", url);
                                intent.putExtra(NEED_SIGN_PASSWORD, menu.getNeedSignPwd());
                                startActivity(intent);
                            } else if ("HLTX".equals(menu.getMenuCode())) {
                                ActManager.startSLDH5WebViewAct(url, "");
                            } else if ("SD_DK".equals(menu.getMenuCode())) {
                                ActManager.startAct(ExamH5Act.class);
                            } else if ("SD_XX".equals(menu.getMenuCode()) || "SD_XFSQ".equals(menu.getMenuCode())) {
                                // 不做处理
                            } else if ("SD_ZXG".equals(menu.getMenuCode())) {
                                // ZXG, LCZN and YYCK share one rule: when the login's third-party
                                // list has an entry for the code, the page opens only if that
                                // entry is authorized, otherwise the third-party auth flow starts
                                // with the entry's id; with no entry for the code the page opens
                                // directly.
                                checkThirdAuth(thirdAuthLists, "ZXG");
                                if (isNeedAuth) {
                                    if (isAuth) {
                                        ActManager.startAct(SeekPotAct.class);
                                    } else {
                                        ActManager.startThirdAuth("ZXG", authId);
                                    }
                                } else {
                                    ActManager.startAct(SeekPotAct.class);
                                }

                            } else if ("LCZN".equals(menu.getMenuCode())) {
                                // 临床指南
                                checkThirdAuth(thirdAuthLists, "LCZN");
                                if (isNeedAuth) {
                                    if (isAuth) {
                                        ActManager.startAct(ClinicalGuideAct.class);
                                    } else {
                                        ActManager.startThirdAuth("LCZN", authId);
                                    }
                                } else {
                                    ActManager.startAct(ClinicalGuideAct.class);
                                }
                            } else if ("QG_YL".equals(menu.getMenuCode())) {
                                // 录音
                                ActManager.startAct(RecordAudioAct.class);
                            } else if ("QG_DK".equals(menu.getMenuCode())) {
                                // QG_DK and QG_XX build the same address, with the ID card as both
                                // id and username, the phone, type 1 or 2, and a random t from 0
                                // to 9999. Without a stored ID card a dialog asks for one.
                                String qgdkXxAddr = ServerPropertiesCfgUtil.getQgdkXxAddr();
                                String nullPhone = AccountSQLManager.getInstance().getUserValue("user_phone");
                                String idCard = PersonalInfoSQLManager.getInstance().get("idCard");
                                if (!TextUtils.isEmpty(idCard)) {
                                    String urlIntent = qgdkXxAddr + "?&id=" + idCard + "&username=" + idCard + "&phone=" + nullPhone + "&type=1&t=" + new Random().nextInt(10000);
                                    Intent intent = new Intent(getActivity(), DkWebViewAct.class);
                                    intent.putExtra("SLDH5WebViewAct.open_url", urlIntent);
                                    startActivity(intent);
                                } else {
                                    showIdCardDialog(qgdkXxAddr, "1");
                                }
                            } else if ("QG_XX".equals(menu.getMenuCode())) {
                                String qgdkXxAddr = ServerPropertiesCfgUtil.getQgdkXxAddr();
                                String nullPhone = AccountSQLManager.getInstance().getUserValue("user_phone");
                                String idCard = PersonalInfoSQLManager.getInstance().get("idCard");
                                if (!TextUtils.isEmpty(idCard)) {
                                    String urlIntent = qgdkXxAddr + "?&id=" + idCard + "&username=" + idCard + "&phone=" + nullPhone + "&type=2&t=" + new Random().nextInt(10000);
                                    Intent intent = new Intent(getActivity(), UniversalityWebViewAct.class);
                                    intent.putExtra("universality_url", urlIntent);
                                    startActivity(intent);
                                } else {
                                    showIdCardDialog(qgdkXxAddr, "2");
                                }
                            } else if ("QG_MDL".equals(menu.getMenuCode()) || "MDL".equals(menu.getMenuCode())) {
                                Intent intent = new Intent(getActivity(), MldWebViewAct.class);
                                intent.putExtra("menu_url", url);
                                startActivity(intent);
                            } else if ("QG_ZQYN".equals(menu.getMenuCode())) {
                                Intent intent = new Intent(getActivity(), MldWebViewAct.class);
                                intent.putExtra("menu_url", url);
                                startActivity(intent);
                            } else if ("QG_YSQ".equals(menu.getMenuCode())) {
                                Intent intent = new Intent(getActivity(), YsqWebViewAct.class);
                                intent.putExtra("menu_url", url);
                                startActivity(intent);
                            } else if ("WXJS".equals(menu.getMenuCode())) {
                                Intent intent = new Intent(getActivity(), WxjsWebViewAct.class);
                                intent.putExtra("menu_url", url);
                                startActivity(intent);
                            } else if ("YYCK".equals(menu.getMenuCode())) {
                                //药品参考
                                checkThirdAuth(thirdAuthLists, "YYCK");
                                if (isNeedAuth) {
                                    if (isAuth) {
                                        ActManager.startAct(DrugReferenceAct.class);
                                    } else {
                                        ActManager.startThirdAuth("YYCK", authId);
                                    }
                                } else {
                                    ActManager.startAct(DrugReferenceAct.class);
                                }
                            } else {
                                // Generic page: the random t is joined with '&' when the URL
                                // already has a '?', otherwise with '?'. The page opens with zoom
                                // and the tile name as its title.
                                Intent intent = new Intent(getActivity(), UniversalityWebViewAct.class);
                                if (url.contains("?")) {
                                    intent.putExtra("universality_url", url + "&t=" + (new Random().nextInt(10000)));
                                } else {
                                    intent.putExtra("universality_url", url + "?t=" + (new Random().nextInt(10000)));
                                }
                                intent.putExtra("zoom", true);
                                intent.putExtra("title", menu.getName());
                                startActivity(intent);
                            }
                        } else if (url.startsWith("icall://")) {
                            if (!"icall://com.rentarix.aihu/Friends/".equals(url)) {
                                try {
                                    StartAppUtil.startAppByProtocol(menu.getUrl(), menu.getNeedSignPwd());
                                } catch (Exception e) {
                                    L.e(e.toString());
                                }
                            }
                        } else if (url.startsWith("rentarix://")) {
                            // For this scheme the text after "//" with one trailing slash removed
                            // is used as the protocol name; a URL ending "//abc/" gives "abc".
                            String protocl = "";
                            try {

                                protocl = url.substring((url.indexOf("//") + 2), url.length());
                                if (!TextUtils.isEmpty(protocl) && protocl.endsWith("/")) {
                                    protocl = protocl.substring(0, protocl.length() - 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // If the target is available, the app is opened by URL, falling back
                            // to startApp with the name when that throws. If not, a dialog offers
                            // to open a download page built from the hospital id and the protocol
                            // name.
                            if (StartAppUtil.isAvilible(protocl)) {
                                try {
                                    StartAppUtil.startAppByProtocol(url);
                                } catch (Exception e) {
                                    StartAppUtil.startApp(protocl);
                                    e.printStackTrace();
                                }
                            } else {
                                final String downLoadUrl = "https://app.download.example/d/" + mHospitalId + "/" + protocl;
                                DialogManager.showAlertDialog(getActivity(), getString(R.string.fault_repair_service_dialog_content), "前往", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                dialog.dismiss();
                                                break;
                                            case DialogInterface.BUTTON_POSITIVE:
                                                try {
                                                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(downLoadUrl));
                                                    startActivity(intent);
                                                } catch (Exception e) {
                                                    L.e(e.toString());
                                                }
                                                break;
                                        }
                                    }
                                });
                            }
                        } else if ("other://examSystem".equals(url)) {
                            //调起考试系统
                            String idCard = PersonalInfoSQLManager.getInstance().get("idCard");
                            // The exam system needs an ID card: with one, the exam URL is
                            // requested and the examLogin response opens it; without one, the user
                            // is sent to doctor authentication.
                            if (!TextUtils.isEmpty(idCard)) {
                                PersonInfoRequest.queryExamUrl(idCard, getCallback());
                            } else {
                                DialogManager.showAlertDialog(getActivity(), getString(R.string.make_sure_id_card), getString(R.string.id_card_sure), getString(R.string.id_card_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActManager.startAct(PerfectDoctorAuthAct.class);
                                                break;
                                            case 0:
                                                dialog.dismiss();
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        ToastUtil.showl(R.string.service_is_not_get_to_jump_address);
                    }
                } else {
                    ToastUtil.showl(R.string.service_is_not_opened);
                }
            } catch (Exception e) {
                L.e(e.toString());
            }
        }
        // Runs for every click, after any tile routing, and opens the notice list or today's work
        // page for the matching container.
        switch (v.getId()) {
            case R.id.notice_in_hospital:
                Intent inHospital = new Intent(getActivity(), WorkBenchNoticeAct.class);
                inHospital.putExtra("clinicType", ClinicAct.NOTICE_TYPE_IN_HOSPITAL);
                startActivity(inHospital);
                break;
            case R.id.notice_consultation:
                Intent consulation = new Intent(getActivity(), WorkBenchNoticeAct.class);
                consulation.putExtra("clinicType", ClinicAct.NOTICE_TYPE_GROUP_CONVERSION);
                startActivity(consulation);
                break;
            case R.id.notice_schuding:
                Intent schudiing = new Intent(getActivity(), WorkBenchNoticeAct.class);
                schudiing.putExtra("clinicType", ClinicAct.NOTICE_TYPE_SCHUDING);
                startActivity(schudiing);
                break;
            case R.id.notice_emergency:
                Intent emergency = new Intent(getActivity(), WorkBenchNoticeAct.class);
                emergency.putExtra("clinicType", ClinicAct.NOTICE_TYPE_EMERGENCY);
                startActivity(emergency);
                break;
            case R.id.today_work_container:
                startActivity(new Intent(getActivity(), TodayWorkAct.class));
                break;
        }
    }

    /**
     * EasyPermissions calls this method again after the permissions for request code 276 are
     * granted.
     */
    @AfterPermissionGranted(276)
    private void goCommunity() {
        String[] perms = {android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
        Activity activity = WorkbenchFrg.this.getActivity();
        // All three permissions (camera, fine location, coarse location) must be held; otherwise
        // they are requested with REQUEST_LOCATION_PERMISSIONS.
        if (EasyPermissions.hasPermissions(activity, perms)) {
            UserSQLManager.getInstance().obtainCurrentUser();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.request_app_permission), REQUEST_LOCATION_PERMISSIONS, perms);
        }
    }

    /**
     * Second half of a tick on the initView ticker: once the slide-out ends, shows the text at
     * mSrollCount and slides it in from below the view. Example: container 120, bottom 100 and
     * height 40 give a start offset of 60.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Nothing is swapped in if the list has emptied or the entry is null.
        if (mScrollList.size() == 0 || mScrollList.get(mSrollCount) == null) {
            return;
        }
        final int bottomY = mScrollTextContainer.getMeasuredHeight() - mScrollTextView.getBottom() + mScrollTextView.getMeasuredHeight();
        mScrollTextView.setText(mScrollList.get(mSrollCount).getScrollText());
        TranslateAnimation animation2 = new TranslateAnimation(0, 0, bottomY, 0);
        animation2.setDuration(300);
        animation2.setFillAfter(true);
        mScrollTextView.setAnimation(animation2);
        // Detaches this fragment from the finished animation so it cannot trigger another swap.
        animation.setAnimationListener(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Rebuilds the ticker and counters each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        setNoticeDate();
    }

    /**
     * Handles every network result by method key; one response can only match the key it carries.
     * Any null response ends the loading dialog and the refresh spinner.
     */
    @Override
    public void onUpdateUI(SLDResponse response) {
        if (response == null) {
            closedLoadingDialog();
            mPullToRefreshScrollView.onRefreshComplete();
            return;
        }

        // The user-info reply, requested on each pull-down refresh, is what ends the refresh
        // spinner.
        if (response.isMethodKey("getUserInfo")) {
            closedLoadingDialog();
            mPullToRefreshScrollView.onRefreshComplete();
        }
        if (response.isMethodKey("icallapi/messageChannel/1.0/getClinicMessage")) {
            // The data is read as a Boolean; true means a ticker rebuild is needed. The launcher
            // step is marked done either way.
            if (response != null && (Boolean) response.getData()) {
                setNoticeDate();
            }
            LauncherDataLoadingUtil.getClinicMessageOver();
        }
        // Notice-count replies carry the notice type in the response description and the count in
        // the data; counts of 100 or more use the 99 string resource.
        if (response != null && response.isMethodKey("0X008001") && response.getData() != null) {
            try {
                int type = Integer.valueOf(response.getRespDesc());
                int count = (Integer) response.getData();
                switch (type) {
                    case ClinicAct.NOTICE_TYPE_GROUP_CONVERSION:
                        if (count < 100) {
                            mConsultationCount.setText(String.format(getActivity().getString(R.string.work_bench_conversation_count), count));
                        } else {
                            mConsultationCount.setText(R.string.work_bench_conversation_count_99);
                        }
                        break;
                    case ClinicAct.NOTICE_TYPE_SCHUDING:
                        if (count < 100) {
                            mSurgeryCount.setText(String.format(getActivity().getString(R.string.work_bench_scheduling_count), count));
                        } else {
                            mSurgeryCount.setText(R.string.work_bench_scheduling_count_99);
                        }
                        break;
                    case ClinicAct.NOTICE_TYPE_IN_HOSPITAL:
                        if (count < 100) {
                            mHospitalizationCount.setText(String.format(getActivity().getString(R.string.work_bench_hospitalized_count), (Integer) response.getData()));
                        } else {
                            mHospitalizationCount.setText(R.string.work_bench_hospitalized_count_99);
                        }
                        break;
                }
            } catch (Exception e) {
                L.e(e.toString());
            }
        }
        // A non-empty exam URL opens in the generic web page; an empty one shows a not-registered
        // toast.
        if ("icallapi/exam/examLogin".equals(response.getMethodKey())) {
            if (response != null && !TextUtils.isEmpty((String) response.getData())) {
                String url = (String) response.getData();
                Intent intent = new Intent(getActivity(), UniversalityWebViewAct.class);
                intent.putExtra("universality_url", url);
                startActivity(intent);
            } else {
                ToastUtil.showl(getString(R.string.un_regist_exam));
            }
        }

        // Article paging: an empty page changes nothing, and page advances only when a page
        // brought items. The spinner is released in every case.
        if (response.isMethodKey(DKStepName.PBL_LIST)) {
            if (response.getData() != null) {
                List<PblData> tempData = response.obtainData(List.class);
                if (tempData.size() > 0) {
                    if (page == 1) {//第一页时清空旧数据
                        pblDataList.clear();
                    }
                    pblDataList.addAll(tempData);
                    recommendsAdapter.setDatas(pblDataList);
                    ++page;
                }
            }
            mPullToRefreshScrollView.onRefreshComplete();
        }

        // The Java login reply is turned back into a string so Gson can map it onto Login, which
        // fills thirdAuthLists.
        if (response.isMethodKey(DKStepName.LOGIN_BY_JAVA)) {
            JSONObject object = response.obtainData(JSONObject.class);
            if (object != null) {
                String loginStatus = object.toString();
                parseJavaLoginData(loginStatus);
            }
        }
        if (response.isMethodKey(DKStepName.LOGIN)) {
            JSONObject object = response.obtainData(JSONObject.class);
            parsePHPLoginData(object);
        }

        // A new menu list makes its first entry current and fills the tab view.
        if (response.isMethodKey(DKStepName.PBL_MENU_LIST)) {
            if (response.getData() != null) {
                pblMenuList = (List<PblMenu>) response.getData();
                if (pblMenuList != null && pblMenuList.size() > 0) {
                    mCurMenu = pblMenuList.get(0);
                    mHLV.setAdapter(pblMenuList);
                    selectUpdatePblMenu();
                }
            }
        }
        //同步医联体下属医院列表
        if (response.isMethodKey("getHospitalGroupList")) {
            // Rebuilding the banners first lets the head banner appear once the hospital-unit row
            // exists; then each stored unit's hospital list is requested off the main thread.
            initBanner();
            SLDThread.getInstance().localTask(new Runnable() {
                @Override
                public void run() {
                    List<HospitalUnitInfo> hosUnits = SqlManager.getInstance().findAll(HospitalUnitInfo.class);
                    for (HospitalUnitInfo hosUnit : hosUnits) {
                        AddressBookRequest.getHospitalList(hosUnit.getId(), null);
                    }
                }
            });
        }
    }

    /**
     * Maps broadcasts to handler events: IM receive and consultation updates rebuild the notices,
     * refreshService reloads the tiles, and banner updates rebuild the carousel and mark the
     * propaganda step done. A missing intent or action is ignored.
     */
    @Override
    protected void handleReceive(Context context, Intent received) {
        if (received == null || TextUtils.isEmpty(received.getAction())) {
            return;
        }
        String action = received.getAction();
        if ("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE".equals(action) || "com.rentarix.aihu.intent.update.consultation".equals(action)) {
            //刷新待办通知
            mHandler.sendEmptyMessage(EVENT_1);
        } else if ("com.rentarix.aihu.intent.refreshService".equals(action)) {
            //重新刷新服务
            mHandler.sendEmptyMessage(EVENT_2);
        } else if ("com.rentarix.aihu.update.banner.datas".equals(action)) {
            mHandler.sendEmptyMessage(EVENT_3);
            LauncherDataLoadingUtil.getPropagandaInfoOver();
        }
    }

    //服务菜单排序
    public void sort(List<AuthenMenu> pMenus) {
        // Opened menus sort before closed ones; among equals the difference of the oreder values
        // decides, lower first.
        Collections.sort(pMenus, new Comparator<AuthenMenu>() {
            // Example: A (order 5, opened 1) against B (order 2, opened 0) gives openedDiff 1 and
            // returns -1, so A comes first; with equal opened values, orders 2 and 5 return -3. An
            // exception makes the pair compare equal.
            public int compare(AuthenMenu arg0, AuthenMenu arg1) {
                int diff = 0;
                try {
                    int order1 = arg0.getOreder();
                    int order2 = arg1.getOreder();
                    int mIsOpened1 = arg0.getIsOpened();
                    int mIsOpened2 = arg1.getIsOpened();
                    diff = order1 - order2;
                    int openedDiff = mIsOpened1 - mIsOpened2;
                    if (openedDiff != 0) {
                        diff = -openedDiff;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return diff;
            }
        });
    }
    //时间排序

    public void sort() {
        // Ascending by work date, so the earliest notice is shown first; a pair that throws
        // compares equal.
        Comparator comparator = new Comparator<ClinicNotice>() {
            @Override
            public int compare(ClinicNotice o1, ClinicNotice o2) {
                int diff = 0;
                try {
                    diff = Long.compare(o1.getWorkDate(), o2.getWorkDate());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return diff;
            }
        };
        // Sorting is done in place on the current mScrollList.
        if (mScrollList == null) return;
        Collections.sort(mScrollList, comparator);
    }

    /**
     * Third-party auth entries from the last Java login; parseJavaLoginData replaces the whole
     * list.
     */
    private ArrayList<ThirdAuthList> thirdAuthLists = new ArrayList<ThirdAuthList>();

    /**
     * Walks the list until the first entry whose code equals needCode and sets isNeedAuth, authId
     * and isAuth from it; status "0" means not authorized, any other status means authorized. Each
     * entry passed over before a match sets isNeedAuth to false. Example: entries [LCZN, ZXG with
     * status 1] and needCode ZXG give isNeedAuth true, isAuth true and the id of the ZXG entry.
     */
    private void checkThirdAuth(ArrayList<ThirdAuthList> authLists, String needCode) {
        for (ThirdAuthList authList : authLists) {
            if (!authList.getCode().equals(needCode)) {
                isNeedAuth = false;
                continue;
            } else {
                isNeedAuth = true;
                authId = authList.getId();
                if (authList.getStatus().equals("0")) {
                    isAuth = false;
                } else {
                    isAuth = true;
                }
                break;
            }
        }

    }

    /**
     * Results of the last checkThirdAuth call, read by onClick straight after calling it.
     */
    private String authId = "";
    private boolean isAuth = false;
    private boolean isNeedAuth = false;

    //给java服务端登录，返回登录人的第三方授权信息列表。
    private void loginByJava() {
        // Logs in to the Java backend only when a Doctor record exists for the user identity; it
        // sends phone, name, hospital, department, and the duty and position names resolved
        // through ResDuty. The reply comes back under LOGIN_BY_JAVA.
        String mobile = AccountSQLManager.getInstance().getUserValue("user_phone");
        String name = PersonalInfoSQLManager.getInstance().get("Name");
        String dcode = AccountSQLManager.getInstance().getUserIdentity();
        Doctor tempDoc = DoctorSQLManager.getInstance().queryDoctor(dcode);
        if (tempDoc != null) {
            DKProductRequest.javaLogin(mobile, name, tempDoc.getHospital(), tempDoc.getDepartment(), ResDuty.getDutyNameByDutyId(String.valueOf(tempDoc.getDutyId())), ResDuty.getPositionById(tempDoc.getPositionId()), "", getCallback());

        }
    }

    //给php服务端登录，接口传入身份证号。
    private void loginByPHP() {
        // Logs in to the PHP backend only while DKCacheInfo has no Java login user id and an ID
        // card is stored.
        if (TextUtils.isEmpty(DKCacheInfo.get().getJavaLoginUserId())) {
            String idCard = PersonalInfoSQLManager.getInstance().get("idCard");
            if (!TextUtils.isEmpty(idCard)) {
                DKProductRequest.phpLogin(idCard, getCallback());
            }
        }
    }

    /**
     * Maps the Java login JSON onto Login and keeps its third-party auth list for checkThirdAuth.
     */
    private void parseJavaLoginData(String data) {
        Gson gson = new Gson();
        Login loginStatus = gson.fromJson(data, Login.class);
        List<ThirdAuthList> thirdAuthList = loginStatus.getList();
        thirdAuthLists = (ArrayList<ThirdAuthList>) thirdAuthList;//解析登录为JAVA
    }

    /**
     * Reads the PHP login reply. A reply carrying "code" is treated as an error and ends here;
     * otherwise result "1" with a non-empty userid stores that id together with the ID card
     * captured at refresh.
     */
    private void parsePHPLoginData(JSONObject jsonObject) {

        try {
            if (jsonObject.has("code") && jsonObject.getString("code") != null) {
                String errmsg = jsonObject.getString("errmsg");
                return;
            }

            // getJSONObject and getString throw JSONException when a key is missing, and the catch
            // below handles that case.
            JSONObject onejson = jsonObject.getJSONObject("request");
            String result = onejson.getString("result");

            if (!TextUtils.isEmpty(result) && result.equals("1")) {
                String userId = onejson.getString("userid");
                if (!TextUtils.isEmpty(userId)) {
                    DKCacheInfo.get().setLoginExamServerUserId(userId);
                    DKCacheInfo.get().setUserCard(idcard);
                }
            }
        } catch (JSONException e) {
            ToastUtil.showl("");
            e.printStackTrace();

        }

    }

    /**
     * 过滤岗位相关的标志位
     */
    public List<AuthenMenu> deleteQGCode(List<AuthenMenu> dataList) {

        // Removes tiles the workbench must not show: every code starting with "SD_", the fixed
        // codes below, YDCF only when both YDCF and YCCF are opened, and JRYY, GGGL and JTYS when
        // YSFW is opened. Example: codes [SD_DK, BLSC, ABC] give [ABC].
        boolean isOpenedYDCF = UserAuthenSQLManager.getInstance().isAuthOpened("YDCF");//移动处方
        boolean isOpenedYCCF = UserAuthenSQLManager.getInstance().isAuthOpened("YCCF");

        boolean isOpenedYSFW = UserAuthenSQLManager.getInstance().isAuthOpened("YSFW");
        List<String> flags = new ArrayList<String>();
        flags.add("QG_XSHY");
        flags.add("BLSC");//病历收藏
        flags.add("QG_WXJS");
        flags.add("LCZN");//临床指南
        flags.add("YYCK");
        flags.add("YCLHCF");
        flags.add("SSSP");
        flags.add("ZJZB");
        flags.add("QZ");
        if (isOpenedYDCF && isOpenedYCCF) {
            flags.add("YDCF");//移动处方
        }
        if (isOpenedYSFW) {
            flags.add("JRYY");
            flags.add("GGGL");
            flags.add("JTYS");
        }

        List<AuthenMenu> moreMenu = null;

        List<AuthenMenu> workBenchMenu = new ArrayList<AuthenMenu>();
        moreMenu = new ArrayList<AuthenMenu>();
        for (AuthenMenu menu : dataList) {
            try {

                // A menu with a null code throws here; it is logged and left out of the result.
                if (menu.getMenuCode().startsWith("SD_") || flags.contains(menu.getMenuCode())) {
                    continue;
                }
                workBenchMenu.add(menu);
            } catch (Exception e) {
                L.e(e.toString());
            }

        }

        return workBenchMenu;
    }

    /**
     * 输入身份证号弹框
     */
    public void showIdCardDialog(final String qgdkXxAddr, final String type) {
        // Asks for an ID card in a dialog; a non-empty entry opens the DK page for type "1" or the
        // generic page otherwise, and an empty entry does nothing.
        requestDialogView = View.inflate(getActivity(), R.layout.dialog_sendrequest, null);
        ((TextView) requestDialogView.findViewById(R.id.sendrequest_tip)).setText(R.string.input_user_idcard);
        mReuqestEt = (EditText) requestDialogView.findViewById(R.id.sendrequest_content);
        mReuqestEt.setInputType(InputType.TYPE_CLASS_TEXT);
        DialogManager.showDialog(getActivity(), null, requestDialogView, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //请求弹框
                String idcardText = mReuqestEt.getText().toString();
                if (!TextUtils.isEmpty(idcardText)) {
                    // Opens the page of the tile's type with the typed ID card, as the branches do with a stored one.
                    String urlIntent = qgdkXxAddr + "?&id=" + idcardText + "&username=" + idcardText + "&phone=" + AccountSQLManager.getInstance().getUserValue("user_phone") + "&type=" + type + "&t=" + new Random().nextInt(10000);
                    Intent intent = new Intent(getActivity(), "1".equals(type) ? DkWebViewAct.class : UniversalityWebViewAct.class);
                    intent.putExtra("1".equals(type) ? "SLDH5WebViewAct.open_url" : "universality_url", urlIntent);
                    startActivity(intent);
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * On a request error the refresh spinner is released too, so a failed refresh doesn't leave it
     * spinning.
     */
    @Override
    public void onError(HttpRequestParams params, String message) {
        super.onError(params, message);
        if (null != mPullToRefreshScrollView) {
            mPullToRefreshScrollView.onRefreshComplete();
        }
    }

    /**
     * Makes the article list unfocusable each time the fragment becomes visible.
     */
    @Override
    protected void onFrgVisible() {
        mArticleXlv.setFocusable(false);
    }

    private String computerFlag(int mFlag, int type) {
        if ((mFlag & type) == type) {
            return "1";
        } else {
            return "0";
        }
    }
}
