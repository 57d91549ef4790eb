// Stand-in for the PullToRefresh library: a WebView that refreshes (reloads) when pulled.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context) {
		super(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		WebView webView = new WebView(context, attrs);
		webView.setId(View.NO_ID);
		return webView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		WebView wv = getRefreshableView();
		// Scales the content by screen density, not by the WebView's zoom scale as the library
		// does.
		return wv.getScrollY() + wv.getHeight() >= (int) (wv.getContentHeight() * wv.getResources().getDisplayMetrics().density);
	}
}
