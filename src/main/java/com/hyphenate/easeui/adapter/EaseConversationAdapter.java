/*
 * Binds conversation rows from a list the caller owns and refills; the adapter keeps that same
 * list object and reads it by position on each bind. One-to-one chats take avatar and nickname
 * from the kit's user helpers. Every other type reads the group name and avatar from the cached
 * JSON that DemoHelper returns, falling back to the SDK's group name and then to the id. The
 * preview text, time and unread badge come from the conversation's last message and its unread
 * count.
 */
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.util.DateUtils;

import org.json.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * Rows of the conversation list: avatar and name (contact, or the cached group), the last
 * message, its time, the unread count, "@me" for groups, and a grey background when pinned.
 */
public class EaseConversationAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list object itself; refilling it and notifying the adapter is enough to update
     * the rows.
     */
    private final List<EMConversation> conversationList;

    public EaseConversationAdapter(Context context, List<EMConversation> conversationList) {
        this.context = context;
        this.conversationList = conversationList;
    }

    @Override
    public int getCount() {
        return conversationList.size();
    }

    @Override
    public EMConversation getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position < conversationList.size() ? conversationList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ease_row_chat_history, parent, false);
        }
        EMConversation conversation = getItem(position);
        String id = conversation.conversationId();
        ImageView avatar = convertView.findViewById(R.id.avatar);
        TextView name = convertView.findViewById(R.id.name);
        TextView unread = convertView.findViewById(R.id.unread_msg_number);
        TextView message = convertView.findViewById(R.id.message);
        TextView time = convertView.findViewById(R.id.time);
        TextView mentioned = convertView.findViewById(R.id.mentioned);

        // Pinned rows get a light grey background; other rows are set transparent so a recycled
        // pinned row does not keep its grey.
        convertView.setBackgroundColor("toTop".equals(conversation.getExtField()) ? Color.rgb(0xF3, 0xF3, 0xF3) : Color.TRANSPARENT);
        // Chat is the one-to-one type; every other type goes through the group branch.
        if (conversation.getType() == EMConversation.EMConversationType.Chat) {
            EaseUserUtils.setUserAvatar(context, id, avatar);
            EaseUserUtils.setUserNick(id, name);
            mentioned.setVisibility(View.GONE);
        } else {
            String groupName = null, groupAvatar = null;
            try {
                // Cached groups keyed by conversation id, each entry holding CACHGROUPNAME and
                // CACHGROUPAVATAR.
                JSONObject groups = DemoHelper.getUserConnectGroupJson();
                if (groups != null && groups.has(id)) {
                    JSONObject group = groups.getJSONObject(id);
                    // The null fallback makes a missing key give null rather than an empty string.
                    groupName = group.optString("CACHGROUPNAME", null);
                    groupAvatar = group.optString("CACHGROUPAVATAR", null);
                }
            } catch (Exception e) {
                // A malformed cache only loses the cached values; the fallbacks below still name
                // the row.
                e.printStackTrace();
            }
            // With no usable cached name, the SDK's group name is used, or the raw id when the SDK
            // has no such group.
            if (TextUtils.isEmpty(groupName)) {
                EMGroup group = EMClient.getInstance().groupManager().getGroup(id);
                groupName = group != null ? group.getGroupName() : id;
            }
            name.setText(groupName);
            // An empty avatar is passed as null, so Glide shows the error drawable, which is the
            // default avatar.
            Glide.with(context).load(TextUtils.isEmpty(groupAvatar) ? null : groupAvatar)
                    .placeholder(R.drawable.ease_default_avatar).error(R.drawable.ease_default_avatar).into(avatar);
            // The @me marker shows only for GroupChat conversations where EaseAtMessageHelper
            // reports a mention; other non-Chat types hide it.
            mentioned.setVisibility(conversation.getType() == EMConversation.EMConversationType.GroupChat
                    && EaseAtMessageHelper.get().hasAtMeMsg(id) ? View.VISIBLE : View.GONE);
        }

        int unreadCount = conversation.getUnreadMsgCount();
        // The count text is capped: 5 shows "5", while 120 shows "99+".
        unread.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
        // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift.
        unread.setVisibility(unreadCount > 0 ? View.VISIBLE : View.INVISIBLE);

        EMMessage last = conversation.getLastMessage();
        if (last != null) {
            // Plain text messages use the row text helper; big expressions and all other types use
            // the kit's message digest.
            message.setText(last.getType() == EMMessage.Type.TXT
                    && !last.getBooleanAttribute("em_is_big_expression", false)
                    ? EaseChatRowText.getText(last) : EaseCommonUtils.getMessageDigest(last, context));
            time.setText(DateUtils.getTimestampString(new Date(last.getMsgTime())));
        } else {
            // Cleared so a recycled row shows no stale preview or time.
            message.setText("");
            time.setText("");
        }
        return convertView;
    }
}
