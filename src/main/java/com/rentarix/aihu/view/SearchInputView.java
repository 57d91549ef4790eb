/*
 * A search field that reports every text change to a SearchViewListener: empty text triggers
 * onClear, and any other text triggers onSearch with the untrimmed contents. EditChangedListener
 * also swaps between the search icon alone and the search icon plus the clear icon. A release near
 * the right edge clears the field, and that clear reaches onClear through the same listener.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rentarix.aihu.R;

public class SearchInputView extends LinearLayout {
    private EditText mEditText;
    /**
     * Static, so these are shared by every instance, and each construction reloads them.
     */
    private static Drawable mIconSearchDefault;
    private static Drawable mIconSearchClear;
    private SearchViewListener mListener;
    private Context mContext;

    public interface SearchViewListener {
        void onSearch(String keyword);

        void onClear();
    }

    public void setSearchViewListener(SearchViewListener listener) {
        mListener = listener;
    }

    public SearchInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_search_input, this);
        initViews();
    }

    private void initViews() {
        mEditText = (EditText) findViewById(R.id.search_name);
        mEditText.addTextChangedListener(new EditChangedListener());//输入框里的变化事件的监听
        mEditText.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int x = (int) event.getX();
                    // A release within 138 pixels of the right edge, with text present, is treated
                    // as a tap on the clear icon.
                    if (x > (v.getWidth() - 138) && !TextUtils.isEmpty(mEditText.getText())) {
                        // No explicit clear notification is needed here, because this setText
                        // fires afterTextChanged, which calls notifyStartClear for the empty text.
                        mEditText.setText("");
                        int inputType = mEditText.getInputType();
                        // The release is passed to the EditText while its input type is TYPE_NULL,
                        // and the previous type is restored right after.
                        mEditText.setInputType(InputType.TYPE_NULL);
                        mEditText.onTouchEvent(event);
                        mEditText.setInputType(inputType);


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

    public void hintSize(String size) {
        mEditText.setHint(size);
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

    /**
     * 输入框里的变化事件的监听
     */
    private class EditChangedListener implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence arg0, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = mEditText.getText().toString();
            // Empty text, including after clearText or the clear tap, shows only the search icon
            // and reports onClear.
            if (TextUtils.isEmpty(text)) {
                mEditText.setCompoundDrawablesWithIntrinsicBounds(mIconSearchDefault, null, null, null);
                notifyStartClear();
            } else {
                mEditText.setCompoundDrawablesWithIntrinsicBounds(mIconSearchDefault, null, mIconSearchClear, null);
                // These fixed pixel paddings are applied whenever text is present and are not
                // undone when the text becomes empty again.
                mEditText.setPadding(10, 0, 18, 0);
                // Fires on every keystroke with the raw text, whitespace included, while getText
                // returns the trimmed value.
                notifyStartSearching(mEditText.getText().toString());
            }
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

    public void clearText() {
        mEditText.setText("");
    }
}
