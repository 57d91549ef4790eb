/*
 * Adds spacing around RecyclerView items, or paints coloured divider bars around them, depending
 * on lineCount. With lineCount 0 (the three-argument constructor), getItemOffsets reserves gaps by
 * layout type. Grid and staggered-grid items go through getGridItemOffsets with their column, and
 * linear items get fixed gaps. With a positive lineCount, offsets keep the base-class zero values
 * and onDraw paints horizontal bars, then vertical bars, with mColorPaint, treating every
 * lineCount attached children as one row. A negative lineCount gives neither offsets nor bars.
 */
package com.rentarix.aihu.module.avchat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int mHorizontalSpacing = 0;
    private int mVerticalSpacing = 0;
    private boolean mIncludeEdge = false;

    private int mdividerColor;
    /**
     * Created only by the five-argument constructor and stays null otherwise, which is why each
     * draw call checks it.
     */
    private Paint mColorPaint;

    /**
     * Items per row for divider drawing: 0 selects offset mode, and a positive value selects
     * drawing mode.
     */
    private int lineCount;


    /**
     * Leaves lineCount at 0 and mColorPaint null, so this decoration only adds offsets and never
     * draws.
     */
    public SpacingDecoration(int horizontal, int vertical, boolean includeEdge) {
        mHorizontalSpacing = horizontal;
        mVerticalSpacing = vertical;
        mIncludeEdge = includeEdge;
    }

    /**
     * A positive lineCount makes getItemOffsets return early and onDraw paint bars in
     * dividerColor. horizontal becomes the thickness of horizontal bars and vertical the width of
     * vertical bars.
     */
    public SpacingDecoration(int horizontal, int vertical, boolean includeEdge, int dividerColor, int lineCount) {
        mHorizontalSpacing = horizontal;
        mVerticalSpacing = vertical;
        mIncludeEdge = includeEdge;

        this.lineCount = lineCount;
        mdividerColor = dividerColor;

        mColorPaint = new Paint();
        mColorPaint.setColor(mdividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // In drawing mode no space is reserved, so the bars are painted without offsets.
        if(lineCount != 0){
            return;
        }
        int position = parent.getChildPosition(view);
        // GridLayoutManager is tested before LinearLayoutManager because it is a subclass of it;
        // swapping the branches would send grids to the linear case.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            int spanCount = layoutManager.getSpanCount();
            // Assumes every item fills one cell, e.g. position 7 with 3 spans is column 1.
            int column = position % spanCount;
            getGridItemOffsets(outRect, position, column, spanCount);
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
            int spanCount = layoutManager.getSpanCount();
            // Staggered items take their real span index from layout params, since position modulo
            // spanCount need not match where they were placed.
            int column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            getGridItemOffsets(outRect, position, column, spanCount);
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            // Linear lists always get horizontal spacing on both sides; includeEdge only changes
            // the vertical gaps. With it, the first item gets a top gap and every item a bottom
            // gap; without it, every item except the first gets a top gap.
            outRect.left = mHorizontalSpacing;
            outRect.right = mHorizontalSpacing;
            if (mIncludeEdge) {
                if (position == 0) {
                    outRect.top = mVerticalSpacing;
                }
                outRect.bottom = mVerticalSpacing;
            } else {
                if (position > 0) {
                    outRect.top = mVerticalSpacing;
                }
            }
        }
    }

    /**
     * 网格布局的item偏移量设置
     */
    private void getGridItemOffsets(Rect outRect, int position, int column, int spanCount) {
        if (mIncludeEdge) {
            // Shares are split so every column gives up the same total width; e.g. spacing 30 with
            // 3 spans gives left/right 30/10, 20/20 and 10/30, so both outer edges and each inner
            // gap are 30. Integer division truncates when spacing is not divisible by spanCount.
            outRect.left = mHorizontalSpacing * (spanCount - column) / spanCount;
            outRect.right = mHorizontalSpacing * (column + 1) / spanCount;
            // position < spanCount marks the first row under the one-cell-per-item assumption.
            if (position < spanCount) {
                // top edge
                outRect.top = mVerticalSpacing;
            }
            outRect.bottom = mVerticalSpacing;  // item bottom
        } else {
            // Without edges the outer sides get nothing: spacing 30 with 3 spans gives 0/20, 10/10
            // and 20/0, so inner gaps stay 30 and each column gives up 20.
            outRect.left = mHorizontalSpacing * column / spanCount;
            outRect.right = mHorizontalSpacing * (spanCount - 1 - column) / spanCount;
            // Only rows after the first get a top gap, so no space appears above the grid or below
            // its last row.
            if (position >= spanCount) {
                outRect.top = mVerticalSpacing;  // item top
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (lineCount > 0){
            drawHorizontalDivider(c, parent);
            drawVerticalDivider(c, parent);
        }
    }

    //画水平的分割线，在itemView的顶部或底部绘制
    private void drawHorizontalDivider(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            //分割线的left为ItemView的left向左移动了一个分割线的宽度
            int left = child.getLeft() - params.leftMargin - mHorizontalSpacing;
            int right = child.getRight() + params.rightMargin;

            int top;
            int bottom;

            // i is the index among attached children, not the adapter position, so the first
            // lineCount visible children act as the top row. They get an extra bar inside their
            // top edge as well as the bar below them.
            if (i/lineCount == 0){
                top = child.getTop();
                bottom = top + mHorizontalSpacing;
                if (mColorPaint != null){
                    c.drawRect(left, top, right, bottom, mColorPaint);
                }
                top = child.getBottom() + params.bottomMargin;
                // Bars here are mHorizontalSpacing thick and start just below the child's bottom
                // margin.
                bottom = top + mHorizontalSpacing;
            }else{
                top = child.getBottom() + params.bottomMargin;
                bottom = top + mHorizontalSpacing;
            }

            if (mColorPaint != null){
                c.drawRect(left, top, right, bottom, mColorPaint);
            }
        }
    }

    //画垂直的分割线，在itemView的左右两边绘制
    private void drawVerticalDivider(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            int left;
            int right;

            // Children whose attached index is a multiple of lineCount act as the first column and
            // get an extra bar inside their left edge; e.g. lineCount 3 gives this to indices 0, 3
            // and 6.
            if (i%lineCount == 0){
                left = child.getLeft();
                right = left + mVerticalSpacing;
                if (mColorPaint != null){
                    c.drawRect(left, top, right, bottom, mColorPaint);
                }
                left = child.getRight() + params.rightMargin;
                // The right bar is shifted back by its own width, so it ends at the outer edge of
                // the right margin instead of extending past it.
                left = left - mVerticalSpacing;
                right = left + mVerticalSpacing;
            }else{
                left = child.getRight() + params.rightMargin;
                left = left - mVerticalSpacing;
                right = left + mVerticalSpacing;
            }

            if (mColorPaint != null){
                c.drawRect(left, top, right, bottom, mColorPaint);
            }
        }
    }


}
