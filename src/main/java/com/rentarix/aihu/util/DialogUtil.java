/*
 * Builds and configures the app's Android dialogs. getDialog creates a title-less window of a
 * given size, gravity, offset and opacity on a passed or topmost activity, and getCustomDialog
 * wraps it at 80 percent of screen width for most content dialogs. The other methods inflate a
 * layout and bind listeners, then either show the dialog or return it for the caller to show;
 * several register it with an AbsActivity through addDialog. The loading dialog returns an
 * OnProgress callback that steps the bar on background threads, while a watchdog thread closes it
 * on timeout or lost network.
 */
package com.rentarix.aihu.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.setting.PrivacyAct;
import com.rentarix.aihu.module.workbench.sick.PhoneSkipAct;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.Date;

/**
 * All members are static; a dialog that is not given an activity attaches to whichever activity is
 * on top of ActivityStack at call time.
 */
public class DialogUtil {

    /**
     * 手势密码弹框
     *
     * @param contentView
     * @return
     */
    public static Dialog getPwdDialog(View contentView) {
        // Uses the full screen height and width so the gesture dialog covers the whole screen. It
        // keeps getDialog's non-cancelable setting, so only code can close it.
        int height = DensityUtils.getAllScreenH();
        int width = DensityUtils.getScreenW();
        return getDialog(R.style.GesturePwdDialog, contentView, width, height, Gravity.CENTER, -1, -1, 1, null);
    }

    /**
     * Passes a null activity, so getDialog picks the topmost one.
     */
    public static Dialog getCustomDialog(View contentView) {
        return getCustomDialog(contentView, null);
    }

    public static Dialog getCustomDialog(View contentView, Activity act) {
        // Uses full opacity and disables closing by an outside touch; the back key still closes it
        // because the four-argument version sets cancelable.
        return getCustomDialog(contentView, 1, false, act);
    }

