/*
 * Renders a horizontal tab bar from a list of Menu entries, each shown as an icon and a name;
 * after each build the first tab is shown selected. Tapping a tab scrolls the strip toward it and
 * returns the previously selected tab to its unselected icon and text colour. The tapped tab is
 * then highlighted and its Menu is reported to the listener. selectMenu fakes such a tap for a
 * given Menu, and setCanclick(false) blocks tab taps while still letting the strip scroll.
 */
package com.rentarix.aihu.view;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.Menu;
import com.rentarix.aihu.module.checkward.MzSyncPatientInfoAct;
import com.rentarix.aihu.module.checkward.SyncPatientInfoAct;
import com.rentarix.aihu.util.ActivityStack;
import com.rentarix.aihu.util.DensityUtils;
import com.rentarix.aihu.util.ToastUtil;

import java.util.List;

public class HorizontalLinearView2 extends LinearLayout {

    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mLinearListView;
    private OnItemClickListener mClickListener;
    private List<Menu> mMenuList;
    /**
     * The highlighted tab's Menu and views; the next tap uses them to switch that tab back to its
     * unselected look.
     */
    private Menu mCurMenu;
    private ImageView mCurImgView;
    private TextView mCurTvName;
    private boolean canClick = true;
    private int height = 0;

    public HorizontalLinearView2(Context context) {
        this(context, null);
    }

    public HorizontalLinearView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalLinearView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_tab_horizontal_linear,
                null);
        mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontal_tab_container);
        mLinearListView = (LinearLayout) view.findViewById(R.id.linear_tab_list);

        // Inflated with no parent, so the file's root layout attributes are not applied and
        // addView gives the view this layout's default params.
        addView(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    private void setData(List<Menu> list) {
        // Keeps the caller's list itself, not a copy. A different previous list is cleared, which
        // empties it for whoever still holds it. Passing the same list again skips the clear, so
        // that list is not emptied.
        if (mMenuList != null && mMenuList != list) {
            mMenuList.clear();
        }

        mMenuList = list;
    }

    public void setAdapter(List<Menu> btns) {
        setData(btns);
        if (mMenuList != null && mMenuList.size() > 0) {
            mHorizontalScrollView.setVisibility(View.VISIBLE);
        } else {
            // Null or empty input returns here without clearing, so the old tabs stay on screen
            // while mMenuList holds the new value.
            return;
        }


        mLinearListView.removeAllViews();
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        final int size=mMenuList.size();
        for (int i = 0; i < size; i++) {
            // size is fixed for the whole loop, so every tab takes the same branch. With 7 or
            // fewer tabs each one gets screen width / size px, for example 1080 / 4 = 270, or 1080
            // / 7 = 154 with 2 px left over. With more than 7, all tabs share the single
            // MATCH_PARENT params created above.
            if (size > 7) {
                //每个宽度为一个固定值
                mLinearListView.addView(createTabView(mMenuList.get(i), i), lp);
            } else {
                //占满全屏
                lp = new LayoutParams(DensityUtils.getScreenW() / size, LayoutParams.MATCH_PARENT);
                mLinearListView.addView(createTabView(mMenuList.get(i), i), lp);
            }
        }
        mLinearListView.invalidate();
    }

    /**
     * 手动触发点击操作
     *
     * @param menu
     */
    public void selectMenu(Menu menu) {
        // Matches tabs by Menu.equals against their tags and clicks each match, which runs the
        // full tap handler including the listener. If several tabs are equal, each is clicked in
        // turn and the last one stays selected. performClick does not pass through
        // dispatchTouchEvent, so this still works while taps are disabled.
        if (mLinearListView == null || menu == null) {
            return;
        }

        int size = mLinearListView.getChildCount();
        for (int i = 0; i < size; i++) {
            View view = mLinearListView.getChildAt(i);
            Object tag = view.getTag();
            if (tag != null) {
                if (menu.equals(tag)) {
                    view.performClick();
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    private View createTabView(final Menu bean, int position) {
        View parent = LayoutInflater.from(getContext()).inflate(R.layout.item_tab_menu, null);
        final ImageView ivImg = (ImageView) parent.findViewById(R.id.item_tab_imageView);
        final TextView txtName = (TextView) parent.findViewById(R.id.item_tab_txtName);
        txtName.setText(bean.getNavbarName());
        changeMenuStutas(bean, ivImg, txtName, false);

        parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView ivImg = (ImageView) v.findViewById(R.id.item_tab_imageView);
                TextView txtName = (TextView) v.findViewById(R.id.item_tab_txtName);

                final Menu menu = (Menu) v.getTag();
                //设置点击的横向List可滑动
                WindowManager wm = (WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE);
                // Scrolls so the tab's left edge sits half a display width into the visible strip.
                // For example, a left of 900 on a 1080 px display gives 360, and smoothScrollTo
                // clamps results below 0 or past the end.
                int p=v.getLeft()-wm.getDefaultDisplay().getWidth() / 2;
                mHorizontalScrollView.smoothScrollTo(p,0);
                
                // Tapping the tab that is already selected unselects and then reselects it, and
                // the listener is still called.
                if (mCurMenu != null && mCurImgView != null) {
                    changeMenuStutas(mCurMenu, mCurImgView, mCurTvName, false);
                }

                changeMenuStutas(menu, ivImg, txtName, true);
                mCurMenu = menu;
                mCurImgView = ivImg;
                mCurTvName = txtName;
                
                if (mClickListener != null) {
                    mClickListener.onClick(menu);
                }
            }
        });

        // This resets the highlight on every setAdapter call without notifying the listener.
        if (position == 0) {//默认点击第一个tab
            mCurMenu = bean;
            mCurImgView = ivImg;
            mCurTvName = txtName;
            changeMenuStutas(mCurMenu, mCurImgView, mCurTvName, true);
        }

        parent.setTag(bean);
        return parent;
    }

    /**
     * 改变状态对应选中、未选中对应的数据
     *
     * @param menu
     * @param imageView
     * @param isSelected true为选中
     */
    private void changeMenuStutas(Menu menu,ImageView imageView,TextView txtName, boolean isSelected) {
        //横向listview item不同显示状态
        if (isSelected) {
            imageView.setImageResource(menu.getIdSelectedImg());
        } else {
            imageView.setImageResource(menu.getIdUnselectedImg());
        }

        if (isSelected) {
            txtName.setTextColor(getResources().getColor(R.color.color_33a5cc));
        } else {
            txtName.setTextColor(getResources().getColor(R.color.color_999999));
        }
    }

    public interface OnItemClickListener {
        void onClick(Menu btns);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While disabled, touch events never reach the tabs; they are passed only to the scroll
        // view for sliding. The toast is raised once per gesture, and only over the two sync
        // screens.
        if (!canClick) {//如果在随访中，不能进行点击切换tab
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                Activity topAc = ActivityStack.create().topActivity();
                if (topAc instanceof SyncPatientInfoAct || topAc instanceof MzSyncPatientInfoAct) {
                    ToastUtil.shows("主持人操控中，您只能滑动进行浏览");
                }
            }
            mHorizontalScrollView.onTouchEvent(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * canClick defaults to true; false makes dispatchTouchEvent pass every touch only to the
     * scroll view.
     */
    public void setCanclick(boolean isCan) {
        canClick = isCan;
    }
}
