/*
 * Item tap callbacks; long-click returns true when it consumes the event.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.listener;

public interface RecycleViewItemListener {
    void onItemClick(int position);
    boolean onItemLongClick(int position);
}
