/*
 * Lets the user take a photo or pick one or more from the album, uploads the result and reports
 * the returned image code. onCreate reads how many images may be picked and whether to show an
 * uploading toast; onClick then starts the camera or the picker. onActivityResult routes each
 * result by request code: the camera path decodes the saved file on an IO thread and uploads the
 * bitmap, the single album path uploads the first picked URI, and the multi path hands all URIs to
 * UploadImgUtilNew. Responses arrive in onUpdateUI, which broadcasts a non-empty code under
 * IMG_CODE_UPDATED, sets it as the activity result and closes the screen; onError closes it too.
 */
package com.rentarix.aihu.module.self;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.impl.user.UploadImgParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.CheckPermissionUtil;
import com.rentarix.aihu.util.FileUtil;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.PhotoPickUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.UploadImgUtil;
import com.rentarix.aihu.util.UploadImgUtilNew;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.common.log.L;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 图片上传页面
 *
 */
@BindLayout(id = R.layout.act_upload_img)
@NBSInstrumented
public class UploadImgAct extends AbsActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * Name of the file the camera writes into FolderUtil.DIR_IMAGE_SHOW_IN_ALBUM. takePhoto and
     * photoGraph both build their paths from it, since photoGraph reads back what takePhoto asked
     * the camera to write.
     */
    private final String PICTURE_FILE = "temp.jpg";
    /**
     * Request codes for startActivityForResult; they must stay distinct because onActivityResult
     * chooses the path by them alone.
     */
    protected final int FROM_ALBUM = 1;
    protected final int TAKE_PHOTO = 2;
    protected final int FROM_ALBUM_MULTI = 3;
    @BindView(click = true, id = R.id.rl_cancel)
    private RelativeLayout mCancleRl;
    @BindView(click = true, id = R.id.rl_take_photo)
    private RelativeLayout mTakePhotoRl;
    @BindView(click = true, id = R.id.rl_album)
    private RelativeLayout mAlbumRl;
    /**
     * Code from the last upload response for the savePhoto method key, set in onUpdateUI before
     * the broadcast is sent.
     */
    protected String mPhotoCode;
    /**
     * 拍照权限申请的请求码
     */
    private final static int REQUEST_CAMERA_PERMISSIONS = 0x113;

    /**
     * 图片上传后返回的code键值
     */
    public static final String IMG_CODE = "UploadImgAct.img.code";

    /**
     * 图片上传后返回的code收到广播状态
     */
    public static final String IMG_CODE_UPDATED = "UploadImgAct.img.code.updated";

    /**
     * 图片数量选择键值
     */
    public static final String IMG_SELECT_COUNT = "UploadImgAct.img.select.type";

    /**
     * 是否提示上传中的键值
     */
    public static final String IMG_SELECT_TIPS = "UploadImgAct.img.select.tips";

    /**
     * Maximum number of pictures. 1 opens the single picker, and any larger value, e.g. 9, opens
     * the multi picker with that limit.
     */
    private int imgCount = 1;

    /**
     * When false, the uploading toast is skipped for album picks; the camera path never shows it.
     */
    private boolean isTips = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);


        Intent data = getIntent();
        // Each extra is read only when present, so a launch without them keeps the defaults of one
        // image with tips shown.
        if(data != null && data.hasExtra(IMG_SELECT_COUNT)) {
            imgCount = data.getIntExtra(IMG_SELECT_COUNT, 1);
        }

        if(data != null && data.hasExtra(IMG_SELECT_TIPS)) {
            isTips = data.getBooleanExtra(IMG_SELECT_TIPS, true);
        }
        NBSTraceEngine.exitMethod();
    }

    protected void close() {
        // Finishing is posted to the UI thread so that close can be called from any thread, not
        // just from click handlers.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UploadImgAct.this.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.rl_cancel:
                close();
                break;
            case R.id.rl_take_photo:
                takePhoto();
                break;
            case R.id.rl_album:
                if(imgCount > 1) {
                    PhotoPickUtil.selectPick(this, FROM_ALBUM_MULTI, imgCount);
                }else {
                    PhotoPickUtil.selectPick(this, FROM_ALBUM);
                }

                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    // ======拍照======

    /**
     * 检查拍照权限， 如果有权限直接打开系统拍照，否则申请照相功开启权限
     *
     */
    @AfterPermissionGranted(REQUEST_CAMERA_PERMISSIONS)
    protected void takePhoto() {
        // The camera opens only when both EasyPermissions and CheckPermissionUtil report the
        // permission; if only the first does, a toast asks the user to enable it. The annotation
        // ties this method to REQUEST_CAMERA_PERMISSIONS so EasyPermissions can call it again once
        // the grant arrives.
        String[] perms = new String[]{Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (CheckPermissionUtil.hasPermissions(this, perms)) {
                try {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full image to this provider URI instead of returning
                    // it in the result Intent.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getByFileProvider(new File(FolderUtil.DIR_IMAGE_SHOW_IN_ALBUM, PICTURE_FILE)));
                    startActivityForResult(takePictureIntent, TAKE_PHOTO);
                } catch (RuntimeException ex) {
                    L.e(ex.toString());
                    ToastUtil.shows(R.string.open_the_camera_permissions);
                }
            } else {
                ToastUtil.shows(R.string.open_the_camera_permissions);
            }
        } else {
            // See why we need this permission
            EasyPermissions.requestPermissions(this,
                    getString(R.string.request_app_permission),
                    REQUEST_CAMERA_PERMISSIONS, perms);
        }
    }

    /**
     * 提供拍照和选取模块页面回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera case is tested before the null-data check because, when EXTRA_OUTPUT is
        // given, the camera app may return no Intent; the image is read from the file instead.
        if (TAKE_PHOTO == requestCode && Activity.RESULT_OK == resultCode) {
            showLoadingDialog();
            photoGraph();
            return;
        }
        // Album results need the Intent because the picked URIs come from it; a cancel or empty
        // result returns before any dialog is shown.
        if (data == null || Activity.RESULT_OK != resultCode) {
            return;
        }

        if(isTips) {
            ToastUtil.shows(R.string.img_uploading);
        }

        showLoadingDialog();

        if (FROM_ALBUM == requestCode) {
            chooseFromAlbum(data);
        }else if(FROM_ALBUM_MULTI == requestCode){
            chooseFromAlbumMulti(data);
        }
    }

    private void photoGraph() {
        // 检测sd是否可用
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.i("TestFile", "SD card is not avaiable/writeable right now.");
            closedLoadingDialog();
            return;
        }
        // Reading and decoding the file run on an IO thread instead of the UI thread.
        SLDThread.getInstance().ioTask(new Runnable() {

            @Override
            public void run() {
                String url = FolderUtil.DIR_IMAGE_SHOW_IN_ALBUM + "/" + PICTURE_FILE;
                try {
                    FileInputStream fis = new FileInputStream(url);
                    Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(fis);
                    fis.close();
                    UploadImgUtil uploadImg = new UploadImgUtil(bitmap);
                    // Same method key that onUpdateUI matches on; responses under any other key
                    // are ignored there.
                    uploadImg.uploadFile("icallapi/tfs/3.0.0/savePhoto", new UploadImgParser(), null, getCallback());
                } catch (Exception e) {
                    closedLoadingDialog();
                    L.e(e.toString());
                }
            }
        });
    }

    private void chooseFromAlbum(Intent data) {
        // Only the first URI is used, even if the picker returned several.
        Uri uri = PhotoPickUtil.getUris(data).get(0);
        Log.e("uri", uri.toString());
        ContentResolver resolver = getContentResolver();
        UploadImgUtil uploadImg = new UploadImgUtil(uri, resolver);
        uploadImg.uploadFile("icallapi/tfs/3.0.0/savePhoto", new UploadImgParser(), null, getCallback());
    }

    private void chooseFromAlbumMulti(Intent data) {
        List<Uri> uriList = PhotoPickUtil.getUris(data);
        ContentResolver resolver = getContentResolver();

        UploadImgUtilNew uploadImgUtil = new UploadImgUtilNew(uriList, resolver, null, getCallback());
        // The multi upload is started by compress(); its responses come back through getCallback()
        // like the single uploads.
        uploadImgUtil.compress();
    }

    @Override
    public void onUpdateUI(SLDResponse resp) {

        // The dialog is dismissed on every response, including null.
        closedLoadingDialog();

        if (resp == null) {
            return;
        }
        if (resp.isMethodKey("icallapi/tfs/3.0.0/savePhoto")) {
            mPhotoCode = resp.obtainData(String.class);

            // An empty code still closes the screen, but no broadcast is sent and no result is
            // set.
            if(!TextUtils.isEmpty(mPhotoCode)) {
                L.v(TAG, "mPhotoCode is " + mPhotoCode);
                Intent intent = new Intent(UploadImgAct.IMG_CODE_UPDATED);
                intent.putExtra(UploadImgAct.IMG_CODE, mPhotoCode);
                // PersonBaseInfoAct listens for this action and saves the code as the user's
                // photo.
                BroadCastUtil.sendBroadCast(intent);
                // The same Intent also serves as the result for a caller that started this screen
                // with startActivityForResult.
                setResult(Activity.RESULT_OK, intent);
            }else {
                L.v(TAG, "mPhotoCode is null");
            }
            close();
        }
    }

    @Override
    public void onError(HttpRequestParams request, String error) {
        // Errors dismiss the dialog, show the error text and close the screen, so a failed upload
        // does not leave this screen open.
        closedLoadingDialog();
        super.onError(request, error);
        ToastUtil.showl(error.toString());
        close();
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
