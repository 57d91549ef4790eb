/*
 * Pages through a comma-separated list of image codes passed in EXTRA_PHOTOS, starting at
 * EXTRA_POSITION, with a title showing the current page over the total. Unless EXTRA_CAN_DEL is
 * false, a delete button asks for confirmation, removes the current entry from mPhotos and reloads
 * the pager. Leaving through the back key or the left bar button goes through closeActivity, which
 * returns the current list with RESULT_OK so the caller can replace its copy. mSelectPosition is
 * the shared cursor: set from the intent, moved by swipes and used by delete.
 */
package com.rentarix.aihu.module.workbench.sick;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.workbench.sick.adapter.SickImageDetailAdapter;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.aihu.view.ViewPagerFixed;
import com.rentarix.aihu.view.dialog.DialogManager;

@BindLayout(barId = R.layout.bar_user_detail, id = R.layout.act_img_detail)
@NBSInstrumented
public class FileBrowseAct extends AbsActivity {

    /**
     * Intent keys shared with callers; EXTRA_PHOTOS carries both the incoming list and the list
     * sent back.
     */
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_PHOTOS = "extra_photos";
    public static final String EXTRA_CAN_DEL = "extra_is_can_del";

    public NBSTraceUnit _nbs_trace;

    private SickImageDetailAdapter mAdapter;

    @BindView(id = R.id.img_detail_viewpager)
    private ViewPagerFixed mVp;

    @BindView(id = R.id.tv_title)
    private TextView mBarTitleTv;

    private String mPhotos;
    /**
     * Index of the visible page; deletion removes the entry at this index, so it must follow the
     * pager.
     */
    private int mSelectPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Extras are read before initView so the pager is loaded with the passed list and start
        // position.
        getIntentExtra();
        initBar();
        initView();
        NBSTraceEngine.exitMethod();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed here so the caller still receives the current list, deletions
            // included.
            closeActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initView() {

        mAdapter = new SickImageDetailAdapter(this);
        mVp.setAdapter(mAdapter);
        mVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // Keeps the delete target and the title in step with swipes.
                mSelectPosition = position;
                updateTitle(mSelectPosition);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        doUpdateUI(mSelectPosition);
    }

    private void initBar() {
        View view = findViewById(R.id.rl_left);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                closeActivity();
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Deleting is allowed by default; a caller must pass false to hide the button.
        if (getIntent().getBooleanExtra(EXTRA_CAN_DEL, true)) {
            findViewById(R.id.detail_setting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    DialogManager.showAlertDialog(FileBrowseAct.this, "确定删除", getString(R.string.app_ok), getString(R.string.app_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doDeleted();
                        }
                    });
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        } else {
            findViewById(R.id.detail_setting).setVisibility(View.GONE);
        }

        ((ImageView) findViewById(R.id.detail_setting)).setImageResource(R.drawable.action_bar_del);
    }

    private void getIntentExtra() {
        // Finishes the screen when there is no intent or no image list to show.
        if (getIntent() == null) {
            finish();
        }

        if (getIntent().hasExtra(EXTRA_PHOTOS)) {
            mPhotos = getIntent().getStringExtra(EXTRA_PHOTOS);
        }

        if (getIntent().hasExtra(EXTRA_POSITION)) {
            mSelectPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
        }

        if (TextUtils.isEmpty(mPhotos)) {
            finish();
        }
    }

    private void doUpdateUI(int position) {

        // The whole list is handed to the adapter again, so after a delete the pager rebuilds from
        // the shortened string before moving to position.
        mAdapter.setDatas(mPhotos);

        updateTitle(position);
        mVp.setCurrentItem(position);

    }

    public void updateTitle(int position) {
        int size = mAdapter.getCount();
        // An empty adapter means nothing is left to show, so the screen returns the current list
        // and closes; otherwise position 0 of 3 gives the title 1/3.
        if (size == 0) {
            closeActivity();
            return;
        }
	    StringBuilder stringBuilder = new StringBuilder();
	    stringBuilder.append(position+1).append("/").append(size);
	    setActionbarTitle(stringBuilder.toString());
    }

    private void setActionbarTitle(String title) {
        mBarTitleTv.setText(title);
    }

    private void closeActivity() {
        Intent intent = new Intent();
        // Returns the list as it stands now, so deletions made here reach the caller, which always
        // sees RESULT_OK.
        intent.putExtra(FileBrowseAct.EXTRA_PHOTOS, mPhotos);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void doDeleted() {
	    String[] urls = mPhotos.split(",");

	    String replaceStr = "";
	    if (urls.length == 1) {//只剩下一张，前面无逗号
		    replaceStr = urls[mSelectPosition];
	    } else if (urls.length == 1 || mSelectPosition != (urls.length - 1)) {
		    //非最后一项，后面有逗号
			replaceStr = urls[mSelectPosition] + ",";
	    } else if (mSelectPosition == (urls.length - 1)) {//最后一项，要前面逗号
		    replaceStr = "," + urls[mSelectPosition];
	    }
        // Rebuilt without the selected entry: a replace would also cut the same text out of other codes.
        List<String> rest = new ArrayList<String>(Arrays.asList(urls));
        // mSelectPosition is an int, so this is the index overload: exactly that slot is dropped
        // even if the same code appears twice. Example: "a,b,c" at index 1 becomes "a,c".
        rest.remove(mSelectPosition);
        mPhotos = TextUtils.join(",", rest);

        // The cursor is corrected before reloading, because the old index may now lie past the
        // end.
        updatePosition();
        doUpdateUI(mSelectPosition);
    }

    private void updatePosition() {
        // Only deleting the last page leaves the cursor equal to the new length, and it then wraps
        // to the first page. Example: deleting index 2 of "a,b,c" leaves length 2, so the cursor
        // becomes 0.
        String[] urls = mPhotos.split(",");
        if (mSelectPosition == urls.length) {
            mSelectPosition = 0;
        }
    }

    /**
     * These lifecycle overrides report each event to the tracing instrumentation, then run the
     * normal superclass step.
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
