/*
 * Runs one conversation screen on the Hyphenate chat client. onCreate reads the arguments;
 * onViewCreated calls initView and then setUpView, which sets the title, loads the first page,
 * wires the message list and forwards a message if one was asked for. Every kind of outgoing
 * content passes through sendMessage, which lets the helper add attributes, sets the group or room
 * type, attaches the sender's nickname and avatar, sends, and scrolls to the end. Incoming events
 * arrive only between onResume and onPause. mhandler carries results from worker threads and the
 * typing timeout back to the main thread.
 */
package com.dorromex.lapu.ui.main.message.chatfragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.login.LoginBean;
import com.dorromex.lapu.util.AccountUtils;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.RSAUtils;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVoice;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.PathUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The chat screen (the app's version of the kit's chat fragment): title bar, message list and
 * input menu of one conversation. Arguments: "userId" (user or group id), "chatType" (1 single,
 * 2 group, 3 room), "is_server" ("1" for customer service), "forward_msg_id" (a message to
 * forward into this chat on opening). The subclass plugs in through EaseChatFragmentHelper.
 */
public class MyEaseChatFragment extends Fragment implements EMMessageListener {

    /** What the chat screen asks of the app. */
    public interface EaseChatFragmentHelper {
        /** Set app attributes on a message before it is sent. */
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        /**
         * Called from the message list when a user's avatar is tapped; only runs when a helper is
         * set.
         */
        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        /** @return true when handled, false to let the row do its default (play, open, ...) */
        boolean onMessageBubbleClick(EMMessage message);

        /**
         * Called after contextMenuMessage has been set to the pressed message, so the helper can
         * read that field later.
         */
        void onMessageBubbleLongClick(EMMessage message);

        /** @return true when handled, false to let the chat screen do its default for the item */
        boolean onExtendMenuItemClick(int itemId, View view);

        /**
         * Asked once, in onMessageListInit; without a helper the list gets a null provider and
         * uses only its built-in rows.
         */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    /**
     * Request codes for startActivityForResult that onActivityResult switches on;
     * REQUEST_CODE_DING_MSG expects the text to send in the "msg" extra.
     */
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;
    protected static final int REQUEST_CODE_DING_MSG = 4;

    /** Extend-menu items of this screen: album picture, camera (answered by the helper), location. */
    protected static final int ITEM_PICTURE = 1;
    protected static final int ITEM_TAKE_PICTURE = 2;
    /**
     * Handled by MyItemClickListener, but registerExtendMenuItem does not register it, so it
     * appears only if a subclass registers it.
     */
    protected static final int ITEM_LOCATION = 3;

    /**
     * Messages per page, both for the first load and for each pull-down; a page shorter than this
     * is taken to mean the history is used up.
     */
    protected static final int PAGE_SIZE = 20;
    /** mhandler: the group came from the server, show its name. */
    private static final int MSG_GROUP_LOADED = 274;
    /**
     * mhandler code that puts the normal title back after the peer stops typing. TYPING_SHOW_TIME,
     * 5000 ms, is both how long the typing text stays and the minimum gap between typing notices
     * sent.
     */
    private static final int MSG_TYPING_END = 275;
    private static final int TYPING_SHOW_TIME = 5000;
    /**
     * CMD action that onTyping sends and onCmdMessageReceived matches; both ends must use the same
     * string.
     */
    private static final String ACTION_TYPING_BEGIN = "TypingBegin";

    protected Bundle fragmentArgs;
    /**
     * One of EaseConstant's chat types; the code also compares it directly with 2 for group and 3
     * for room.
     */
    protected int chatType;
    protected String toChatUsername;
    protected String is_server;
    protected String forward_msg_id;
    /**
     * Set in onCreateView. When true, loadMoreMessages asks the server for history before reading
     * the local store.
     */
    protected boolean isRoaming;

    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected ListView listView;
    protected EaseChatInputMenu inputMenu;
    protected View layout_jinyan;

    protected EMConversation conversation;
    protected EMGroup group;
    /** the current user's nickname in this group; sent with the messages when set */
    protected String groupNick;

    protected ClipboardManager clipboard;
    protected InputMethodManager inputManager;
    public ProgressDialog progressDialog;
    protected File cameraFile;
    /**
     * The last long-pressed message, kept so an action chosen afterwards knows its target.
     */
    protected EMMessage contextMenuMessage;
    protected MyItemClickListener extendMenuItemClickListener;
    protected EaseChatFragmentHelper chatFragmentHelper;

