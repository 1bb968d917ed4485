package com.hyphenate.easeui.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Files the user keeps (saved videos) in public storage, where the gallery finds them.
 */
public class MyFileUtil {
    private static final String FOLDER = "lapu";

    /**
     * Creates (empty) and returns the file of that name in the app's folder of the public
     * camera directory, making the folder first if needed.
     */
    public static File getFirstFile(String fileName) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), FOLDER);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, fileName);
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }
}
