/*
 * Shows a horizontally scrolling row of tabs, one per PblMenu, and keeps exactly one tab
 * highlighted. setAdapter rebuilds the row from a list and highlights the first tab without
 * notifying anyone. Tapping a tab scrolls it toward the screen centre, moves the highlight to it
 * and passes its menu to the listener. The fields mCurMenu, mCurTvName and mCurImageBg always
 * point at the highlighted tab, so the next tap can switch it back to normal. The listener is read
 * at tap time, so it can be set before or after setAdapter.
 */
package com.rentarix.aihu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.PblMenu;

import java.util.List;

public class WorkbenchHorizontalLinearView extends LinearLayout {
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearListView;
	private Context mContext;
	private List<PblMenu> mMenuList;
	private PblMenu mCurMenu;
	private TextView mCurTvName;
	private ImageView mCurImageBg;

	/**
	 * Read when a tab is tapped; while it is null, a tap still moves the highlight.
	 */
	private OnItemClickListener mClickListener;
	
	public WorkbenchHorizontalLinearView(Context context) {
		super(context);
		this.mContext = context;
		init(context);
	}

	public WorkbenchHorizontalLinearView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init(context);
	}

	public WorkbenchHorizontalLinearView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init(context);
	}

	private void init(Context context) {
		View root = inflate(context, R.layout.view_tab_horizontal_linear_pbl, this);
		mHorizontalScrollView = (HorizontalScrollView) root.findViewById(R.id.horizontal_tab_container);
		mLinearListView = (LinearLayout) root.findViewById(R.id.linear_tab_list);
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mClickListener = listener;
	}
	
	/**
	 * This clears the previously set list object itself, not a copy, when a different list is
	 * passed. A caller must not keep using the old one.
	 */
	private void setData(List<PblMenu> dataList) {
		if(mMenuList != null && mMenuList != dataList) {
			mMenuList.clear();
		}
		this.mMenuList = dataList;
	}
	
	public void setAdapter(List<PblMenu> dataList) {
		setData(dataList);
		// With a null or empty list nothing below runs, so tabs from an earlier call stay on
		// screen.
		if (mMenuList != null && mMenuList.size() > 0) {

			mHorizontalScrollView.setVisibility(View.VISIBLE);
			// Removing old tabs first keeps repeated calls from stacking rows; each rebuild also
			// moves the highlight back to the first tab.
			mLinearListView.removeAllViews();
			LayoutParams params=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			for (int i=0;i<mMenuList.size();i++) {
				View tabView = createTabView(mMenuList.get(i), i);
				mLinearListView.addView(tabView, params);
			}

			mLinearListView.invalidate();
		}
	}


	@SuppressLint("InflateParams")
	private View createTabView(PblMenu menu, int pos) {
		// Inflated without a parent, so the tab's size comes from the params passed to addView.
		View tab = LayoutInflater.from(getContext()).inflate(R.layout.item_tab_pul_menu, null);
		final TextView tvName = (TextView) tab.findViewById(R.id.item_tab_txtName);
		final ImageView leftImageView = (ImageView) tab.findViewById(R.id.item_tab_imageView);
		tvName.setText(menu.getName());
		changeMenuStutas(menu, tvName, leftImageView, false);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Views and menu are looked up from the tapped view and its tag rather than the
				// captured locals; this works because the tag is set before the view is returned.
				TextView tvName = (TextView) v.findViewById(R.id.item_tab_txtName);
				ImageView leftImageView = (ImageView) v.findViewById(R.id.item_tab_imageView);
				PblMenu pblMenu = (PblMenu)v.getTag();
				WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		        int screenWidth = wm.getDefaultDisplay().getWidth();
				// Offsets the tab's left edge by half the screen width. Example: a tab at left 900
				// on a 1080-wide screen gives 900 - 540 = 360; a negative result for early tabs
				// scrolls to the start.
				int pr = v.getLeft() - screenWidth/2;
				mHorizontalScrollView.smoothScrollTo(pr, 0);
				// The old tab is reset before the new one is marked, so tapping the already
				// selected tab leaves it selected.
				if(mCurMenu != null) {
					changeMenuStutas(mCurMenu, mCurTvName, mCurImageBg, false);
				}
				changeMenuStutas(pblMenu, tvName, leftImageView, true);
				mCurMenu = pblMenu;
				mCurTvName = tvName;
				mCurImageBg = leftImageView;
				if(mClickListener != null) {
					mClickListener.onClick(pblMenu);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// Only the first tab starts selected, and the listener is not called for it.
		if(pos == 0) {
			mCurMenu = menu;
			mCurTvName = tvName;
			mCurImageBg = leftImageView;
			changeMenuStutas(mCurMenu, mCurTvName, mCurImageBg, true);
		}
		tab.setTag(menu);
		return tab;
	}
	
	public interface OnItemClickListener {
		public void onClick(PblMenu menu);

	}
	
	/**
	 * Selected tabs get the accent colour and a visible image; all others get the grey colour and
	 * their image is removed from layout.
	 */
	private void changeMenuStutas(PblMenu menu, TextView tvName, ImageView leftImageView, boolean isSelect) {
		if(isSelect) {
			tvName.setTextColor(getResources().getColor(R.color.color_89A5FF));
		} else {
			tvName.setTextColor(getResources().getColor(R.color.color_999999));
		}
		if(isSelect) {
			leftImageView.setVisibility(View.VISIBLE);
		} else {
			leftImageView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Passes touches through unchanged to the default handling.
		return super.dispatchTouchEvent(ev);
	}
}
