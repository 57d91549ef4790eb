/*
 * Shows only the items that fit around the selected one, rebuilding its children on each fill from
 * a pool of recycled views. Touch goes to a GestureDetector: drags call moveBy directly, and
 * flings run a Scroller frame by frame through mScrollRun. When motion stops, snapOrEnd scrolls
 * the leftover offset back to zero and then reports the end. moveBy shifts mOffset and passes the
 * selection on by whole items, so the selected item is the one nearest its resting slot.
 */
package com.rentarix.aihu.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrollable strip of adapter items with the selected item resting in the middle (slot in centre)
 * or at the start. Orientation 1 lays items out horizontally, 2 vertically. Dragging and flinging
 * move the items, which then snap to the nearest one; with scroll cycle the items wrap around.
 */
public class TosGallery extends TosAdapterView<Adapter> {

    /**
     * Called once when a drag or fling has snapped into place.
     */
    public interface OnEndFlingListener {
        void onEndFling(TosGallery gallery);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private Adapter mAdapter;
    private int mOrientation = 1;
    private int mGravity = Gravity.CENTER;
    private float mUnselectedAlpha = 0.5f;
    private boolean mSlotInCenter;
    private boolean mScrollCycle;
    private OnEndFlingListener mOnEndFlingListener;
    /** Size of one item along the scrolling axis. */
    private int mItemSize;
    /** How far the items are moved from their resting place. */
    private int mOffset;
    /**
     * The Scroller value already applied, so each frame moves only by the difference.
     */
    private int mLastScroll;
    /**
     * mInFill is true while views are obtained and laid out. mDataChanged is set by setAdapter or
     * the observer and cleared by fill. mMoving marks a user drag or fling that has not yet ended.
     */
    private boolean mInFill, mDataChanged, mMoving;
    private View mSelectedView;
    /**
     * Views taken off the layout, handed back to the adapter as convertView, last in first out.
     */
    private final List<View> mRecycled = new ArrayList<View>();
    private Scroller mScroller;
    private GestureDetector mGesture;

    /**
     * Any data change only marks the data and asks for layout, where fill rebuilds the items.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final Runnable mCheckSelection = new Runnable() {
        @Override
        public void run() {
            checkSelectionChanged();
        }
    };

    private final Runnable mScrollRun = new Runnable() {
        @Override
        public void run() {
            // The Scroller's Y value serves as the scrolling axis in both orientations, because
            // onFling and snapOrEnd only ever set Y.
            boolean more = mScroller.computeScrollOffset();
            int cur = mScroller.getCurrY();
            moveBy(cur - mLastScroll);
            mLastScroll = cur;
            if (more && !mScroller.isFinished()) {
                postOnAnimation(this);
            } else {
                // When a fling ends, this may start a snap, which runs this same runnable again
                // until the offset is zero.
                snapOrEnd();
            }
        }
    };

    public TosGallery(Context context) {
        super(context);
        init(context);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TosGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling or snap, so the finger takes over.
                mScroller.forceFinished(true);
                removeCallbacks(mScrollRun);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                mMoving = true;
                // Scroll distances are old position minus new, so the sign is flipped: dragging
                // down or right gives a positive delta and moves the items that way.
                moveBy((int) -(isVertical() ? dy : dx));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                mMoving = true;
                mLastScroll = 0;
                // Only one axis is used. Bounds of a million pixels leave the fling practically
                // unbounded, and moveBy stops it at the ends when not cycling.
                mScroller.fling(0, 0, 0, (int) (isVertical() ? vy : vx), 0, 0, -1000000, 1000000);
                postOnAnimation(mScrollRun);
                return true;
            }
        });
    }

    private boolean isVertical() {
        return mOrientation != 1;
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // A new adapter starts at its first item with nothing reported yet.
        mSelectedPosition = 0;
        mOffset = 0;
        mDataChanged = true;
        resetNotified();
        requestLayout();
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        requestLayout();
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
        requestLayout();
    }

    public void setUnselectedAlpha(float alpha) {
        mUnselectedAlpha = alpha;
    }

    public void setSlotInCenter(boolean slotInCenter) {
        mSlotInCenter = slotInCenter;
    }

    public void setScrollCycle(boolean scrollCycle) {
        mScrollCycle = scrollCycle;
    }

    public void setOnEndFlingListener(OnEndFlingListener listener) {
        mOnEndFlingListener = listener;
    }

    public void setSelection(int position) {
        setSelection(position, false);
    }

    /** Jumps to the position; the selection is reported after the next layout. */
    public void setSelection(int position, boolean animate) {
        // Any fling stops and the offset is dropped; an out-of-range position is clamped by the
        // next fill.
        mScroller.forceFinished(true);
        mSelectedPosition = position;
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    /** Back to the first item. While items are being laid out this only applies to new data. */
    public void reSetPosition() {
        // When called during a fill, it does nothing unless that fill is for new data. It then
        // skips requestLayout, since a layout is already under way.
        if (mInFill && !mDataChanged) {
            return;
        }
        mScroller.forceFinished(true);
        mSelectedPosition = 0;
        mOffset = 0;
        if (!mInFill) {
            requestLayout();
        }
    }

    @Override
    public View getSelectedView() {
        return mSelectedView;
    }

    /** Where the selected item's centre rests, along the scrolling axis. */
    public int getCenterOfGallery() {
        if (isVertical()) {
            // Example: height 500 with padding 20 at top and bottom gives 460 / 2 + 20 = 250.
            return (getHeight() - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop();
        }
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return isVertical() ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Along the scrolling axis an item gets its fixed size if its params give one, otherwise an
     * unbounded spec. Across the axis it gets the usual child spec minus padding.
     */
    private void measureItem(View v, int widthSpec, int heightSpec) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
            v.setLayoutParams(lp);
        }
        int wSpec, hSpec;
        if (isVertical()) {
            wSpec = getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), lp.width);
            hSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else {
            hSpec = getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), lp.height);
            wSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        v.measure(wSpec, hSpec);
    }

