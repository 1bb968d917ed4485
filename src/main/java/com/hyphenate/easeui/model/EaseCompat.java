package com.hyphenate.easeui.model;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class EaseCompat {
    /**
     * A uri other apps may open for a file of the app: a content uri of the app's file provider
     * (authority "<package>.fileprovider") from Android 7 on, a file uri before.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
