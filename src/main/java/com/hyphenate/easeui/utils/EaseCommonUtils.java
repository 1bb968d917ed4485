package com.hyphenate.easeui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;

import java.text.Collator;
import java.util.Locale;

public class EaseCommonUtils {
    /** the first GB2312 hanzi read with each initial below, in pinyin order */
    private static final String PINYIN_BOUNDS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final String PINYIN_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /**
     * true when a network is up
     */
    public static boolean isNetWorkConnected(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable() && info.isConnected();
            }
        }
        return false;
    }

    /**
     * The text shown for a message in lists and notifications: the text itself for text messages
     * (still as sent, i.e. encrypted), a bracketed kind for the others.
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        String digest;
        switch (message.getType()) {
            case TXT:
                if (message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_BIG_EXPRESSION, false)) {
                    digest = context.getString(R.string.ease_digest_expression);
                } else {
                    digest = ((EMTextMessageBody) message.getBody()).getMessage();
                }
                break;
            case IMAGE:
                digest = context.getString(R.string.ease_digest_picture);
                break;
            case VOICE:
                digest = context.getString(R.string.ease_digest_voice);
                break;
            case VIDEO:
                digest = context.getString(R.string.ease_digest_video);
                break;
            case LOCATION:
                digest = context.getString(R.string.ease_digest_location);
                break;
            case FILE:
                digest = context.getString(R.string.ease_digest_file);
                break;
            default:
                digest = "";
        }
        return digest;
    }

    /**
     * chat type of the "chatType" extras (1 single, 2 group, 3 room) to the SDK's conversation type
     */
    public static EMConversation.EMConversationType getConversationType(int chatType) {
        if (chatType == EaseConstant.CHATTYPE_SINGLE) {
            return EMConversation.EMConversationType.Chat;
        } else if (chatType == EaseConstant.CHATTYPE_GROUP) {
            return EMConversation.EMConversationType.GroupChat;
        } else {
            return EMConversation.EMConversationType.ChatRoom;
        }
    }

    /**
     * Sets the user's initialLetter from the first character of the nickname (else the user
     * name): a Latin letter in upper case, the pinyin initial of a Chinese character, "#" for
     * anything else.
     */
    public static void setUserInitialLetter(EaseUser user) {
        String name = !TextUtils.isEmpty(user.getNickname()) ? user.getNickname().trim() : user.getUsername();
        user.setInitialLetter(getInitialLetter(name));
    }

    static String getInitialLetter(String name) {
        final String DefaultLetter = "#";
        if (TextUtils.isEmpty(name)) {
            return DefaultLetter;
        }
        char c = name.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(c).toUpperCase(Locale.ROOT);
        }
        if (c >= '\u4e00' && c <= '\u9fa5') {
            Collator collator = Collator.getInstance(Locale.CHINA);
            String s = String.valueOf(c);
            for (int i = PINYIN_BOUNDS.length() - 1; i >= 0; i--) {
                if (collator.compare(s, PINYIN_BOUNDS.substring(i, i + 1)) >= 0) {
                    return String.valueOf(PINYIN_LETTERS.charAt(i));
                }
            }
        }
        return DefaultLetter;
    }
}
