// Stand-in for the Hyphenate (Easemob) chat service SDK: video message body (duration as given by the sender).
package com.hyphenate.chat;

import java.io.File;

public class EMVideoMessageBody extends EMFileMessageBody {
    private final int duration;
    private final long videoFileLength;
    private String localThumb, thumbnailUrl;

    public EMVideoMessageBody(String videoFilePath, String thumbPath, int duration, long videoFileLength) {
        super(videoFilePath);
        localThumb = thumbPath;
        this.duration = duration;
        this.videoFileLength = videoFileLength;
    }

    public int getDuration() {
        return duration;
    }

    public long getVideoFileLength() {
        return videoFileLength;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public void setLocalThumb(String localThumb) {
        this.localThumb = localThumb;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * In this stub the status comes only from whether the local thumbnail file exists, so it is
     * only ever SUCCESSED or FAILED, never pending or downloading.
     */
    public EMDownloadStatus thumbnailDownloadStatus() {
        return localThumb != null && new File(localThumb).exists() ? EMDownloadStatus.SUCCESSED : EMDownloadStatus.FAILED;
    }
}
