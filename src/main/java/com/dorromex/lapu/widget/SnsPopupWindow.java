/*
 * A popup holding one text button per entry in mActionItems, laid out in a row. Each button's
 * label comes from its item. update copies every item's mTitle into the matching TextView, so
 * callers change a title through getmActionItems and then call update. Tapping a button closes the
 * popup and then reports the item and its index. showPopupWindow toggles between showing the popup
 * to the left of the anchor and closing it.
 */
package com.dorromex.lapu.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorromex.lapu.ui.main.find.friendcircle.bean.ActionItem;

import java.util.ArrayList;

/**
 * 功能：动态右下角“…”弹出的菜单：第 0 项“赞”（已赞为“取消”），第 1 项“评论”，出现在按钮左边。
 * 改了 ActionItem 的标题后调 update() 刷新。
 */
public class SnsPopupWindow extends PopupWindow {

    /**
     * Buttons are matched to items by index: 0 is the like item, 1 the comment item.
     */
    private final ArrayList<ActionItem> mActionItems = new ArrayList<>();
    private final LinearLayout layout;
    private OnItemClickListener mItemClickListener;

    public SnsPopupWindow(Context context) {
        super(context);
        mActionItems.add(new ActionItem("赞"));
        mActionItems.add(new ActionItem("评论"));
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(Color.parseColor("#4C5154"));
        int pad = dp(context, 10);
        for (int i = 0; i < mActionItems.size(); i++) {
            final int position = i;
            TextView tv = new TextView(context);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setGravity(Gravity.CENTER);
            // 20 dp of padding left and right, 10 dp top and bottom.
            tv.setPadding(pad * 2, pad, pad * 2, pad);
            tv.setOnClickListener(v -> {
                // The popup is closed before the listener runs.
                dismiss();
                if (mItemClickListener != null) {
                    // The item is looked up at tap time, so the listener sees its current title.
                    mItemClickListener.onItemClick(mActionItems.get(position), position);
                }
            });
            layout.addView(tv);
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside the popup, or the back key, dismiss
        // it. The background is transparent, so only the layout's colour shows.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Fills in the button labels, which are empty until this runs.
        update();
    }

    public ArrayList<ActionItem> getmActionItems() {
        return mActionItems;
    }

    public void setmItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /** 按 ActionItem 的标题刷新菜单文字 */
    @Override
    public void update() {
        // Bounded by both counts, so items with no matching button are skipped.
        for (int i = 0; i < mActionItems.size() && i < layout.getChildCount(); i++) {
            ((TextView) layout.getChildAt(i)).setText(mActionItems.get(i).mTitle);
        }
        super.update();
    }

    /** 显示在 anchor 左边，垂直居中 */
    public void showPopupWindow(View anchor) {
        // Measured with no limits so the size is known before the first show. Example: width 300
        // and height 120, with the anchor at (900, 500) and 60 high, give x = 900 - 300 = 600 and
        // y = 500 - (120 - 60) / 2 = 470.
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = layout.getMeasuredWidth();
        int h = layout.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        if (isShowing()) {
            dismiss();
        } else {
            // With NO_GRAVITY, x and y are screen coordinates for the popup's top-left corner.
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - w, location[1] - (h - anchor.getHeight()) / 2);
        }
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public interface OnItemClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
