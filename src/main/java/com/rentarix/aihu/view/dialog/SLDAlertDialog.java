/*
 * Builds a confirm-style dialog from one inflated layout whose title, message, custom-content and
 * button areas are shown or hidden on demand. A caller fills a CustomView holder and passes it to
 * setCustomView, which copies each set value into the matching views, wires the buttons and
 * applies the cancel settings. Each button's clicks go through WhichClickListener, which calls the
 * caller's listener and then dismisses or cancels the dialog. Once a custom content view is
 * installed, the plain-message setters stop doing anything.
 */
package com.rentarix.aihu.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.common.log.L;

/**
 * 自定义弹出框
 */
public class SLDAlertDialog extends Dialog implements DialogInterface {
    /**
     * Holds the value last passed through the overridden setCancelable. The dialog's real cancel
     * state can still differ when setCustomView later calls super.setCancelable directly.
     */
    private boolean mCancelable;
    /**
     * Once this is non-null, setMessage, setMessageTextSize and setMessageDefaultTextColor all
     * return without touching the message views.
     */
    private View mCustomView;
    private View mRootView;
    private Button mPositive, mNegative;
    private View mBottomDivider;
    private TextView mTitle;
    private TextView mMessageTitle;
    private TextView mMessageContent;
    private ImageView mTitleIcon;
    private ImageView mMessageIcon;
    private View mTitleLayout;
    private LinearLayout mMessageLayout;
    private ViewGroup mBottomViewGroup;
    /**
     * The bottom view added to mBottomViewGroup by the last setCustomView call, kept so a later
     * call can remove it before adding a new one instead of stacking both.
     */
    private View mBottomView;
    private View mBottomContainer;
    private ViewGroup mCustomViewGroup;
    public Context mContext;

    public SLDAlertDialog(Context context) {
        super(context, R.style.SLDAlertDialog);
        mContext = context;
        // All child views are looked up in the constructor, before onCreate, so setCustomView and
        // the setters can run before the dialog is shown.
        mRootView = View.inflate(mContext, R.layout.dialog_alert_comfirm, null);

        mPositive = (Button) mRootView.findViewById(R.id.ccp_alert_ok_btn);
        mNegative = (Button) mRootView.findViewById(R.id.ccp_alert_cancel_btn);
        mBottomDivider = mRootView.findViewById(R.id.ccp_alert_btn_divider);
        mTitle = (TextView) mRootView.findViewById(R.id.ccp_alert_title);
        mMessageTitle = (TextView) mRootView.findViewById(R.id.ccp_alert_msg_title);
        mMessageContent = (TextView) mRootView.findViewById(R.id.ccp_alert_msg_content);
        mTitleIcon = (ImageView) mRootView.findViewById(R.id.ccp_alert_title_icon);
        mMessageIcon = (ImageView) mRootView.findViewById(R.id.ccp_alert_msg_icon);
        mTitleLayout = mRootView.findViewById(R.id.ccp_alert_title_area);
        mMessageLayout = (LinearLayout) mRootView.findViewById(R.id.ccp_alert_msg_area);
        mBottomViewGroup = (ViewGroup) mRootView.findViewById(R.id.ccp_alert_bottom_view);
        mBottomContainer = mRootView.findViewById(R.id.ccp_alert_button_view);
        mCustomViewGroup = (ViewGroup) mRootView.findViewById(R.id.ccp_alert_custom_area);

        // Outside-touch cancel starts on; setCustomView later resets it through the overridden
        // setCancelable.
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The window is sized to wrap content, so the dialog is as large as the inflated layout
        // needs rather than the theme's default width. onWindowAttributesChanged pushes the edited
        // attributes to the window.
        setContentView(mRootView);
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(localLayoutParams);
    }

