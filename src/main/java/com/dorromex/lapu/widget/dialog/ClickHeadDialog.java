/*
 * Shows a centered pop-up with two text actions, an @Ta label and a send-red label, each forwarded
 * to an OnCheckListener. The themed constructor inflates the layout and wires both labels in
 * findId. Clicks never dismiss the dialog, so the caller has to close it. setCancelable is never
 * called, so the back key can still close it without a listener callback.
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

public class ClickHeadDialog extends Dialog implements View.OnClickListener {
    private View view;
    private TextView tv_at;
    private TextView tv_send_red;

    private OnCheckListener listener;
    public String userName;

    public ClickHeadDialog(Context context) {
        this(context, R.style.BottomDialogStyle);
        this.context = context;
    }

    public ClickHeadDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected ClickHeadDialog(Context context, boolean cancelable, OnCancelListener cancelListener, int type, int layout) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {

        view = LayoutInflater.from(context).inflate(R.layout.dialog_click_head, null);

        setContentView(view);
        setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        findId(view);
    }

    public void setData(String userName) {
        this.userName = userName;
    }

    public void setListener(OnCheckListener listener) {
        this.listener = listener;
    }

    private void findId(View view) {
        tv_at = view.findViewById(R.id.tv_at);
        tv_send_red = view.findViewById(R.id.tv_send_red);
        // The label text is set in code, replacing whatever the layout defines.
        tv_at.setText("@Ta");

        tv_at.setOnClickListener(this);
        tv_send_red.setOnClickListener(this);

    }

    /**
     * Set only by the one-argument constructor; it stays null for the other two.
     */
    private Context context;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_at:
                // Each action reaches the listener only when one is set; with no listener the
                // click is ignored.
                if (listener != null) {
                    listener.at();
                }
                break;
            case R.id.tv_send_red:
                if (listener != null) {
                    listener.sendRed();
                }
                break;
        }
    }

    public void setWindowSize(int width, int height) {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // setAttributes pushes the changed params so the window takes the full-width,
        // content-height size requested by init.
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }

    public interface OnCheckListener {
        void at();

        void sendRed();
    }
}
