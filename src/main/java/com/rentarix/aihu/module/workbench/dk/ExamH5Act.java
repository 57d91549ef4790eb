/*
 * Hosts the exam web pages and links them to native features: logging in with an ID card, camera
 * snapshots, image uploads and a heartbeat. onCreate hides the bars and exposes
 * ExamH5JavaScripInterface to page scripts as "Rentarix". It then loads the account and starts the
 * camera, and loadExamURL either asks for an ID card or queries the exam URL directly. Every
 * server reply returns to onUpdateUI, which dispatches by method key: a LOGIN reply caches the
 * server user id and ID card and then queries the URL, an EXAM_URL reply opens the page through
 * reOpenUrl, and a snapshot upload reply goes to uploadIamge. Uploads carry a type string that
 * uploadIamge reads back from the reply's request.type to route the result.
 */
package com.rentarix.aihu.module.workbench.dk;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.model.Account;
import com.rentarix.aihu.model.dk.DKCacheInfo;
import com.rentarix.aihu.module.h5.SLDDKAct;
import com.rentarix.aihu.request.working.request.DKStepName;
import com.rentarix.aihu.request.working.request.impl.DKProductRequest;
import com.rentarix.aihu.request.working.request.impl.ExamRequest;
import com.rentarix.aihu.request.working.request.impl.HeartBeatRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ImageToBitmapAndSave;
import com.rentarix.aihu.util.ServerPropertiesCfgUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.wonderkiln.camerakit.CameraListener;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 考试Act
 */
@NBSInstrumented
public class ExamH5Act extends SLDDKAct implements GetUserIdCard.IGetUserIdCard, Runnable {

	public static final String OPEN_URL = "SLDH5WebViewAct.open_url";

	public NBSTraceUnit _nbs_trace;

	/** 考试快照列表 */
	private ArrayList<String> snapShotUrls;

	/** 用于获得用户身份证的工具类 */
	private GetUserIdCard getUserIdCard;

	/** 考试快照 */
	private final String TYPE_EXAM_SNAP_SHOT = "0";

	/** 免考申请图片 */
	private final String TYPE_SIMAPLE_FREE_EXAM = "1";
	/**
	 * Last upload type sent: the category, ";" and the chooser value, e.g. "0;default" for a
	 * snapshot taken before any picture chooser was set; "-1" until the first upload.
	 */
	private String type = "-1";
	/**
	 * Request code for GetDKImgAct; onActivityResult acts only on this code.
	 */
	private final int FROM_ALBUM = 1;

	/**
	 * Used to post work out of the JavascriptInterface methods, which WebView calls off the UI
	 * thread.
	 */
	private static Handler mHandler = new Handler();

	/** 关于调用H5选择图片 chooser value */
	private String mVUE_Choose_Pic_Type = "default";
	/**
	 * Never null after initData, because a new empty Account is used when none is stored.
	 */
	private Account account;

	/** 向服务器发送心跳的间隔 */
	private static int HEART_BEAT_TIME = 900000;
	/** 上传图片类型与选择类型之间的分隔符 */
	private final String mSpilt = ";";
	
	/**
	 * ID card entered in the dialog, kept so the LOGIN reply can cache it as the user card.
	 */
	private String mIdCard;

	/**
	 * Countdown timer that drives the camera preview screen.
	 */
	Timer timer = new Timer();
	/**
	 * Seconds left in the countdown; the timer thread decrements it and the UI thread reads it.
	 */
	private int timeLen = 11;

	private static final int REQUEST_CODE_ORDER_DETAIL = 3;

	/**
	 * Runs the heartbeat once the countdown ends; onDestroy cancels it.
	 */
	Timer examtimer = new Timer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		isUsePageTitle = true;