    public static Dialog getCustomDialog(View contentView, float alpha, boolean canceledOnTouchOutside, Activity act) {
        // Width is 80 percent of the screen width, truncated: on a 1080-pixel-wide screen that is
        // 864 pixels. The height wraps the content.
        int width = (int) (DensityUtils.getScreenW() * 0.8);// x轴
        Dialog dialog = getDialog(R.style.SLDAlertDialog, contentView, width,
                LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER, -1, -1, alpha, act);
        // These two calls override the non-cancelable defaults that getDialog sets, so they must
        // come after it.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * @param alpha    0~1float数值:完全透明~不透明,设置对话框背景透明度属性
     * @param x        Window左右的偏移量；正数大,右移;负数大,左移
     * @param y        Window上下的偏移量；正数大,下移;负数大,上移
     */
    public static Dialog getDialog(int style, View contentView, int width, int height, int gravity,
                                   int x, int y, float alpha, Activity act) {
        // With no activity given, the dialog binds to whichever activity is on top of
        // ActivityStack at this moment.
        if (act == null) {
            act = ActivityStack.create().topActivity();
        }
        Dialog dialog = new Dialog(act, style);
        // The no-title feature has to be requested before setContentView, which is why it comes
        // first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        // -1 is the marker for keeping the window's default offset, so an offset of exactly -1
        // pixel cannot be requested.
        if (x != -1) {
            params.x = x;
        }
        if (y != -1) {
            params.y = y;
        }
        // alpha is the opacity of the whole window, from 0 (transparent) to 1 (opaque).
        params.alpha = alpha;
        window.setAttributes(params);
        window.setGravity(gravity);// 此处可设置dialog显示的位置
        // Dialogs from here start non-cancelable. A caller that wants the back key or an outside
        // touch to close them must set that afterwards.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);// 如果是false，那么这个对话框就只能通过对话框显示的程序来关闭，
        // 比如dialog.dimiss(),如果是TRUE，那么用户可以按返回键或点击对话框意外的区域关闭对话框.
        return dialog;
    }

    /**
     * 显示启动应用用的介绍图片
     */
    public static void showGuideDialog(int backgroundId) {
        // The guide attaches to the activity on top of ActivityStack when this runs, and it is
        // shown at once.
        Activity act = ActivityStack.create().topActivity();
        final Dialog dialog = new Dialog(act, R.style.dialog_fullscreen);
        ImageView iv = new ImageView(act);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageResource(backgroundId);
        iv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // A tap anywhere on the image closes the guide. The instrumentation enter call is paired
        // with an exit call.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dialog.setContentView(iv);
        Window window = dialog.getWindow();
        // Zero decor padding plus MATCH_PARENT size lets the FIT_XY image stretch to every edge of
        // the screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        LayoutParams params = window.getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);// 如果是false，那么这个对话框就只能通过对话框显示的程序来关闭，
        // 比如dialog.dimiss(),如果是TRUE，那么用户可以按返回键或点击对话框意外的区域关闭对话框.
        dialog.show();
    }

    /**
     * Callback returned by showLoadingDataProgress; each call asks the bar to advance up to the
     * given percent.
     */
    public static interface OnProgress {

        public void onProgress(final int percent);

    }

    /**
     * 显示启动加载数据的进度条对话框
     */
    @SuppressLint("SetTextI18n")
    public static OnProgress showLoadingDataProgress(Activity act) {
        View contentView = LayoutInflater.from(act).inflate(R.layout.dialog_loading_datas, null);
        final TextView tv_progress = ViewUtil.findView(contentView, R.id.tv_progress);
        final String loadingFormat = act.getString(R.string.app_loading_datas_progress);
        // Starts at 0 percent. The format string receives the number as text, and the percent sign
        // is appended after formatting.
        tv_progress.setText(String.format(loadingFormat, "0") + "%");
        final ProgressBar progressBar = ViewUtil.findView(contentView, R.id.pb_progress);
        progressBar.setProgress(0);

        final Dialog dialog = DialogUtil.getCustomDialog(contentView);
        // getCustomDialog made the dialog cancelable, so cancelable is turned off again here to
        // keep the back key from closing the loading dialog.
        dialog.setCancelable(false);
        dialog.show();
        // Each onProgress call starts its own background task, so two calls close together can
        // step the bar at the same time. Example: with the bar at 30, onProgress(50) posts updates
        // for 30 through 50, which is 21 steps and about 2.1 seconds.
        final OnProgress progressListener = new OnProgress() {
            @Override
            public void onProgress(final int targetPercent) {
                SLDThread.getInstance().ioTask(new Runnable() {
                    @Override
                    public void run() {
                        int progress = progressBar.getProgress();
                        // Each step posts one UI update and then sleeps 100 ms, so moving from 0
                        // to 100 takes about 10 seconds. The loop starts from the bar's current
                        // value and ends at 100, where the dialog closes (allOver adds 100 to the
                        // steps so far). If targetPercent is below that value, nothing is posted.
                        for (int percent = progress; percent <= Math.min(targetPercent, 100); percent++) {
                            // Copies the loop variable into a final local so that the posted
                            // Runnable can capture it.
                            final int percent2 = percent;
                            SLDThread.getInstance().mainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This check keeps the bar from moving backward when an older,
                                    // slower stepping task posts a lower value after a newer one.
                                    if (progressBar.getProgress() <= percent2) {
                                        tv_progress.setText(String.format(loadingFormat, percent2 + "") + "%");
                                        progressBar.setProgress(percent2);
                                    }
                                    // Reaching 100 closes the dialog and calls
                                    // LauncherDataLoadingUtil.released on the main thread.
                                    if (percent2 == 100) {
                                        dialog.dismiss();
                                        LauncherDataLoadingUtil.released();
                                    }
                                    if (percent2 < 0) {
                                        dialog.dismiss();
                                        LauncherDataLoadingUtil.released();
                                    }
                                }
                            });
                            try {
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

        };

        //超时关闭窗口
        final Date start = new Date();
        // The watchdog polls once per second from the moment the dialog opened. After 120 seconds,
        // or as soon as the network is disconnected, it dismisses the dialog and calls released;
        // on lost network it also shows a toast. Reaching 100 percent does not end this loop; only
        // those two conditions do.
        SLDThread.getInstance().ioTask(new Runnable() {
            @Override
            public void run() {
                boolean isShow = true;//进入超时轮询中
                while (isShow) {
                    if (DateUtil.getDurationSecond(start) >= 120L || !NetworkUtil.isConnected()) {
                        dialog.dismiss();
                        LauncherDataLoadingUtil.released();
                        if (!NetworkUtil.isConnected()) {
                            ToastUtil.shows("载入数据失败，连接失败，请检查你的网络设置");
                        }
                        isShow = false;//关闭轮询线程
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The caller drives the bar through this listener, and the dialog is already showing when
        // the listener is returned.
        return progressListener;
    }

    /**
     * Builds a disclaimer dialog tied to a phone call: the call is placed first and the dialog
     * appears afterwards. It appears either when the call callback reports success or right after
     * the system dialer opens. Returns the dialog, which is showing or will show.
     */
    public static Dialog getSupplementSickCaseDialog(final AbsActivity act, final DataRunnable onClickGonow, final String phone) {
        View contentView = LayoutInflater.from(act).inflate(R.layout.dialog_supplement_sick_case, null);
        final Dialog dialog = getCustomDialog(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        act.addDialog(dialog);
        final CheckBox cb = ViewUtil.findView(contentView, R.id.cb);
        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Clicks are ignored while the activity is finishing; the instrumentation exit is
                // still called before returning.
                if (act.isFinishing()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                switch (v.getId()) {
                    // Go-now requires the disclaimer checkbox. The phone number is handed to the
                    // runnable only when it is non-empty; then the runnable runs and the dialog is
                    // dismissed below.
                    case R.id.tv_now:
                        if (!cb.isChecked()) {
                            ToastUtil.shows("请勾选免责声明");
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        if (onClickGonow != null) {
                            if (!TextUtils.isEmpty(phone)) {
                                onClickGonow.setData(phone);
                            }
                            if (onClickGonow != null) {
                                onClickGonow.run();
                            }
                        }

                        break;
                    // Opens the disclaimer page in PrivacyAct and returns early, so the dialog
                    // stays open behind it.
                    case R.id.tv:
                        Intent intent = new Intent(act, PrivacyAct.class);
                        intent.putExtra("rawUrl", "https://docs.example/license/fxyy.html");
                        intent.putExtra("zoom", false);
                        act.startActivity(intent);
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    // tv_not and tv_wait land here and only dismiss the dialog.
                    default:
                        break;
                }
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        contentView.findViewById(R.id.tv_now).setOnClickListener(clickListener);
        contentView.findViewById(R.id.tv_not).setOnClickListener(clickListener);
        contentView.findViewById(R.id.tv_wait).setOnClickListener(clickListener);
        contentView.findViewById(R.id.tv).setOnClickListener(clickListener);

        // A non-empty number that passes CheckUtil.checkMDN is dialed through MakeCallUtil behind
        // PhoneSkipAct and a loading dialog, and the disclaimer dialog shows only on a successful
        // callback. Any other number, including an empty one, goes to ActManager.startSysDial, and
        // the dialog shows at once.
        if (!TextUtils.isEmpty(phone) && CheckUtil.checkMDN(phone)) {
            ActManager.startAct(PhoneSkipAct.class);
            act.showLoadingDialog();
            MakeCallUtil call = new MakeCallUtil(act);
            call.setPhoneBackListener(new MakeCallUtil.PhoneBackListener() {
                @Override
                public void back(boolean success) {
                    // The loading dialog closes on both outcomes; on failure nothing else is
                    // shown.
                    act.closedLoadingDialog();
                    if (success) {
                        dialog.show();
                    }
                }
            });
            call.makeCall("", phone);
        } else {
            ActManager.startSysDial(phone);
            dialog.show();
        }
        return dialog;
    }

    /***带文字的载入进度对话框**/
    public static Dialog getLoadingDialogWithTxt(final AbsActivity act, final String txt) {
        // Returns the dialog without showing it. The text sits under a rotating image, and the
        // dialog closes on the back key but not on an outside touch, as getCustomDialog with an
        // activity sets.
        final View view = LayoutInflater.from(act).inflate(R.layout.dialog_loading_with_txt, null);
        ImageView iv_loading = ViewUtil.findView(view, R.id.iv);
        TextView tv_loading= ViewUtil.findView(view, R.id.tv);
        Dialog dialog =  getCustomDialog(view,act);
        act.addDialog(dialog);
        tv_loading.setText(txt);
        // Clearing first drops any animation left on the view before the rotation is attached.
        iv_loading.clearAnimation();
        Animation operatingAnim = AnimationUtils.loadAnimation(act, R.anim.rotate_loading_progress_animation);
        iv_loading.setAnimation(operatingAnim);
        return dialog;
    }

    /**
     * Despite the name, this only builds and registers the dialog; the caller must call show on
     * the returned dialog.
     */
    public static Dialog showFirstCollectDialog(final AbsActivity act, final Runnable runnable) {
        View contentView = LayoutInflater.from(act).inflate(R.layout.dialog_first_colloect, null);
        final CheckBox cb = ViewUtil.findView(contentView, R.id.cb);
        TextView tv_config = ViewUtil.findView(contentView, R.id.tv_config);
        final Dialog dialog = getCustomDialog(contentView);
        act.addDialog(dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        tv_config.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Confirming needs the disclaimer box checked; otherwise a toast appears and the
                // dialog stays open.
                if (!cb.isChecked()) {
                    ToastUtil.shows("请勾选免责声明");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The runnable runs before the dismiss, so it executes while the dialog is still
                // on screen.
                if (runnable != null) {
                    runnable.run();
                }
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        View tv_fxyy = contentView.findViewById(R.id.tv);
        // The disclaimer link opens PrivacyAct without dismissing, so the user comes back to the
        // same dialog.
        tv_fxyy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(act, PrivacyAct.class);
                intent.putExtra("rawUrl", "https://docs.example/license/fxyy.html");
                intent.putExtra("zoom", false);
                act.startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return dialog;
    }

    /**
     * 显示载入窗口
     * @param act
     * @return
     */
    public static Dialog getLoadingDiag(AbsActivity act){
        View view = LayoutInflater.from(act).inflate(R.layout.view_progress_dialog, null);
        // The Dialog is created on the top activity from ActivityStack rather than on act, though
        // it is registered with act.
        Dialog progress = DialogUtil.getCustomDialog(view);
        act.addDialog(progress);
        ImageView imageView = (ImageView) view.findViewById(R.id.loading_progress);
        Animation operatingAnim = AnimationUtils.loadAnimation(act, R.anim.rotate_loading_progress_animation);
        imageView.setAnimation(operatingAnim);
        // Overrides the cancelable settings from getCustomDialog, so this loading dialog can only
        // be closed by code.
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);// 如果是false，那么这个对话框就只能通过对话框显示的程序来关闭，
        return progress;
    }

    /**
     * 带两个btn的通用弹框
     *
     */
    @NBSInstrumented
    public static class DialogBuilder implements View.OnClickListener{
        /**
         * The dialog that every setter decorates and build() returns. It is created once in the
         * constructor, so create() then the setters in any order, then build(), is the flow.
         */
        Dialog mDialog;
        @BindView(id = R.id.ll_msg_area)
        private LinearLayout mMsgAreaLl;
        @BindView(id = R.id.ll_blue_title)
        private LinearLayout mBlueTitleLl;//蓝色背景的title布局
        @BindView(id = R.id.tv_blue_title)
        private TextView mBlueTitleTv;//title
        @BindView(id = R.id.tv_msg)
        private TextView mMsgTv;//字体内容
        @BindView(id = R.id.iv_divider)
        private ImageView mDividerIv;//按钮间的分隔线
        @BindView(id = R.id.btn_left, click = true)
        private Button mLeftBtn;//左边的按钮
        @BindView(id = R.id.btn_right, click = true)
        private Button mRightBtn;//右边的按钮

        /**
         * Listeners set by setClickLis; a null one means that button only closes the dialog.
         */
        OnClickListener mLeft;
        OnClickListener mRight;

        private DialogBuilder() {
            // The dialog binds to the activity on top of ActivityStack when create() is called,
            // and an outside touch closes it.
            Activity curAct = ActivityStack.create().topActivity();
            int layoutId = R.layout.dialog_retransmission;
            LayoutInflater inflater = LayoutInflater.from(curAct);
            View contentView = inflater.inflate(layoutId, null);
            mDialog = DialogUtil.getCustomDialog(contentView, 1, true,curAct);
            // AnnotateUtil.FATHERNAME is a static field assigned before each binding. initBindView
            // then fills the @BindView fields from contentView, and the two buttons marked click =
            // true are the ids onClick handles.
            AnnotateUtil.FATHERNAME=OnClickListener.class.getName();
            AnnotateUtil.initBindView(this, contentView);
            // Both views start hidden; setTitle and setLeftRight show them when their input calls
            // for it.
            mBlueTitleLl.setVisibility(View.GONE);//默认隐藏title
            mDividerIv.setVisibility(View.GONE);//默认隐藏分隔线
            // The dialog is registered only when the top activity is an AbsActivity.
            if(curAct instanceof AbsActivity)
            	((AbsActivity)curAct).addDialog(mDialog);
           
        }

        public static DialogBuilder create() {
            return new DialogBuilder();
        }

        //设置title
        public DialogBuilder setTitle(String s) {
            // A null or empty title leaves the title area hidden.
            if (!TextUtils.isEmpty(s)) {
                mBlueTitleLl.setVisibility(View.VISIBLE);
                mBlueTitleTv.setText(s);
            }
            return this;
        }

        //设置中间提示过
        public DialogBuilder setContent(String  s) {
            mMsgTv.setText(s);
            return this;
        }
        public DialogBuilder setContent(int  id) {
            mMsgTv.setText(id);
            return this;
        }

        public DialogBuilder setLeftRight(int l, int r) {
            // -1 means no button on that side: that button is hidden and the divider stays hidden.
            // Example: a resource id and -1 show only the left button, with no divider.
            if (l != -1) {
                mLeftBtn.setText(l);
            }
            if (r != -1) {
                mRightBtn.setText(r);
            }
            if (l != -1 && r != -1) {//左右都存在
                mDividerIv.setVisibility(View.VISIBLE);
            } else {//判断左右谁不存在
                if (l == -1) {
                    mLeftBtn.setVisibility(View.GONE);
                }
                if (r == -1) {
                    mRightBtn.setVisibility(View.GONE);
                }
            }
            return this;
        }

        public DialogBuilder setLeftRight(String l, String r) {
            // Both texts are set first, so an empty side gets blank text and is then hidden. These
            // setters never make a hidden button visible again.
            mLeftBtn.setText(l);
            mRightBtn.setText(r);
            if (!TextUtils.isEmpty(l) && !TextUtils.isEmpty(r)) {//左右都存在
                mDividerIv.setVisibility(View.VISIBLE);
            } else {//判断左右谁不存在
                if (TextUtils.isEmpty(l)) {
                    mLeftBtn.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(r)) {
                    mRightBtn.setVisibility(View.GONE);
                }
            }
            return this;
        }


        public DialogBuilder setClickLis(View.OnClickListener left, View.OnClickListener right) {
            mLeft = left;
            mRight = right;
            return this;
        }

        public Dialog build() {
            // Returns the dialog without showing it; repeated calls return the same instance.
            return mDialog;
        }

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // The dialog is dismissed before the matching listener runs, for both buttons.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            switch (v.getId()) {
                case R.id.btn_left:
                    if (mLeft != null) {
                        mLeft.onClick(v);
                    }
                    break;
                case R.id.btn_right:
                    if (mRight != null) {
                        mRight.onClick(v);
                    }
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    /**
     * 带三个button的dialog
     *
     */
    @NBSInstrumented
    public static class DialogBuilder3Btn implements View.OnClickListener{
        /**
         * Same flow as DialogBuilder but with three buttons. Unlike there, the constructor hides
         * nothing, so title and button visibility start as the layout defines them.
         */
        Dialog mDialog;
        @BindView(id = R.id.ll_title)
        private LinearLayout mTitleLl;
        @BindView(id = R.id.tv_title)
        private TextView mTitleTv;//title
        @BindView(id = R.id.tv_msg_1)
        private TextView mMsg1Tv;//第一行内容
        @BindView(id = R.id.tv_msg)
        private TextView mMsgTv;//第二行内容

        @BindView(id = R.id.btn_1, click = true)
        private Button m1Btn;//第一个btn
        @BindView(id = R.id.btn_2, click = true)
        private Button m2Btn;//第2个btn
        @BindView(id = R.id.btn_3, click = true)
        private Button m3Btn;//第3个btn

        /**
         * Listeners for the first, second and third buttons; a null one means that button only
         * closes the dialog.
         */
        OnClickListener mClick1;
        OnClickListener mClick2;
        OnClickListener mClick3;

        private DialogBuilder3Btn() {
            Activity curAct = ActivityStack.create().topActivity();
            int layoutId = R.layout.dialog_three_btn;
            LayoutInflater inflater = LayoutInflater.from(curAct);
            View contentView = inflater.inflate(layoutId, null);
            mDialog = DialogUtil.getCustomDialog(contentView, 1, true,curAct);
            AnnotateUtil.FATHERNAME=OnClickListener.class.getName();
            AnnotateUtil.initBindView(this, contentView);
            if(curAct instanceof AbsActivity)
            	((AbsActivity)curAct).addDialog(mDialog);
        }

        public static DialogBuilder3Btn create() {
            return new DialogBuilder3Btn();
        }

        //设置title
        public DialogBuilder3Btn setTitle(String s) {
            // An empty title is ignored, and this is the only place the title area is made
            // visible.
            if (!TextUtils.isEmpty(s)) {
                mTitleLl.setVisibility(View.VISIBLE);
                mTitleTv.setText(s);
            }
            return this;
        }

        //设置中间第二个文字内容
        public DialogBuilder3Btn setContent(String  s) {
            mMsgTv.setText(s);
            return this;
        }
        public DialogBuilder3Btn setContent(int  id) {
            mMsgTv.setText(id);
            return this;
        }

        public DialogBuilder3Btn setLeftRight(String l, String m, String r) {
            // Sets all three labels; unlike the two-button builder, no button is hidden for an
            // empty label.
            m1Btn.setText(l);
            m2Btn.setText(m);
            m3Btn.setText(r);
            return this;
        }


        public DialogBuilder3Btn setClickLis(View.OnClickListener left, View.OnClickListener m, View.OnClickListener right) {
            mClick1 = left;
            mClick2 = m;
            mClick3 = right;
            return this;
        }

        public Dialog build() {
            return mDialog;
        }

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Dismisses before dispatching, as the two-button builder does.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            switch (v.getId()) {
                case R.id.btn_1:
                    if (mClick1 != null) {
                        mClick1.onClick(v);
                    }
                    break;
                case R.id.btn_2:
                    if (mClick2 != null) {
                        mClick2.onClick(v);
                    }
                    break;
                case R.id.btn_3:
                    if (mClick3 != null) {
                        mClick3.onClick(v);
                    }
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }


}
