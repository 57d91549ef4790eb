/*
 * Drives the check-ward screen's status display: a tips banner (text, icon, background) found in
 * the activity layout, plus a full-page image and a pull-to-refresh list passed in by the caller.
 * Each show method first lets switchShow decide whether the page image is shown, then restyles the
 * banner for one state: network error, network wake, network unusable or no data. reset hides the
 * banner and the image and shows the list again. A click listener on the banner is forwarded only
 * while the banner text contains the feedback phrase that showNetNodata puts there.
 */
package com.rentarix.aihu.module.checkward;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.util.ViewUtil;

public class CheckWardViewCtl {

    private TextView mTipsTv;
    private ImageView mTipsIconIv;
    private LinearLayout mTipsLl;

    private PullToRefreshListView mListView;
    private ImageView mPageIv;

    /**
     * The three tip views must already exist in the activity's layout when this runs; the list and
     * the page image are supplied by the caller instead of being looked up here.
     */
    public CheckWardViewCtl(Activity obj, PullToRefreshListView listView, ImageView pageIv) {
        mTipsTv = (TextView) ViewUtil.findView(obj, R.id.tv_tips);
        mTipsIconIv = (ImageView) ViewUtil.findView(obj, R.id.iv_tip_icon);
        mTipsLl = (LinearLayout) ViewUtil.findView(obj, R.id.ll_tips);

        mListView = listView;
        mPageIv = pageIv;
    }

    public void reset() {
        mTipsLl.setVisibility(View.GONE);
        mPageIv.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    public void showNetError(boolean isNeedswitch) {
        switchShow(isNeedswitch);
        mTipsLl.setVisibility(View.VISIBLE);
        mTipsLl.setBackgroundResource(R.drawable.shape_checkward_list_header_net_error_bg);
        mTipsIconIv.setImageResource(R.drawable.icon_header_tips_net_error);
        mTipsTv.setText(R.string.header_tips_net_error);
        mPageIv.setImageResource(R.drawable.icon_net_error);
    }

    public void showNetWake(boolean isNeedswitch) {
        switchShow(isNeedswitch);
        mTipsLl.setVisibility(View.VISIBLE);
        mTipsLl.setBackgroundResource(R.drawable.shape_checkward_list_header_net_wake_bg);
        mTipsIconIv.setImageResource(R.drawable.icon_header_tips_net_wake);
        mTipsTv.setText(R.string.header_tips_net_wake);
        mPageIv.setImageResource(R.drawable.icon_net_unuse);
    }

    public void showNetUnuse(boolean isNeedswitch) {
        switchShow(isNeedswitch);
        mTipsLl.setVisibility(View.VISIBLE);
        mTipsLl.setBackgroundResource(R.drawable.shape_checkward_list_header_net_unuse_bg);
        mTipsIconIv.setImageResource(R.drawable.icon_header_tips_net_unuse);
        mTipsTv.setText(R.string.header_tips_net_unuse);
        mPageIv.setImageResource(R.drawable.icon_net_unuse);
    }

    public void showNetNodata(boolean isNeedswitch) {
        switchShow(isNeedswitch);
        mTipsLl.setVisibility(View.VISIBLE);
        mTipsLl.setBackgroundResource(R.drawable.shape_checkward_list_header_data_empty_bg);
        mTipsIconIv.setImageResource(R.drawable.icon_header_tips_no_data);

        // The HTML renders the feedback phrase coloured and underlined; setOnClicLis relies on
        // this phrase being in the banner text to decide whether a tap is forwarded.
        String str = "当前科室没有患者，请刷新重试或<font color=\"#2996CC\"><u>问题反馈</u></font> ";
        mTipsTv.setText(Html.fromHtml(str));
        mPageIv.setImageResource(R.drawable.icon_no_data);
    }

    /**
     * true makes the page image visible but leaves the list's visibility as it was; false hides
     * the image and makes the list visible, so only the banner marks the state.
     */
    public void switchShow(boolean isNeedswitch) {
        if (isNeedswitch) {
            mPageIv.setVisibility(View.VISIBLE);
        } else {
            mPageIv.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null listener is ignored, so any banner listener set earlier stays in place.
     */
    public void setOnClicLis(final View.OnClickListener l) {
        if (l == null) {
            return;
        }
        mTipsLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // only the "no data" tip carries the feedback link
                String text = mTipsTv.getText().toString();
                // Taps on the error, wake or unusable banners stop here; this early return still
                // calls onClickEventExit so that every onClickEventEnter is paired with an exit.
                if (!text.contains("问题反馈")) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                l.onClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

}
