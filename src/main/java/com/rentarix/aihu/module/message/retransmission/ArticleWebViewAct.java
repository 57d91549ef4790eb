/*
 * Shows an article in the inherited web view and lets the user forward it. onCreate tunes the web
 * view settings, then reads the title, card id, material id and share flag from the launching
 * intent. When sharing is allowed it shows the right bar icon, which opens RetransContactGroupAct
 * with the card and material ids. The title is cut to its first eight characters before it is
 * shown. The remaining lifecycle overrides only report each stage to the NBS monitoring agent
 * around the superclass call.
 */
package com.rentarix.aihu.module.message.retransmission;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.SLDWebView;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id=R.layout.act_webview, barId=R.layout.bar_retransmission)
@NBSInstrumented
public class ArticleWebViewAct extends SLDWebView {
    /**
     * Intent extra key for the share flag; when the extra is absent, getBooleanExtra falls back to
     * true.
     */
    public static final String ISSHARE = "isshare";
    public NBSTraceUnit _nbs_trace;
    private String cardId;//消息ID
    private String materialId;//素材ID
    @BindView(id = R.id.tv_title)
    private TextView mTitleTv;
    @BindView(id = R.id.rl_left,clickClose = true)
    private LinearLayout mBackLl;
    @BindView(id = R.id.iv_right)
    private ImageView mRightIv;
    private String title;//标题
    /**
     * Boxed flag that is filled only when getIntent returns a non-null intent.
     */
    private Boolean isShare;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the whole creation falls inside the trace;
        // exitMethod at the end of onCreate closes it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Lays content out in a single column at device width, and the text zoom of 250 renders
        // text at 250 percent of its normal size.
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode( true);
        mWebView.getSettings().setTextZoom(250);
        Intent intent = getIntent();
        if (intent !=null){
            title = intent.getStringExtra("title");
            cardId = intent.getStringExtra("cardId");
            materialId =  intent.getStringExtra("materialid");
            // Because the default is true, an intent without this extra still shows the share
            // icon.
            isShare =  intent.getBooleanExtra(ISSHARE,true);
        }
        if (isShare){
            mRightIv.setVisibility(View.VISIBLE);
            // The click passes the ids under the keys "cardId" and "materialid", the same keys
            // RetransContactGroupAct reads from its intent.
            mRightIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Bundle b = new Bundle();
                    b.putString("cardId",cardId);
                    b.putString("materialid",materialId);
                    ActManager.startAct(b,RetransContactGroupAct.class);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // Example: a 12-character title keeps only its first 8 characters, and a title of 8 or
        // fewer is left as it is; a null or empty title skips the cut and is set unchanged.
        if (!TextUtils.isEmpty(title)){
            if (title.length() > 8){
                title = title.substring(0,8);
            }
        }
        mTitleTv.setText(title);
        NBSTraceEngine.exitMethod();
    }

    /**
     * Each lifecycle override below tells the monitoring agent the stage and class name and then
     * calls the superclass; onRestart also marks the end of the restart after super returns.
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
