/*
 * Shows the current user's avatar, name, sex and address from the local user store, and opens the
 * screens that edit them. initView fills the rows; it runs from onCreate and again from every
 * onResume, so values changed on an edit screen appear when the user comes back. The avatar also
 * updates through a broadcast: onCreate registers for UploadImgAct.IMG_CODE_UPDATED, and
 * handleReceive stores the new photo code locally and loads it into the head image. Each row tap
 * in onClick starts another activity, while the back row closes this one.
 */
package com.rentarix.aihu.module.self.Info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.cache.ImageDisplayer;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.module.book.group.ModifyGroupNameAct;
import com.rentarix.aihu.module.self.UploadHeadImgAct;
import com.rentarix.aihu.module.self.UploadImgAct;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 我的详情页面
 *
 */
@BindLayout(barId = R.layout.bar_my_page_save, id = R.layout.act_person_base_info)
@NBSInstrumented
public class PersonBaseInfoAct extends AbsActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    @BindView(id = R.id.tv_title)
    private TextView mTitleTv;
    @BindView(click = true, id = R.id.rl_left)
    private LinearLayout mLeftTv;
    @BindView(click = true, id = R.id.tv_right)
    private TextView mRigthTv;
    @BindView(click = true, id = R.id.layoutHeadImg)
    private RelativeLayout mHeadRl;
    @BindView(id = R.id.imgHead)
    private ImageView mHeadIv;
    @BindView(click = true, id = R.id.layoutName)
    private RelativeLayout mNameRl;
    @BindView(id = R.id.txtName)
    private TextView mNameTv;
    @BindView(click = true, id = R.id.layoutSex)
    private RelativeLayout mSexRl;
    @BindView(id = R.id.txtSex)
    private TextView mSexTv;
    @BindView(click = true, id = R.id.layoutAddress)
    private RelativeLayout mAddressRl;
    @BindView(id = R.id.txtAddress)
    private TextView mAddressTv;

    /**
     * Re-read from the store on each initView call; handleReceive uses its voip value to key the
     * photo update.
     */
    private People mPeople;
    /**
     * Displayer for images that arrive by broadcast, pointed at the avatar folder and at a default
     * head picture on error. It is separate from the shared AvatarImageDisplayer, which loads the
     * stored photo.
     */
    private ImageDisplayer mDisplayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        initView();
        register(UploadImgAct.IMG_CODE_UPDATED);
        NBSTraceEngine.exitMethod();
    }

    public void initView() {
        // No save button here, since each field is edited on its own screen.
        mRigthTv.setVisibility(View.GONE);
        mTitleTv.setText(R.string.my_page_detail);
        mPeople = UserSQLManager.getInstance().obtainCurrentUser();
        if (mPeople != null) {
            setSexText(mPeople.getSex());
            mNameTv.setText(mPeople.getUserName());
            mAddressTv.setText(mPeople.getAddress());
            // Loads the stored photo through the shared avatar displayer; this and the text rows
            // are skipped when no current user exists.
            AvatarImageDisplayer.getInstance().get(mPeople.getPhoto(), mHeadIv);
        }
        // Rebuilt on every initView call, so each resume gets a fresh displayer with the same
        // folder and error image.
        mDisplayer = new ImageDisplayer();
        mDisplayer.setParentDir(FolderUtil.DIR_AVATAR);
        mDisplayer.setErrorImageRes(R.drawable.default_head);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // On first show initView runs twice, once from onCreate and once here. Later calls refresh
        // the rows after an edit screen returns, e.g. the new sex label after EditUserSexAct
        // finishes.
        initView();
    }

    private void setSexText(int  sex) {

        // 0 means male and any other value means female, the same split EditUserSexAct uses for
        // its check marks.
        if(sex == 0) {

            mSexTv.setText(R.string.sex_male);
        }else {
            mSexTv.setText(R.string.sex_female);
        }
    }



    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // A new bundle is built per click, but only the name and address cases put anything in it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.layoutHeadImg:
                ActManager.startActivity(this, UploadHeadImgAct.class);
                break;
            case R.id.rl_left:
                finish();
                break;
            case R.id.layoutName:
                // Name and address both open ModifyGroupNameAct; the two launches differ only in
                // which key, key_name or key_address, the bundle carries.
                bundle.putString("key_name", "voip");
                ActManager.startActivity(this, ModifyGroupNameAct.class, bundle);
                break;
            case R.id.layoutSex:
                ActManager.startActivity(this, EditUserSexAct.class);
                break;
            case R.id.layoutAddress:
                bundle.putString("key_address", "address");
                ActManager.startActivity(this, ModifyGroupNameAct.class, bundle);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        if(intent == null) {
            return;
        }

        String action = intent.getAction();
        // Only the upload broadcast registered in onCreate is handled; any other action is
        // ignored.
        if(UploadImgAct.IMG_CODE_UPDATED.equals(action)) {
            String fsCode = intent.getStringExtra(UploadImgAct.IMG_CODE);
            // The code is written to the store before it is shown, so the next initView, which
            // loads the photo from the store, shows the same image.
            UserSQLManager.getInstance().updatePhotoFSCode(mPeople.getVoip(), fsCode);
            mDisplayer.get(fsCode, mHeadIv);
        }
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
