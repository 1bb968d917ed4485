/*
 * Payment-password pad that shows both the amount and a service fee; the private constructor
 * leaves getInstance as the only way to create one.
 */
package com.dorromex.lapu.widget.paydialog;

import android.content.Context;

/**
 * 功能：提现用的支付密码键盘，金额下另显示服务费。
 */
public class PayPasswordView2 extends PayPasswordView {

    public static PayPasswordView2 getInstance(String money, String serviceFee, Context context, OnPayListener listener) {
        return new PayPasswordView2(money, serviceFee, context, listener);
    }

    private PayPasswordView2(String money, String serviceFee, Context context, OnPayListener listener) {
        super(money, serviceFee, context, listener);
    }
}
