/*
 * Shows a follow-up table template in the shared web view, with pull-to-refresh turned off. Each
 * time the page title is set, the template's name, detail and feature are passed to the page's
 * setData function as string literals built by toJsString.
 */
package com.rentarix.aihu.module.team.work;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.rentarix.aihu.model.mtmrecord.FollowTableDetail;
import com.rentarix.aihu.module.base.SLDWebView;

import java.util.Locale;

/**
 * 随访表模版详情h5
 */
public class FollowTableTempleteDetailWebAct extends SLDWebView {


    private FollowTableDetail followTableDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        followTableDetail = (FollowTableDetail) getIntent().getSerializableExtra(FollowTableTempleteDetailAct.EXTRA_DETAIL_FOLLOW_TABLE_DETAIL);
        mPullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected void onSetTitle(String url, String title) {
        super.onSetTitle(url, title);
        if (followTableDetail == null) {
            return;
        }
        if (mWebView == null) {
            return;
        }
        // WebView calls must be made on the UI thread, so the script call is posted there.
        runOnUiThread(new Runnable() {
            public void run() {
                mWebView.loadUrl("javascript:(window['setData'])(" + toJsString(followTableDetail.getFollowTableName()) + ","+ toJsString(followTableDetail.getFollowTableDetail()) + ","+ toJsString(followTableDetail.getFeature()) + ")");
            }
        });

    }

    static String toJsString(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2).append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }
}
