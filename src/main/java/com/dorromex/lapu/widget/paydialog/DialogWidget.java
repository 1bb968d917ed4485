/*
 * Bottom-anchored dialog spanning the screen width that shows a view built by the caller, such as
 * PayPasswordView.getView; touches outside it do not dismiss it.
 */
package com.dorromex.lapu.widget.paydialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dorromex.lapu.R;

/**
 * 功能：从底部弹出、占满屏宽的对话框，内容为传入的 View（支付密码键盘）。
 */
public class DialogWidget extends Dialog {

    public DialogWidget(Activity activity, View contentView) {
        super(activity, R.style.BottomDialogStyle);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        // getWindow can return null, and then the layout changes are skipped; MATCH_PARENT width
        // with WRAP_CONTENT height lets the content decide how tall the panel is.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
