package com.hyphenate.easeui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status bar styles of the screens: transparent bar drawn over by the content, a coloured bar,
 * dark (light mode) or white (dark mode) status bar text.
 */
public class StatusBarUtil {
    /** androidSystem(): a system whose status bar text colour can be set (Android 6 and up) */
    public static final int SYSTEM_ANDROID_M = 3;
    /** androidSystem(): older systems, the text colour stays as it is */
    public static final int SYSTEM_OTHER = 0;

    /**
     * Transparent status bar, the content is laid out under it.
     */
    public static void transparencyBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Transparent status bar with dark text.
     */
    public static void transparencyBarLight(Activity activity) {
        transparencyBar(activity);
        setLightText(activity, false);
    }

    /**
     * Transparent status bar with white text.
     */
    public static void transparencyBarLights(Activity activity) {
        transparencyBar(activity);
        setLightText(activity, true);
    }

    /**
     * Dark status bar text on this system; returns the system kind (see androidSystem).
     */
    public static int StatusBarLightMode(Activity activity) {
        int type = androidSystem(activity);
        statusBarLightMode(activity, type);
        return type;
    }

    /**
     * Colours the status bar with the colour resource colorId.
     */
    public static void setStatusBarColor(Activity activity, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorId));
        }
    }

    /**
     * Which way the status bar text colour can be set here: SYSTEM_ANDROID_M or SYSTEM_OTHER.
     */
    public static int androidSystem(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? SYSTEM_ANDROID_M : SYSTEM_OTHER;
    }

    /**
     * Dark status bar text (for light bars), on a system of the given kind.
     */
    public static void statusBarLightMode(Activity activity, int type) {
        if (type == SYSTEM_ANDROID_M) {
            setLightText(activity, false);
        }
    }

    /**
     * White status bar text (for dark bars), on a system of the given kind.
     */
    public static void statusBarDarkMode(Activity activity, int type) {
        if (type == SYSTEM_ANDROID_M) {
            setLightText(activity, true);
        }
    }

    /**
     * height of the status bar in pixels
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    private static void setLightText(Activity activity, boolean white) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (white) {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