    /**
     * 设置自定义弹出框信息
     *
     * @param customView
     */
    public void setCustomView(CustomView customView) {
        // A null holder changes nothing, including the cancel settings.
        if (customView == null) {
            return;
        }

        // set title
        if (!TextUtils.isEmpty(customView.getTitle())) {
            this.setTitle(customView.getTitle());
        }

        // set title icon
        if (customView.getTitleIcon() != null) {
            // Showing the icon also shows the title area, so an icon appears even when no title
            // text was given.
            mTitleLayout.setVisibility(View.VISIBLE);
            mTitleIcon.setVisibility(View.VISIBLE);
            mTitleIcon.setBackgroundDrawable(customView.getTitleIcon());
        }

        // A custom content view takes over the message area: the message text, message icon and
        // sub-message set on the holder are ignored on this branch.
        if (customView.getCustomView() != null) {
            mCustomView = customView.getCustomView();

            if (mCustomView != null) {
                mMessageLayout.setVisibility(View.GONE);
                mCustomViewGroup.setVisibility(View.VISIBLE);
                // Old children are cleared first, so calling setCustomView again swaps the content
                // instead of adding a second view.
                mCustomViewGroup.removeAllViews();
                mCustomViewGroup.addView(mCustomView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }

            if (customView.getButtomView() != null) {
                View bottomView = customView.getButtomView();
                //没设置这个去掉可以自定义
                mBottomContainer.setVisibility(View.GONE);
                if (mBottomView != null) {
                    mBottomViewGroup.removeView(mBottomView);
                }
                mBottomView = bottomView;
                if (customView.getButtomLayoutParams() != null) {
                    mBottomViewGroup.addView(bottomView, customView.getButtomLayoutParams());
                } else {
                    mBottomViewGroup.addView(bottomView);
                }
            }
        } else {
            // With a message icon, the title, message and sub-message text are all left-aligned,
            // so the text lines up beside the icon.
            if (customView.getMessageIcon() != null && customView.getCustomView() == null) {
                mMessageLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                mMessageLayout.setVisibility(View.VISIBLE);
                mTitle.setGravity(Gravity.LEFT);
                mMessageTitle.setGravity(Gravity.LEFT);
                mMessageContent.setGravity(Gravity.LEFT);
                mMessageIcon.setVisibility(View.VISIBLE);
                mMessageIcon.setBackgroundDrawable(customView.getMessageIcon());
            }
            if (customView.getSubMessage() != null) {
                mMessageLayout.setVisibility(View.VISIBLE);
                mMessageContent.setVisibility(View.VISIBLE);
                mMessageContent.setText(customView.getSubMessage());
            }
            if (customView.getMessage() != null) {
                // Goes through setMessage, which checks mCustomView. A custom view left from an
                // earlier call therefore still blocks the message here.
                this.setMessage(customView.getMessage());
            }
        }

        // A button's text, listener and visibility are only set when its text is non-empty. An
        // empty or null label leaves that button as the layout defines it.
        if (!TextUtils.isEmpty(customView.getPositive())) {
            this.setPositiveButton(customView.getPositive(), customView.getOnPositiveListener(), customView.isOkDismiss());
        }

        if (!TextUtils.isEmpty(customView.getNegative())) {
            this.setNegativeButton(customView.getNegative(), customView.getOnNegativeListener());
        }

        // The divider between the buttons is shown only when both labels are non-empty, e.g.
        // positive "OK" with negative null hides it.
        if (!TextUtils.isEmpty(customView.getPositive()) && !TextUtils.isEmpty(customView.getNegative())) {
            mBottomDivider.setVisibility(View.VISIBLE);
        } else {
            mBottomDivider.setVisibility(View.GONE);
        }

        if (customView.getOnCancelListener() != null) {
            this.setOnCancelListener(customView.getOnCancelListener());
        }

        if (customView.getOnDismissListener() != null) {
            this.setOnDismissListener(customView.getOnDismissListener());
        }
        // The default messageSize of 0, or any negative value, keeps the layout's text size.
        if (customView.getMessageSize() > 0) {
            this.setMessageTextSize(customView.getMessageSize());
        }

        // The overridden setCancelable also sets outside-touch cancel to the same value. When
        // cancleble is false, superCancleable then decides only the base dialog's cancel flag. For
        // example, cancleble false with superCancleable true lets the back key cancel, while
        // touching outside still does nothing.
        this.setCancelable(mCancelable = customView.isCancleble());
        if (!mCancelable) {
            super.setCancelable(customView.isSuperCancleable());
        }

    }

    private void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener, boolean isOKDismiss) {
        if (mPositive != null) {
            mPositive.setVisibility(View.VISIBLE);
            mPositive.setText(text);
            // The positive button dismisses after its listener only when isOKDismiss is true, so a
            // caller can keep the dialog open, e.g. to validate input.
            mPositive.setOnClickListener(new WhichClickListener(this, BUTTON_POSITIVE, listener, isOKDismiss));
        }
    }

