/*
 * Input filter that caps text length at mMax chars and cuts inserted text to fit without splitting
 * a surrogate pair.
 */
package com.rentarix.aihu.util;

import android.text.InputFilter;
import android.text.Spanned;

public class LengthFilter implements InputFilter {
    private final int mMax;

    public LengthFilter(int max) {
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced range is removed: with max 10, dest length 8 and 2 chars
        // replaced, keep = 10 - 6 = 4.
        int keep = mMax - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            // Returning null tells the framework to accept the source unchanged.
            return null;
        } else {
            // From here on, keep is an end index into source.
            keep += start;
            // Do not cut a surrogate pair in half
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }
    
    public int getMax() {
    	return mMax;
    }
}
