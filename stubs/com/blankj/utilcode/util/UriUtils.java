// Stand-in for AndroidUtilCode's UriUtils (com.blankj.utilcode.util): file and media-store uris
// to files.
package com.blankj.utilcode.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public final class UriUtils {

    /** The file behind a file:// uri, a bare path, or a content:// uri with a _data column; else null. */
    public static File uri2File(Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if (scheme == null) return uri.getPath() == null ? null : new File(uri.getPath());
        if (ContentResolver.SCHEME_FILE.equals(scheme)) return new File(uri.getPath());
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            try (Cursor c = Utils.getApp().getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    String path = c.getString(0);
                    if (path != null) return new File(path);
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
