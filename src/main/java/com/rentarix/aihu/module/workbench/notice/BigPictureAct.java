/*
 * Full-screen image viewer for a message image. onCreate installs a custom bar whose left button
 * calls quit and whose title reads "原图", then calls initData last. By default, initData takes the
 * ImageCode extra and has MsgImgDisplayer load that image into mImg, which is bound by @BindView
 * in the @BindLayout layout. Subclasses override initData and quit to load other sources and set
 * results. The remaining overrides only report lifecycle events to the NBS instrumentation around
 * the base calls.
 */
package com.rentarix.aihu.module.workbench.notice;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.MsgImgDisplayer;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片查看
 */
@NBSInstrumented
@BindLayout(id = R.layout.act_slide_img)
public class BigPictureAct extends AbsActivity {
	public NBSTraceUnit _nbs_trace;
	protected PhotoViewAttacher mAttacher;

	@BindView(id = R.id.image_photo)
	protected ImageView mImg;
	/**
	 * Stays null when the intent has no ImageCode extra, and is passed on as is.
	 */
	protected String mImageCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);

		View bar = View.inflate(this, R.layout.bar_retransmission, null);
		// The left button calls the overridable quit, so a subclass's result code is set before
		// finishing.
		bar.findViewById(R.id.rl_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						quit();
						NBSActionInstrumentation.onClickEventExit();
					}
				});
		TextView tv = (TextView) ViewUtil.findView(bar, R.id.tv_title);
		tv.setText("原图");
		setBar(bar);

		// Runs last in onCreate. In BigNativePictureAct this starts the file polling before that
		// subclass's own onCreate body runs.
		initData();
		NBSTraceEngine.exitMethod();
	}
	
	/**
	 * Hook for leaving the screen; subclasses set a result here and then call this.
	 */
	protected void quit() { 
		finish();
	}
	
	protected void initData() {
		// Only replaces mImageCode when the extra is present.
		if (getIntent().hasExtra("ImageCode")) {
			mImageCode = getIntent().getStringExtra("ImageCode");
		}
		MsgImgDisplayer.getInstance().get(mImageCode, mImg);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
		// The home item finishes directly rather than through quit, and the item is still passed
		// to super.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
		NBSActionInstrumentation.onOptionsItemSelectedExit();
		return onOptionsItemSelected;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Instrumentation events are reported before each base lifecycle call; restart is wrapped
		// on both sides.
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
