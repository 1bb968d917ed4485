/*
 * Inflates its row layout into itself and fills the icon and name from the contactItemImage and
 * contactItemName XML attributes. The unread badge view is only looked up here; subclasses show
 * and hide it.
 */
package com.hyphenate.chatuidemo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorromex.lapu.R;

/**
 * An entry row at the top of the contact list: icon and name (attributes contactItemImage and
 * contactItemName).
 */
public class ContactItemView extends LinearLayout {
    /**
     * Protected so subclasses can drive the badge; nothing here changes it.
     */
    protected TextView unreadMsgView;

    public ContactItemView(Context context) {
        // With null attrs the styled lookup yields defaults, so the name text is null and the
        // layout's own icon stays.
        this(context, null);
    }

    public ContactItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.em_widget_contact_item, this);
        ImageView avatar = findViewById(R.id.avatar);
        TextView name = findViewById(R.id.name);
        unreadMsgView = findViewById(R.id.unread_msg_number);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ContactItemView);
        String text = ta.getString(R.styleable.ContactItemView_contactItemName);
        int image = ta.getResourceId(R.styleable.ContactItemView_contactItemImage, 0);
        // The TypedArray is recycled right after both values are read and before they are used.
        ta.recycle();
        name.setText(text);
        // A resource id of 0 means the attribute was absent, so the layout's icon is kept.
        if (image != 0) {
            avatar.setImageResource(image);
        }
    }
}
