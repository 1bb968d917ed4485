/*
 * Shows the chat SDK's conversations in the kit's list widget and keeps that list current. The
 * connection and message listeners post their work to a main-thread handler, which then hides or
 * shows the error banner or calls refresh. refresh refills the same conversationList object that
 * setUpView gave the widget, then tells the widget to redraw and a hosting MainActivity to update
 * its badge. The connection listener is registered in setUpView and removed in onDestroy; the
 * message listener is active only from onResume to onPause.
 */
package com.hyphenate.chatuidemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.Mine.equipment.ManyDevLoginActivity;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseConversationList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The message tab (the app's version of the kit's conversation list): a header with search and
 * "+", a banner while the chat server is unreachable, the multi-device row, and the
 * conversations that have messages, pinned ones ("toTop") first, then the newest first.
 */
public class MyEaseConversationListFragment extends Fragment implements View.OnClickListener {
    protected EaseConversationList conversationListView;
    /**
     * The one list handed to the widget in setUpView; it is cleared and refilled in place rather
     * than replaced, so the widget keeps seeing current data.
     */
    protected List<EMConversation> conversationList = new ArrayList<>();
    protected ViewGroup errorItemContainer;
    protected View iv_btn_add;
    protected View rl_many_dev_login;

    /**
     * Bound to the main looper, so posted listener callbacks change views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
            // Hides the banner once the connection is back.
            handler.post(() -> onConnectionConnected());
        }

        @Override
        public void onDisconnected(int error) {
            handler.post(() -> onConnectionDisconnected());
        }
    };

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // New messages and recalled messages both change what the list shows, so each one
            // posts a full refresh.
            handler.post(() -> refresh());
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
            handler.post(() -> refresh());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because setUpView uses conversationListView, which initView
        // looks up.
        initView();
        setUpView();
    }

    protected void initView() {
        // Non-null here because this runs from onViewCreated, after onCreateView returned the
        // view.
        View view = getView();
        conversationListView = view.findViewById(R.id.list);
        errorItemContainer = view.findViewById(R.id.fl_error_item);
        iv_btn_add = view.findViewById(R.id.iv_btn_add);
        rl_many_dev_login = view.findViewById(R.id.rl_many_dev_login);
        iv_btn_add.setOnClickListener(this);
        rl_many_dev_login.setOnClickListener(this);
        // All three clickable views share onClick, which tells them apart by id.
        view.findViewById(R.id.ease_search_bar).setOnClickListener(this);
    }

    protected void setUpView() {
        conversationList.clear();
        conversationList.addAll(loadConversationList());
        // init receives the list object itself, so later clear, addAll and a widget refresh are
        // enough to update the screen.
        conversationListView.init(conversationList);
        // Removed again in onDestroy.
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches up on messages that arrived while paused, when no message listener was
        // registered.
        refresh();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().removeConnectionListener(connectionListener);
        // Drops callbacks still queued so that none of them runs after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ease_search_bar) {
            toSearch();
        } else if (id == R.id.iv_btn_add) {
            toAdd();
        } else if (id == R.id.rl_many_dev_login) {
            // the row tells of a login on another device: the device list
            startActivity(new Intent(getActivity(), ManyDevLoginActivity.class));
        }
    }

    /** The search bar was tapped. */
    public void toSearch() {
    }

    /** The "+" button was tapped. */
    public void toAdd() {
    }

    /**
     * Reached on the main thread through the handler post.
     */
    protected void onConnectionConnected() {
        errorItemContainer.setVisibility(View.GONE);
    }

    protected void onConnectionDisconnected() {
        errorItemContainer.setVisibility(View.VISIBLE);
    }

    /** Loads the conversations again and redraws the list; the message tab's unread badge follows. */
    public void refresh() {
        // refresh is public and can be called before onViewCreated; until initView has run there
        // is no widget to update.
        if (conversationListView == null) {
            return;
        }
        conversationList.clear();
        conversationList.addAll(loadConversationList());
        // Redraws from the refilled list.
        conversationListView.refresh();
        // The badge update only happens when the host is MainActivity; any other host is left
        // alone.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).refreshUIWithMessage();
        }
    }

    /** Conversations with messages: pinned first, each part newest first. */
    protected List<EMConversation> loadConversationList() {
        List<EMConversation> list = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Conversations without a last message are dropped, which also keeps the comparator
            // below from calling getMsgTime on null.
            if (conversation.getLastMessage() != null) {
                list.add(conversation);
            }
        }
        Collections.sort(list, (a, b) -> {
            // A conversation is pinned only when its ext field is exactly "toTop"; calling equals
            // on the literal handles a null ext field.
            boolean topA = "toTop".equals(a.getExtField()), topB = "toTop".equals(b.getExtField());
            if (topA != topB) {
                // A pinned conversation sorts before an unpinned one, whatever their times.
                return topA ? -1 : 1;
            }
            // Comparing b before a gives descending time: a message at 2000 ms sorts ahead of one
            // at 1000 ms.
            return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
        });
        return list;
    }
}
