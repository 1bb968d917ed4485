/*
 * Shows a video message as a 120 by 160 dp dark frame holding its thumbnail, a centred play icon,
 * and the length in the bottom end corner. Binding loads the local thumbnail file if it exists and
 * the server thumbnail url otherwise. A tap hands the local file or remote url to openFile as
 * video.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.util.DateUtils;

import java.io.File;

/** Video message: its first frame with the length; a tap plays it. */
public class EaseChatRowVideo extends EaseChatRowDefault {
    private ImageView thumbView;
    private TextView lengthView;

    public EaseChatRowVideo(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onCreateContent(ViewGroup bubble) {
        FrameLayout frame = new FrameLayout(context);
        thumbView = new ImageView(context);
        // CENTER_CROP fills the whole frame with the thumbnail and cuts off what does not fit, so
        // every video shows the same frame size.
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbView.setBackgroundColor(Color.DKGRAY);
        frame.addView(thumbView, new FrameLayout.LayoutParams(dp(120), dp(160)));
        ImageView play = new ImageView(context);
        play.setImageResource(android.R.drawable.ic_media_play);
        frame.addView(play, new FrameLayout.LayoutParams(dp(40), dp(40), Gravity.CENTER));
        lengthView = new TextView(context);
        lengthView.setTextColor(Color.WHITE);
        lengthView.setTextSize(12);
        // -2 means wrap_content for both sides. The margins keep the length text 4 dp from the end
        // edge and 2 dp from the bottom.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END);
        lp.setMargins(0, 0, dp(4), dp(2));
        frame.addView(lengthView, lp);
        bubble.addView(frame);
    }

    @Override
    protected void onSetUpView() {
        EMVideoMessageBody body = (EMVideoMessageBody) message.getBody();
        String thumb = body.getLocalThumb();
        Object src = thumb != null && new File(thumb).exists() ? new File(thumb) : body.getThumbnailUrl();
        Glide.with(context).load(src).into(thumbView);
        // The length text is reset on every bind, so a reused row never keeps the previous video's
        // length.
        lengthView.setText(DateUtils.toTime(body.getDuration()));
    }

    @Override
    protected void onBubbleClick() {
        EMVideoMessageBody body = (EMVideoMessageBody) message.getBody();
        openFile(body.getLocalUrl(), body.getRemoteUrl(), "video/*");
    }
}
