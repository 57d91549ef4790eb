/*
 * Shows album, camera and cancel options and returns a chosen or captured image to the caller with
 * RESULT_OK. For photos, the camera is told to write the full image to PICTURE_FILE in
 * FolderUtil.DIR_IMAGE_SHOW_IN_ALBUM, so the image lives in that file and the returned intent may
 * be null. Album picks return the picked image's Uri in the intent, which is handed back
 * unchanged.
 */
package com.rentarix.aihu.module.workbench.dk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.FileUtil;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.io.File;

/**
 * Function: 获取头像
 */

@BindLayout(id = R.layout.act_upload_img)
@NBSInstrumented
public class GetDkAvatarAct extends AbsActivity implements View.OnClickListener {
    @BindView(id = R.id.rl_album, click = true)
    private RelativeLayout mAlbumRl;

    @BindView(id = R.id.rl_cancel, click = true)
    private RelativeLayout mCancleRl;

    @BindView(id = R.id.rl_take_photo, click = true)
    private RelativeLayout mTakePhotoRl;

    private final int FROM_ALBUM = 1; //从相册中获取
    private final int TAKE_PHOTO = 2; //拍照获取


    protected String mPhotoCode;
    /**
     * File name the camera is told to write to; every capture targets this same path.
     */
    public static String PICTURE_FILE = "temp.jpg";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, FROM_ALBUM);

                break;
            case R.id.rl_take_photo:

                try {
                    Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(FolderUtil.DIR_IMAGE_SHOW_IN_ALBUM, PICTURE_FILE);
                    // Any RuntimeException from building the provider Uri or starting the camera
                    // lands in the catch below, which asks the user for camera permission.
                    cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getByFileProvider(file));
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

        // A data intent is not required for TAKE_PHOTO, because with EXTRA_OUTPUT set a camera app
        // may return a null intent; album results still need one.
        if (Activity.RESULT_OK != resultCode) return;
        if (TAKE_PHOTO == requestCode) {
            photoGraph(data);
        } else if (FROM_ALBUM == requestCode && data != null) {
            chooseFromAlbum(data);
        }
    }

    /**
     * 拍照
     */
    private void photoGraph(Intent data) {
        // With storage not mounted nothing is returned and the activity stays open; otherwise the
        // possibly null intent is set as the result.
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return;
        } else {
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


}
