/*
 * Screen for creating a new sick document from a title, a description and a comma-separated list
 * of image codes kept in mPhotoUrls. The grid shows that list plus a trailing "add" entry. Tapping
 * "add" opens UploadImgAct, whose returned codes are appended; tapping an image opens
 * FileBrowseAct, whose returned list replaces the current one. The save button sends all three
 * through SickRequest, and onUpdateUI closes the screen with RESULT_OK only on a successful reply
 * to that call.
 */
package com.rentarix.aihu.module.workbench.sick;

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
import com.rentarix.aihu.module.self.UploadImgAct;
import com.rentarix.aihu.module.workbench.sick.adapter.SickImgsAdapter;
import com.rentarix.aihu.request.working.request.impl.SickRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BarUtil;
import com.rentarix.aihu.util.StringUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.CaseGridView;
import com.rentarix.aihu.view.ClearEditText;

@BindLayout(id = R.layout.act_add_sick)
@NBSInstrumented
public class AddSickAct extends AbsActivity {

    /**
     * Request codes that let onActivityResult tell a browse result, which replaces the list, from
     * an upload result, which appends to it.
     */
    public final static int REQUEST_CODE_BROWSE_IMG = 0x0100;
    public final static int REQUEST_CODE_UPLOAD_IMG = 0x0200;

    public NBSTraceUnit _nbs_trace;

    @BindView(id = R.id.service_sick_case_add_gridview)
    private CaseGridView mImagesGv;

    @BindView(id = R.id.service_sick_case_add_title)
    private ClearEditText mTitleEt;
    @BindView(id = R.id.service_sick_case_add_description)
    private ClearEditText mDescriptionEt;
    
    /**
     * Comma-separated image codes without the add placeholder; empty means no images yet.
     */
    private String mPhotoUrls = "";
    private SickImgsAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        initBar();
        initView();
        NBSTraceEngine.exitMethod();
    }

    private void initView() {
        mImagesGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Splits the same string the adapter shows, so grid positions line up with
                // entries, placeholder included.
                String[] urls = getPhotos().split(",");
                if (urls.length > position) {
                    if ("add".equals(urls[position])) {
                        Intent i = new Intent(AddSickAct.this, UploadImgAct.class);
                        // Passes how many more images fit: the 12-image cap minus the real images,
                        // since urls also holds the add entry. Example: two images give urls of
                        // length 3 and a value of 10; no images give 12.
                        i.putExtra("UploadImgAct.img.select.type", 13 - urls.length);
                        startActivityForResult(i, REQUEST_CODE_UPLOAD_IMG);
                    } else {
                        Intent intent = new Intent(AddSickAct.this, FileBrowseAct.class);
                        // Real images come before the placeholder, so the tapped position indexes
                        // mPhotoUrls directly.
                        intent.putExtra(FileBrowseAct.EXTRA_POSITION, position);
                        intent.putExtra(FileBrowseAct.EXTRA_PHOTOS, mPhotoUrls);
                        startActivityForResult(intent, REQUEST_CODE_BROWSE_IMG);
                    }

                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        mAdapter = new SickImgsAdapter(this);
        mImagesGv.setAdapter(mAdapter);
        // The first grid holds only the placeholder, because mPhotoUrls starts empty.
        mAdapter.setData(getPhotos());
    }

    private void initBar() {
        View mBar = BarUtil.getMyDetailView();
        mBar.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                hideSoftKeyboard();
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mBar.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                doCommited();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ((TextView) mBar.findViewById(R.id.tv_title)).setText(R.string.service_sick_add_case_name);
        ((TextView) mBar.findViewById(R.id.tv_right)).setText(R.string.app_save);

        setBar(mBar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results leave the list unchanged; each branch refreshes the grid from the new
        // string.
        if (RESULT_OK == resultCode) {
            if (REQUEST_CODE_BROWSE_IMG == requestCode) {
                if (data != null && data.hasExtra(FileBrowseAct.EXTRA_PHOTOS)) {
                    // The browse screen returns the whole remaining list after deletions, so it
                    // replaces the list rather than appending.
                    mPhotoUrls = data.getStringExtra(FileBrowseAct.EXTRA_PHOTOS);
                    mAdapter.setData(getPhotos());
                }
            } else if (REQUEST_CODE_UPLOAD_IMG == requestCode) {
                if (data != null && data.hasExtra("UploadImgAct.img.code")) {
                    // Uploaded codes are appended through setPhotos, which ignores an empty
                    // result.
                    setPhotos(data.getStringExtra("UploadImgAct.img.code"));
                    mAdapter.setData(getPhotos());
                }
            }
        }
    }

    @Override
    public void onUpdateUI(SLDResponse sldResponse) {
        if (sldResponse != null) {
            // The loading dialog is closed for any reply; only the save call's reply carrying true
            // counts as success, and every other reply shows the error toast.
            closedLoadingDialog();
            if ("icallapi/sick/3.0.0/saveSickDocument".equals(sldResponse.getMethodKey())
                    && null != sldResponse.getData() && (boolean) sldResponse.getData()) {
                ToastUtil.shows(R.string.add_success);
                // RESULT_OK tells the caller that a document was added.
                AddSickAct.this.setResult(RESULT_OK);
                finish();
                return;
            }
            ToastUtil.shows(R.string.add_error);
        }
    }

    private void doCommited() {

        String title = mTitleEt.getText().toString();
        String description = mDescriptionEt.getText().toString();

        // Nothing is sent when StringUtil.isValid rejects the title and description, so the
        // loading dialog only appears for a real request.
        if (!StringUtil.isValid(title, description)) {
            return;
        }
        showLoadingDialog();

        // 保存病历
        SickRequest.addSickDocument(title, description, mPhotoUrls, getCallback());
    }

    /**
     * Builds the grid string: the stored codes plus a trailing add entry while fewer than 12
     * images exist. Example: "a,b" gives "a,b,add", twelve codes come back unchanged so no add
     * cell shows, and an empty list gives "add" alone.
     */
    public String getPhotos() {
        if (TextUtils.isEmpty(mPhotoUrls)) {
            return "add";
        }
        String[] photoArr = mPhotoUrls.split(",");
        int maxCount = 12;
        if (maxCount > photoArr.length) {
            return mPhotoUrls + "," + "add";
        } else {
            return mPhotoUrls;
        }
    }

    public void setPhotos(String photos) {
        if (TextUtils.isEmpty(photos)) {
            return;
        }
        // Avoids a leading comma when the list is empty; otherwise new codes follow a comma, so
        // "a" plus "b,c" gives "a,b,c".
        if (TextUtils.isEmpty(mPhotoUrls)) {
            mPhotoUrls = photos;
        } else {
            mPhotoUrls = mPhotoUrls + "," + photos;
        }
    }

    /**
     * The lifecycle overrides from here down report each event to the tracing instrumentation,
     * then run the normal superclass step.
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
