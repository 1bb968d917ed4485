/*
 * Builds an emoji panel in code: a 200dp grid above a scrollable 40dp tab strip. Tab 0 shows the
 * built-in emoji as text, and each later tab shows one added group's emojicons as images. The
 * selected index is the one state that the tab highlights, the grid's column count and the single
 * adapter all read, and every change of it goes through select(), which repaints and reloads the
 * grid. Taps go to the listener and are ignored while none is set.
 */
package com.hyphenate.easeui.widget.emojicon;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji panel: a grid of the selected group above a row of group tabs. The first group is the
 * built-in emoji (characters of the text); the groups added after it are the sticker packs.
 */
public class EaseEmojiconMenu extends LinearLayout {

    public interface EaseEmojiconMenuListener {
        /** A built-in emoji was tapped: its text goes into the input. */
        void onTextClicked(String emoji);

        /** The delete cell of the built-in emoji was tapped. */
        void onDeleteImageClicked();

        /** An emojicon of an added group was tapped. */
        void onExpressionClicked(EaseEmojicon emojicon);
    }

    /**
     * Added as the last built-in cell; a tapped cell whose text equals this reports a delete
     * instead of text.
     */
    private static final String DELETE = "\u232B";
    /**
     * Code points, turned into strings in the constructor through Character.toChars, which also
     * handles values above 0xFFFF.
     */
    private static final int[] DEFAULT_EMOJI = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B,
            0x1F60D, 0x1F618, 0x1F61C, 0x1F61D, 0x1F60E, 0x1F60F, 0x1F612, 0x1F613, 0x1F614, 0x1F616,
            0x1F61E, 0x1F620, 0x1F621, 0x1F622, 0x1F623, 0x1F625, 0x1F628, 0x1F62A, 0x1F62D, 0x1F630,
            0x1F631, 0x1F632, 0x1F633, 0x1F634, 0x1F635, 0x1F637, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F,
            0x1F4AA, 0x1F44C, 0x1F91D, 0x2764, 0x1F494, 0x1F339, 0x1F381, 0x1F389, 0x1F382, 0x2600};

    /**
     * Filled once in the constructor with the emoji strings followed by the delete cell, so its
     * size is the array length plus one.
     */
    private final List<String> defaultEmoji = new ArrayList<>();
    private final List<EaseEmojiconGroupEntity> groups = new ArrayList<>();
    private final GridView gridView;
    private final LinearLayout tabBar;
    /**
     * 0 means the built-in emoji; n of 1 or more means groups.get(n - 1).
     */
    private int selected;
    private EaseEmojiconMenuListener listener;

    public EaseEmojiconMenu(Context context) {
        this(context, null);
    }

    public EaseEmojiconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int cp : DEFAULT_EMOJI) defaultEmoji.add(new String(Character.toChars(cp)));
        defaultEmoji.add(DELETE);
        gridView = new GridView(context);
        gridView.setSelector(android.R.color.transparent);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(200)));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        tabBar = new LinearLayout(context);
        scroll.addView(tabBar);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
        // The adapter is already assigned here, because field initializers run before the
        // constructor body; rebuildTabs then adds tab 0 and selects it.
        gridView.setAdapter(adapter);
        rebuildTabs();
    }

    public void setEmojiconMenuListener(EaseEmojiconMenuListener listener) {
        this.listener = listener;
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel, e.g. 44dp at density 1.5 gives 66 + 0.5, which truncates to
        // 66.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Adds sticker groups after the ones already there. */
    public void addEmojiconGroup(List<EaseEmojiconGroupEntity> groupEntities) {
        for (EaseEmojiconGroupEntity g : groupEntities) {
            // Null groups and groups without an emojicon list are dropped, so current() never
            // reads a null list.
            if (g != null && g.getEmojiconList() != null) groups.add(g);
        }
        rebuildTabs();
    }

    /** Takes away all added groups, leaving the built-in emoji. */
    public void removeEmojiconGroup() {
        groups.clear();
        // Reset before the rebuild so the highlight and grid fall back to the built-in emoji, not
        // to an index that no longer exists.
        selected = 0;
        rebuildTabs();
    }

    /** Shows the first added group (the collected stickers) when there is one. */
    public void setSelect() {
        // Index 1 is the first added group; with none, the built-in emoji stay shown.
        select(groups.isEmpty() ? 0 : 1);
    }

    public int getSelected() {
        return selected;
    }

    private void select(int index) {
        // Clamps to the last group, e.g. asking for 5 with two groups selects 2.
        selected = Math.min(index, groups.size());
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setBackgroundColor(i == selected ? Color.rgb(0xD0, 0xD0, 0xD0) : Color.TRANSPARENT);
        }
        // Text emoji fit 8 to a row; image emojicons get 4 wider columns.
        gridView.setNumColumns(selected == 0 ? 8 : 4);
        adapter.notifyDataSetChanged();
    }

    private void rebuildTabs() {
        tabBar.removeAllViews();
        TextView first = new TextView(getContext());
        first.setText(defaultEmoji.get(0));
        first.setTextSize(20);
        first.setGravity(Gravity.CENTER);
        addTab(first, 0);
        for (int i = 0; i < groups.size(); i++) {
            ImageView icon = new ImageView(getContext());
            icon.setPadding(dp(6), dp(6), dp(6), dp(6));
            Glide.with(getContext()).load(groups.get(i).getIconPath()).into(icon);
            addTab(icon, i + 1);
        }
        // Re-applies the selection so the new tab views get their highlight and an index past the
        // last group is clamped.
        select(selected);
    }

    private void addTab(View tab, int index) {
        // Each tab captures its own index: 0 for the built-in emoji, i + 1 for groups.get(i).
        tab.setOnClickListener(v -> select(index));
        tabBar.addView(tab, new LinearLayout.LayoutParams(dp(56), LayoutParams.MATCH_PARENT));
    }

    private List<EaseEmojicon> current() {
        // Only valid while selected is 1 or more; every caller first checks that selected is not
        // 0.
        return groups.get(selected - 1).getEmojiconList();
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return selected == 0 ? defaultEmoji.size() : current().size();
        }

        @Override
        public Object getItem(int position) {
            return selected == 0 ? defaultEmoji.get(position) : current().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Separate view types keep the grid from handing a recycled TextView to the image
            // branch, or the reverse, after a tab switch; the casts of convertView below rely on
            // this.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return selected == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (selected == 0) {
                TextView cell = convertView != null ? (TextView) convertView : new TextView(getContext());
                String emoji = defaultEmoji.get(position);
                cell.setText(emoji);
                cell.setTextSize(24);
                cell.setGravity(Gravity.CENTER);
                cell.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
                // Set again on each bind with this position's text, because a recycled cell still
                // carries the listener of the emoji it showed before.
                cell.setOnClickListener(v -> {
                    if (listener == null) return;
                    if (DELETE.equals(emoji)) listener.onDeleteImageClicked();
                    else listener.onTextClicked(emoji);
                });
                return cell;
            }
            ImageView cell = convertView != null ? (ImageView) convertView : new ImageView(getContext());
            EaseEmojicon emojicon = current().get(position);
            cell.setPadding(dp(6), dp(6), dp(6), dp(6));
            cell.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, dp(80)));
            // Falls back to the big icon when the emojicon has no small icon path.
            Glide.with(getContext()).load(emojicon.getIconPath() != null ? emojicon.getIconPath() : emojicon.getBigIconPath()).into(cell);
            cell.setOnClickListener(v -> {
                if (listener != null) listener.onExpressionClicked(emojicon);
            });
            return cell;
        }
    };
}
