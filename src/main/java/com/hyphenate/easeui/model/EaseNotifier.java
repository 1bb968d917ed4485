/*
 * Posts one status bar notification for incoming messages and plays vibration and the default
 * notification tone. onNewMsg checks the settings provider first. sendNotification then raises the
 * shared counters and reposts the notification under one fixed id, so it replaces itself and reads
 * as a running total of senders and messages. vibrateAndPlayTone rings at most once a second.
 * reset zeroes the counters and removes the notification, so the totals start again.
 */
package com.hyphenate.easeui.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseSharedUtils;

import java.util.HashSet;

/**
 * New-message notifications: one status bar notification that counts messages and senders,
 * plus vibration and the notification tone, as the settings provider allows.
 */
public class EaseNotifier {
    /**
     * Notification channel, created in the constructor on Android 8 (API 26) and later, where
     * every notification must name a channel.
     */
    protected static final String CHANNEL_ID = "chat_message";
    /**
     * A fixed id, so each new message replaces the same notification instead of adding one; it is
     * also the request code of the PendingIntent.
     */
    protected static final int NOTIFY_ID = 365;
    /**
     * Off and on times in ms for Vibrator.vibrate: wait 0, buzz 180, pause 80, buzz 120; played
     * once, because the repeat index passed is -1.
     */
    protected static final long[] VIBRATION_PATTERN = new long[]{0, 180, 80, 120};

    protected Context appContext;
    protected NotificationManager notificationManager;
    /**
     * Distinct senders since the last reset; a sender who writes again is counted once.
     */
    protected HashSet<String> fromUsers = new HashSet<>();
    /**
     * Messages since the last reset; together with fromUsers it builds the notification text.
     */
    protected int notificationNum = 0;
    /**
     * Time of the last ring attempt, used by the one-second throttle.
     */
    protected long lastNotifyTime;
    /**
     * Created on first use and then kept, so a tone that is still playing can be detected and not
     * started again.
     */
    protected Ringtone ringtone;
    protected AudioManager audioManager;
    protected Vibrator vibrator;

    public EaseNotifier(Context context) {
        appContext = context.getApplicationContext();
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    appContext.getString(R.string.ease_notify_channel), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Clears the counts and removes the notification (a screen of the app came to the front).
     */
    public void reset() {
        notificationNum = 0;
        fromUsers.clear();
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
    }

    /**
     * A message came in: notify (if allowed) and ring or vibrate.
     */
    public synchronized void onNewMsg(EMMessage message) {
        EaseUI.EaseSettingsProvider settings = EaseUI.getInstance().getSettingsProvider();
        // With no settings provider, every message is allowed.
        if (settings != null && !settings.isMsgNotifyAllowed(message)) {
            return;
        }
        sendNotification(message);
        vibrateAndPlayTone(message);
    }

    protected void sendNotification(EMMessage message) {
        String username = message.getFrom();
        notificationNum++;
        fromUsers.add(username);
        // Tapping opens the app's launcher activity; when the package has none, an empty Intent is
        // used instead.
        Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        if (launch == null) {
            launch = new Intent();
        }
        // FLAG_IMMUTABLE exists from API 23; FLAG_UPDATE_CURRENT lets the existing PendingIntent
        // with the same request code take the new intent.
        int flags = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, NOTIFY_ID, launch, flags | PendingIntent.FLAG_UPDATE_CURRENT);
        String title = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
        // Sender count first, then message count: e.g. 3 messages from 2 users pass 2 and 3.
        String content = appContext.getString(R.string.ease_notify_content, fromUsers.size(), notificationNum);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(appContext.getApplicationInfo().icon != 0 ? appContext.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Reposting under NOTIFY_ID updates the shown notification in place.
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * Vibrates and plays the notification tone for a new message, at most once a second, unless
     * the user switched them off, or the message is in a group whose ring was switched off.
     */
    public void vibrateAndPlayTone(EMMessage message) {
        // Only group messages are checked against the per-user, per-group ring switch; a null
        // message skips this check.
        if (message != null && message.getChatType() == EMMessage.ChatType.GroupChat
                && !EaseSharedUtils.isEnableMsgRing(appContext, EMClient.getInstance().getCurrentUser(), message.getTo())) {
            return;
        }
        // E.g. after a ring at 5000 ms, a message at 5600 stays silent and one at 6100 rings.
        if (System.currentTimeMillis() - lastNotifyTime < 1000) {
            return;
        }
        // The time is stamped before the silent-mode check, so a message arriving in silent mode
        // also starts a new one-second window.
        lastNotifyTime = System.currentTimeMillis();
        EaseUI.EaseSettingsProvider settings = EaseUI.getInstance().getSettingsProvider();
        // Silent ringer mode stops both vibration and tone.
        if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            return;
        }
        if ((settings == null || settings.isMsgVibrateAllowed(message)) && vibrator != null) {
            vibrator.vibrate(VIBRATION_PATTERN, -1);
        }
        if (settings == null || settings.isMsgSoundAllowed(message)) {
            if (ringtone == null) {
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                ringtone = RingtoneManager.getRingtone(appContext, uri);
            }
            // A tone that is already playing is left to finish rather than restarted.
            if (ringtone != null && !ringtone.isPlaying()) {
                ringtone.play();
            }
        }
    }
}
