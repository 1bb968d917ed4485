/*
 * Shows a centered dialog with a settable title and cancel and update actions, reported through
 * its own OnAuthListener. The themed constructor inflates the layout and binds the views in
 * findId. The buttons never dismiss the dialog, so the listener decides whether it closes. Cancel
 * settings are left at their defaults, so the back key can still close it without any listener
 * call.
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

public class MustUpVersionDialog extends Dialog implements View.OnClickListener {
    private View view;
    private TextView tv_cancel;
    private TextView tv_update;
    private OnAuthListener listener;
    private TextView tv_title;

    public MustUpVersionDialog(Context context) {
        this(context, R.style.BottomDialogStyle);
        this.context = context;
    }

    public MustUpVersionDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected MustUpVersionDialog(Context context, boolean cancelable, OnCancelListener cancelListener, int type, int layout) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_must_up_version, null);
        setContentView(view);
        setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        findId(view);
    }

    private void findId(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_update = view.findViewById(R.id.tv_update);
        tv_cancel.setOnClickListener(this);
        tv_update.setOnClickListener(this);
    }

    /**
     * The text goes into the title view; there is no separate content view.
     */
    public void setData(String content) {
        tv_title.setText(content);
    }

    /**
     * Set only by the one-argument constructor; it stays null otherwise.
     */
    private Context context;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Each button reaches the listener only when one is set; otherwise the click is
                // ignored and the dialog stays up.
                if (listener != null) {
                    listener.cancel();
                }
                break;
            case R.id.tv_update:
                if (listener != null) {
                    listener.update();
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
        // setAttributes pushes the changed params so the full-width, content-height size takes
        // effect.
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }

    /**
     * This nested interface is a separate type from the same-named ones in LoginAuthdDialog and
     * RechargeMoneyDialog, so listeners for those dialogs cannot be passed here.
     */
    public interface OnAuthListener {
        void cancel();

        void update();
    }
}
