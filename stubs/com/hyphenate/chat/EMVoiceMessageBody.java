// Stand-in for the Hyphenate (Easemob) chat service SDK: voice message body (length in seconds).
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    public EMVoiceMessageBody(File voiceFile, int duration) {
        super(voiceFile.getAbsolutePath());
        length = duration;
    }

    public int getLength() {
        return length;
    }
}
