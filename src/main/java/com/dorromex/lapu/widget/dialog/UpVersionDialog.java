/*
 * Shows a centered, full-width version-check dialog in one of two modes picked by setData: a
 * prompt for a newer version, or a notice that the app is current. Each mode shows its own row,
 * ll_old or ll_new, and the cancel, update and sure buttons pass taps to an OnAuthListener set
 * through setListener. Unlike the other dialogs here, init leaves cancelability unchanged, so
 * back-press and outside-touch behaviour come from Dialog and the theme. No button dismisses the
 * dialog itself.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorromex.lapu.R;

public class UpVersionDialog extends Dialog implements View.OnClickListener {
    private View view;
    private Context context;
    private OnAuthListener listener;
    private TextView tv_title, tv_cancel, tv_update, tv_sure;
    private LinearLayout ll_old, ll_new;

    public UpVersionDialog(Context context) {
        // Uses BottomDialogStyle; context is assigned after init has already run through the
        // chained constructor.
        this(context, R.style.BottomDialogStyle);
        this.context = context;
    }

    public UpVersionDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * type and layout are not read.
     */
    protected UpVersionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, int type, int layout) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_up_version, null);
        setContentView(view);
        setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        findId(view);
    }

    private void findId(View view) {
        tv_title = view.findViewById(R.id.tv_tips);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_update = view.findViewById(R.id.tv_update);
        tv_sure = view.findViewById(R.id.tv_sure);
        ll_old = view.findViewById(R.id.ll_old);
        ll_new = view.findViewById(R.id.ll_new);
        tv_cancel.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    /**
     * Relies on the views that init looks up, which every constructor does first. With flag 0 and
     * "2.1", the title reads 发现新版本2.1，是否立即更新 and only ll_old is visible; any other flag, such as 1
     * or -1, shows the up-to-date text and only ll_new, and ignores newVersionCode. With flag 0, a
     * null version is joined into the title as "null".
     */
    public void setData(int flag, String newVersionCode) {
        if (flag == 0) {
            tv_title.setText("发现新版本" + newVersionCode + "，是否立即更新");
            ll_old.setVisibility(View.VISIBLE);
            ll_new.setVisibility(View.GONE);
        } else {
            tv_title.setText("您当前已经是最新版本了");
            ll_old.setVisibility(View.GONE);
            ll_new.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each button maps to exactly one listener method; if no listener is set, the tap is
        // ignored.
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (null != listener) {
                    listener.cancel();
                }
                break;
            case R.id.tv_update:
                if (null != listener) {
                    listener.update();
                }
                break;
            case R.id.tv_sure:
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
        void cancel();

        void update();

        void sure();
    }

    /**
     * Reads the current window attributes, changes only width and height, and writes them back so
     * the other attributes are kept.
     */
    public void setWindowSize(int width, int height) {
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = width;//设定窗口的宽度
        attr.height = height;
        window.setAttributes(attr);
    }
}
