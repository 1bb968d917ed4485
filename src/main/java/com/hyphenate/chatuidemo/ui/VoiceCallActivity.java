/*
 * Fills CallActivity's two hooks for voice: makeCall places a voice call through the SDK call
 * manager, and recordFlag gives "is_voice_call".
 */
package com.hyphenate.chatuidemo.ui;

import com.hyphenate.chat.EMClient;

/**
 * voice call screen
 */
public class VoiceCallActivity extends CallActivity {
    @Override
    protected void makeCall(String username) throws Exception {
        EMClient.getInstance().callManager().makeVoiceCall(username);
    }

    @Override
    protected String recordFlag() {
        return "is_voice_call";
    }
}
