/*
 * An InputFilter for a phone-number EditText that accepts only digits, at most 11 of them, and
 * shows them grouped 3-4-4 with spaces. On each accepted edit it builds the resulting text,
 * reformats it, writes it back with setText, moves the cursor and returns the formatted text. The
 * isSettxt flag lets the filter call triggered by its own setText pass through unchanged.
 */
package com.rentarix.aihu.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.rentarix.common.log.L;

/**
 * 手机号码按3、4、4的格式用空格分隔显示，只允许输入数字，最多11位。
 */
public class PhoneFormat344Filter implements InputFilter {
    private boolean isSettxt = false;
    private EditText editText;

    public PhoneFormat344Filter(EditText editText) {
        this.editText = editText;
    }

    @Override
    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest,
                               int dstart, int dend) {

        // Re-entrant call caused by setText below: accept the text as-is and clear the flag.
        if (isSettxt) {
            isSettxt = false;
            return charSequence.toString();
        }

        // The text the field would hold if this edit were applied as typed.
        String destTxt = dest.subSequence(0, dstart).toString() + charSequence +
                dest.subSequence(dend, dest.length());

        // Any non-digit in the result rejects the edit by returning an empty replacement; an empty
        // result also fails the match, because at least one digit is required.
        if (!destTxt.replaceAll("\\s*", "").matches("^\\d+$")) {
            if (charSequence != null && charSequence.length() > 0) {
                Log.e("PhoneFormat334Filter", "not number");
            }
            isSettxt = false;
            return "";
        }
        destTxt = destTxt.replaceAll("\\s*", "");
        // A twelfth digit is rejected the same way.
        if (destTxt.length() > 11) {
            isSettxt = false;
            return "";
        }
        isSettxt = true;
        // Formatting examples: "1381234" becomes "138 1234", and "13812345678" becomes "138 1234
        // 5678".
        if (destTxt.length() > 3 && destTxt.length() <= 7) {
            destTxt = destTxt.substring(0, 3) + " " + destTxt.substring(3);
        } else if (destTxt.length() > 7) {
            destTxt = destTxt.substring(0, 3) + " " + destTxt.substring(3, 7) + " " +
                    destTxt.substring(7);
        }
        editText.setText(destTxt);
        // Deletion: the cursor stays at the deletion point, moved back if the shorter formatted
        // text ends before it.
        if (TextUtils.isEmpty(charSequence.toString())) {
            while (dstart > destTxt.length()) {
                dstart--;
            }
            editText.setSelection(dstart);
        } else {
            // The cursor goes after the inserted digits, counting the spaces that precede them in
            // the formatted text. Typing the 4th digit at position 3 puts the cursor at 5.
            int digitCount = dest.subSequence(0, dstart).toString().replaceAll("\\s*", "").length() + charSequence.toString().replaceAll("\\s*", "").length();
            int selctStart = digitCount + (digitCount > 3 ? 1 : 0) + (digitCount > 7 ? 1 : 0);
            // The computed position can fall past the end of the text; the exception is logged and
            // the cursor is left where it is.
            try{
            editText.setSelection(selctStart);
            }catch(IndexOutOfBoundsException e){
                L.e(e.toString());
            }
        }
        return destTxt;
    }
}
