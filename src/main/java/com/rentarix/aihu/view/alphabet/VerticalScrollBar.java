/*
 * Draws a vertical strip of letters and turns touches on it into letter picks. Each down or move
 * maps the touch height to a letter, shows it in a centred popup and passes it to the listener. Up
 * or cancel closes the popup. Subclasses fill letters, mFloatBoxWidth and mMultiple in init() and
 * supply the popup layout. A row is mTextSize × mMultiple tall, and mTextSize is recomputed in
 * onDraw, so touches map by the size from the last draw.
 */
package com.rentarix.aihu.view.alphabet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.DensityUtils;

public abstract class VerticalScrollBar extends View {

    protected String[] letters = null;
    private Paint mPaint = null;
    private TextView mTextView = null;
    private AlphabetPopupWindow mPopupWindow;

    private OnLettersTouchListener mLetterListener;

    private float mLetterY;
    private int mIndex;
    private float mTextSize;
    /** 展示弹框大小 */
    protected int mFloatBoxWidth;
    /** 每个字母所占高度与文字大小的倍数 */
    protected float mMultiple;

    public VerticalScrollBar(Context context) {
        super(context);
        InitializeCanvas(context);
    }

    public VerticalScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitializeCanvas(context);
    }

    private void InitializeCanvas(Context context) {
        // Must run first so that mFloatBoxWidth is set before the popup size is taken from it.
        init();
        setFocusable(true);
        setFocusableInTouchMode(true);

        View popup = inflate(context, getFloatLayoutId(), null);
        int width = DensityUtils.getDisplayMetrics(context, mFloatBoxWidth);

        // The popup is square, using the same size for width and height.
        mPopupWindow = new AlphabetPopupWindow(popup, width, width);
        mTextView = (TextView) popup.findViewById(R.id.show_head_toast_text);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xFF858C94);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnLettersTouchListener(OnLettersTouchListener listener) {
        this.mLetterListener = listener;
    }

    public void releaseLetterTouchListener() {
        this.mLetterListener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int height = getMeasuredHeight();
        final int width = getMeasuredWidth();
        // Example: height 520, 26 letters and mMultiple 1.5 give 520 / 39 ≈ 13.3 px text in 20 px
        // rows.
        mTextSize = (height / (letters.length * mMultiple));
        mPaint.setTextSize(mTextSize);

        for (int i = 0; i < letters.length; i++) {
            // The baseline of letter i is i rows down plus one text size, so the first letter sits
            // inside the top row.
            canvas.drawText(letters[i], width / 2f, i * mTextSize * mMultiple + mTextSize, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            mLetterY = event.getY();

            // Clamping keeps a drag above or below the strip on the first or last letter.
            if (mLetterY < 0) {
                mLetterY = 0;
            }

            if (mLetterY > getMeasuredHeight()) {
                mLetterY = getMeasuredHeight();
            }

            // 根据当前触屏位置计算出选中letters的索引
            int index = (int) (mLetterY / (mTextSize * mMultiple));
            // Example: with 20 px rows, y = 100 gives index 5. A touch at the very bottom gives an
            // index equal to the letter count, which is capped to the last letter.
            this.mIndex = index >= letters.length ? letters.length - 1 : index;

            if (this.mIndex != -1) {
                mTextView.setText(letters[this.mIndex]);
            } else {
                mTextView.setText(R.string.scroll_bar_search);
            }

            // Called on every down and move, so the popup stays shown while the text changes.
            mPopupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
            if (null != mLetterListener) {
                if (this.mIndex != -1) {
                    mLetterListener.onLetter(letters[this.mIndex]);
                } else {
                    mLetterListener.onLetter(getContext().getString(R.string.scroll_bar_search));
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mPopupWindow.dismiss();
        }
        invalidate();
        // Consumes every event so the whole gesture, including up and cancel, keeps coming to this
        // view.
        return true;
    }

    public interface OnLettersTouchListener {
        public void onLetter(String letter);
    }

    /** 初始成员变量 letters ， mFloatBoxWidth ， mMultiple  */
    protected abstract void init();

    /** 获取弹窗的布局文件，布局文件中必须含有一个 textView ，其 id 为 R.id.show_head_toast_text */
    protected abstract int getFloatLayoutId();
}