    /**
     * Becomes true at the end of onMessageListInit. onResume, the listener callbacks and
     * sendMessage skip refreshing until then, because messageList has not been initialised before
     * that point.
     */
    protected boolean isMessageListInited;
    /**
     * Cleared once a page comes back short or empty; after that, a pull-down only shows the "no
     * more" toast and does not touch the store.
     */
    protected boolean haveMoreData = true;
    /**
     * Time in ms of the last typing notice sent. It starts at 0, so the first keystroke always
     * qualifies.
     */
    private long lastTypingTime;
    /**
     * The normal title, which MSG_TYPING_END restores after the typing text.
     */
    private String title;

    /**
     * Bound to the main looper so worker threads (group fetch, roaming history) can hand view
     * updates to the main thread.
     */
    protected Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Before initView runs there is no title bar, so any message arriving then is ignored.
            if (titleBar == null) return;
            if (msg.what == MSG_GROUP_LOADED) {
                if (group != null) {
                    // Example: a group named Team with 12 members shows "Team(12)".
                    title = group.getGroupName() + "(" + group.getMemberCount() + ")";
                    titleBar.setTitle(title);
                }
            } else if (msg.what == MSG_TYPING_END) {
                titleBar.setTitle(title);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments an empty Bundle is used, so the reads below fall back to a single chat
        // and null strings.
        fragmentArgs = getArguments() != null ? getArguments() : new Bundle();
        chatType = fragmentArgs.getInt("chatType", EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = fragmentArgs.getString("userId");
        is_server = fragmentArgs.getString("is_server");
        forward_msg_id = fragmentArgs.getString("forward_msg_id");
        // Greenrobot EventBus throws if the same subscriber registers twice, so a repeated
        // onCreate is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The standard entry point means no roaming.
        return onCreateView(inflater, container, savedInstanceState, false);
    }

    /**
     * For hosts that want roaming. isRoaming is set here, before onViewCreated, because
     * loadMoreMessages reads it later.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean roaming) {
        isRoaming = roaming;
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first: setUpView uses the titleBar, messageList and inputMenu that it
        // looks up.
        initView();
        setUpView();
    }

    /** Whether the other side is told while this user types (single chats only). */
    protected boolean turnOnTyping() {
        // Off by default, so no typing notices are sent or shown unless a subclass returns true.
        return false;
    }

    protected void initView() {
        View view = getView();
        titleBar = view.findViewById(R.id.title_bar);
        messageList = view.findViewById(R.id.message_list);
        listView = messageList.getListView();
        layout_jinyan = view.findViewById(R.id.layout_jinyan);
        inputMenu = view.findViewById(R.id.input_menu);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        // Resizes the window for the soft keyboard so the input menu stays above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The listener has to exist before registerExtendMenuItem, which passes it to every item.
        extendMenuItemClickListener = new MyItemClickListener();
        registerExtendMenuItem();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
                sendBigExpressionMessage(emojicon.getName(), emojicon.getIdentityCode());
            }

            @Override
            public void onTyping(CharSequence s) {
                // Sends a notice only when typing is on, in a single chat, with non-empty text,
                // and more than 5000 ms after the previous notice. Example: after a notice at
                // 10000 ms, a keystroke at 14000 sends nothing; at 15000 the gap is exactly 5000,
                // not more, so still nothing; at 15001 one is sent.
                if (turnOnTyping() && chatType == EaseConstant.CHATTYPE_SINGLE && s.length() > 0
                        && System.currentTimeMillis() - lastTypingTime > TYPING_SHOW_TIME) {
                    lastTypingTime = System.currentTimeMillis();
                    EMMessage cmd = EMMessage.createSendMessage(EMMessage.Type.CMD);
                    cmd.addBody(new EMCmdMessageBody(ACTION_TYPING_BEGIN));
                    cmd.setTo(toChatUsername);
                    // Goes straight to chatManager rather than through sendMessage, so no helper
                    // attributes, nickname or avatar are added and the list is not refreshed.
                    EMClient.getInstance().chatManager().sendMessage(cmd);
                }
            }
        });
    }

    /** Items of the extend menu; the subclass adds its own after these. */
    protected void registerExtendMenuItem() {
        // The item ids registered here are the values MyItemClickListener and the helper switch
        // on.
        inputMenu.registerExtendMenuItem(R.string.ease_attach_picture, R.drawable.ease_chat_image, ITEM_PICTURE, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem(R.string.ease_attach_take_pic, R.drawable.ease_chat_camera, ITEM_TAKE_PICTURE, extendMenuItemClickListener);
        // file (12): the helper picks it with ACTION_GET_CONTENT and sends it
        inputMenu.registerExtendMenuItem(R.string.ease_attach_file, R.drawable.ease_chat_file, 12, extendMenuItemClickListener);
    }

    protected void setUpView() {
        if (chatType == EaseConstant.CHATTYPE_SINGLE) {
            // Title order for a single chat: remark name, then nickname, then the raw user id.
            EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
            title = user == null ? toChatUsername
                    : !TextUtils.isEmpty(user.remarkName) ? user.remarkName
                    : !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : toChatUsername;
        } else {
            // Group and room chats look the group up in the local cache first.
            group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            if (group != null) {
                title = group.getGroupName() + "(" + group.getMemberCount() + ")";
            } else {
                // Until the server answers, the title is the cached group name or the id.
                // MSG_GROUP_LOADED replaces it with name and count when the fetch succeeds; on
                // failure the cached title remains.
                title = cachedGroupName();
                // The network call runs off the main thread. group is written on this thread and
                // read by mhandler after the message is sent.
                new Thread(() -> {
                    try {
                        group = EMClient.getInstance().groupManager().getGroupFromServer(toChatUsername);
                        mhandler.sendEmptyMessage(MSG_GROUP_LOADED);
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }).start();
            }
        }
        titleBar.setTitle(title);
        titleBar.setLeftLayoutClickListener(v -> onBackPressed());
        // Customer-service chats (is_server set) get no right-hand button in the title bar.
        if (TextUtils.isEmpty(is_server)) {
            titleBar.setRightImageResource(chatType == EaseConstant.CHATTYPE_SINGLE ? R.drawable.ease_chat_person : R.drawable.ease_chat_group);
            titleBar.setRightLayoutClickListener(v -> {
                if (chatType == EaseConstant.CHATTYPE_SINGLE) {
                    clickSingleChatMenu(toChatUsername);
                } else {
                    clickGroupChatMenu(toChatUsername);
                }
            });
        }

        // The order matters: the conversation must be loaded before the list is initialised to
        // display it, and both must exist before pull-to-refresh and forwarding can work.
        onConversationInit();
        onMessageListInit();
        messageList.getSwipeRefreshLayout().setOnRefreshListener(this::loadMoreMessages);
        if (forward_msg_id != null) {
            forwardMessage(forward_msg_id);
        }
    }

    /** The group's name from the group cache, else its id. */
    private String cachedGroupName() {
        try {
            // Looks up the group's entry in the cached JSON object, keyed by group id. optString
            // falls back to the id when CACHGROUPNAME is missing, and any exception also ends with
            // the id.
            JSONObject groups = DemoHelper.getUserConnectGroupJson();
            if (groups != null && groups.has(toChatUsername)) {
                return groups.getJSONObject(toChatUsername).optString("CACHGROUPNAME", toChatUsername);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toChatUsername;
    }

    protected void onConversationInit() {
        // true creates the conversation when none exists yet, so conversation is set for the rest
        // of the screen's life.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true);
        conversation.markAllMessagesAsRead();
        if (chatType == 2) {
            // Opening a group clears its mark that someone @-mentioned this user; onDestroy clears
            // it again for mentions that arrive while the chat is open.
            EaseAtMessageHelper.get().removeAtMeGroup(toChatUsername);
        }
        // the first page: the messages in memory, topped up from the store up to a page
        List<EMMessage> msgs = conversation.getAllMessages();
        int msgCount = msgs != null ? msgs.size() : 0;
        // Example: 5 messages in memory and 100 stored, so 15 more are loaded before the oldest
        // in-memory message, making a first page of 20. With nothing in memory, the start id
        // passed is null.
        if (msgCount < conversation.getAllMsgCount() && msgCount < PAGE_SIZE) {
            String msgId = msgCount > 0 ? msgs.get(0).getMsgId() : null;
            conversation.loadMoreMsgFromDB(msgId, PAGE_SIZE - msgCount);
        }
    }

    protected void onMessageListInit() {
        // The helper's custom row provider is read only here, so setting the helper after this
        // point does not change the row types.
        messageList.init(toChatUsername, chatType, chatFragmentHelper != null ? chatFragmentHelper.onSetCustomChatRowProvider() : null);
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(EMMessage message) {
                // Returns false without a helper, so the row falls back to its default action.
                return chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                contextMenuMessage = message;
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public void onResendClick(EMMessage message) {
                // Asks for confirmation before resending a failed message.
                new AlertDialog.Builder(getActivity()).setMessage(R.string.ease_resend)
                        .setPositiveButton(android.R.string.ok, (d, w) -> resendMessage(message))
                        .setNegativeButton(android.R.string.cancel, null).show();
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarClick(username);
                }
            }

            @Override
            public void onUserAvatarLongClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarLongClick(username);
                }
            }
        });
        // A touch on the list closes the keyboard and the extend menu. Returning false lets the
        // list still scroll and receive clicks.
        listView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hideKeyboard();
                inputMenu.hideExtendMenuContainer();
            }
            return false;
        });
        isMessageListInited = true;
    }

    /**
     * Pull down on the list: older messages above the ones shown, from the store; with roaming
     * they are fetched from the server into the store first.
     */
    protected void loadMoreMessages() {
        // The oldest shown message is the anchor, and older messages are loaded before it; an
        // empty conversation passes null.
        List<EMMessage> shown = conversation.getAllMessages();
        String firstId = shown.isEmpty() ? null : shown.get(0).getMsgId();
        // Once the history is used up, neither the store nor the server is contacted;
        // onMoreMessages(null) only shows the toast and stops the spinner.
        if (!haveMoreData) {
            onMoreMessages(null);
        } else if (isRoaming) {
            // Roaming: fetch up to one page from the server on a worker thread, then read the
            // store on the main thread through mhandler, because onMoreMessages touches views. If
            // the fetch throws, the error is printed and the store is still read.
            new Thread(() -> {
                try {
                    EMClient.getInstance().chatManager().fetchHistoryMessages(toChatUsername,
                            EaseCommonUtils.getConversationType(chatType), PAGE_SIZE, firstId);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                mhandler.post(() -> onMoreMessages(conversation.loadMoreMsgFromDB(firstId, PAGE_SIZE)));
            }).start();
        } else {
            onMoreMessages(conversation.loadMoreMsgFromDB(firstId, PAGE_SIZE));
        }
    }

    private void onMoreMessages(List<EMMessage> older) {
        if (older != null && !older.isEmpty()) {
            // Keeps the earlier top row in place. Example: 20 older messages loaded means seeking
            // to index 19, the newest of them, just above what was shown before.
            messageList.refreshSeekTo(older.size() - 1);
            // A full page means more may exist: 20 sets it true, 7 sets it false. When the history
            // is an exact multiple of 20, one extra pull comes back empty.
            haveMoreData = older.size() == PAGE_SIZE;
        } else {
            haveMoreData = false;
            Toast.makeText(getActivity(), R.string.ease_no_more_messages, Toast.LENGTH_SHORT).show();
        }
        // Stops the refresh spinner in every branch, including the empty one.
        messageList.getSwipeRefreshLayout().setRefreshing(false);
    }

    public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    /** The title bar's right button in a single chat (the subclass opens the user's page). */
    public void clickSingleChatMenu(String username) {
    }

    /** The title bar's right button in a group chat (the subclass opens the group's page). */
    public void clickGroupChatMenu(String groupId) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the list is not yet initialised. Later resumes pick up changes that
        // arrived while paused, when the listener was removed.
        if (isMessageListInited) {
            messageList.refresh();
        }
        // The listener is attached only while the screen is resumed; onPause removes it.
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        // Stops any voice message that is still playing when the screen goes away.
        EaseChatRowVoice.stop();
        // Drops pending title updates and posted tasks so they do not run against a destroyed
        // view.
        mhandler.removeCallbacksAndMessages(null);
        if (chatType == 2) {
            EaseAtMessageHelper.get().removeAtMeGroup(toChatUsername);
        }
    }

    /** Back: closes an open panel of the input menu first, else the screen. */
    public void onBackPressed() {
        // Following the rule in the comment above, the activity finishes only when the input menu
        // reports it had no open panel; a null menu, before initView, finishes at once.
        if (inputMenu == null || inputMenu.onBackPressed()) {
            getActivity().finish();
        }
    }

    protected void hideKeyboard() {
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            inputManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // ---- messages from the service

    /** true if the message belongs to this chat */
    private boolean isForThisChat(EMMessage message) {
        // Single chats match on the sender, groups and rooms on the recipient, and the
        // conversation id covers the other cases. Example: a group message to g1 matches the g1
        // screen through getTo, and a message from bob matches the chat with bob.
        String username = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
        return toChatUsername.equals(username) || toChatUsername.equals(message.getTo())
                || toChatUsername.equals(message.conversationId());
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            if (isForThisChat(message)) {
                // Every matching message refreshes and scrolls to the end, and is marked read at
                // once so the open chat builds no unread count.
                messageList.refreshSelectLast();
                conversation.markMessageAsRead(message.getMsgId());
            }
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            // Only typing notices from this chat's peer count, and only when typing is turned on.
            if (message.getBody() instanceof EMCmdMessageBody
                    && ACTION_TYPING_BEGIN.equals(((EMCmdMessageBody) message.getBody()).action())
                    && toChatUsername.equals(message.getFrom()) && turnOnTyping()) {
                // Title changes are posted to mhandler so they run on the main thread, whatever
                // thread delivers the callback.
                mhandler.post(() -> {
                    titleBar.setTitle(getString(R.string.ease_other_typing));
                    // Removing the pending end message restarts the 5000 ms timer, so repeated
                    // notices keep the typing text up until 5 s after the last one.
                    mhandler.removeMessages(MSG_TYPING_END);
                    mhandler.sendEmptyMessageDelayed(MSG_TYPING_END, TYPING_SHOW_TIME);
                });
            }
        }
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        // Read, delivery, recall and change events all just redraw the list once it is
        // initialised.
        if (isMessageListInited) messageList.refresh();
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        if (isMessageListInited) messageList.refresh();
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        if (isMessageListInited) messageList.refresh();
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        if (isMessageListInited) messageList.refresh();
    }

    // ---- results of the pickers

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers or camera runs return without doing anything.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA) {
            // cameraFile comes from selectPicFromCamera; the file exists only if the camera app
            // actually wrote the picture.
            if (cameraFile != null && cameraFile.exists()) {
                sendImageMessage(cameraFile.getAbsolutePath());
            }
        } else if (requestCode == REQUEST_CODE_LOCAL) {
            if (data != null && data.getData() != null) {
                sendPicByUri(data.getData());
            }
        } else if (requestCode == REQUEST_CODE_DING_MSG) {
            if (data != null) {
                String content = data.getStringExtra("msg");
                if (!TextUtils.isEmpty(content)) {
                    // The text is encrypted like typed text but skips sendTextMessage's @
                    // handling, and group read receipts are requested for it.
                    EMMessage message = EMMessage.createTxtSendMessage(encrypt(content), toChatUsername);
                    message.setIsNeedGroupAck(true);
                    sendMessage(message);
                }
            }
        }
    }

    // ---- sending

    /** Puts "@name " into the input for a group member (typing "@" already put the "@"). */
    protected void inputAtUsername(String username, boolean autoAddAtSymbol) {
        // Works only in group chats, and never for an empty name or for the current user.
        if (chatType != 2 || TextUtils.isEmpty(username)
                || username.equals(EMClient.getInstance().getCurrentUser())) {
            return;
        }
        // Registers the user with the @ helper so that sendTextMessage can build the mention
        // attribute later.
        EaseAtMessageHelper.get().addAtUser(username);
        EaseUser user = EaseUserUtils.getUserInfo(username);
        String name = user == null ? username
                : !TextUtils.isEmpty(user.getRemarkName()) ? user.getRemarkName()
                : !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : username;
        // Example: nickname Bob with autoAddAtSymbol true inserts "@Bob "; with false, because the
        // user already typed "@", it inserts "Bob ".
        inputMenu.insertText((autoAddAtSymbol ? "@" : "") + name + " ");
    }

    protected void inputAtUsername(String username) {
        inputAtUsername(username, true);
    }

    /** Texts travel encrypted with the app's public key. */
    private static String encrypt(String content) {
        String encrypted = RSAUtils.encrypt(RSAUtils.PUBLIC_KEY, content);
        // When encryption returns null, the plain content is sent unchanged.
        return encrypted != null ? encrypted : content;
    }

    protected void sendTextMessage(String content) {
        // The @ value is built from the plain text before encryption, with "@" plus the
        // all-members string as the mention-everyone marker. It is attached only in group chats,
        // not in rooms.
        String atValue = EaseAtMessageHelper.get().createAtValue(content, "@" + getString(R.string.all_members));
        EMMessage message = EMMessage.createTxtSendMessage(encrypt(content), toChatUsername);
        if (atValue != null && chatType == 2) {
            message.setAttribute(EaseConstant.MESSAGE_ATTR_AT_MSG, atValue);
        }
        sendMessage(message);
    }

    protected void sendBigExpressionMessage(String name, String identityCode) {
        // Sent unencrypted: the body is the name in brackets, for example "[smile]", and the
        // attributes carry the sticker id and the big-expression flag.
        EMMessage message = EMMessage.createTxtSendMessage("[" + name + "]", toChatUsername);
        if (identityCode != null) {
            message.setAttribute(EaseConstant.MESSAGE_ATTR_EXPRESSION_ID, identityCode);
        }
        message.setAttribute(EaseConstant.MESSAGE_ATTR_IS_BIG_EXPRESSION, true);
        sendMessage(message);
    }

    protected void sendImageMessage(String imagePath) {
        // false asks the client to send a compressed image rather than the original.
        sendMessage(EMMessage.createImageSendMessage(imagePath, false, toChatUsername));
    }

    protected void sendLocationMessage(double latitude, double longitude, String locationAddress) {
        sendMessage(EMMessage.createLocationSendMessage(latitude, longitude, locationAddress, toChatUsername));
    }

    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        sendMessage(EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toChatUsername));
    }

    protected void sendFileMessage(String filePath) {
        sendMessage(EMMessage.createFileSendMessage(filePath, toChatUsername));
    }

    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        // The helper runs first, so the chat type set below overrides it. The nickname and avatar
        // set below also replace any values it stored under the same keys.
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        // Messages are created as single-chat messages, so groups and rooms have their type set
        // here, before sending.
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == 3) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        // group members may not have the sender as a contact: name and avatar go with the message
        LoginBean me = AccountUtils.getUser();
        if (me != null) {
            // The group nickname wins when it is set, otherwise the account nickname is used; a
            // null value is not written.
            String nick = !TextUtils.isEmpty(groupNick) ? groupNick : me.getNickname();
            if (nick != null) message.setAttribute("nickname", nick);
            if (me.getUser_logo_thumb() != null) message.setAttribute("avatar", me.getUser_logo_thumb());
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        if (isMessageListInited) {
            // Forwarding in setUpView runs after onMessageListInit, so forwarded messages also
            // scroll into view.
            messageList.refreshSelectLast();
        }
    }

    public void resendMessage(EMMessage message) {
        // Resets the same message object to CREATE so the client sends it again.
        message.setStatus(EMMessage.Status.CREATE);
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refresh();
    }

    protected void sendPicByUri(Uri selectedImage) {
        // Gallery picks are copied into the chat image folder, named image plus the time in ms
        // with a .jpg extension unless the provider supplies a display name.
        File file = copyToLocal(selectedImage, PathUtil.getInstance().getImagePath(), "image" + System.currentTimeMillis() + ".jpg");
        if (file == null) {
            Toast.makeText(getActivity(), R.string.ease_cant_find_pictures, Toast.LENGTH_SHORT).show();
            return;
        }
        sendImageMessage(file.getAbsolutePath());
    }

    protected void sendFileByUri(Uri uri) {
        File file = copyToLocal(uri, PathUtil.getInstance().getFilePath(), null);
        // A missing file and an empty file each get their own toast and are not sent.
        if (file == null || !file.exists()) {
            Toast.makeText(getActivity(), R.string.ease_file_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        if (file.length() <= 0) {
            Toast.makeText(getActivity(), R.string.ease_file_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        sendFileMessage(file.getAbsolutePath());
    }

    /**
     * The file a picker answered with: a file uri is used where it is, a content uri is copied
     * into dir under its display name (or the given name).
     */
    private File copyToLocal(Uri uri, File dir, String name) {
        // A file uri is used where it is, with no copy and no existence check.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        try (Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                // Only the last path part of the display name is kept, and empty, "." and ".." are
                // refused, so the copy lands directly in dir. Example: "a/b/report.pdf" becomes
                // "report.pdf".
                String display = new File(cursor.getString(0)).getName();
                if (!display.isEmpty() && !".".equals(display) && !"..".equals(display)) {
                    name = display;
                }
            }
        } catch (Exception ignored) {
        }
        // With neither a display name nor a given name, the file is named file plus the time in
        // ms, with no extension.
        if (name == null) {
            name = "file" + System.currentTimeMillis();
        }
        File file = new File(dir, name);
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null, in which case the copy reports no file.
            if (in == null) return null;
            byte[] buf = new byte[8192];
            // Copies 8 KB at a time and stops when read returns -1 at end of stream, or 0.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Takes a picture with the camera app; the picture is sent when it comes back. */
    protected void selectPicFromCamera() {
        // Named after the current chat user followed by the time in ms, in the chat image folder.
        cameraFile = new File(PathUtil.getInstance().getImagePath(),
                EMClient.getInstance().getCurrentUser() + System.currentTimeMillis() + ".jpg");
        // Creates the folder if needed. With EXTRA_OUTPUT the camera app writes to the given uri
        // and returns no image data, so onActivityResult reads cameraFile instead.
        cameraFile.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, com.hyphenate.easeui.model.EaseCompat.getUriForFile(getActivity(), cameraFile))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /** Picks a picture from the gallery. */
    protected void selectPicFromLocal() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /** Asks for the place to send (there is no map here: the address is typed). */
    protected void selectLocation() {
        EditText input = new EditText(getActivity());
        input.setHint(R.string.ease_location_hint);
        new AlertDialog.Builder(getActivity()).setTitle(R.string.attach_location).setView(input)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    String address = input.getText().toString().trim();
                    if (!address.isEmpty()) {
                        // Latitude and longitude are sent as 0, 0 because only the typed address
                        // is known.
                        sendLocationMessage(0, 0, address);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** Sends a copy of a message of another chat into this one. */
    protected void forwardMessage(String forwardMsgId) {
        // An unknown message id sends nothing.
        EMMessage forwardMsg = EMClient.getInstance().chatManager().getMessage(forwardMsgId);
        if (forwardMsg == null) {
            return;
        }
        switch (forwardMsg.getType()) {
            case TXT:
                if (forwardMsg.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_BIG_EXPRESSION, false)) {
                    // Strips one leading "[" and one trailing "]" so sendBigExpressionMessage can
                    // add them back: "[smile]" becomes "smile", then "[smile]" again.
                    sendBigExpressionMessage(EaseChatRowText.getText(forwardMsg).replaceAll("^\\[|\\]$", ""),
                            forwardMsg.getStringAttribute(EaseConstant.MESSAGE_ATTR_EXPRESSION_ID, null));
                } else {
                    // Goes through sendTextMessage, so it gets the same encryption and @ handling
                    // as typed text.
                    sendTextMessage(EaseChatRowText.getText(forwardMsg));
                }
                break;
            case IMAGE:
                String filePath = ((EMImageMessageBody) forwardMsg.getBody()).getLocalUrl();
                // Only an image whose local file still exists is forwarded; other message types,
                // and images with no local copy, are dropped without notice.
                if (filePath != null && new File(filePath).exists()) {
                    sendImageMessage(filePath);
                }
                break;
            default:
                break;
        }
    }

    /** Taps on the extend-menu items: the helper first, then this screen's own items. */
    public class MyItemClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {
        @Override
        public void onClick(int itemId, View view) {
            // A helper that returns true consumes the tap. ITEM_TAKE_PICTURE and item 12 reach
            // only the default branch here, so without a helper they do nothing.
            if (chatFragmentHelper != null && chatFragmentHelper.onExtendMenuItemClick(itemId, view)) {
                return;
            }
            // ITEM_TAKE_PICTURE is answered by the helper (photo or video)
            switch (itemId) {
                case ITEM_PICTURE:
                    selectPicFromLocal();
                    break;
                case ITEM_LOCATION:
                    selectLocation();
                    break;
                default:
                    break;
            }
        }
    }
}
