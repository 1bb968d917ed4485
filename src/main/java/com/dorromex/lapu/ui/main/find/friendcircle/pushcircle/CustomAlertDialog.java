/*
 * Builds a bottom-sheet menu entirely in code: a title row that stays hidden until setTitle, a
 * column of option rows, and a fixed cancel row below a 6 dp gap. Options are appended in call
 * order, each with a 1 px divider above it when asked for or when something already sits above it.
 * show pins the window to the bottom of the screen at full width.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.pushcircle;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorromex.lapu.R;

/**
 * 功能：底部弹出的选项单：标题、若干选项（addItem 依次加入；onSeparateItemClickListener 的选项上方有分隔线）
 * 和“取消”。点选项先关闭对话框再回调。
 */
public class CustomAlertDialog {

    private final Context context;
    private final Dialog dialog;
    private final LinearLayout content;
    private final TextView titleView;

    public CustomAlertDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.BottomDialogStyle);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(context.getResources().getColor(R.color.page_bg));
        // Starts hidden, so an untitled menu has no empty header row; add checks this visibility.
        titleView = text("", R.color.text_hint, 14);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        root.addView(content);
        TextView cancel = text("取消", R.color.text_main, 16);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(6);
        cancel.setOnClickListener(v -> dialog.dismiss());
        root.addView(cancel, lp);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Call this before adding items if the first item should get a divider under the title, since
     * add reads the title's visibility at each call.
     */
    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * The two interfaces share one shape and only choose the divider flag. A bare lambda matches
     * both, so the compiler rejects it as ambiguous; callers must cast it or pass a typed
     * instance.
     */
    public void addItem(String text, onItemClickListener listener) {
        add(text, false, listener::onClick);
    }

    public void addItem(String text, onSeparateItemClickListener listener) {
        add(text, true, listener::onClick);
    }

    private void add(String text, boolean separate, Runnable action) {
        // For example, with no title the first plain item gets no divider and the second one does.
        if (separate || content.getChildCount() > 0 || titleView.getVisibility() == View.VISIBLE) {
            View line = new View(context);
            line.setBackgroundColor(context.getResources().getColor(R.color.line));
            content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        TextView tv = text(text, R.color.text_main, 16);
        tv.setOnClickListener(v -> {
            dialog.dismiss();
            action.run();
        });
        content.addView(tv);
    }

    public void show() {
        dialog.show();
        // The window is read after show and may be null; gravity and width are set only when it
        // exists.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private TextView text(String text, int color, int sp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(context.getResources().getColor(color));
        tv.setBackgroundColor(context.getResources().getColor(R.color.white));
        tv.setPadding(0, dp(14), 0, dp(14));
        return tv;
    }

    /**
     * Converts dp to pixels with the screen density and truncates; for example, 6 dp at density
     * 2.75 is 16.5, giving 16.
     */
    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public interface onItemClickListener {
        void onClick();
    }

    public interface onSeparateItemClickListener {
        void onClick();
    }
}
