/*
 * Checks each edit against the full text it would produce, then accepts it, rewrites it, or
 * cancels it.
 */
package com.dorromex.lapu.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 功能：金额输入过滤：只收数字和一个小数点，小数最多两位，开头输入“.”时补成“0.”，
 * 不允许以多个 0 开头（如 “00”）。
 */
public class CashierInputFilter implements InputFilter {

    private static final int POINTER_LENGTH = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        // This is the text after the edit: dest "12.3" with "4" typed at the end gives "12.34".
        String result = dest.subSequence(0, dstart) + input + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            // null means the edit is accepted unchanged. An empty result comes from deleting
            // everything.
            return null;
        }
        if (result.equals(".")) {
            // Only when the whole field would be "." (a point typed into an empty field) is it
            // rewritten as "0.".
            return "0.";
        }
        if (!result.matches("\\d*(\\.\\d*)?")) {
            // Returning "" drops the inserted text, such as letters, signs or a second point.
            return "";
        }
        int point = result.indexOf('.');
        // "12.345" has its point at 2, leaving 6 - 2 - 1 = 3 decimals, which is more than 2, so
        // the edit is refused.
        if (point >= 0 && result.length() - point - 1 > POINTER_LENGTH) {
            return "";
        }
        String integer = point >= 0 ? result.substring(0, point) : result;
        if (integer.length() > 1 && integer.startsWith("0")) {
            // Returning the replaced range leaves dest as it was: dest "0" plus a typed "0" or "5"
            // stays "0".
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
