// Stand-in for the Hyphenate (Easemob) chat service SDK: plain file message body.
package com.hyphenate.chat;

import java.io.File;

public class EMNormalFileMessageBody extends EMFileMessageBody {
    private long fileSize;

    public EMNormalFileMessageBody(File file) {
        super(file.getAbsolutePath());
        fileSize = file.length();
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileLength(long length) {
        fileSize = length;
    }
}
