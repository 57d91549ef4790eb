/*
 * The constructor only forwards the fragment manager, fragments and titles, so the referral-record
 * tabs reuse TCPageAdapter's paging and titles without change.
 */
package com.rentarix.aihu.module.transfering.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.rentarix.aihu.module.workbench.teleclinic.adapter.TCPageAdapter;

import java.util.List;

/**
 * 转诊记录分页：每页一个 Fragment，标题取自 titles（与诊疗详情的 TCPageAdapter 相同）
 */
public class TransferRecordPageAdapter extends TCPageAdapter {

	public TransferRecordPageAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
		super(fm, fragments, titles);
	}
}
