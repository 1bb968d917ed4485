package com.hyphenate.chatuidemo.im_message_vo.message_generator;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.dorromex.lapu.util.AccountUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The output is HTML markup with a font tag around each name, so it must be rendered as HTML, not
 * as plain text.
 */
public class SystemInfoGenerator {
    /**
     * Reads the JSON user list from the "content" attribute. The first entry is the one named
     * before 邀请. Any exception, such as a missing attribute or bad JSON, returns whatever was
     * built so far, which may be an empty string.
     */
    public static String getGroupInviteSystemInfo(EMMessage message) {
        StringBuilder sb = new StringBuilder();
        try {
            String content = message.getStringAttribute("content");
            message.getIntAttribute("action");// 获取 action
            Type listType = new TypeToken<List<EaseUser>>() {
            }.getType();
            List<EaseUser> users = new Gson().fromJson(content, listType);
            if (users != null && users.size() > 0) {
                EaseUser firstUser = users.get(0);
                // The current account's own name shows in orange, as 我 first or as 您 later.
                // Everyone else shows in blue.
                if (firstUser.getNickname().trim().equals(AccountUtils.getUser().getNickname().trim())) {
                    firstUser.setNickname("我");
                    sb.append("<font color=\"#FF8C2E\">" + firstUser.getNickname().trim() + "</font>");
                    sb.append("邀请");
                } else {
                    sb.append("<font color=\"#5592D9\">" + firstUser.getNickname().trim() + "</font>");
                    sb.append("邀请");
                }

                // Names after the first are separated by 、, except the last one. [A, B, C] gives
                // A邀请B、C加入了群聊, and a one-entry list gives A邀请加入了群聊.
                for (int i = 1; i < users.size(); i++) {
                    String userNickName = users.get(i).getNickname().trim();
                    if (i != users.size() - 1) {
                        if (userNickName.equals(AccountUtils.getUser().getNickname().trim())) {
                            sb.append("<font color=\"#FF8C2E\">" + "您、" + "</font>");
                        } else {
                            sb.append("<font color=\"#5592D9\">" + users.get(i).getNickname().trim() + "</font>");
                            sb.append("、");
                        }
                    } else {
                        if (userNickName.equals(AccountUtils.getUser().getNickname().trim())) {
                            sb.append("<font color=\"#FF8C2E\">" + "您" + "</font>");
                        } else {
                            sb.append("<font color=\"#5592D9\">" + users.get(i).getNickname().trim() + "</font>");
                        }
                    }
                }
                sb.append("加入了群聊");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Colors characters from start up to end, with end excluded, and returns the same object it
     * was given.
     */
    public static SpannableString setColor(SpannableString style, int color, int start, int end) {
        style.setSpan(new ForegroundColorSpan(color), start, end, android.text.Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return style;
    }
}
