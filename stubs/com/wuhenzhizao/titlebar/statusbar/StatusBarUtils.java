// Stand-in for titlebar's (com.wuhenzhizao:titlebar, not on Maven Central) StatusBarUtils.
package com.wuhenzhizao.titlebar.statusbar;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarUtils {

    /** Dark status bar icons and text (for a light status bar); false before Android 6. */
    public static boolean setDarkMode(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }
}
