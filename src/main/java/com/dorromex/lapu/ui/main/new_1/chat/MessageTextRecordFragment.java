/*
 * Searches the stored text messages of one chat for a typed phrase and lists the matches.
 * processLogic reads the conversation id and kind from the host activity's intent and sets up the
 * list, then initEdit makes the Enter key start a search. getDataFromLocal picks the one-to-one or
 * group conversation and decrypts each text message's digest with RSAUtils. It keeps the messages
 * whose text contains the trimmed query, then hides the keyboard and replaces the adapter contents
 * with them.
 */
package com.dorromex.lapu.ui.main.new_1.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.RSAUtils;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.adapter.SearchChatadapter;
import com.dorromex.lapu.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MessageTextRecordFragment extends BaseFragment {
    @BindView(R.id.rv)
    RecyclerView rv;
    private SearchChatadapter adapter;
    String groupId;
    String user_id;
    /**
     * Only the value "single" selects the one-to-one conversation keyed by user_id; any other
     * value selects the group keyed by groupId. It must be non-null, since getDataFromLocal calls
     * equals on it.
     */
    String type;
    @BindView(R.id.add_list_friends)
    EditText addListFriends;


    @Override
    public View getLayout(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fargment_group_message, null);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    protected void processLogic() {
        groupId = getActivity().getIntent().getStringExtra("groupId");
        user_id = getActivity().getIntent().getStringExtra("user_id");
        type = getActivity().getIntent().getStringExtra("type");

        adapter = new SearchChatadapter();
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(adapter);
        initEdit();
    }

    // 编辑框事件监听
    private void initEdit() {

        addListFriends.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to the key-up of Enter runs one search per press, not one for the
                // press and another for the release.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {

                    String searchContext = addListFriends.getText().toString().trim();
                    if (TextUtils.isEmpty(searchContext)) {
                        ToastUtil.showToast("输入框为空，请输入");
                    } else {
                        getDataFromLocal();
                    }

                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // it as usual.
                return false;
            }
        });
    }

    public void getDataFromLocal() {
        List<EMMessage> new_messages = new ArrayList<>();
        EMConversation conversation;
        if (type.equals("single")) {
            conversation = EMClient.getInstance().chatManager().getConversation(user_id, EMConversation.EMConversationType.Chat);

        } else {

            conversation = EMClient.getInstance().chatManager().getConversation(groupId, EMConversation.EMConversationType.GroupChat);

        }
        // With no stored conversation the loop is skipped, and the list is cleared to the empty
        // view below.
        if (conversation != null) {
            List<EMMessage> messages = conversation.getAllMessages();
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getType() == EMMessage.Type.TXT) {
                    String ticker = EaseCommonUtils.getMessageDigest(messages.get(i), getActivity());
                    // A digest that contains both brackets is only logged and skipped, so such
                    // messages never appear in the results.
                    if (ticker.contains("[") && ticker.contains("]")) {
                        Log.i("uuuu", i + "   [表情]");
                    } else {
                        // Digests are decrypted before matching; a null or empty result becomes
                        // "", which never contains the query, because initEdit only searches with
                        // non-empty text.
                        String decryptStr = RSAUtils.decrypt(RSAUtils.PRIVATE_KEY, ticker);
                        if (TextUtils.isEmpty(decryptStr)) {
                            decryptStr = "";
                        }
                        // The query is read from the field again and trimmed the same way as in
                        // initEdit's emptiness check.
                        if (decryptStr.contains(addListFriends.getText().toString().trim())) {
                            new_messages.add(messages.get(i));

                        }

                    }
                }


            }
        }
        hideSoftKeyboard(addListFriends);

        // Each search replaces the previous results rather than adding to them.
        adapter.setNewInstance(new_messages);
        if (new_messages.size() == 0) {

            // A fresh empty view is inflated on every search that finds nothing.
            View emptyView = View.inflate(getActivity(), R.layout.empty_layout, null);

            adapter.setEmptyView(emptyView);

        }
        adapter.notifyDataSetChanged();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    //隐藏软件盘
    protected void hideSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        //1. 输入框自动隐藏
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
