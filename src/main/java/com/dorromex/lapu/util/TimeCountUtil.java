/*
 * Counts down on a TextView used as a send-code button. Each tick disables the button and shows
 * the seconds left; the finish re-enables it and passes the type to the listener. The shorter
 * constructors use type 0 and no listener. Only type 1 changes the wording; every other type,
 * including 3, shows the resend text.
 */
package com.dorromex.lapu.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.dorromex.lapu.widget.dialog.OnTimeFinishLister;

/**
 * 功能：验证码按钮倒计时。计时中按钮不可点并显示剩余秒数，结束后恢复可点。
 * type：0 登录/注册等获取验证码，1 等待主设备确认（按钮为“确定”），3 设备管理发送验证码。
 * 结束时把 type 交给 listener。
 */
public class TimeCountUtil extends CountDownTimer {

    private final Context context;
    private final TextView btn;
    private final int type;
    private final OnTimeFinishLister listener;

    public TimeCountUtil(Context context, long millisInFuture, long countDownInterval, TextView btn) {
        this(context, millisInFuture, countDownInterval, btn, 0, null);
    }

    public TimeCountUtil(Context context, long millisInFuture, long countDownInterval, TextView btn, int type) {
        this(context, millisInFuture, countDownInterval, btn, type, null);
    }

    public TimeCountUtil(Context context, long millisInFuture, long countDownInterval, TextView btn, int type, OnTimeFinishLister listener) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.btn = btn;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (btn == null) {
            return;
        }
        // Integer division drops the fraction, so 59400 ms left shows 59.
        long seconds = millisUntilFinished / 1000;
        btn.setClickable(false);
        btn.setEnabled(false);
        // Type 1 shows "确定(59s)", and any other type shows "59s后重新获取".
        if (type == 1) {
            btn.setText("确定(" + seconds + "s)");
        } else {
            btn.setText(seconds + "s后重新获取");
        }
    }

    @Override
    public void onFinish() {
        // With no button, only the listener runs; when there is one, the listener is called after
        // the button is re-enabled.
        if (btn != null) {
            btn.setText(type == 1 ? "确定" : "重新获取");
            btn.setClickable(true);
            btn.setEnabled(true);
        }
        if (listener != null) {
            listener.timeFinish(type);
        }
    }
}
