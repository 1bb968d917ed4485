package com.dorromex.lapu.ui.main.concat_new.stickyheader;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter side of sticky headers: consecutive items returning the same header id are drawn under
 * one header.
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
    /**
     * Marks an item that gets no header, so real header ids must never use this value.
     */
    long NO_HEADER = -1L;

    /**
     * Returns the header id for the item at the given position.
     * @param childAdapterPosition the adapter position
     * @return the header id
     */
    long getHeaderId(int childAdapterPosition);

    /**
     * Creates a new header ViewHolder.
     * @param parent the header's parent view, a RecyclerView
     * @return a view holder for the created view
     */
    T onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Updates the header view to reflect the header data for the given position
     * @param viewholder the header view holder
     * @param childAdapterPosition the header's item position
     */
    void onBindHeaderViewHolder(T viewholder, int childAdapterPosition);

}