		CookieHandler.setDefault(new CookieManager());
		hideBar();
		// The bridge is added before any page loads, so scripts on the first exam page can already
		// call it.
		addJavascriptInterface();
		// initData must run before the page scripts can call the bridge, because the getters read
		// account and getUserIdCard.
		initData();
		initCameraView();
		loadExamURL();
		NBSTraceEngine.exitMethod();
	}

	/**
	 * Each captured picture is uploaded as an exam snapshot; facing and focus are both set to the
	 * value 1.
	 */
	private void initCameraView() {
		cameraView.setFacing(1);
		cameraView.setCameraListener(new CameraListener() {
			@Override
			public void onPictureTaken(byte[] picture) {
				super.onPictureTaken(picture);
				// The camera delivers encoded image bytes, so they are decoded into a Bitmap
				// before upload.
				Bitmap bitmap = NBSBitmapFactoryInstrumentation
						.decodeByteArray(picture, 0, picture.length);

				updatePic(bitmap);
			}
		});
		cameraView.setFocus(1);
	}

	private void updatePic(Bitmap bitmap) {

		// Snapshot category "0" joined with the current chooser value, e.g. "0;default", so the
		// reply can be routed into snapShotUrls.
		type = TYPE_EXAM_SNAP_SHOT + mSpilt + mVUE_Choose_Pic_Type;
		ExamRequest
				.uploadSnapShotIamge(bitmap, getCallback(), ExamH5Act.this.type);

	}

	private void initData() {
		//隐藏底部处置按钮
		this.findViewById(R.id.abs_h5_bottom_container).setVisibility(View.GONE);
		
		// snapShotUrls starts empty, so getExamSnapShotUrls returns "" until a snapshot upload
		// reply arrives.
		snapShotUrls = new ArrayList<String>();
		getUserIdCard = new GetUserIdCard(this);

		account = AccountSQLManager.getInstance().getAccountData();
		if (null == account) {
			account = new Account();
		}

	}

	/** 加载考试链接 */
	private void loadExamURL() {
		// The dialog stays up until a server reply reaches onUpdateUI or a page finishes loading.
		showLoadingDialog();
		// With no cached exam-server user id, the ID card dialog is shown and its positive click
		// leads to phpLogin; otherwise the exam URL is queried straight away.
		if (TextUtils.isEmpty(DKCacheInfo.get().getLoginExamServerUserId())) {
			GetUserIdCard getUserIdCard = new GetUserIdCard(this);
			getUserIdCard.setUserIdCardInterface(this);
			getUserIdCard.showDialog();
		} else {
			DKProductRequest.queryExamURL(getCallback());
		}
	}

	private void addJavascriptInterface() {
		mWebView.addJavascriptInterface(new ExamH5JavaScripInterface(), "Rentarix");
	}

	private void hideBar() {
		findViewById(R.id.ll_bar).setVisibility(View.GONE);
	}

	@Override
	protected void onPageFinished(WebView v, String url) {
		closedLoadingDialog();
	}

	/**
	 * An empty ID card ends the activity; otherwise the login reply comes back to onUpdateUI as a
	 * LOGIN response.
	 */
	@Override
	public void onPositiveClickListener(String mIdCard) {
		this.mIdCard=mIdCard;
		if(TextUtils.isEmpty(this.mIdCard)){
			finish();
			return ;
		}
		DKProductRequest.phpLogin(mIdCard, getCallback());
	}

	@Override
	public void onNegativeClickListener() {
		finish();
	}

	/**
	 * Switches from the camera preview back to the web view and reopens the exam guide page,
	 * returning early once the activity is finishing or destroyed so no views are touched after
	 * teardown.
	 */
	@Override
	public void run() {
		if (this.isDestroyed()||this.isFinishing()) {
			return;
		}

		mWebView.setVisibility(View.VISIBLE);
		findViewById(R.id.view_title).setVisibility(View.GONE);
		findViewById(R.id.tv_takepic).setVisibility(View.GONE);
		findViewById(R.id.ll_camera_preview_root).setVisibility(View.INVISIBLE);
		findViewById(R.id.camera).setVisibility(View.INVISIBLE);
		reOpenUrl(DKStepName.EXAM_GUIDE, false);
	}

	/**
	 * Methods that page scripts call through the "Rentarix" object; WebView invokes them off the
	 * UI thread, which is why several post their work through mHandler or runOnUiThread.
	 */
	class ExamH5JavaScripInterface {

		@JavascriptInterface
		public String getUserCount() {
			return account.getPhone();
		}

		/**
		 * The password is returned only when isPageOnHostOf reports the page is on the EXAM_GUIDE
		 * host; any other page gets an empty string.
		 */
		@JavascriptInterface
		public String getUserPassword() {
			return isPageOnHostOf(DKStepName.EXAM_GUIDE) ? account.getPwd() : "";
		}

		@JavascriptInterface
		public String getUserId() {
			return account.getIdentity();
		}

		/**
		 * Reads the stored ID card; when none is stored, the dialog is shown and whatever
		 * getUserIdCard holds at that moment is returned.
		 */
		@JavascriptInterface
		public String getUserIdCard() {
			String idCard = PersonalInfoSQLManager.getInstance().get(
					"idCard");

			if (TextUtils.isEmpty(idCard)) {
				getUserIdCard.showDialog();
				idCard = getUserIdCard.getIdCard();
			}

			return idCard;
		}

		@JavascriptInterface
		public void back() {
			// finish is posted to the handler instead of being called on the script thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}

		@JavascriptInterface
		public void examSnapShot() {
			cameraView.captureImage();

		}

		/**
		 * Builds one string of full snapshot URLs, each being the server address, the stored path
		 * and ";", e.g. paths "/a.jpg" and "/b.jpg" give "<addr>/a.jpg;<addr>/b.jpg;". The same
		 * string is passed to the page's make function through the handler and is also returned;
		 * with no snapshots both are empty.
		 */
		@JavascriptInterface
		public String getExamSnapShotUrls() {
			StringBuffer sb = new StringBuffer();
			for (String url : snapShotUrls) {
				sb.append(ServerPropertiesCfgUtil.getDkPhpAddr()).append(url).append(
					";");
			}

			final String urls = sb.toString();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					openUrl("javascript:make('" + urls + "')");
				}
			}, 1);
			return sb.toString();
		}
		
		/**
		 * "0" : 无需其他相片类型
		 * "1" :  免考申请相片类型
		 * "2" : 辅助自拍登录相片类型
		 */
		@JavascriptInterface
		public void applyForFreeExam(String picType) {
			// The chooser value is kept so the next snapshot and album uploads send it in their
			// type string; the picker's result returns through onActivityResult with FROM_ALBUM.
			mVUE_Choose_Pic_Type = picType ;
			runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	Intent intent ;
	            	intent = new Intent(ExamH5Act.this, GetDKImgAct.class);
	            	startActivityForResult(intent, FROM_ALBUM);
	            }
	        });
		}

		@JavascriptInterface
		public void Jumps(String url) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivity(intent);
		}

		@JavascriptInterface
		public void skip2CameraPreview() {
			// Starts the camera countdown through the handler after a 1 ms delay.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					cameraPreview();
				}
			}, 1);
		}

		@JavascriptInterface
		public void download(final String imagedata) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Removes the literal "data:image/jpeg;base64" text, decodes the rest as
					// base64 and saves the bitmap through ImageToBitmapAndSave.
					Bitmap bitmap = ImageToBitmapAndSave.base64toBitmap(imagedata.replace("data:image/jpeg;base64", ""));
					ImageToBitmapAndSave.saveBitmapToSD(ExamH5Act.this, bitmap);
				}
			});
		}

	}

	/** 跳转至摄像预览 */
	private void cameraPreview() {

		// Cancels any running countdown and starts a new Timer with timeLen reset to 11, because a
		// cancelled Timer cannot be scheduled again. The task runs first after 1 s and then every
		// second. The first run shows 10 seconds; on the twelfth run timeLen is -1, so after about
		// 12 s the preview is hidden, the heartbeat starts and the exam guide reopens.
		timer.cancel();
		timer = new Timer();
		timeLen = 11;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				timeLen--;
				Log.e("timeLen===", timeLen + "..");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Ticks can still arrive after finish, so views are left alone once the
						// activity is going away.
						if (ExamH5Act.this.isDestroyed() || ExamH5Act.this.isFinishing()) {
							return;
						}
						if (timeLen < 0) {
							timer.cancel();
							mWebView.setVisibility(View.VISIBLE);
							findViewById(R.id.view_title).setVisibility(View.GONE);
							findViewById(R.id.tv_takepic).setVisibility(View.GONE);
							findViewById(R.id.ll_camera_preview_root)
									.setVisibility(View.INVISIBLE);
							findViewById(R.id.camera).setVisibility(View.INVISIBLE);
							initExamLine();
							reOpenUrl(DKStepName.EXAM_GUIDE, false);
						} else {
							// While the count runs, each tick hides the web view and shows the
							// preview, title and countdown text.
							mWebView.setVisibility(View.GONE);
							findViewById(R.id.ll_camera_preview_root).setVisibility(
								View.VISIBLE);
							findViewById(R.id.view_title).setVisibility(View.VISIBLE);
							TextView tv_takepic = (TextView) findViewById(R.id.tv_takepic);
							tv_takepic.setVisibility(View.VISIBLE);
							tv_takepic.setText("考试过程中请不要戴墨镜以及口罩,保持面部信息清晰。\n考试过程中会随机抓拍，请注意摄像头正面相对。\n"
									+ timeLen + "秒后自动跳转");
							findViewById(R.id.camera).setVisibility(View.VISIBLE);
						}
					}
				});
			}
		};
		timer.schedule(task, 1000, 1000);
	}

	/**
	 * Schedules a heartbeat with the cached exam-server user id, first after 1 s and then every
	 * HEART_BEAT_TIME ms (900000 ms, or 15 minutes); each call adds another task to examtimer.
	 */
	private void initExamLine() {

		if (null != examtimer) {
			examtimer.schedule(new TimerTask() {
				@Override
				public void run() {
					HeartBeatRequest.heartBeatImpl(DKCacheInfo.get()
							.getLoginExamServerUserId(), getCallback());
				}
			}, 1000, HEART_BEAT_TIME);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		// A cancelled pick or a null result intent uploads nothing.
		if (intent == null || RESULT_OK != resultCode) {
			return;
		}
		switch (requestCode) {
		case FROM_ALBUM:

			if (FROM_ALBUM == requestCode && RESULT_OK == resultCode) {
				chooseFromAlbum(intent);
			}
			break;

		default:
			break;
		}
	}

	/** 上传相册拍照所获取文件 */
	private void chooseFromAlbum(Intent intent) {
		// A result with a data Uri is uploaded by reading that Uri through the ContentResolver;
		// otherwise a Bitmap under the "data" extra is uploaded, and a result with neither sends
		// nothing. Both paths use category "1", e.g. type "1;2" when the chooser value is "2".
		final ContentResolver resolver = this.getContentResolver();
		type = TYPE_SIMAPLE_FREE_EXAM + mSpilt + mVUE_Choose_Pic_Type;
		if (null != intent.getData()) {
			ExamRequest.uploadApplyForFreeExamIamge(intent.getData(),
				resolver, getCallback(), type);
		} else {

			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				Bitmap bitmap = (Bitmap) bundle.get("data");
				ExamRequest.uploadApplyForFreeExamIamgeTake(bitmap, getCallback(),
					type);
			}
		}
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		super.onUpdateUI(response);
		// Every reply closes the loading dialog, whether or not it failed.
		closedLoadingDialog();
		if (response == null) {
			return;
		}
		JSONObject jsonBody = response.obtainData(JSONObject.class);
		// A reply counts as failed when it has a code field and a non-empty errmsg; if either key
		// is missing, getString throws, the exception is caught and error_code stays empty.
		String error_code = "";
		try {
			if (null != jsonBody.getString("code")) {
				error_code = jsonBody.getString("errmsg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(error_code)) {
			// A failed login clears the cached user card, shows the server message and leaves the
			// screen; a failed snapshot upload shows a fixed message instead of the server text.
			if (response.isMethodKey(DKStepName.LOGIN)) {
				DKCacheInfo.get().setUserCard("");
				ToastUtil.showl(error_code);
				finish();
			} else if (response.isMethodKey(DKStepName.UPLOAD_EXAM_SNAP_SHOT)) {
				ToastUtil.showl(getString(R.string.upload_img_failed));
			} else {
				ToastUtil.showl(error_code);
			}
			return;
		}

		if (response.isMethodKey(DKStepName.EXAM_URL)) {

			// The page URL is the server address, "/assets/html/" and request.turl; if turl cannot
			// be read, the URL stays empty.
			String url = "";
			try {
				url = ServerPropertiesCfgUtil.getDkPhpAddr()
						+ "/assets/html/"
						+ jsonBody.getJSONObject("request").getString(
								"turl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// When the built URL equals DKStepName.PAY_UI, the activity finishes without loading
			// anything.
			if (DKStepName.PAY_UI.equals(url)) {
				finish();
				return;
			}
			// These two pages also receive the phone number and inputType=DK in their query
			// string.
			reOpenUrl(url, url.contains("Information1-1.html")
					|| url.contains("TestAccreditation0-1.html"));

		} else if (response.isMethodKey(DKStepName.UPLOAD_EXAM_SNAP_SHOT)) {
			uploadIamge(jsonBody);
		} else if (response.isMethodKey(DKStepName.LOGIN)) {
			// Without an entered ID card nothing is cached, but the exam URL is still queried.
			if(!TextUtils.isEmpty(this.mIdCard)){
				// The server's user id, as WorkbenchFrg stores it; the ID card is the user card.
				JSONObject req = jsonBody.optJSONObject("request");
				DKCacheInfo.get().setLoginExamServerUserId(req == null ? "" : req.optString("userid"));
				DKCacheInfo.get().setUserCard(this.mIdCard);
			}
			DKProductRequest.queryExamURL(getCallback());
		}
	}

	/** 上传图片 */
	private void uploadIamge(JSONObject jsonObject) {
		// The reply's request.type is the type sent with the upload, e.g. "0;default" splits into
		// "0" and "default". Category "0" stores the image path for getExamSnapShotUrls, and "1"
		// passes the full image URL and the chooser value to the page's Getimg function. A type
		// without a ";" part is ignored, and any parse error is only printed.
		try {
			JSONObject req = jsonObject.getJSONObject("request");
			String url = req.getString("imgurl");
			String types = req.getString("type");
			String chooserValue = "";
			String [] temps = types.split(mSpilt);
			if(null != temps && temps.length >= 2){
				types = temps[0];
				chooserValue = temps[1];
				if (TYPE_EXAM_SNAP_SHOT.equals(types)) {

					snapShotUrls.add(url);
				} else if (TYPE_SIMAPLE_FREE_EXAM.equals(types)) {
					openUrl("javascript:Getimg('"
							+ ServerPropertiesCfgUtil.getDkPhpAddr() + url + "','"
							+ chooserValue + "')");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 重开url */
	private void reOpenUrl(String url, boolean on) {
		// With on false, "X" becomes "X?device=0&userid=U&idcard=C", using the cached user id and
		// user card. With on true, "&phone=P&inputType=DK" is appended, where P is the stored
		// user_phone value.
		String userCard = DKCacheInfo.get().getUserCard();
		if (on) {
			String phoneNo = AccountSQLManager.getInstance().getUserValue("user_phone");
			openUrl(url + "?device=0&userid="
					+ DKCacheInfo.get().getLoginExamServerUserId() + "&idcard="
					+ userCard + "&phone=" + phoneNo	+ "&inputType=DK");
		} else {
			openUrl(url + "?device=0&userid="
					+ DKCacheInfo.get().getLoginExamServerUserId()
					+ "&idcard=" + userCard);
		}
		Log.e("shen=====", url + "?device=0?userid="
				+ DKCacheInfo.get().getLoginExamServerUserId() + "?idcard="
				+ userCard + "?inputType=DK");
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		// The camera runs only while the activity is resumed; onPause stops it again.
		if (null != cameraView) {
			cameraView.start();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != cameraView) {
			cameraView.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both timers are cancelled so that countdown and heartbeat tasks stop with the activity.
		timer.cancel();
		if (null != examtimer) {
			examtimer.cancel();
		}
	}

	/**
	 * This override and the following lifecycle overrides only report the event to the tracing
	 * library around the superclass call.
	 */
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
