/*
 * Defines a single-method callback that hands an int to its implementer through timeFinish.
 */
package com.dorromex.lapu.widget.dialog;

public interface OnTimeFinishLister {
    void timeFinish(int time);
}