    private void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if (mNegative != null) {
            mNegative.setVisibility(View.VISIBLE);
            mNegative.setText(text);
            // The dismiss flag passed here is not used for the negative button: WhichClickListener
            // always cancels the dialog after a negative click.
            mNegative.setOnClickListener(new WhichClickListener(this, BUTTON_NEGATIVE, listener, true));
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        mCancelable = cancelable;
        this.setCanceledOnTouchOutside(mCancelable);
    }

    @Override
    public final void setTitle(int title) {
        mTitleLayout.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);

        mTitle.setText(title);
    }

    @Override
    public final void setTitle(CharSequence title) {
        mTitleLayout.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);

        mTitle.setText(title);
    }

    /**
     * Puts the text in the message-title view, while the sub-message from CustomView goes into the
     * separate content view below it.
     */
    public final void setMessage(CharSequence message) {
        if (mCustomView != null) {
            return;
        }

        mMessageLayout.setVisibility(View.VISIBLE);
        mMessageTitle.setVisibility(View.VISIBLE);
        mMessageTitle.setText(message);
    }

    public final void setMessageTextSize(float size) {
        if (mCustomView != null) {
            return;
        }
        if (mMessageTitle != null) {
            // TextView.setTextSize(float) reads the value in scaled pixels (sp).
            mMessageTitle.setTextSize(size);
        }
    }

    public final void setMessageDefaultTextColor() {
        if (mCustomView != null) {
            return;
        }
        if (mMessageTitle != null) {
            mMessageTitle.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void dismiss() {
        // Any exception from the base dismiss is logged and swallowed, so callers never see a
        // failure from closing the dialog.
        try {
            super.dismiss();
        } catch (Exception e) {
            L.e("dismiss exception, e = " + e.getMessage());
        }
    }

    /**
     * Returns null for any code other than BUTTON_POSITIVE or BUTTON_NEGATIVE, e.g.
     * BUTTON_NEUTRAL.
     */
    public final Button getButton(int whichButton) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            return mPositive;
        }
        if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
            return mNegative;
        }
        return null;
    }

    /**
     * Keeps the divider rule: it is visible only while both buttons are visible, and hiding either
     * button also hides it. Codes other than the two buttons are ignored.
     */
    public final void showButton(int whichButton, boolean isShow) {
        switch (whichButton) {
            case BUTTON_POSITIVE:
                if (isShow) {
                    mPositive.setVisibility(View.VISIBLE);
                    if (mNegative.getVisibility() == View.VISIBLE) {
                        mBottomDivider.setVisibility(View.VISIBLE);
                    } else {
                        mBottomDivider.setVisibility(View.GONE);
                    }
                } else {
                    mPositive.setVisibility(View.GONE);
                    mBottomDivider.setVisibility(View.GONE);
                }

                break;
            case BUTTON_NEGATIVE:
                if (isShow) {
                    mNegative.setVisibility(View.VISIBLE);
                    if (mPositive.getVisibility() == View.VISIBLE) {
                        mBottomDivider.setVisibility(View.VISIBLE);
                    } else {
                        mBottomDivider.setVisibility(View.GONE);
                    }
                } else {
                    mNegative.setVisibility(View.GONE);
                    mBottomDivider.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }

    /**
     * A plain holder of settings for setCustomView. Unset references stay null and are skipped.
     * The flags default to cancelable true, dismiss-on-positive true and base-class cancelable
     * false, and messageSize defaults to 0, which leaves the text size alone.
     */
    public static class CustomView {
        private CharSequence title;
        private CharSequence message;
        private CharSequence subMessage;
        private CharSequence positive;
        private CharSequence negative;
        private DialogInterface.OnClickListener onPositiveListener;
        private DialogInterface.OnClickListener onNegativeListener;
        private DialogInterface.OnCancelListener onCancelListener;
        private DialogInterface.OnDismissListener onDismissListener;
        private View customView;
        private View buttomView;
        private int messageSize;
        private Drawable titleIcon;
        private Drawable messageIcon;
        /**
         * Passed to the dialog's overridden setCancelable, which sets both the cancel flag and
         * outside-touch cancel.
         */
        private boolean cancleble = true;
        /**
         * Read only for the positive button: false keeps the dialog open after its click.
         */
        private boolean okDismiss = true;
        private ViewGroup.LayoutParams buttomLayoutParams;
        /**
         * Applied only when cancleble is false. It then sets just the base dialog's cancel flag,
         * without turning outside-touch cancel back on.
         */
        private boolean superCancleable = false; //dialog cancleable父类的控制

        public View getCustomView() {
            return customView;
        }

        public void setCustomView(View customView) {
            this.customView = customView;
        }

        public View getButtomView() {
            return buttomView;
        }

        public void setButtomView(View buttomView) {
            this.buttomView = buttomView;
        }

        public Drawable getTitleIcon() {
            return titleIcon;
        }

        public void setTitleIcon(Drawable titleIcon) {
            this.titleIcon = titleIcon;
        }

        public Drawable getMessageIcon() {
            return messageIcon;
        }

        public void setMessageIcon(Drawable messageIcon) {
            this.messageIcon = messageIcon;
        }

        public CharSequence getTitle() {
            return title;
        }

        public void setTitle(CharSequence title) {
            this.title = title;
        }

        public CharSequence getMessage() {
            return message;
        }

        public void setMessage(CharSequence message) {
            this.message = message;
        }

        public CharSequence getSubMessage() {
            return subMessage;
        }

        public void setSubMessage(CharSequence subMessage) {
            this.subMessage = subMessage;
        }

        public CharSequence getPositive() {
            return positive;
        }

        public void setPositive(CharSequence positive) {
            this.positive = positive;
        }

        public CharSequence getNegative() {
            return negative;
        }

        public void setNegative(CharSequence negative) {
            this.negative = negative;
        }

        public int getMessageSize() {
            return messageSize;
        }

        public void setMessageSize(int messageSize) {
            this.messageSize = messageSize;
        }

        public boolean isCancleble() {
            return cancleble;

        }

        public void setCancleble(boolean cancleble) {
            this.cancleble = cancleble;
        }

        public DialogInterface.OnClickListener getOnPositiveListener() {
            return onPositiveListener;
        }

        public void setOnPositiveListener(DialogInterface.OnClickListener onPositiveListener) {
            this.onPositiveListener = onPositiveListener;
        }

        public DialogInterface.OnClickListener getOnNegativeListener() {
            return onNegativeListener;
        }

        public void setOnNegativeListener(DialogInterface.OnClickListener onNegativeListener) {
            this.onNegativeListener = onNegativeListener;
        }

        public DialogInterface.OnCancelListener getOnCancelListener() {
            return onCancelListener;
        }

        public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
        }

        public DialogInterface.OnDismissListener getOnDismissListener() {
            return onDismissListener;
        }

        public void setOnDismissListener(DialogInterface.OnDismissListener mOnDismissListener) {
            this.onDismissListener = mOnDismissListener;
        }

        public ViewGroup.LayoutParams getButtomLayoutParams() {
            return buttomLayoutParams;
        }

        public void setButtomLayoutParams(ViewGroup.LayoutParams mButtomLayoutParams) {
            this.buttomLayoutParams = mButtomLayoutParams;
        }

        public boolean isOkDismiss() {
            return okDismiss;
        }

        public void setOkDismiss(boolean okDismiss) {
            this.okDismiss = okDismiss;
        }

        public boolean isSuperCancleable() {
            return superCancleable;
        }

        public void setSuperCancleable(boolean superCancleable) {
            this.superCancleable = superCancleable;
        }
    }

    @NBSInstrumented
    public static class WhichClickListener implements android.view.View.OnClickListener {
        DialogInterface.OnClickListener listener;
        int which;
        Dialog dialog;
        boolean dismiss;

        public WhichClickListener(Dialog dialog, int which, DialogInterface.OnClickListener listener, boolean dismiss) {
            this.dialog = dialog;
            this.which = which;
            this.listener = listener;
            this.dismiss = dismiss;
        }

        @Override
        public void onClick(View v) {
            // The enter and exit instrumentation calls bracket the whole click, so they must stay
            // first and last.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (listener != null) {
                // The caller's listener runs before the dialog closes, so it can still read the
                // dialog's views. A null listener is skipped and the close still happens.
                listener.onClick(dialog, which);
            }

            if (which == BUTTON_POSITIVE) {
                if (dismiss)
                    dialog.dismiss();
            } else if (which == BUTTON_NEGATIVE) {
                // Using cancel rather than dismiss means any OnCancelListener set from CustomView
                // fires on a negative click, before the dismiss. Codes other than the two buttons
                // only invoke the listener and leave the dialog open.
                dialog.cancel();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

}
