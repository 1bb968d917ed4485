/*
 * Shows a centered, uncancelable dialog built from dialog_transfer_account, whose tv_sure button
 * passes taps to the sure method of an OnAuthListener set through setListener. A private timeShow
 * can also start a TimeCountUtil tied to tv_sure and an OnTimeFinishLister. Nothing in this class
 * dismisses the dialog.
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
import com.dorromex.lapu.util.TimeCountUtil;

public class WaitMainUpdateDialog extends Dialog implements View.OnClickListener {
    private View view;
    private TextView tv_sure;
    private Context context;
    private OnAuthListener listener;

    public WaitMainUpdateDialog(Context context) {
        this(context, R.style.BottomDialogStyle);
        // Assigned after init has run through the chained constructor; timeShow reads this field.
        this.context = context;
    }

    public WaitMainUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected WaitMainUpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, int type, int layout) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        // The layout must contain a tv_sure view, or findId's setOnClickListener call throws a
        // NullPointerException.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_transfer_account, null);
        setContentView(view);
        setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);// 外部点击无效
        setCancelable(false);
        findId(view);
    }


    private void timeShow(OnTimeFinishLister listener) {
        // Hands 60000L, 1000L, tv_sure, the flag 1 and the listener to a new TimeCountUtil and
        // starts it; no reference is kept, so this class cannot stop it later.
        TimeCountUtil timeCount = new TimeCountUtil(context, 60000L, 1000L, tv_sure, 1, listener);
        timeCount.start();
    }

    private void findId(View view) {
        tv_sure = view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // The tap is ignored when no listener is set, and the dialog stays open either
                // way.
                if (null != listener) {
                    listener.sure();
                }
                break;
            default:
                break;
        }
    }

    public void setListener(OnAuthListener listener) {
        this.listener = listener;
    }

    public interface OnAuthListener {
        void sure();
    }

    /**
     * Overwrites width and height on the window's current attributes and writes them back.
     */
    public void setWindowSize(int width, int height) {
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = width;//设定窗口的宽度
        attr.height = height;
        window.setAttributes(attr);
    }
}
