/*
 * Feeds the messages of one conversation to a ListView. refresh copies the messages into an array,
 * getItemViewType sorts each one into a view type, and getView builds or recycles a row through a
 * presenter. A custom row provider, if set, is asked first for each message, both for its view
 * type and for its presenter. Messages the provider does not claim fall back to the built-in kinds
 * and BuiltInPresenter. ListView reads getViewTypeCount when the adapter is attached, so the
 * provider belongs set before that.
 */
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatMessageList.MessageListItemClickListener;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowBigExpression;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowFile;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowImage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowLocation;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVideo;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVoice;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

import java.util.List;

/**
 * The messages of one conversation. View types: the built-in kinds (text, image, video, voice,
 * file, location, big expression), each sent and received, then the custom provider's types.
 */
public class EaseMessageAdapter extends BaseAdapter {
    /**
     * Kinds run from 0 to 6 with no gaps, because getItemViewType turns each kind into two view
     * types: kind*2 for received and kind*2+1 for sent.
     */
    private static final int KIND_TXT = 0, KIND_IMAGE = 1, KIND_VIDEO = 2, KIND_VOICE = 3, KIND_FILE = 4,
            KIND_LOCATION = 5, KIND_BIG_EXPRESSION = 6;
    /**
     * Seven kinds times two directions, so view types 0 to 13 are built in and custom types start
     * at 14.
     */
    private static final int BUILT_IN_TYPES = 14;

    private final Context context;
    private final EMConversation conversation;
    /**
     * Starts empty, so getCount is 0 until the first refresh; each refresh replaces the array
     * rather than editing it.
     */
    private EMMessage[] messages = new EMMessage[0];
    private EaseCustomChatRowProvider customRowProvider;
    private MessageListItemClickListener itemClickListener;

    public EaseMessageAdapter(Context context, EMConversation conversation) {
        this.context = context;
        this.conversation = conversation;
    }

    public void setCustomChatRowProvider(EaseCustomChatRowProvider provider) {
        customRowProvider = provider;
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Takes the conversation's messages again and redraws. */
    public void refresh() {
        List<EMMessage> all = conversation.getAllMessages();
        // An array snapshot keeps the count and positions fixed between refreshes, even if the
        // conversation's own list changes in the meantime.
        messages = all.toArray(new EMMessage[0]);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.length;
    }

    @Override
    public EMMessage getItem(int position) {
        // Returns null for a position out of range instead of throwing.
        return position >= 0 && position < messages.length ? messages[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // At least one slot is kept after the built-in types, even with no provider or a provider
        // that reports zero types; e.g. a provider with 3 types gives 14 + 3 = 17.
        return BUILT_IN_TYPES + (customRowProvider != null ? Math.max(customRowProvider.getCustomChatRowTypeCount(), 1) : 1);
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage message = getItem(position);
        if (customRowProvider != null) {
            // A positive custom type means the provider claims the message; 0 or less falls
            // through to the built-in types.
            int custom = customRowProvider.getCustomChatRowType(message);
            if (custom > 0) {
                // Custom type 1 maps to 14 and 2 maps to 15, which places them after the built-in
                // range.
                return BUILT_IN_TYPES + custom - 1;
            }
        }
        // E.g. a sent image gives 1*2+1 = 3, and a received location gives 5*2+0 = 10.
        return kind(message) * 2 + (message.direct() == EMMessage.Direct.SEND ? 1 : 0);
    }

    private static int kind(EMMessage message) {
        switch (message.getType()) {
            case IMAGE: return KIND_IMAGE;
            case VIDEO: return KIND_VIDEO;
            case VOICE: return KIND_VOICE;
            case FILE: return KIND_FILE;
            case LOCATION: return KIND_LOCATION;
            default:
                // Text and any type not listed above land here; a text carrying the big-expression
                // flag gets its own kind.
                return message.getBooleanAttribute("em_is_big_expression", false) ? KIND_BIG_EXPRESSION : KIND_TXT;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EMMessage message = getItem(position);
        // A new presenter is made on every call; the provider may return null to leave the message
        // to the built-in rows.
        EaseChatRowPresenter presenter = customRowProvider != null ? customRowProvider.getCustomChatRow(message, position, this) : null;
        if (presenter == null) {
            presenter = new BuiltInPresenter();
        }
        // a row is reused only for a message that the same kind of presenter draws
        if (convertView == null || convertView.getTag() == null || convertView.getTag().getClass() != presenter.getClass()) {
            // ListView only hands back a row of the same view type, so the class check mainly
            // keeps custom rows and built-in rows apart.
            convertView = presenter.createChatRow(context, message, position, this);
            convertView.setTag(presenter);
        } else {
            // On reuse, the presenter stored with the row is kept, since the row's views belong to
            // it; the one just made is dropped.
            presenter = (EaseChatRowPresenter) convertView.getTag();
        }
        // Runs for new and recycled rows alike, binding this message, its position and the current
        // click listener.
        presenter.setup(message, position, itemClickListener);
        return convertView;
    }

    /** Presenter of the built-in rows. */
    static class BuiltInPresenter extends EaseChatRowPresenter {
        @Override
        protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
            // Uses the same kind() as getItemViewType, so the row class matches the view type
            // ListView recycles it under.
            switch (kind(message)) {
                case KIND_IMAGE: return new EaseChatRowImage(cxt, message, position, adapter);
                case KIND_VIDEO: return new EaseChatRowVideo(cxt, message, position, adapter);
                case KIND_VOICE: return new EaseChatRowVoice(cxt, message, position, adapter);
                case KIND_FILE: return new EaseChatRowFile(cxt, message, position, adapter);
                case KIND_LOCATION: return new EaseChatRowLocation(cxt, message, position, adapter);
                case KIND_BIG_EXPRESSION: return new EaseChatRowBigExpression(cxt, message, position, adapter);
                default: return new EaseChatRowText(cxt, message, position, adapter);
            }
        }
    }
}
