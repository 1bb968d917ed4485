/*
 * A ListView that shows conversations through an EaseConversationAdapter made in init; refresh
 * only notifies that adapter, so changes must be made to the same list passed to init.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.adapter.EaseConversationAdapter;

import java.util.List;

/** The list of conversations of the message tab. */
public class EaseConversationList extends ListView {
    protected EaseConversationAdapter adapter;

    public EaseConversationList(Context context) {
        this(context, null);
    }

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the given list; refresh() redraws it after it changed. */
    public void init(List<EMConversation> conversationList) {
        adapter = new EaseConversationAdapter(getContext(), conversationList);
        setAdapter(adapter);
    }

    /**
     * Fails before init, since the adapter is still null then; refresh checks for that case
     * instead.
     */
    public EMConversation getItem(int position) {
        return adapter.getItem(position);
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
