/*
 * Activity hosting the dial records list: its layout and title bar come from BindLayout, and it
 * places one DialFrg into the records container.
 */
package com.rentarix.aihu.module.dial;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.module.base.AbsActivity;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

/**
 * 拨号记录页, 承载 DialFrg (工作台菜单 icall://com.rentarix.aihu/dial 打开)
 */
@BindLayout(id = R.layout.act_dial_records, barId = R.layout.bar)
public class DialAct extends AbsActivity {

	@BindView(id = R.id.tv_title, txt = R.string.dial_records_title)
	private TextView mTitleTv;
	@BindView(id = R.id.rl_left, clickClose = true)
	private RelativeLayout mBackRl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation; after recreation the fragment manager restores the earlier
		// DialFrg, so adding again would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_dial_records, new DialFrg()).commit();
		}
	}
}
