/*
 * An index bar of 27 entries, A to Z and then #, built on VerticalScrollBar with its own float
 * layout.
 */
package com.rentarix.aihu.view.alphabet;

import android.content.Context;
import android.util.AttributeSet;

import com.rentarix.aihu.R;

/**
 * Letter index bar A-Z and #, the letters AlphabetScrollBarAssistant files items under.
 */
public class AlphabetScrollBar extends VerticalScrollBar {

    public AlphabetScrollBar(Context context) {
        super(context);
    }

    public AlphabetScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        // The order here is the top-to-bottom order on the bar; the other two values are handed to
        // VerticalScrollBar as they stand.
        letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
                "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
        mFloatBoxWidth = 70;
        mMultiple = 1.3f;
    }

    @Override
    protected int getFloatLayoutId() {
        return R.layout.view_alphabet_float;
    }
}
