/*
 * Shows a voice message as its length followed by two quote marks, with a speaker icon, and plays
 * its local file through one MediaPlayer shared by all voice rows. The static player and
 * playingMsgId record what is playing. A tap on the playing message stops it; a tap on another
 * message stops the current one and starts the new one.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.R;

import java.io.File;

/** Voice message: its length; a tap plays it, a second tap stops it. */
public class EaseChatRowVoice extends EaseChatRowDefault {
    /** One voice plays at a time. */
    private static MediaPlayer player;
    private static String playingMsgId;
    private TextView lengthView;

    public EaseChatRowVoice(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onCreateContent(ViewGroup bubble) {
        lengthView = new TextView(context);
        lengthView.setTextSize(15);
        lengthView.setTextColor(Color.BLACK);
        lengthView.setGravity(Gravity.CENTER_VERTICAL);
        lengthView.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_lock_silent_mode_off, 0, 0, 0);
        bubble.addView(lengthView);
    }

    @Override
    protected void onSetUpView() {
        int len = ((EMVoiceMessageBody) message.getBody()).getLength();
        lengthView.setText(len + "''");
        // Width grows 4 dp per unit of length from 60 dp and stops at 200 dp. A length of 10 gives
        // 100 dp, and 35 or more gives 200 dp.
        lengthView.setMinWidth(dp(Math.min(60 + len * 4, 200)));
    }

    @Override
    protected void onBubbleClick() {
        // This must be read before stop, because stop clears playingMsgId.
        boolean same = message.getMsgId().equals(playingMsgId);
        stop();
        if (same) return;
        String path = ((EMVoiceMessageBody) message.getBody()).getLocalUrl();
        if (path == null || !new File(path).exists()) {
            Toast.makeText(context, R.string.ease_file_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            // When playback ends, the player is released and the id cleared, so the next tap on
            // this message starts it again instead of stopping it.
            player.setOnCompletionListener(mp -> stop());
            player.prepare();
            player.start();
            playingMsgId = message.getMsgId();
        } catch (Exception e) {
            // If the file cannot be set or prepared, the half-built player is released and nothing
            // is shown to the user.
            stop();
        }
    }

    /** Stops the voice playing, if any. */
    public static void stop() {
        if (player != null) {
            try {
                // stop can throw IllegalStateException when the player is in a state that cannot
                // stop. It is ignored so that release still runs.
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
        playingMsgId = null;
    }
}
