/*
 * Shows a centered two-choice dialog with caller-supplied text and agree and reject actions passed
 * to an OnAuthListener. The themed constructor inflates the layout and binds the three views in
 * findId, so setData can be called any time after construction. Neither button dismisses the
 * dialog, and back and outside touches are disabled, so the listener must close it.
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

public class LoginAuthdDialog extends Dialog implements View.OnClickListener {
    private View view;
    private TextView tv_reject;
    private TextView tv_agree;
    private TextView tv_content;
    private OnAuthListener listener;

    public LoginAuthdDialog(Context context) {
        this(context, R.style.BottomDialogStyle);
        this.context = context;
    }

    public LoginAuthdDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected LoginAuthdDialog(Context context, boolean cancelable, OnCancelListener cancelListener, int type, int layout) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_login_auth, null);
        setContentView(view);
        setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        // Both cancel paths are turned off, leaving the two buttons as the only user actions.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findId(view);
    }

    private void findId(View view) {
        tv_reject = view.findViewById(R.id.tv_reject);
        tv_agree = view.findViewById(R.id.tv_agree);
        tv_content = view.findViewById(R.id.tv_content);
        tv_reject.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
    }

    public void setData(String content) {
        tv_content.setText(content);
    }

    /**
     * Set only by the one-argument constructor; it stays null when the other constructors are
     * used.
     */
    private Context context;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reject:
                // Reject and agree only notify the listener; with no listener set, the user has no
                // way to close the dialog.
                if (listener != null) {
                    listener.reject();
                }
                break;
            case R.id.tv_agree:
                if (listener != null) {
                    listener.agree();
                }
                break;
        }
    }

    public void setListener(OnAuthListener listener) {
        this.listener = listener;
    }

    public void setWindowSize(int width, int height) {
        Window window = this.getWindow();
        // The params object is changed, then written back with setAttributes so the full-width,
        // content-height size takes effect.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }

    public interface OnAuthListener {
        void agree();

        void reject();
    }
}
