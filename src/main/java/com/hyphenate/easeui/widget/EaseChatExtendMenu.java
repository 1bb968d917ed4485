/*
 * A four-column GridView whose inline adapter draws each registered Item as a TextView with the
 * icon above the label. Items are only appended, through registerMenuItem, which notifies the
 * adapter so the grid redraws. A tap runs that item's own listener with its id.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The grid of extra actions under the input line (picture, camera, location, red packet, ...). */
public class EaseChatExtendMenu extends GridView {

    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    /**
     * One registered action; id is the value handed to the listener and also what getItemId
     * returns.
     */
    private static class Item {
        String name;
        int image;
        int id;
        EaseChatExtendMenuItemClickListener listener;
    }

    private final List<Item> items = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Item getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast holds because this adapter only ever creates TextViews; every property, the
            // click listener included, is set again on each bind so nothing from the item a
            // recycled view showed before remains.
            TextView view = convertView != null ? (TextView) convertView : new TextView(getContext());
            Item item = items.get(position);
            int pad = dp(8);
            view.setPadding(0, pad, 0, pad);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(12);
            view.setTextColor(Color.DKGRAY);
            view.setCompoundDrawablePadding(dp(4));
            view.setCompoundDrawablesWithIntrinsicBounds(0, item.image, 0, 0);
            view.setText(item.name);
            view.setOnClickListener(v -> {
                // The item is captured at bind time, so a recycled view calls the listener of the
                // item it shows now.
                if (item.listener != null) item.listener.onClick(item.id, v);
            });
            return view;
        }
    };

    public EaseChatExtendMenu(Context context) {
        this(context, null);
    }

    public EaseChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(4);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setSelector(android.R.color.transparent);
        setPadding(0, dp(8), 0, dp(8));
        setAdapter(adapter);
    }

    /**
     * Converts dp to pixels, rounded to nearest: at density 2.75, 8 dp gives 8 * 2.75 + 0.5 =
     * 22.5, which the cast cuts to 22.
     */
    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Adds an item; a tap on it calls the listener with the item's id. */
    public void registerMenuItem(String name, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener) {
        Item item = new Item();
        item.name = name;
        item.image = drawableRes;
        item.id = itemId;
        item.listener = listener;
        items.add(item);
        adapter.notifyDataSetChanged();
    }

    public void registerMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener) {
        registerMenuItem(getContext().getString(nameRes), drawableRes, itemId, listener);
    }
}
