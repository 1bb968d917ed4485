// Stand-in for the Hyphenate (Easemob) chat service SDK: image message body.
package com.hyphenate.chat;

import android.graphics.BitmapFactory;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {
    private String thumbnailUrl, thumbnailLocalPath;
    private boolean sendOriginalImage;
    private int width, height;

    public EMImageMessageBody(File imageFile) {
        this(imageFile, null);
    }

    public EMImageMessageBody(File imageFile, File thumbnailFile) {
        super(imageFile.getAbsolutePath());
        thumbnailLocalPath = thumbnailFile != null ? thumbnailFile.getAbsolutePath() : null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), o);
        width = Math.max(o.outWidth, 0);
        height = Math.max(o.outHeight, 0);
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String thumbnailLocalPath() {
        return thumbnailLocalPath;
    }

    public void setThumbnailLocalPath(String path) {
        thumbnailLocalPath = path;
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        // No separate thumbnail status is kept here. An existing thumbnail file counts as
        // downloaded, and otherwise the image's own status is returned; the SDK tracks the
        // thumbnail's download on its own.
        return thumbnailLocalPath != null && new File(thumbnailLocalPath).exists() ? EMDownloadStatus.SUCCESSED : downloadStatus();
    }

    public boolean isSendOriginalImage() {
        return sendOriginalImage;
    }

    public void setSendOriginalImage(boolean sendOriginalImage) {
        this.sendOriginalImage = sendOriginalImage;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
