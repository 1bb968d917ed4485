// Stand-in for AndroidUtilCode's old static ToastUtils (com.blankj.utilcode.util): the colour and
// gravity settings are static and apply to every later toast.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {

    private static final int UNSET = -1;

    private static Toast sToast;
    private static int sGravity = UNSET, sXOffset, sYOffset;
    private static int sBgColor = UNSET, sMsgColor = UNSET;

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        sGravity = gravity;
        sXOffset = xOffset;
        sYOffset = yOffset;
    }

    public static void setBgColor(int backgroundColor) {
        sBgColor = backgroundColor;
    }

    public static void setMsgColor(int msgColor) {
        sMsgColor = msgColor;
    }

    public static void showShort(CharSequence text) {
        show(text == null ? "null" : text, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        show(Utils.getApp().getResources().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text == null ? "null" : text, Toast.LENGTH_LONG);
    }

    public static void showLong(int resId) {
        show(Utils.getApp().getResources().getText(resId), Toast.LENGTH_LONG);
    }

    public static void cancel() {
        if (sToast != null) sToast.cancel();
        sToast = null;
    }

    private static void show(final CharSequence text, final int duration) {
        Runnable r = () -> {
            cancel();
            sToast = Toast.makeText(Utils.getApp(), text, duration);
            if (sGravity != UNSET) sToast.setGravity(sGravity, sXOffset, sYOffset);
            View view = sToast.getView();
            if (view != null) {
                if (sBgColor != UNSET) view.setBackgroundColor(sBgColor);
                TextView message = view.findViewById(android.R.id.message);
                if (message != null && sMsgColor != UNSET) message.setTextColor(sMsgColor);
            }
            sToast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
