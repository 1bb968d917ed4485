/*
 * Payment-password pad built with null amount and fee, so both labels keep the layout's
 * visibility; it is created only through getInstance.
 */
package com.dorromex.lapu.widget.paydialog;

import android.content.Context;

/**
 * 功能：只校验支付密码的键盘，不显示金额。
 */
public class PayPasswordView3 extends PayPasswordView {

    public static PayPasswordView3 getInstance(Context context, OnPayListener listener) {
        return new PayPasswordView3(context, listener);
    }

    private PayPasswordView3(Context context, OnPayListener listener) {
        super(null, null, context, listener);
    }
}
