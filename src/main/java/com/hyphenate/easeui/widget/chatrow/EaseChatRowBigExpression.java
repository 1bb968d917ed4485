/*
 * Shows a sticker as a 100 dp square picture in a bubble whose background is removed. The picture
 * source comes from the app's emojicon provider, looked up by the message's expression id. When
 * there is no provider, no entry or no big icon path, the id itself is used.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseEmojicon;

/** Big expression (sticker): the picture named by the message's expression id. */
public class EaseChatRowBigExpression extends EaseChatRowDefault {
    private ImageView imageView;

    public EaseChatRowBigExpression(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onCreateContent(ViewGroup bubble) {
        bubble.setBackground(null);
        imageView = new ImageView(context);
        bubble.addView(imageView, new ViewGroup.LayoutParams(dp(100), dp(100)));
    }

    @Override
    protected void onSetUpView() {
        // A message without this attribute gives an empty id, which is passed to the provider and,
        // failing that, to Glide as the source.
        String id = message.getStringAttribute("em_expression_id", "");
        EaseEmojicon emojicon = null;
        EaseUI.EaseEmojiconInfoProvider provider = EaseUI.getInstance().getEmojiconInfoProvider();
        if (provider != null) {
            emojicon = provider.getEmojiconInfo(id);
        }
        // the id of the app's stickers is the picture's url itself
        String src = emojicon != null && emojicon.getBigIconPath() != null ? emojicon.getBigIconPath() : id;
        Glide.with(context).load(src).into(imageView);
    }
}
