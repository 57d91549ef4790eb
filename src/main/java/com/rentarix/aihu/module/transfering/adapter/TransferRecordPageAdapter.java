package com.rentarix.aihu.module.transfering.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 转诊记录分页：每页一个 Fragment，标题取自 titles
 */
public class TransferRecordPageAdapter extends FragmentPagerAdapter {
	private final List<Fragment> mFragments;
	private final String[] mTitles;

	public TransferRecordPageAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
		super(fm);
		mFragments = fragments;
		mTitles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles[position];
	}
}
