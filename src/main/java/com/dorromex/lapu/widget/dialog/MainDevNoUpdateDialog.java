/*
 * Shows a centered notice that the user cannot cancel, with a single back label and no listener.
 * Tapping that label is the only user action that dismisses it. The themed constructor inflates
 * the layout and wires the label through findId.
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

//主板未更新
public class MainDevNoUpdateDialog extends Dialog implements View.OnClickListener {
    private View view;
    private TextView tv_back;

    public MainDevNoUpdateDialog(Context context) {
        this(context, R.style.BottomDialogStyle);
        this.context = context;
    }

    public MainDevNoUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected MainDevNoUpdateDialog(Context context, boolean cancelable, OnCancelListener cancelListener, int type, int layout) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_main_dev_no_update, null);
        setContentView(view);
        setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        // Outside touches and the back key are both disabled, leaving tv_back as the exit.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findId(view);
    }

    private void findId(View view) {
        tv_back=view.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
    }

    /**
     * Set only by the one-argument constructor; it stays null for the other two.
     */
    private Context context;
    @Override
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_back:
                    // Closes the dialog directly; nothing outside the class is told.
                    dismiss();
                    break;
            }
        }


    public void setWindowSize(int width, int height) {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // setAttributes applies the changed params, giving the full-width, content-height size
        // init asks for.
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }
}
