/*
 * Shows short toasts through the utilcode ToastUtils library, setting a black background and white
 * text on every call; register keeps the application context in a static field.
 */
package com.dravidex.base_dependies_resources;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;

public class ToastUtil {
    private static Toast mToast;

    public static Context mContext;

    public static void register(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Unlike the string overload, this one sets no gravity.
     */
    public static void showToast(final int resId){
        ToastUtils.setBgColor(Color.parseColor("#000000"));
        ToastUtils.setMsgColor(Color.WHITE);
        ToastUtils.showShort(resId);
    }

    public static void showToast(final String msg) {
        ToastUtils.setBgColor(Color.parseColor("#000000"));
        ToastUtils.setMsgColor(Color.WHITE);
        ToastUtils.setGravity(Gravity.CENTER,0,0);
        ToastUtils.showShort(msg);
    }

}
