/*
 * Shows a picture message as a thumbnail in the bubble. A tap shows the full picture in a
 * full-screen black dialog that closes when touched. Both go through source, which prefers a local
 * file and otherwise a server url, and asks for the thumbnail url only for the bubble.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

import java.io.File;

/** Picture message: a thumbnail in the bubble, the whole picture on a tap. */
public class EaseChatRowImage extends EaseChatRowDefault {
    private ImageView imageView;

    public EaseChatRowImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onCreateContent(ViewGroup bubble) {
        imageView = new ImageView(context);
        // With adjustViewBounds, the view keeps the picture's aspect ratio while staying between
        // 60 and 140 dp wide and 60 and 180 dp tall.
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(dp(140));
        imageView.setMaxHeight(dp(180));
        imageView.setMinimumWidth(dp(60));
        imageView.setMinimumHeight(dp(60));
        bubble.addView(imageView);
    }

    @Override
    protected void onSetUpView() {
        Glide.with(context).load(source((EMImageMessageBody) message.getBody(), true)).into(imageView);
    }

    /** The local file when there is one, else the thumbnail (or the picture) on the server. */
    static Object source(EMImageMessageBody body, boolean thumb) {
        String local = body.getLocalUrl();
        if (local != null && new File(local).exists()) return new File(local);
        String url = thumb ? body.getThumbnailUrl() : null;
        // A missing or empty thumbnail url falls back to the full remote url. With thumb false,
        // the remote url is used whenever no local file exists.
        return url != null && url.length() > 0 ? url : body.getRemoteUrl();
    }

    @Override
    protected void onBubbleClick() {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView big = new ImageView(context);
        big.setBackgroundColor(Color.BLACK);
        big.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(big);
        Glide.with(context).load(source((EMImageMessageBody) message.getBody(), false)).into(big);
        dialog.show();
    }
}
