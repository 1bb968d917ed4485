package com.dorromex.lapu.util;

import android.content.res.Resources;

/**
 * 功能：屏幕宽度（像素）。
 */
public class ScreenUtil {

    public static int getDisplayWidth() {
        // Read from system resources, so no Context is needed; the width follows the current
        // orientation.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
