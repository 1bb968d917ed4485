/*
 * Shows a centered, uncancelable waiting dialog whose tv_time counts down once per second through
 * a Runnable posted on a Handler. timeShow stores the listener, resets the count and starts the
 * ticks. When the count reaches zero, the runnable stops itself, calls timeFinish(1) and dismisses
 * the dialog. The back icon stops the ticks through cancelTime and dismisses without telling the
 * listener.
 */
package com.dorromex.lapu.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorromex.lapu.R;
import com.dorromex.lapu.util.TimeCountUtil;

public class WaitMainDevDialog extends Dialog implements View.OnClickListener {
    private View view;
    private TextView tv_time;
    private Context context;
    private ImageView iv_back;
    private OnTimeFinishLister listener;
    TimeCountUtil timeCountUtil;
    /**
     * timeShow replaces this with 30 before any tick runs.
     */
    private int textTime = 45;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the dialog, so the ticks
     * run there and can update tv_time; build it on the UI thread.
     */
    private Handler mHandler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The next tick is queued before the count is checked, which is why the zero branch
            // must remove it again.
            mHandler.postDelayed(this, 1000);
            textTime -= 1;
            String seconds = String.valueOf(textTime);
            tv_time.setText(seconds);
            // Trace: timeShow sets 30, and the first tick, run at once, shows 29; the thirtieth
            // tick, about 29 seconds later, shows 0 and ends the countdown.
            if (textTime == 0) {
                mHandler.removeCallbacks(runnable);
                if (null != listener) {
                    listener.timeFinish(1);
                }
                dismiss();
            }
        }
    };

    public WaitMainDevDialog(Context context) {
        this(context, R.style.BottomDialogStyle);
        this.context = context;
    }

    public WaitMainDevDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected WaitMainDevDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, int type, int layout) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_wait_main_dev, null);
        setContentView(view);
        setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);// 外部点击无效
        setCancelable(false);
        findId(view);
    }

    private void findId(View view) {
        tv_time = view.findViewById(R.id.tv_time);
        iv_back = view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    /**
     * Posts the first tick at once. A second call while ticks are pending starts another chain on
     * the same textTime, so call cancelTime before restarting.
     */
    public void timeShow(OnTimeFinishLister listener) {
        this.listener = listener;
        textTime = 30;
        mHandler.post(runnable);
    }

    //删除消息
    public void cancelTime() {
        // removeCallbacks drops every pending post of runnable, so no further tick runs and
        // timeFinish is not called.
        mHandler.removeCallbacks(runnable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Stopping the ticks before dismiss keeps a queued tick from running afterwards
                // and calling the listener.
                cancelTime();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Changes only width and height on the window's current attributes and writes them back.
     */
    public void setWindowSize(int width, int height) {
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = width;//设定窗口的宽度
        attr.height = height;
        window.setAttributes(attr);
    }
}