    private View obtain(int position) {
        View convert = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
        return mAdapter.getView(position, convert, this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int main = 0, cross = 0;
        int count = getCount();
        if (count > 0) {
            mInFill = true;
            // Only the selected item, clamped into range, is measured; the gallery then asks for
            // five item lengths along its axis.
            View v = obtain(Math.max(0, Math.min(mSelectedPosition, count - 1)));
            mInFill = false;
            measureItem(v, widthMeasureSpec, heightMeasureSpec);
            main = isVertical() ? v.getMeasuredHeight() : v.getMeasuredWidth();
            cross = isVertical() ? v.getMeasuredWidth() : v.getMeasuredHeight();
            // A view not attached to this layout goes back to the pool, so fill can reuse it.
            if (v.getParent() == null) {
                mRecycled.add(v);
            }
        }
        int padW = getPaddingLeft() + getPaddingRight(), padH = getPaddingTop() + getPaddingBottom();
        if (isVertical()) {
            setMeasuredDimension(resolveSize(cross + padW, widthMeasureSpec), resolveSize(main * 5 + padH, heightMeasureSpec));
        } else {
            setMeasuredDimension(resolveSize(main * 5 + padW, widthMeasureSpec), resolveSize(cross + padH, heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int before = mSelectedPosition;
        fill();
        // fill clamps the position when it was out of range; a second pass then lays out from the
        // settled position.
        if (before != mSelectedPosition) {
            fill();
        }
        // At most one check stays pending, however many layouts run.
        removeCallbacks(mCheckSelection);
        post(mCheckSelection);
    }

    /** Lays out the items that show around the selected one. */
    private void fill() {
        mInFill = true;
        // Every child goes back to the pool first, removed in layout so that no new layout is
        // requested.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            mRecycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        mSelectedView = null;
        int count = getCount();
        if (count > 0) {
            mSelectedPosition = Math.max(0, Math.min(mSelectedPosition, count - 1));
            int selected = mSelectedPosition;
            int size = isVertical() ? getHeight() : getWidth();
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
            View sel = obtain(selected);
            measureItem(sel, widthSpec, heightSpec);
            // All items are taken to be as long as the selected one; the minimum of 1 means the
            // divisions below never divide by zero.
            mItemSize = Math.max(1, isVertical() ? sel.getMeasuredHeight() : sel.getMeasuredWidth());
            // slot is the selected item's centre at rest: either the middle of the gallery, or
            // half an item in from the start padding.
            int slot = mSlotInCenter ? getCenterOfGallery()
                    : (isVertical() ? getPaddingTop() : getPaddingLeft()) + mItemSize / 2;
            // Items to try on each side: a 200 pixel gallery with 40 pixel items gives 200 / 40 +
            // 2 = 7.
            int n = size / mItemSize + 2;
            for (int k = -n; k <= n; k++) {
                int pos = selected + k;
                if (mScrollCycle) {
                    // Wraps into range even when negative: pos -1 with 10 items gives ((-1 % 10) +
                    // 10) % 10 = 9.
                    pos = ((pos % count) + count) % count;
                } else if (pos < 0 || pos >= count) {
                    continue;
                }
                int c = slot + mOffset + k * mItemSize;
                // Neighbours wholly outside 0..size are skipped; the selected item is always laid
                // out.
                if (k != 0 && (c + mItemSize / 2 < 0 || c - mItemSize / 2 > size)) {
                    continue;
                }
                View v = k == 0 ? sel : obtain(pos);
                if (k != 0) {
                    measureItem(v, widthSpec, heightSpec);
                }
                layoutItem(v, c);
                addViewInLayout(v, -1, v.getLayoutParams(), true);
                v.setAlpha(k == 0 ? 1f : mUnselectedAlpha);
                if (k == 0) {
                    mSelectedView = v;
                }
            }
        }
        mDataChanged = false;
        mInFill = false;
        invalidate();
    }

    private void layoutItem(View v, int center) {
        int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
        if (isVertical()) {
            int avail = getWidth() - getPaddingLeft() - getPaddingRight();
            int g = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int left = g == Gravity.LEFT ? getPaddingLeft() : g == Gravity.RIGHT ? getWidth() - getPaddingRight() - w
                    : getPaddingLeft() + (avail - w) / 2;
            v.layout(left, center - h / 2, left + w, center - h / 2 + h);
        } else {
            int avail = getHeight() - getPaddingTop() - getPaddingBottom();
            int g = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
            int top = g == Gravity.TOP ? getPaddingTop() : g == Gravity.BOTTOM ? getHeight() - getPaddingBottom() - h
                    : getPaddingTop() + (avail - h) / 2;
            v.layout(center - w / 2, top, center - w / 2 + w, top + h);
        }
    }

    /** Moves the items by delta pixels, passing the selection on as items cross the resting place. */
    private void moveBy(int delta) {
        int count = getCount();
        // Nothing moves before the first fill has set mItemSize, or when there are no items.
        if (count == 0 || mItemSize <= 0) {
            return;
        }
        mOffset += delta;
        // Example: with items 40 long and offset 25, steps = round(0.625) = 1. The selection goes
        // one item back and the offset becomes 25 - 40 = -15.
        int steps = Math.round((float) mOffset / mItemSize);
        if (steps != 0) {
            int target = mSelectedPosition - steps;
            if (mScrollCycle) {
                target = ((target % count) + count) % count;
            } else {
                target = Math.max(0, Math.min(target, count - 1));
                // At the ends only the steps actually taken are removed from the offset, so the
                // rest remains as overshoot for the check below.
                steps = mSelectedPosition - target;
            }
            mSelectedPosition = target;
            mOffset -= steps * mItemSize;
        }
        // Without cycling, the first item cannot move past its slot toward the end, nor the last
        // toward the start. The offset is dropped and the fling stopped.
        if (!mScrollCycle && ((mSelectedPosition == 0 && mOffset > 0) || (mSelectedPosition == count - 1 && mOffset < 0))) {
            mOffset = 0;
            mScroller.forceFinished(true);
        }
        fill();
        checkSelectionChanged();
    }

    private void snapOrEnd() {
        // A leftover offset is scrolled back to zero over 200 ms through mScrollRun, which calls
        // this method again when done. Only then, and only after user motion, is the selection
        // reported and the end listener called.
        if (mOffset != 0 && mItemSize > 0) {
            mLastScroll = 0;
            mScroller.startScroll(0, 0, 0, -mOffset, 200);
            postOnAnimation(mScrollRun);
        } else if (mMoving) {
            mMoving = false;
            checkSelectionChanged();
            if (mOnEndFlingListener != null) {
                mOnEndFlingListener.onEndFling(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes every touch from the children, so the items never receive touches themselves.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGesture.onTouchEvent(event);
        int action = event.getActionMasked();
        // Snaps on release only when no fling is running; a fling snaps by itself when its
        // Scroller finishes.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            snapOrEnd();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending frames and checks are dropped, so they cannot run on a detached view.
        removeCallbacks(mScrollRun);
        removeCallbacks(mCheckSelection);
        super.onDetachedFromWindow();
    }
}
