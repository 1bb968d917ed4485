/*
 * An EditText for money amounts: a numeric keyboard with a decimal point, plus a
 * CashierInputFilter that turns down any edit that would leave something other than a number with
 * at most two decimals.
 */
package com.dorromex.lapu.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 功能：金额输入框：数字键盘，按 CashierInputFilter 只能输入两位小数的金额。
 */
public class AmountEditText extends AppCompatEditText {

    public AmountEditText(Context context) {
        this(context, null);
    }

    public AmountEditText(Context context, AttributeSet attrs) {
        // Passes the platform editTextStyle so the view keeps the normal EditText look when no
        // style is given.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AmountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // setFilters replaces the whole filter array, so a maxLength from XML is dropped.
        setFilters(new InputFilter[]{new CashierInputFilter()});
    }
}
