// Stand-in for titlebar's (com.wuhenzhizao:titlebar, not on Maven Central) ScreenUtils.
package com.wuhenzhizao.titlebar.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenPixelSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
