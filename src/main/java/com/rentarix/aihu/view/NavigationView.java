/*
 * Makes a LinearLayout act as a radio group for RadioButtonView children. A hierarchy listener
 * gives each added RadioButtonView a non-negative id if it has none, attaches the shared
 * OnCCPRadioButtonListener, and detaches it when the child is removed. addView tracks a child that
 * arrives already checked: it unchecks the previously checked id, records the new one in
 * mCheckIndex and notifies OnCCPNavigationViewLinstener. onFinishInflate re-applies that checked
 * state, and size changes are reported with the new width.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rentarix.aihu.R;

/****
 * 配套 RadioButtonView 使用的，此布局继承自{@link android.widget.LinearLayout}
 * @包名： com.rentarix.aihu.view
 */
public class NavigationView extends LinearLayout {


    private Context mContext;

    /**
     * Stores the checked button's view id, not a position; -1 means nothing is checked.
     */
    private int mCheckIndex = -1;
    /**
     * Only set in addView, for the most recently added child that was already checked.
     */
    private RadioButtonView mLastRadioButton;
    private RadioButtonView.OnCCPRadioButtonListener mRadioButtonListener;

    private OnCCPNavigationViewLinstener mNavigationViewLinstener;
    private OnCCPNavigationViewSizeChangeLinstener mNavigationViewSizeChangeLinstener;


    /*****
     * 监听子组件的添加与移除，为 RadioButtonView 注册或清除点击监听
     */
    private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener() {

        /*****
         * 当此{@link NavigationView}的一个孩子被移除的时候，清除其
         * {@link RadioButtonView.OnCCPRadioButtonListener}监听
         */
        @Override
        public void onChildViewRemoved(View parent, View child) {
            // The parent test limits this to direct children of this view.
            if (parent == NavigationView.this && child instanceof RadioButtonView) {
                ((RadioButtonView) child).setOnCCPRadioButtonListener(null);
            }
        }

        /*****
         * 当此{@link NavigationView}的一个孩子被添加的时候，为其注册{@link #mRadioButtonListener}
         */
        @Override
        public void onChildViewAdded(View parent, View child) {

            // Children pick up whatever mRadioButtonListener holds at the moment they are added,
            // so that listener must be set before they are inflated or added.
            if (parent == NavigationView.this && child instanceof RadioButtonView) {
                if (child.getId() == View.NO_ID) {
                    //如果没有设置Id的情况下将自动生成非负id
                    int generatedId = child.hashCode();
                    // Clearing the sign bit keeps the id non-negative, so it can never equal
                    // NO_ID: a hashCode of -5 (0xFFFFFFFB) becomes 2147483643.
                    int intValue = generatedId < 0 ? generatedId & 0x7fffffff : generatedId;
                    child.setId(intValue);
                }
                ((RadioButtonView) child).setOnCCPRadioButtonListener(mRadioButtonListener);
            }

        }
    };

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.mContext = context;

        mCheckIndex = -1;
        setBackgroundResource(R.drawable.tab_item_bg);
        //监听子组件的添加与移除
        super.setOnHierarchyChangeListener(mOnHierarchyChangeListener);
    }

    /****
     * 设置RadioButtonView点击事件监听，之后添加的子组件将注册此监听
     *
     * @param listener {@link RadioButtonView.OnCCPRadioButtonListener}事件
     */
    public final void setOnCCPRadioButtonListener(RadioButtonView.OnCCPRadioButtonListener listener) {
        this.mRadioButtonListener = listener;
    }

    /****
     * 注册选中子组件时被调用的{@link OnCCPNavigationViewLinstener#onChildViewChecked(NavigationView, int)}方法
     *
     * @param listener
     */
    public final void setOnCCPNavigationViewLinstener(OnCCPNavigationViewLinstener listener) {
        this.mNavigationViewLinstener = listener;
    }

    public final void setOnCCPNavigationViewSizeChangeLinstener(OnCCPNavigationViewSizeChangeLinstener listener) {
        this.mNavigationViewSizeChangeLinstener = listener;
    }


    private void onChildViewSelect(int checkedId) {
        // The id is recorded before the null check, so getCheckedRadioButtonId stays current even
        // when no listener is set.
        this.mCheckIndex = checkedId;
        if (mNavigationViewLinstener == null) {
            return;
        }
        mNavigationViewLinstener.onChildViewChecked(this, checkedId);
    }


    /**********
     * 设置指定id的{@link RadioButtonView}的选中状态
     */
    private void resetRadioButton(int buttonId, boolean newChecked) {
        // findViewById searches the whole subtree and returns null for an unknown id, in which
        // case nothing changes.
        View view = findViewById(buttonId);
        if (view != null && view instanceof RadioButtonView) {
            ((RadioButtonView) view).setChecked(newChecked);
        }
    }

    /****
     * 返回当前选中的{@link RadioButtonView}对象
     *
     * @return
     */
    public final RadioButtonView getLastRadioButton() {
        return mLastRadioButton;
    }

    /****
     * 返回当前被选中{@link RadioButtonView}的id
     *
     * @return
     */
    public final int getCheckedRadioButtonId() {
        return mCheckIndex;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The id is generated here as well because it must be recorded before super.addView fires
        // the hierarchy listener; since the id is then set, that listener leaves it alone.
        if (child instanceof RadioButtonView) {
            final RadioButtonView button = (RadioButtonView) child;
            if (button.isChecked()) {
                if (button.getId() == View.NO_ID) {
                    int generatedId = button.hashCode();
                    button.setId(generatedId < 0 ? generatedId & 0x7fffffff : generatedId);
                }
                // If several children arrive checked, the last one wins: A checked, then B
                // checked, unchecks A and leaves mCheckIndex at B's id.
                if (mCheckIndex != -1) {
                    resetRadioButton(mCheckIndex, false);
                }
                onChildViewSelect(button.getId());
                mLastRadioButton = button;
            }
        }
        super.addView(child, index, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Re-checks the recorded button and notifies again, so onChildViewChecked can run a second
        // time for an id already reported from addView.
        if (mCheckIndex == -1) {
            return;
        }
        resetRadioButton(mCheckIndex, true);
        onChildViewSelect(mCheckIndex);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips only when both sizes are zero or less; w = 0 with h = 48 still notifies, with a
        // width of 0.
        if (w <= 0 && h <= 0) {
            return;
        }
        if (mNavigationViewSizeChangeLinstener != null) {
            mNavigationViewSizeChangeLinstener.onNavigationViewSizeChanged(w);
        }
    }

    /***
     * {@link RadioButtonView}选中触发监听
     */
    public interface OnCCPNavigationViewLinstener {

        /**********
         * 当一个{@link RadioButtonView}被选中时触发该方法
         *
         * @param ccpNavigationView
         * @param checkedId
         */
        void onChildViewChecked(NavigationView ccpNavigationView, int checkedId);

    }

    /*******
     * 尺寸变化时通过{@link #onSizeChanged(int, int, int, int)}回调，参数为宽度
     */
    public interface OnCCPNavigationViewSizeChangeLinstener {

        /**
         * Receives the new width in pixels, as given to onSizeChanged.
         */
        void onNavigationViewSizeChanged(int width);
    }

}
