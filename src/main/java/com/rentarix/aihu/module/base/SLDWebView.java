/*
 * Sets up a pull-to-refresh web screen in onCreate. It takes the WebView out of the bound
 * PullToRefreshWebView, enables JavaScript and DOM storage and applies the zoom extra, and only
 * then loads the url, so all settings are in place before the first request. Page titles flow from
 * the chrome client into onSetTitle, which subclasses can override. A non-empty intent title
 * always wins over the page's.
 */
package com.rentarix.aihu.module.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * Web page screen. Extras: "rawUrl" (loaded when given), "title" (bar title; without it the page's
 * own title is shown), "zoom" (boolean, pinch zoom). Pulling down reloads the page.
 */
@BindLayout(id = R.layout.act_sld_webview, barId = R.layout.bar)
public class SLDWebView extends AbsActivity {
    @BindView(id = R.id.ptr_webview)
    protected PullToRefreshWebView mPullToRefreshWebView;
    @BindView(id = R.id.tv_title)
    protected TextView mTitleTv;
    @BindView(id = R.id.tv_right)
    protected TextView mTvRight;
    @BindView(id = R.id.rl_left, clickClose = true)
    protected View mBackV;
    protected WebView mWebView;
    protected String mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPullToRefreshWebView is assigned only through @BindView, not in this class, so it must
        // already be bound when this line reads it.
        mWebView = mPullToRefreshWebView.getRefreshableView();
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        boolean zoom = getIntent().getBooleanExtra("zoom", false);
        settings.setSupportZoom(zoom);
        settings.setBuiltInZoomControls(zoom);
        // Built-in zoom handles pinch gestures, while the on-screen zoom buttons stay hidden.
        settings.setDisplayZoomControls(false);
        // A plain WebViewClient keeps clicked links loading inside this WebView instead of handing
        // them to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                onSetTitle(view.getUrl(), title);
            }
        });
        mPullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                mWebView.reload();
                // reload only starts the load, so the refresh indicator is dismissed at once
                // rather than when the page finishes.
                mPullToRefreshWebView.onRefreshComplete();
            }
        });
        mTitle = getIntent().getStringExtra("title");
        if (mTitleTv != null) {
            mTitleTv.setText(mTitle);
        }
        String rawUrl = getIntent().getStringExtra("rawUrl");
        // Without a rawUrl nothing is loaded, and the WebView stays blank until something else
        // loads into it.
        if (!TextUtils.isEmpty(rawUrl)) {
            mWebView.loadUrl(rawUrl);
        }
    }

    /** Called with the page's url and title once the page has told its title. */
    protected void onSetTitle(String url, String title) {
        // An empty or missing intent title lets each new page title replace the bar text; a given
        // title is never overwritten.
        if (TextUtils.isEmpty(mTitle) && mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    protected void goBack() {
        mWebView.goBack();
    }
}
