// Stand-in for the Hyphenate (Easemob) chat service SDK: folders for the chat files of the current user, under
// the app's files folder (EMClient.init gives the context); they are made when asked for.
package com.hyphenate.util;

import android.content.Context;

import com.hyphenate.chat.EMClient;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    private File dir(String name) {
        Context c = EMClient.getInstance().getContext();
        File root = c != null ? c.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        String user = EMClient.getInstance().getCurrentUser();
        File f = new File(new File(root, "hyphenate/" + (user == null ? "_" : user)), name);
        f.mkdirs();
        return f;
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }

    public File getVideoPath() {
        return dir("video");
    }

    public File getFilePath() {
        return dir("file");
    }
}
