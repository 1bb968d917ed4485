/*
 * Callback receiving a click reported as an integer position.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.spannable;

public interface ISpanClick {
    void onClick(int position);
}
