/*
 * Writes a Bitmap as a PNG into the app cache directory under a name made from the current time in
 * milliseconds. It returns the file's absolute path, or null when the bitmap is null or the write
 * throws an IOException.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.pushcircle.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 功能：把图片（如视频封面）存成应用缓存目录里的 png 文件，返回文件路径；失败返回 null。
 */
public class FileUtil {

    public static String saveBitmapPath(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
