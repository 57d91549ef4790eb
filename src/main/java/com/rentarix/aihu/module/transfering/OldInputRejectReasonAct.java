/*
 * Collects a rejection reason and returns it to the calling activity. The save button rejects
 * blank input with a toast and keeps the screen open. Otherwise it hides the keyboard, sets
 * RESULT_OK with the reason and finishes. Leaving through the back bar sets no result here, so the
 * caller then receives no reason.
 */
package com.rentarix.aihu.module.transfering;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 描 述: 拒绝理由（旧版转诊），理由经 EXTRA_REASON 返回
 */
@BindLayout(barId = R.layout.bar, id = R.layout.act_input_reject_reason)
public class OldInputRejectReasonAct extends AbsActivity {
    public static final String EXTRA_REASON = "OldInputRejectReasonAct.reason";
    @BindView(id = R.id.tv_title, txt = R.string.tra_title_reject)
    private TextView mTitleTv;
    @BindView(id = R.id.rl_left, clickClose = true)
    private RelativeLayout mBackRl;
    @BindView(id = R.id.tv_page_title, txt = R.string.tra_title_reject)
    private TextView mPageTitleTv;
    @BindView(id = R.id.tv_save)
    private TextView mSaveTv;
    @BindView(id = R.id.et_content)
    private EditText mContentEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSaveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = mContentEt.getText().toString();
                // Blankness is checked on the trimmed text, but the untrimmed text is returned, so
                // "  no  " comes back with its spaces.
                if (TextUtils.isEmpty(reason.trim())) {
                    ToastUtil.shows(R.string.tra_tips_please_input_reject);
                    return;
                }
                hideSoftKeyboard();
                // Only a non-blank reason reaches this line, so a RESULT_OK result always carries
                // a reason.
                setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_REASON, reason));
                finish();
            }
        });
    }
}
