/*
 * Previews a local image file named by a path extra, with a "发送" button in the title bar that
 * finishes with RESULT_OK. Back and quit finish with RESULT_CANCELED. initData, which the base
 * onCreate calls, polls the file on a background thread until it has content, 15 seconds pass or
 * the network is down. It then loads the file into mImg with Glide on the main thread and closes
 * the loading dialog. The remaining overrides only report lifecycle events to the NBS
 * instrumentation before or around the base calls.
 */
package com.rentarix.aihu.module.workbench.notice;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.thread.thdswtch.DataRunnable;
import com.rentarix.aihu.thread.thdswtch.ThreadSwitch;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.NetworkUtil;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.common.log.L;

import java.io.File;
import java.util.Date;

@NBSInstrumented
public class BigNativePictureAct extends BigPictureAct{
	
	/**
	 * Intent extra key holding the local file path read in initData.
	 */
	public static final String EXTRA_FILE_PATH = "BigNativePictureAct.file.path";
	public NBSTraceUnit _nbs_trace;
	private String filePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		// super.onCreate runs the base setup first, including the bar and initData, before the
		// send button below is configured.
		super.onCreate(savedInstanceState);
		TextView tv = (TextView) ViewUtil.findView(this, R.id.tv_right);
		tv.setVisibility(View.VISIBLE);
		tv.setText("发送");
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				send();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		NBSTraceEngine.exitMethod();
	}
	
	@Override 
	protected void initData() {
		final Date start = new Date();
		showLoadingDialog();
		//判断文件是否存在或进行中
		ThreadSwitch.subThread(new DataRunnable() {
			
			@Override
			public void run() {
				try {
					filePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
					// canCount stays true while the loop should go on polling.
					boolean canCount = true;
					long size = -1;
					while (canCount) {
					try {
						// When time runs out or the network is down, this pass still reads the
						// size once before the loop ends.
						if (DateUtil.getDurationSecond(start) >= 15
							|| !NetworkUtil.isConnected()) {
							canCount = false;
						}
						long fileSize = new File(filePath).length();
						L.e(filePath + "--->" + fileSize);
						// && binds tighter, so this is (fileSize - size == 0) || (size == -1 &&
						// fileSize > 0). size is still -1 at the first non-zero length, so the
						// loop stops there. For example, lengths 0, 0, 2048 stop on the third
						// read.
						if (fileSize - size == 0 || size == -1 && fileSize > 0) {
							canCount = false;
						}
						if (fileSize > 0){
							size = fileSize;
						}
						// Sleeps only when another pass follows, giving 500 ms between reads.
						if (canCount) {
							Thread.sleep(500);
							L.e("after 500--->" + new File(filePath).length());
						}
					} catch (Exception e) {
						L.e(e.toString());
					}
					}
				} catch (Exception e) {
					L.e(e.toString());
				}
			}
		}).mainThread(new DataRunnable() {
			@Override
			public void run() {
				Glide.with(BigNativePictureAct.this).load(
						new File(filePath)).into(mImg);
				closedLoadingDialog();
			}
		});
	}
	
	
	/**
	 * Returns RESULT_OK with no data; the caller already has the file path it passed in.
	 */
	protected void send(){
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	protected void quit() {
		setResult(RESULT_CANCELED);
		super.quit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through quit so the cancel result is set.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quit();
		}
		
		// Returns true for every key, so all key presses are consumed here.
		return true;
	}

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
