/*
 * Shows a centered dialog with cancel and recharge actions reported to its own OnAuthListener; it
 * has no settable text. The themed constructor inflates the layout and binds the two labels in
 * findId. Clicks only notify the listener and leave the dialog open. Since the cancel settings are
 * defaults, the back key closes it without a callback.
 */
package com.dorromex.lapu.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorromex.lapu.R;

public class RechargeMoneyDialog extends Dialog implements View.OnClickListener {
    private View view;
    private TextView tv_cancel;
    private TextView tv_recharge;
    private OnAuthListener listener;

    public RechargeMoneyDialog(Context context) {
        this(context, R.style.BottomDialogStyle);
        this.context = context;
    }

    public RechargeMoneyDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected RechargeMoneyDialog(Context context, boolean cancelable, OnCancelListener cancelListener, int type, int layout) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_money_no_enough, null);
        setContentView(view);
        setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        findId(view);
    }

    private void findId(View view) {
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_recharge = view.findViewById(R.id.tv_recharge);
        tv_cancel.setOnClickListener(this);
        tv_recharge.setOnClickListener(this);
    }

    /**
     * Set only by the one-argument constructor; it stays null when the other constructors are
     * used.
     */
    private Context context;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // With no listener set, both clicks are ignored and the dialog remains visible.
                if (listener != null) {
                    listener.cancel();
                }
                break;
            case R.id.tv_recharge:
                if (listener != null) {
                    listener.recharge();
                }
                break;
        }
    }

    public void setListener(OnAuthListener listener) {
        this.listener = listener;
    }

    public void setWindowSize(int width, int height) {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        // setAttributes applies the changed params to the window, giving the full-width,
        // content-height size init requests.
        params.height = height;
        window.setAttributes(params);
    }

    public interface OnAuthListener {
        void cancel();

        void recharge();
    }
}
