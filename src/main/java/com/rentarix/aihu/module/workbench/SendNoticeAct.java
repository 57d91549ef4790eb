/*
 * Composes and sends a notice: the user enters a theme and body, picks recipients through
 * SelectContactAct, and attaches photos taken with the camera or picked from the album. Each photo
 * is uploaded as soon as it is chosen. The code the server returns is stored in mPhotoCodes and
 * shown as a removable item, so sending only joins the codes already collected. Results from the
 * picker, camera and album come back through onActivityResult, keyed by the three request-code
 * fields, and server replies arrive in onUpdateUI, dispatched by method key. mCurFileName and
 * mUploadImgUtil are set just before an upload and read when its reply comes back, so they
 * describe the most recent upload.
 */
package com.rentarix.aihu.module.workbench;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.rentarix.aihu.db.manager.DepartSQLManager;
import com.rentarix.aihu.model.Employee;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.book.company.SelectContactAct;
import com.rentarix.aihu.request.working.parser.impl.user.UploadImgParser;
import com.rentarix.aihu.request.working.request.impl.NoticeRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.PhotoPickUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.UploadImgUtil;
import com.rentarix.aihu.util.ViewUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * <p>Description:消息通知</p>
 *
 */
@BindLayout(id= R.layout.act_send_notice,barId = R.layout.bar_my_page_save)
@NBSInstrumented
public class SendNoticeAct extends AbsActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    @BindView(id = R.id.tv_title, txt = R.string.send_notice)
    private TextView mTitleTv;
    @BindView(id = R.id.tv_range)
    private TextView mRangePeopleTv;
    @BindView(id = R.id.et_theme)
    private EditText mThemeEt;
    @BindView(id = R.id.et_text)
    private EditText mTextEt;
    @BindView(id = R.id.ll_files)
    private LinearLayout mFilesVesselLl;
    @BindView(click = true, id = R.id.iv_photo_album)
    private ImageView mPhotoAlbumIv;
    @BindView(click = true, id = R.id.iv_photo_graph)
    private ImageView mPhotographIv;
    @BindView(click = true, id = R.id.tv_send_rang)
    private TextView mSendRangeTv;
    @BindView(click = true, id = R.id.tv_right, txt = R.string.send)
    private TextView mRightTv;
    @BindView(clickClose = true,id = R.id.rl_left)
    private LinearLayout mBackLl;

    /**
     * Request codes for startActivityForResult; onActivityResult compares against them to tell the
     * recipient picker, album and camera results apart.
     */
    private final int RECEIVERS = 20;
    private final int FROM_ALBUM = 1;
    private final int TAKE_PHOTO = 2;
    /**
     * Server codes of the uploaded photos still attached, in upload order; obtainImgUrls joins
     * them when the notice is sent, and the delete button on an item removes its code.
     */
    private List<String> mPhotoCodes = new ArrayList<>();
    /**
     * Current recipients as returned by the contact picker under the "employees" extra; sendNotice
     * refuses to send while it is null or empty.
     */
    private ArrayList<People> mSelected;
    private UploadImgUtil mUploadImgUtil;
    /**
     * Name shown next to the preview of the photo being uploaded; set before the upload starts and
     * read in onUpdateUI when the code comes back.
     */
    private String mCurFileName;
    /**
     * Gallery row the camera writes the captured photo into.
     */
    private Uri mPhotoUri;
    private static final int REQUEST_CAMERA_PERMISSIONS = 0x113;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSTraceEngine.exitMethod();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_photo_album:
                PhotoPickUtil.selectPick(SendNoticeAct.this, FROM_ALBUM);
                break;
            case R.id.iv_photo_graph:
                takePhoto();
                break;
            case R.id.tv_send_rang:
                // The current selection is passed under the same "employees" key that
                // onActivityResult reads back, and only when there is one.
                Intent intent = new Intent(this,SelectContactAct.class);
                if (mSelected != null && mSelected.size() > 0) {
                    intent.putExtra("employees",mSelected);
                }
                startActivityForResult(intent, RECEIVERS);
                break;
            case R.id.tv_right:
                sendNotice();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Checks theme, body and recipients in that order and stops at the first missing one with its
     * own toast; only then does it show the loading dialog and send, with the reply handled in
     * onUpdateUI.
     */
    private void sendNotice() {
        String theme = mThemeEt.getText().toString();
        String text = mTextEt.getText().toString();
        if (TextUtils.isEmpty(theme)) {
            ToastUtil.shows(R.string.sp_hint_theme);
            return;
        }
        if (TextUtils.isEmpty(text)) {
            ToastUtil.shows(R.string.sp_hint_text);
            return;
        }
        if (mSelected == null || mSelected.size() == 0) {
            ToastUtil.shows(R.string.select_cannot_empty);
            return;
        }

        // Recipients are sent as a comma-joined string of their voip numbers.
        String voips =obtainReceivers(mSelected);
        showLoadingDialog();
        NoticeRequest.sendNotice(voips,theme,text,obtainImgUrls(),getCallback());
    }

    /**
     * EasyPermissions calls this method again once the camera permission requested below is
     * granted, so the capture starts without a second tap.
     */
    @AfterPermissionGranted(REQUEST_CAMERA_PERMISSIONS)
    protected void takePhoto() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // A gallery row is created first and passed as EXTRA_OUTPUT, so the camera
                    // writes the full photo there and photoGraph uploads from mPhotoUri rather
                    // than from a returned thumbnail.
                    ContentValues values = new ContentValues(2);
                    // The file name is the current time in milliseconds plus ".jpg", and it is
                    // also the name shown beside the preview.
                    mCurFileName = System.currentTimeMillis() + ".jpg";
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, mCurFileName);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    mPhotoUri = uri;
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
                // If no camera app resolves the intent, it is still started, without an output
                // row; the launch then throws ActivityNotFoundException, a RuntimeException, which
                // the catch turns into the camera-permission toast.
                startActivityForResult(intent, TAKE_PHOTO);
            } catch (RuntimeException e) {
                // 异常处理，候补方案
                e.printStackTrace();
                ToastUtil.shows(R.string.open_the_camera_permissions);
            }
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.request_app_permission),
                    REQUEST_CAMERA_PERMISSIONS, perms);
        }
    }

    /**
     * @return the uploaded photo codes, comma separated
     */
    private String obtainImgUrls() {
        // Returns an empty string when nothing is attached; otherwise each code gets a trailing
        // comma and the last one is cut, so codes "a1" and "b2" give "a1,b2".
        String imgUrls = "";
        if (mPhotoCodes == null || mPhotoCodes.size() == 0){
            return  imgUrls;
        }
        for (String s : mPhotoCodes) {
            imgUrls += s+",";
        }
        if (imgUrls.contains(",")) {
            imgUrls = imgUrls.substring(0,imgUrls.length()-1);
        }
        return imgUrls;
    }

    /**
     * @param reviceEmployees
     * @return String,all the employees's voip number;
     */
    private String obtainReceivers(List<People> reviceEmployees) {
        // People that are null or have no voip number are skipped; the final comma is cut only
        // when the string is longer than one character, so voips 801 and 802 give "801,802" and a
        // list with none gives "".
        String receivers = "";
        if (reviceEmployees == null || reviceEmployees.size() < 0) {
            return receivers;
        }
        for (People people : reviceEmployees) {
            if (people != null && !TextUtils.isEmpty(people.getVoip())) {
                receivers += people.getVoip() + ",";
            }
        }
        if (receivers.length() > 1) {
            receivers = receivers.substring(0, receivers.length() - 1);
        }

        return receivers;
    }

    /**
     * Writes the selected user names, comma-joined, into the range label, clearing it for a null
     * or empty list; people without a name are left out.
     */
    private void inflateSelectedNames(List<People> employees) {

        if (employees == null || employees.size() == 0) {
            mRangePeopleTv.setText("");
            return;
        }
        String names ="";
        for (People people : employees) {
            if (people != null && !TextUtils.isEmpty(people.getUserName())) {
                names += people.getUserName() + ",";
            }
        }
        if (names.length() > 1) {
            names = names.substring(0,names.length() - 1);
        }
        mRangePeopleTv.setText(names);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result is ignored for all three request codes, and so is one without data
        // unless the camera wrote into a prepared gallery row. The selection and the photos stay
        // as they were.
        if (RESULT_OK != resultCode
                || (data == null && (TAKE_PHOTO != requestCode || mPhotoUri == null))) {
            return;
        }

        // The picker result replaces mSelected even when it carries no people; the range label is
        // only rewritten when the list is non-empty.
        if (requestCode == RECEIVERS) {
            List<People> people = (List<People>) data.getSerializableExtra("employees");
            if (people != null && people.size() > 0) {
                // Every entry is cast to Employee to read its department id, so the picker must
                // return Employee objects; the first entry's department name, looked up in
                // DepartSQLManager, opens the label.
                String departId = ((Employee) people.get(0)).getDepartId();
                String content = DepartSQLManager.getInstance().queryNameByDepartId(departId) + ":";
                // group the selected names by department: "depart:name,name;depart:name;"
                for(int i = 0; i < people.size(); i++){
                    // Grouping follows runs of consecutive entries: when the department changes,
                    // the trailing comma is replaced by ";" and a new department prefix starts, so
                    // n1, n2 in department D1 then n3 in D2 give "D1:n1,n2;D2:n3;". A department
                    // that reappears after another one starts a new segment.
                    if(!departId.equals(((Employee) people.get(i)).getDepartId())){
                        departId = ((Employee) people.get(i)).getDepartId();
                        content = content.substring(0, content.lastIndexOf(",")) + ";";
                        content += DepartSQLManager.getInstance().queryNameByDepartId(departId) + ":";
                        content += people.get(i).getUserName() + ",";
                    }else{
                        content += people.get(i).getUserName() + ",";
                    }
                }
                // The last group still ends with a comma, which is swapped for the closing ";".
                if(content.endsWith(",")){
                    content = content.substring(0, content.length()-1) + ";";
                }
                mRangePeopleTv.setText(content);
            }
            mSelected = (ArrayList)people;
        } else if (TAKE_PHOTO == requestCode) {
            // Both photo paths show the loading dialog first; onUpdateUI closes it when the
            // savePhoto reply arrives.
            showLoadingDialog();
            photoGraph(data);
        } else if (FROM_ALBUM == requestCode) {
            showLoadingDialog();
            chooseFromAlbum(data);
        }
    }

    /**
     * Uploads only the first picked image. The displayed name is the last segment of its URI path,
     * and the reader built from the content resolver is kept in mUploadImgUtil so onUpdateUI can
     * take its preview bitmap.
     */
    private void chooseFromAlbum(Intent data) {

        List<Uri> uriList = PhotoPickUtil.getUris(data);
        Uri uri = uriList.get(0);
        Log.e("uri",uri.toString());
        String path = uri.getPath();
        mCurFileName = path.substring(path.lastIndexOf("/")+1,path.length());
        ContentResolver cr = getContentResolver();
        mUploadImgUtil = new UploadImgUtil(uri,cr);
        mUploadImgUtil.uploadFile("icallapi/tfs/3.0.0/savePhoto",
                new UploadImgParser(),
                null,
                getCallback());
    }

    private void photoGraph(Intent data) {
        // Uploading needs mounted external storage; otherwise the dialog is closed and nothing is
        // uploaded.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (mPhotoUri != null) {
                mUploadImgUtil = new UploadImgUtil(mPhotoUri, getContentResolver());
            } else {
                // Without a gallery row, the bitmap uploaded is the one the camera returns in the
                // "data" extra.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                mUploadImgUtil = new UploadImgUtil(bitmap);
            }
            mUploadImgUtil.uploadFile("icallapi/tfs/3.0.0/savePhoto",new UploadImgParser(),null,getCallback());

        } else {
            Log.i("TestFile",
                    "SD card is not avaiable/writeable right now.");
            closedLoadingDialog();
            return;
        }
    }

    /**
     * Replies are told apart by method key: a photo reply adds its code and a preview item, and a
     * send reply either finishes the screen or keeps it open with a failure toast. A null reply
     * only closes the dialog.
     */
    @Override
    public void onUpdateUI(SLDResponse response) {
        if (response == null){closedLoadingDialog();return;}
        if (response.isMethodKey("icallapi/tfs/3.0.0/savePhoto")) {
            closedLoadingDialog();
            String photoCode = response.obtainData(String.class);
            if (!TextUtils.isEmpty(photoCode)) {
                // The code is recorded even if inflateItem later returns early for a missing name
                // or bitmap, so it is still sent with the notice.
                mPhotoCodes.add(photoCode);
                if (mUploadImgUtil != null) {
                    inflateItem(photoCode,mCurFileName,mUploadImgUtil.obtainBmpAfterUpload());
                }
            }

        } else if (response.isMethodKey("icallapi/company/3.0.0/sendNotice")) {
            Integer result = response.obtainData(Integer.class);
            // Any non-null value other than -1 counts as sent; the screen finishes without closing
            // the dialog itself.
            if (result != null && result != -1){
                ToastUtil.shows(R.string.sp_sp_true);
                finish();
            } else {
                closedLoadingDialog();
                ToastUtil.shows(R.string.sp_sp_false);
            }

        }
    }

    /**
     * <p>Description:adds a removable item for an uploaded photo</p>
     * @param photoCode
     * @param curFileName
     */
    private void inflateItem(final String photoCode,String curFileName,Bitmap bmp) {
        // Nothing is added unless the code, the name and the preview bitmap are all present.
        if (TextUtils.isEmpty(photoCode)
                || TextUtils.isEmpty(curFileName)
                || bmp == null){
            return;
        }

        final View pv = getLayoutInflater().inflate(R.layout.item_send_notice_file,null);
        ImageView photo = ViewUtil.findView(pv,R.id.iv_photo);
        TextView name = ViewUtil.findView(pv,R.id.tv_name);
        ImageButton close = ViewUtil.findView(pv,R.id.ibtn_del);
        photo.setImageBitmap(bmp);
        name.setText(getString(R.string.photo_name)+ curFileName);
        mFilesVesselLl.addView(pv);
        mFilesVesselLl.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Removing the code here is what keeps the photo out of the notice, because
                // obtainImgUrls reads mPhotoCodes only at send time.
                if (mPhotoCodes.contains(photoCode)) {
                    mPhotoCodes.remove(photoCode);
                    mFilesVesselLl.removeView(pv);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * This and the remaining lifecycle overrides report each event with the class name to the NBS
     * agent around the matching super call and add no behaviour of their own.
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
