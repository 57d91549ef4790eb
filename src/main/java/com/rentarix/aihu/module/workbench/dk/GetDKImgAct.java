/*
 * Shows album, camera and cancel options and returns the chosen image to the caller through
 * setResult. A click starts the gallery picker or the camera for a result, tagged FROM_ALBUM or
 * TAKE_PHOTO. onActivityResult routes the returned intent by that code and passes it back
 * unchanged with RESULT_OK before finishing. The camera is started without an output file, so the
 * image comes back only inside the returned intent.
 */
package com.rentarix.aihu.module.workbench.dk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * Function: 定考获取图片
 */

@BindLayout(id = R.layout.act_upload_img)
@NBSInstrumented
public class GetDKImgAct extends AbsActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.rl_album, click = true)
    private RelativeLayout mAlbumRl;

    @BindView(id = R.id.rl_cancel, click = true)
    private RelativeLayout mCancleRl;

    @BindView(id = R.id.rl_take_photo, click = true)
    private RelativeLayout mTakePhotoRl;

    /**
     * Request codes matched in onActivityResult to tell which picker returned; they only need to
     * differ from each other within this activity.
     */
    private final int FROM_ALBUM = 1; //从相册中获取
    private final int TAKE_PHOTO = 2; //拍照获取


    protected String mPhotoCode;
    public static final String IMG_CODE = "DK.img.code";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        Log.e("进入头像页面====", "fljjjjjjjjjjjjjjj");
        NBSTraceEngine.exitMethod();
    }

    protected void close() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.rl_cancel:
                close();
                break;
            case R.id.rl_album:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                // ACTION_PICK on the external images content URI asks a gallery app to return the
                // chosen image's content Uri as the result intent's data.
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, FROM_ALBUM);

                break;
            case R.id.rl_take_photo:
                // No EXTRA_OUTPUT is set, so a camera app returns only a small thumbnail bitmap in
                // the result intent's extras.
                Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    startActivityForResult(cameraintent, TAKE_PHOTO);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    ToastUtil.shows(R.string.open_the_camera_permissions);
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick or a missing result intent leaves the activity open, with nothing
        // returned and no toast.
        if (data == null || Activity.RESULT_OK != resultCode)
            return;
        // The uploading toast is shown before either branch, even when photoGraph later returns
        // without finishing.
        ToastUtil.shows(R.string.img_uploading);
        if (TAKE_PHOTO == requestCode) {
            photoGraph(data);
        } else if (FROM_ALBUM == requestCode) {
            chooseFromAlbum(data);
        }
    }

    /**
     * 拍照
     */
    private void photoGraph(Intent data) {
        String sdStatus = Environment.getExternalStorageState();
        // When external storage is not mounted the method only logs; no result is set and the
        // activity stays open.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            Log.i("TestFile", "SD card is not avaiable/writeable right now.");
            return;
        } else {
            // The camera's intent, with its thumbnail extra, is passed back as is; this activity
            // does no decoding of its own.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * 从相册中选择
     */
    private void chooseFromAlbum(Intent data) {
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Each lifecycle override below reports to the NBS instrumentation before delegating to the
     * superclass. onRestart also marks the end after it.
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
