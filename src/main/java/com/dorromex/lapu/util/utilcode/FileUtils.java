/*
 * Copies one file in 8 KB chunks and creates any missing parent folders of the target. An existing
 * target is kept unless the listener agrees to replace it. The result is false for null paths, a
 * source that is not a regular file, a target equal to the source, or a failed delete, mkdirs or
 * I/O step.
 */
package com.dorromex.lapu.util.utilcode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 功能：复制文件。目标已存在时问 listener：返回 true 覆盖，false 保留原文件。
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean copyFile(String srcFilePath, String destFilePath, OnReplaceListener listener) {
        if (srcFilePath == null || destFilePath == null) {
            return false;
        }
        File src = new File(srcFilePath);
        File dest = new File(destFilePath);
        // Opening an output stream on the source itself would truncate it before reading, so that
        // case is refused.
        if (!src.isFile() || src.equals(dest)) {
            return false;
        }
        if (dest.exists()) {
            if (listener == null || !listener.onReplace()) {
                // Keeping the existing target counts as success, also when no listener is given.
                return true;
            }
            if (!dest.delete()) {
                return false;
            }
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // try-with-resources closes both streams, even when a read or write throws.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public interface OnReplaceListener {
        boolean onReplace();
    }
}
