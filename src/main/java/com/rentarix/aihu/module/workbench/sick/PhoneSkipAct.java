package com.rentarix.aihu.module.workbench.sick;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * Shown while the doctor is called back to reach the patient (DialogUtil's supplement-record dialog): the phone
 * will ring; back or "知道了" closes it.
 */
@BindLayout(barId = R.layout.bar, id = R.layout.act_phone_skip)
public class PhoneSkipAct extends AbsActivity {
    @BindView(clickClose = true, id = R.id.rl_left)
    private RelativeLayout mBackRl;
    @BindView(id = R.id.tv_title, txt = R.string.phone_skip_title)
    private TextView mTitleTv;
    @BindView(clickClose = true, id = R.id.tv_phone_skip_ok, txt = R.string.phone_skip_ok)
    private TextView mOkTv;
}
