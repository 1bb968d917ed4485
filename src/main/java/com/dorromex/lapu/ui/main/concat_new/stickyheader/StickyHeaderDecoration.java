/*
 * Reserves space above the first item of each run of equal header ids and draws a header view
 * there. It also draws a pinned header for whichever group is at the top of the list. The adapter
 * supplies the ids and creates and binds header holders. One measured holder per header id is
 * cached, and getItemOffsets and onDrawOver both use that cache. The pinned header is pushed
 * upward as the next group's header approaches.
 */
package com.dorromex.lapu.ui.main.concat_new.stickyheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：分组头。每组（getHeaderId 相同的连续项）第一项上方留出并画出组头；
 * 列表顶部总画当前组的组头，下一组的组头到来时把它顶上去。
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter adapter;
    /**
     * Keyed by header id and filled only by getHeader. A cached holder is not bound again on later
     * calls for the same id.
     */
    private final Map<Long, RecyclerView.ViewHolder> headerCache = new HashMap<>();

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int top = 0;
        if (position != RecyclerView.NO_POSITION && hasHeader(position) && isFirstOfGroup(position)) {
            // The header's measured height becomes the item's top inset, so the item shifts down
            // to leave room for the header.
            top = getHeader(parent, position).itemView.getHeight();
        }
        outRect.set(0, top, 0, 0);
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !hasHeader(position)) {
                continue;
            }
            // The first visible child always draws its group's header, even in the middle of a
            // group, which produces the pinned header. Other children draw a header only when they
            // start a group.
            if (i == 0 || isFirstOfGroup(position)) {
                View header = getHeader(parent, position).itemView;
                int top = getHeaderTop(parent, child, header, position, i);
                canvas.save();
                canvas.translate(parent.getPaddingLeft(), top);
                header.draw(canvas);
                canvas.restore();
            }
        }
    }

    private boolean hasHeader(int position) {
        return adapter.getHeaderId(position) != StickyHeaderAdapter.NO_HEADER;
    }

    private boolean isFirstOfGroup(int position) {
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        long key = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headerCache.get(key);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            // Measures the header to exactly the list's inner width and lets its height wrap. When
            // it has no layout params it falls back to MATCH_PARENT and WRAP_CONTENT. It is laid
            // out at 0,0 and later positioned by translating the canvas.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, 0, lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, 0, lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height);
            header.measure(childWidth, childHeight);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headerCache.put(key, holder);
        }
        return holder;
    }

    private int getHeaderTop(RecyclerView parent, View child, View header, int position, int layoutPos) {
        int headerHeight = header.getHeight();
        // getY includes any translation, so the header follows its child while items animate.
        int top = (int) child.getY() - headerHeight;
        if (layoutPos == 0) {
            // 顶部的组头贴在顶上，直到下一组的组头把它顶走
            top = Math.max(0, top);
            long currentId = adapter.getHeaderId(position);
            for (int i = 1; i < parent.getChildCount(); i++) {
                int next = parent.getChildAdapterPosition(parent.getChildAt(i));
                if (next != RecyclerView.NO_POSITION && adapter.getHeaderId(next) != currentId) {
                    int nextHeaderTop = (int) parent.getChildAt(i).getY() - headerHeight;
                    // With a header height of 40, the pinned top starts at 0. If the next group's
                    // first child is at y 60, that header's top is 20, and the pinned header moves
                    // to min(0, 20 - 40) = -20, sliding it up.
                    return Math.min(top, nextHeaderTop - headerHeight);
                }
            }
        }
        return top;
    }
}
