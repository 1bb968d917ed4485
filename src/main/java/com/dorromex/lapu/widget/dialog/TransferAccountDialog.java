/*
 * Shows a centered, full-width dialog built from dialog_transfer_account with a reject button and
 * an agree button, and passes each tap to the OnAuthListener given through setListener. Every
 * constructor runs init, which inflates the layout, sizes the window and turns off both back-press
 * and outside-touch cancelling. Because this class never calls dismiss, closing the dialog is left
 * to the listener or other caller code.
 */
package com.dorromex.lapu.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorromex.lapu.R;

public class TransferAccountDialog extends Dialog implements View.OnClickListener {
    private View view;
    private TextView tv_content, tv_reject, tv_agree;
    private Context context;
    private TransferAccountDialog.OnAuthListener listener;

    /**
     * Uses BottomDialogStyle as the theme; the context field is set only after the chained
     * constructor has already run init.
     */
    public TransferAccountDialog(Context context) {
        this(context, R.style.BottomDialogStyle);
        this.context = context;
    }

    public TransferAccountDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * The type and layout arguments are not read; the theme comes from the Dialog defaults.
     */
    protected TransferAccountDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, int type, int layout) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_transfer_account, null);
        setContentView(view);
        // Width fills the parent and height wraps the inflated content.
        setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);// 外部点击无效
        setCancelable(false);
        findId(view);
    }

    private void findId(View view) {
        tv_reject = view.findViewById(R.id.tv_reject);
        tv_agree = view.findViewById(R.id.tv_agree);
        // tv_content is looked up by the tv_save id and gets no click listener, so taps on it
        // never reach onClick.
        tv_content = view.findViewById(R.id.tv_save);
        tv_reject.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap does nothing and the dialog stays open, since neither branch
        // dismisses.
        switch (v.getId()) {
            case R.id.tv_reject:
                if (null != listener) {
                    listener.reject();
                }
                break;
            case R.id.tv_agree:
                if (null != listener) {
                    listener.agree();
                }
                break;
            default:
                break;
        }
    }

    public void setListener(TransferAccountDialog.OnAuthListener listener) {
        this.listener = listener;
    }

    public interface OnAuthListener {
        void agree();

        void reject();
    }

    /**
     * Reads the window's current attributes, overwrites only width and height, then writes them
     * back so the other attributes are kept; callers may resize after construction with pixel
     * sizes or the LayoutParams constants.
     */
    public void setWindowSize(int width, int height) {
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = width;//设定窗口的宽度
        attr.height = height;
        window.setAttributes(attr);
    }
}
