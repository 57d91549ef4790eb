/*
 * A search box that wraps an EditText with a search icon, a clear icon and an optional cancel
 * label, and reports searches and clears to a SearchViewListener. By default a search is sent only
 * when the keyboard's search action is pressed; after setImmediately, every text change is sent
 * through EditChangedListener instead. A release at the right end of the field clears it, and
 * afterTextChanged swaps the icons to match whether text is present. Calling setOnClickListener
 * turns the whole view into one click target by intercepting all touches.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.util.ViewUtil;

public class SearchEnterView extends LinearLayout {
    private EditText mEditText;
    private TextView mTvCancle;

    /**
     * Static, so every instance shares these two drawables, and each constructed view reloads them
     * in initViews.
     */
    private static Drawable mIconSearchDefault;
    private static Drawable mIconSearchClear;

    private RelativeLayout mLlSearchBg;
    private SearchViewListener mListener;
    private OnCancleListener mOnCancleListener;

    /**
     * A paddingTop of -1 marks the paddings as not yet captured. The first afterTextChanged
     * records the EditText's paddings and drawable padding here, so later non-empty edits can
     * reapply them.
     */
    private int paddingLeft = -1;
    private int paddingRight;
    private int paddingTop = -1;
    private int paddingBottom = -1;
    private int drawablePadding = -1;
    /**
     * Set only by setImmediately. It moves search reporting from the IME action to every text
     * change, and moves clear reporting from the touch handler to afterTextChanged.
     */
    private boolean immediately = false;
    /**
     * Becomes true once setOnClickListener is called and is never reset.
     */
    private boolean clickJump = false;

    public interface SearchViewListener {
        void onSearch(String keyword);

        void onClear();
    }

    public interface OnCancleListener {
        void onCancle();
    }

    public SearchEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_search_enter, this);
        initViews();
    }

    public void setSearchViewListener(SearchViewListener listener) {
        mListener = listener;
    }

    private void initViews() {
        mLlSearchBg = (RelativeLayout) findViewById(R.id.rl_search_bg);
        mTvCancle = (TextView) ViewUtil.findView(this, R.id.tv_cancle);
        // Hidden until setOncancleListener installs a handler.
        mTvCancle.setVisibility(GONE);
        mEditText = (EditText) findViewById(R.id.search_name);

        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handled only in the default mode, where the trimmed text is sent and true
                // consumes the action. In immediate mode this returns false and leaves the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!immediately) {
                        notifyStartSearching(mEditText.getText().toString().trim());
                        return true;
                    }
                }
                return false;
            }
        });
        mEditText.addTextChangedListener(new EditChangedListener());

        mEditText.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int x = (int) event.getX();
                    // A release whose x lies within 138 pixels of the right edge, while text is
                    // present, counts as a tap on the clear icon. With an empty field the touch
                    // passes through unchanged.
                    if (x > (v.getWidth() - 138)
                            && !TextUtils.isEmpty(mEditText.getText())) {
                        mEditText.setText("");
                        int inputType = mEditText.getInputType();
                        // The release is still delivered to the EditText, but with the input type
                        // set to TYPE_NULL for that call; the saved type is put back right after.
                        mEditText.setInputType(InputType.TYPE_NULL);
                        mEditText.onTouchEvent(event);
                        mEditText.setInputType(inputType);
                        // setText("") above has already run afterTextChanged, which in immediate
                        // mode sends onClear itself, so notifying here too would report the clear
                        // twice.
                        if (!immediately) {
                            notifyStartClear();
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        Resources resource = getResources();
        mIconSearchDefault = resource.getDrawable(R.drawable.action_bar_home_search_blue);
        mIconSearchClear = resource.getDrawable(R.drawable.login_delete_img);
    }

    private void notifyStartSearching(String text) {
        if (mListener != null) {
            mListener.onSearch(text);
        }
    }

    private void notifyStartClear() {
        if (mListener != null) {
            mListener.onClear();
        }
    }

    public String getText() {
        return mEditText.getText().toString().trim();
    }

    public void setHint(CharSequence hint) {
        mEditText.setHint(hint);
    }

    public void setHint(@StringRes int resid) {
        mEditText.setHint(resid);
    }

    public void setHintColor(int color) {
        mEditText.setHintTextColor(color);
    }

    public void clearText() {
        mEditText.setText("");
    }

    /**
     * Colours the inner search background layout rather than this LinearLayout itself.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        mLlSearchBg.setBackgroundColor(color);
    }

    /**
     * There is no method to turn this mode off again. From here on, onEditorAction ignores the
     * search action and the input type is plain text.
     */
    public void setImmediately() {
        immediately = true;
        mEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public void setOncancleListener(OnCancleListener onAddListener) {
        mOnCancleListener = onAddListener;
        mTvCancle.setVisibility(VISIBLE);
        mTvCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mOnCancleListener != null) {
                    mOnCancleListener.onCancle();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Replaces every existing input filter with a single length limit.
     */
    public void setMaxLenth(int maxLenth) {
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLenth)});
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickJump = true;
        super.setOnClickListener(l);
    }

    /**
     * Once clickJump is set, every touch from the down event on is taken from the children and
     * handled here. The field can then no longer be typed into or cleared, and the registered
     * click listener fires instead.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean have = clickJump;
        if (have) {
            return have;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    private class EditChangedListener implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence arg0, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on the first change only, before any icon or padding is applied below.
            if (paddingTop == -1) {
                paddingTop = mEditText.getPaddingTop();
                paddingLeft = mEditText.getPaddingLeft();
                paddingRight = mEditText.getPaddingRight();
                paddingBottom = mEditText.getPaddingBottom();
                drawablePadding = mEditText.getCompoundDrawablePadding();
            }
            String text = mEditText.getText().toString();
            // Empty text shows only the left search icon. In immediate mode this is also where
            // clears are reported, whether they come from typing, the clear tap or clearText.
            if (TextUtils.isEmpty(text)) {
                mEditText.setCompoundDrawablesWithIntrinsicBounds(
                        mIconSearchDefault, null, null, null);
                if (immediately) {
                    notifyStartClear();
                }
            } else {
                // Non-empty text adds the clear icon on the right and reapplies the paddings
                // captured on the first change.
                mEditText.setCompoundDrawablesWithIntrinsicBounds(
                        mIconSearchDefault, null, mIconSearchClear, null);
                mEditText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                mEditText.setCompoundDrawablePadding(drawablePadding);
                if (immediately) {
                    // Unlike the IME path, this sends the untrimmed text, so "ab " is reported
                    // with its trailing space.
                    notifyStartSearching(mEditText.getText().toString());
                }
            }
        }
    }
}
