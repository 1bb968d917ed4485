// Stand-in for PictureSelector 2.x's PictureMimeType (com.luck.picture.lib): media kinds and how a
// file name maps to them.
package com.luck.picture.lib.config;

import java.util.Locale;

public final class PictureMimeType {

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    /** The mime type ("image/jpeg", "video/mp4", ...) of a file name, or null if not a picture or video. */
    public static String fileToType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        int dot = n.lastIndexOf('.');
        String ext = dot < 0 ? "" : n.substring(dot + 1);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "webp":
            case "bmp":
                return "image/" + ext;
            case "mp4":
            case "3gp":
            case "webm":
            case "mkv":
                return "video/" + ext;
            default:
                return null;
        }
    }

    /** Whether a mime type belongs to the chosen kind (ofAll/ofImage/ofVideo). */
    public static boolean matches(int chooseMode, String type) {
        if (type == null) return false;
        if (chooseMode == ofImage()) return type.startsWith("image/");
        if (chooseMode == ofVideo()) return type.startsWith("video/");
        return true;
    }
}
