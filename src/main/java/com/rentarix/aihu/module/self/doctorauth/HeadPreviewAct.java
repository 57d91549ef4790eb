/*
 * Full-screen preview of an avatar image whose file name arrives in the EXTRE_DATA extra, loaded
 * through AvatarImageDisplayer. PhotoViewAttacher adds zoom gestures to the image, and a tap on
 * the photo closes the screen. A missing or empty name shows a toast and finishes. The back button
 * closes and the right button is hidden.
 */
package com.rentarix.aihu.module.self.doctorauth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 头像预览
 */
@BindLayout(barId=R.layout.bar_transfer,id=R.layout.act_image_preview)
@NBSInstrumented
public class HeadPreviewAct extends AbsActivity implements View.OnClickListener{

	/**
	 * Intent extra key that callers use to pass the image file name.
	 */
	public static final String EXTRE_DATA = "extra_data";

	public NBSTraceUnit _nbs_trace;
	
	@BindView(id=R.id.tv_title)
	private TextView mTitleTv; 
	
	@BindView(click=true,id=R.id.tv_right)
	private TextView mRightTv;
	
	@BindView(click=true,id=R.id.rl_left)
	private LinearLayout mLeftTv;
	
	@BindView(id=R.id.iv_img)
	private ImageView mImgIv;
	
	private PhotoViewAttacher mPhotoViewAttacher;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		mTitleTv.setText(R.string.head_title);
		// The right button has no action here, so it is hidden.
		mRightTv.setVisibility(View.GONE);
		String fileName = getIntent().getStringExtra(EXTRE_DATA);
		// finish does not return from onCreate, so after the toast the attacher below is still set
		// up on an empty view.
		if(!TextUtils.isEmpty(fileName)){
			AvatarImageDisplayer.getInstance().get(fileName, mImgIv);
		}else{
			ToastUtil.showl(getString(R.string.head_image_not_exit));
			finish();
		}
		// PhotoViewAttacher wraps mImgIv to give pinch zoom and pan; its tap listener makes any
		// tap on the photo close the preview.
		mPhotoViewAttacher = new PhotoViewAttacher(mImgIv);
		mPhotoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}
		});
		NBSTraceEngine.exitMethod();
	}
	
	@Override
	protected void onDestroy() {
		// Only delegates to super.
		super.onDestroy();
	}
	
	@Override
	public void onClick(View c) {
		NBSActionInstrumentation.onClickEventEnter(c, this);
		switch (c.getId()){
		case R.id.rl_left:
			finish();
			break;
		case R.id.tv_right:
			// Hidden in onCreate, so this case is never reached by a user tap.
			break;
		default:
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	protected void onPostCreate(Bundle bundle) {
		NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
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
