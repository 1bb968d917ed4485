/*
 * Fills CallActivity's two hooks for video: makeCall places a video call through the SDK call
 * manager, and recordFlag gives "is_video_call".
 */
package com.hyphenate.chatuidemo.ui;

import com.hyphenate.chat.EMClient;

/**
 * video call screen
 */
public class VideoCallActivity extends CallActivity {
    @Override
    protected void makeCall(String username) throws Exception {
        EMClient.getInstance().callManager().makeVideoCall(username);
    }

    @Override
    protected String recordFlag() {
        return "is_video_call";
    }
}
