/*
 * Demo screen that both scans codes and generates QR codes. The scan button opens ScanCaptureUI
 * for a result under SCANNING_REQUEST_CODE, and onActivityResult puts the returned text into
 * mTextView and the returned bitmap into mImageView. The generate button turns the text in mInput
 * into a QR image through GenerateQrCode, using the launcher icon as its embedded picture, and
 * shows it in the same mImageView. Whichever action ran last therefore owns that view. The other
 * lifecycle overrides only report to the tracing agent.
 */
package com.rentarix.zxingbar_lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.zxingbar_lib.encoding.GenerateQrCode;

@NBSInstrumented
public class MainActivity extends Activity {
	/**
	 * onActivityResult compares against this to recognize scan results; any other request code is
	 * ignored.
	 */
	private static final int SCANNING_REQUEST_CODE = 1;
	public NBSTraceUnit _nbs_trace;
	/**
	 * 显示扫描结果
	 */
	private TextView mTextView;
	/**
	 * 显示扫描拍的图片
	 */
	private ImageView mImageView;

	/**
	 * 待生成二维码的内容
	 */
	private EditText mInput;
	/**
	 * 开始扫码
	 */
	private Button mButton;
	/**
	 * 生成二维码
	 */
	private Button mGenetateCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mTextView = (TextView) findViewById(R.id.result);
		mImageView = (ImageView) findViewById(R.id.qrcode_bitmap);
		mButton = (Button) findViewById(R.id.button1);
		mButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// 打开扫描界面扫描条形码或二维码
				Intent openCameraIntent = new Intent();
				openCameraIntent.setClass(MainActivity.this, ScanCaptureUI.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, if a ScanCaptureUI is already in the task, the
				// activities above it are closed instead of a second scanner being stacked.
				openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(openCameraIntent, SCANNING_REQUEST_CODE);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		mInput = (EditText) findViewById(R.id.qrcode_input);
		
		mGenetateCode = (Button) findViewById(R.id.qrcode_make);
		mGenetateCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// An empty input returns early, but onClickEventExit runs first so that every
				// onClickEventEnter stays paired with an exit.
				if(TextUtils.isEmpty(mInput.getText().toString())){
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				
				mImageView.setImageBitmap(generateCode());
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		NBSTraceEngine.exitMethod();
	}
	
	/**
	 * Decodes the launcher icon and passes that one bitmap for both image arguments of
	 * generateImage, together with the current input text.
	 */
	private Bitmap generateCode(){
		//二维码包含的图片
		Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_launcher);
		//生成二维码
		return GenerateQrCode.generateImage(mInput.getText().toString(), bitmap,bitmap);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 处理扫描结果（在界面上显示）
		case SCANNING_REQUEST_CODE:
			// Only RESULT_OK is handled, so a cancelled scan leaves both views unchanged. The text
			// comes from the "result" extra and the image from the "bitmap" extra; these are the
			// keys this screen expects the scanner to return.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				mTextView.setText(bundle.getString("result"));
				mImageView.setImageBitmap((Bitmap) data.getParcelableExtra("bitmap"));
			}
			break;
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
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

}
