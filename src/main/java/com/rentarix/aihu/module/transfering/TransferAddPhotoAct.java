/*
 * Lets the user build a comma-separated list of case photo codes, shows them in a grid with a
 * trailing "add" tile, and returns the list to the caller on save. The list lives only in
 * mPhotoUrls, which starts from the launching intent. getPhotos derives the grid data from it and
 * appends the "add" sentinel while there are fewer than 12 codes. Tapping "add" starts the upload
 * screen and appends the codes it returns, while tapping a photo opens the browser, whose result
 * replaces the whole list. Save hands getPhotos back under "codes", so the caller receives the
 * sentinel too and must strip it.
 */
package com.rentarix.aihu.module.transfering;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.self.UploadSickImgAct;
import com.rentarix.aihu.module.workbench.sick.FileBrowseAct;
import com.rentarix.aihu.module.workbench.sick.adapter.SickImgsAdapter;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.CaseGridView;

@BindLayout(id = R.layout.act_add_trasfer_sick, barId = R.layout.bar)
@NBSInstrumented
public class TransferAddPhotoAct extends AbsActivity implements View.OnClickListener {
    /**
     * Intent extra holding the starting comma-separated codes; an absent or empty value means the
     * list starts empty.
     */
    public static final String EXTRA_PHOTO_CODES = "TransferAddPhotoActivity.photo.codes";

    /**
     * Request codes told apart in onActivityResult: browse results replace the list, while upload
     * results extend it.
     */
    public static final int REQUEST_CODE_BROWSE_IMG = 0x100;
    public static final int REQUEST_CODE_UPLOAD_IMG = 0x200;

    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.tv_title)
    private TextView mTitle;
    @BindView(click = true, id = R.id.tv_left)
    private TextView mBackLeft;
    @BindView(click = true, id = R.id.tv_right)
    private TextView mSaveRight;

    @BindView(id = R.id.service_sick_case_add_gridview)
    private CaseGridView mImagesGv;
    private SickImgsAdapter mAdapter;

    /**
     * Comma-separated photo codes without the "add" sentinel; "" means no photos.
     */
    private String mPhotoUrls = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        String photo = getIntent().getStringExtra(EXTRA_PHOTO_CODES);
        if (!TextUtils.isEmpty(photo)) {
            this.mPhotoUrls = photo;
        }
        initView();
        NBSTraceEngine.exitMethod();
    }

    private void initView() {
        mTitle.setText(R.string.case_of_illness);

        mSaveRight.setVisibility(View.VISIBLE);
        mSaveRight.setText(R.string.app_save);
        mSaveRight.setTextColor(getResources().getColor(R.color.white));

        mImagesGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Splits the grid data rather than mPhotoUrls, so position matches the tile
                // tapped, sentinel included. For example, "a,b" gives ["a","b","add"], and
                // position 2 is the add tile.
                String[] split = getPhotos().split(",");
                if (split.length > position) {
                    if ("add".equals(split[position])) {
                        Intent intent = new Intent(TransferAddPhotoAct.this, UploadSickImgAct.class);
                        // Count of existing photos, which is the split length minus the sentinel
                        // tile: "a,b,add" sends "2" and an empty list ("add") sends "0".
                        intent.putExtra("SELECTED_NUM", (split.length - 1) + "");
                        TransferAddPhotoAct.this.startActivityForResult(intent, REQUEST_CODE_UPLOAD_IMG);
                    } else {
                        Intent intent = new Intent(TransferAddPhotoAct.this, FileBrowseAct.class);
                        intent.putExtra("extra_position", position);
                        // Passes the list without the sentinel; a photo tile always comes before
                        // "add", so its position is a valid index into this list.
                        intent.putExtra("extra_photos", mPhotoUrls);
                        TransferAddPhotoAct.this.startActivityForResult(intent, REQUEST_CODE_BROWSE_IMG);
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        mAdapter = new SickImgsAdapter(this);
        mImagesGv.setAdapter(mAdapter);
        mAdapter.setData(getPhotos());
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        if (RESULT_OK == resCode) {
            if (REQUEST_CODE_BROWSE_IMG == reqCode) {    // 浏览返回
                if (null != data && data.hasExtra("extra_photos")) {
                    // The browser's result replaces the list wholesale rather than merging with
                    // it.
                    mPhotoUrls = data.getStringExtra("extra_photos");
                    mAdapter.setData(getPhotos());
                }
            } else if (REQUEST_CODE_UPLOAD_IMG == reqCode) {                // 上传返回
                if (null != data && data.hasExtra("UploadImgAct.img.code")) {
                    // Upload codes are appended to the list; setPhotos ignores an empty result.
                    setPhotos(data.getStringExtra("UploadImgAct.img.code"));
                    mAdapter.setData(getPhotos());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // The result carries getPhotos(), so with fewer than 12 codes it ends in ",add",
                // or is just "add" when the list is empty.
                Intent intent = new Intent(this, TransferApplyAct.class);
                intent.putExtra("codes", getPhotos());
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Grid data is "add" alone when the list is empty, the list plus ",add" under 12 codes, and
     * the bare list at 12 or more, which removes the add tile. For example, 11 codes give 12
     * entries, and 12 codes give 12 entries with no sentinel.
     */
    public String getPhotos() {
        if (TextUtils.isEmpty(mPhotoUrls)) {
            return "add";
        }
        if (12 > mPhotoUrls.split(",").length) {
            return mPhotoUrls + "," + "add";
        }
        return mPhotoUrls;
    }

    /**
     * Appends with a comma separator, with no leading comma when the list was empty; empty input
     * leaves the list unchanged.
     */
    public void setPhotos(String photo) {
        if (TextUtils.isEmpty(photo)) {
            return;
        }
        if (TextUtils.isEmpty(mPhotoUrls)) {
            this.mPhotoUrls = photo;
        } else {
            this.mPhotoUrls += "," + photo;
        }
    }

    /**
     * The remaining overrides only report lifecycle events to the monitoring agent around the
     * superclass call.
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
