package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;

import java.util.Map;

/**
 * Entry of the chat UI kit: holds the notifier and the providers the app plugs in (user profiles,
 * emojicons, notification settings). DemoHelper initialises it after the SDK.
 */
public final class EaseUI {
    private static EaseUI instance = null;

    private Context appContext = null;
    private EaseNotifier notifier = null;
    private EaseUserProfileProvider userProvider;
    private EaseEmojiconInfoProvider emojiconInfoProvider;
    private EaseSettingsProvider settingsProvider;

    private EaseUI() {
    }

    public synchronized static EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }

    /**
     * Keeps the application context and creates the notifier.
     */
    public synchronized boolean init(Context context) {
        appContext = context.getApplicationContext();
        notifier = new EaseNotifier(appContext);
        return true;
    }

    public Context getContext() {
        return appContext;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    public EaseEmojiconInfoProvider getEmojiconInfoProvider() {
        return emojiconInfoProvider;
    }

    public void setEmojiconInfoProvider(EaseEmojiconInfoProvider emojiconInfoProvider) {
        this.emojiconInfoProvider = emojiconInfoProvider;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public void setSettingsProvider(EaseSettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    /**
     * Gives the profile of a user for avatars and nicknames; null when the user is unknown.
     */
    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    /**
     * Finds emojicons: big expressions by the identity code a message carries, and the mapping
     * of emoji text to icons (the app returns null: no text emojis of its own).
     */
    public interface EaseEmojiconInfoProvider {
        EaseEmojicon getEmojiconInfo(String emojiconIdentityCode);

        Map<String, Object> getTextEmojiconMapping();
    }

    /**
     * The user's notification switches, asked for each new message.
     */
    public interface EaseSettingsProvider {
        boolean isMsgNotifyAllowed(EMMessage message);

        boolean isMsgSoundAllowed(EMMessage message);

        boolean isMsgVibrateAllowed(EMMessage message);
    }
}
