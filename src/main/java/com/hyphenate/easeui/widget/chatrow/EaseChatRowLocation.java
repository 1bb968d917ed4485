/*
 * Shows a location message as its address with a location icon. A tap asks an installed map app to
 * show the place through a geo URI, and a toast appears if no app takes it.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;

/** Location message: the address; a tap shows the place in a map app. */
public class EaseChatRowLocation extends EaseChatRowDefault {
    private TextView addressView;

    public EaseChatRowLocation(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onCreateContent(ViewGroup bubble) {
        addressView = new TextView(context);
        addressView.setTextSize(15);
        addressView.setTextColor(Color.BLACK);
        addressView.setMaxWidth(dp(200));
        addressView.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_mylocation, 0, 0, 0);
        bubble.addView(addressView);
    }

    @Override
    protected void onSetUpView() {
        addressView.setText(((EMLocationMessageBody) message.getBody()).getAddress());
    }

    @Override
    protected void onBubbleClick() {
        EMLocationMessageBody body = (EMLocationMessageBody) message.getBody();
        // The address is URL-encoded into the query. Latitude 39.9, longitude 116.4 and address "A
        // St" give geo:39.9,116.4?q=A%20St.
        Uri uri = Uri.parse("geo:" + body.getLatitude() + "," + body.getLongitude() + "?q=" + Uri.encode(body.getAddress()));
        try {
            // startActivity throws when nothing handles the intent. Catching the exception turns
            // that case into the toast.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            Toast.makeText(context, R.string.ease_no_app_to_open, Toast.LENGTH_SHORT).show();
        }
    }
}
