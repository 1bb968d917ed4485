// Stand-in for superrecyclerview's OnMoreListener (the served 1.1.4 is built on the old support
// library): asked for more items when the list is scrolled near its end.
package com.malinskiy.superrecyclerview;

public interface OnMoreListener {
    void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition);
}
