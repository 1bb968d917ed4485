package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.EaseCompat;

import java.io.File;

/**
 * Base of the built-in rows: the sent or received frame (time, avatar, nickname, status) with
 * the row's own content put into the bubble.
 */
public abstract class EaseChatRowDefault extends EaseChatRow {

    public EaseChatRowDefault(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received : R.layout.ease_row_sent, this);
        onCreateContent((ViewGroup) findViewById(R.id.bubble));
    }

    /** Adds the row's own views to the bubble. */
    protected abstract void onCreateContent(ViewGroup bubble);

    @Override
    protected void onFindViewById() {
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        onSetUpView();
    }

    protected int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Opens a local file, or else the remote url, with whatever app views that type. */
    protected void openFile(String localPath, String remoteUrl, String mimeType) {
        Uri uri;
        if (localPath != null && new File(localPath).exists()) {
            uri = EaseCompat.getUriForFile(context, new File(localPath));
        } else if (remoteUrl != null && remoteUrl.length() > 0) {
            uri = Uri.parse(remoteUrl);
        } else {
            Toast.makeText(context, R.string.ease_file_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.ease_no_app_to_open, Toast.LENGTH_SHORT).show();
        }
    }
}
