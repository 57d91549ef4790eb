/*
 * First-run guide that shows a swipeable gallery of pages from PageControlAdapter and leads to the
 * login screen. Tapping a page sends a right-arrow key to the gallery to move to the next page.
 * Selecting the last page shows a start button that opens LoginAct through onDone, and selecting
 * any other page hides it again. Permission requests are turned off for this screen, and the
 * lifecycle overrides only add tracing instrumentation around the super calls.
 */
package com.rentarix.aihu.module.login;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.login.adapter.PageControlAdapter;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.view.GalleryView;

@BindLayout(id = R.layout.act_navigation)
@NBSInstrumented
public class NavigationAct extends AbsActivity {
	private GalleryView mGallery;
	private PageControlAdapter mControlAdapter;
	private Button mStarBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mGallery = (GalleryView) findViewById(R.id.what_news_gallery);
		mStarBtn = (Button) findViewById(R.id.start_to_experience_btn);
		// The adapter's getCount() also marks the last page, which the selection listener uses to
		// decide when to show the start button.
		mControlAdapter = new PageControlAdapter(this);
		mGallery.setAdapter(mControlAdapter);
		mGallery.setFadingEdgeLength(0);
		mGallery.setSpacing(-1); // 该方法废弃。

		mGallery.setFocusable(true);
		mGallery.setFocusableInTouchMode(true);
		// Listeners are attached after the adapter is set, so the first selection of page 0
		// already hides the start button.
		mGallery.setOnItemClickListener(mItemClickListener);
		mGallery.setOnItemSelectedListener(mItemSelectedListener);
		NBSTraceEngine.exitMethod();
	}

	private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			NBSActionInstrumentation.onItemClickEnter(view, position, this);
			// A simulated right-arrow key moves the gallery one page forward. On the last page
			// there is no next page for it to move to.
			mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			NBSActionInstrumentation.onItemClickExit();
		}

	};

	private final AdapterView.OnItemSelectedListener mItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			NBSActionInstrumentation.onItemSelectedEnter(view, position, this);
			// Example: with 4 pages, only position 3 shows the button. Going back to any earlier
			// page hides it again.
			if (position == mControlAdapter.getCount() - 1) {
				Window win = getWindow();
				win.clearFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
				mStarBtn.setVisibility(View.VISIBLE);
				// A new click listener replaces the old one each time the last page is selected,
				// so only one is ever active.
				mStarBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NBSActionInstrumentation.onClickEventEnter(view, this);
						onDone();
						NBSActionInstrumentation.onClickEventExit();
					}
				});
			} else {
				mStarBtn.setVisibility(View.GONE);
			}
			NBSActionInstrumentation.onItemSelectedExit();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Goes through runOnUiThread before opening LoginAct.
	 */
	public void onDone() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ActManager.skipAct(LoginAct.class);
			}

		});
	}

	/**
	 * This screen does not ask for permissions.
	 */
	@Override
	protected boolean isNeedPermissions() {
		return false;
	}

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override wraps the super call with tracing instrumentation hooks and adds
        // no behaviour of its own.
        NBSAppInstrumentation.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
    /**
     * Trace handle field used by the tracing instrumentation; nothing in this class reads it.
     */
    public NBSTraceUnit _nbs_trace;

}
