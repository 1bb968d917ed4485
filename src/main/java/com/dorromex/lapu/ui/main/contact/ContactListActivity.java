/*
 * Shows the user's friends as a sorted contact list and lets one be chosen, either as the target
 * for forwarding a message or as a picked contact returned to the caller. On start it reads the
 * mode from the intent and asks the presenter for the whole friend list. When showFriendData
 * receives the list, each record becomes an EaseUser, the list is sorted by initial letter and
 * nickname, and an adapter is attached. Typing in the search box runs the adapter's filter, which
 * replaces alluserList with the matches and installs a new adapter, so item clicks index into the
 * list currently shown.
 */
package com.dorromex.lapu.ui.main.contact;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.contact.bean.ContactFriendBean;
import com.dorromex.lapu.ui.main.contact.bean.GroupApplyInfoBean;
import com.dorromex.lapu.ui.main.contact.bean.NewfriendBean;
import com.mylhyl.circledialog.CircleDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactListActivity extends BaseActivity implements ContectContract.View {

    private ListView listView;
    private TextView tvTitle;
    /**
     * Raw records from the presenter, replaced on each showFriendData call.
     */
    private List<ContactFriendBean> beans;
    /**
     * Contacts in display order. After a search it holds only the matching entries, and click
     * positions index into it.
     */
    private List<EaseUser> alluserList;
    /**
     * Snapshot of the full contact list, taken on the first filter run. Later searches, including
     * clearing the box, start from every contact rather than from earlier matches.
     */
    private ArrayList<EaseUser> mOriginalValues;
    private PickContactAdapter contactAdapter;
    private ContectContract.Presenter presenter;
    /**
     * Mode from the launching intent: 1 forwards a message and 2 returns a picked contact. With
     * the default 0, or any other value, a tap on a row does nothing.
     */
    private int type;
    private List<String> existMembers;
    /**
     * Id of the message to forward, read only in mode 1.
     */
    String forward_msg_id;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_contact_list);
        tvTitle = findViewById(R.id.tv_title);
        // processLogic attaches its click listener and adapter to the list view found here.
        listView = findViewById(R.id.list);

    }

    @Override
    protected void processLogic() {

        beans = new ArrayList<>();
        presenter = new ContectPresenter(this, this);
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            forward_msg_id = getIntent().getStringExtra("forward_msg_id");
        }

        // An empty keyword asks for the whole friend list. The reply arrives later in
        // showFriendData, and searching is then done locally by the adapter's filter.
        presenter.getMyFriendList("");
        alluserList = new ArrayList<>();

        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (type == 1) {
                // The contact is captured before the dialog shows, so the confirmed target is the
                // row that was tapped even if a search replaces alluserList while the dialog is
                // open.
                EaseUser selectUser = (EaseUser) alluserList.get(position);
                new CircleDialog.Builder(this)
                        .setCanceledOnTouchOutside(false).setCancelable(false)
                        .setTitle("提示").setText("确定要转发到" + alluserList.get(position).getNickname() + "?")
                        .setNegative("取消", null).setPositive("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(selectUser == null){
                            return;
                        }
                        try {
                            // Closes the chat screen held in activityInstance before opening the
                            // chosen conversation. An exception here, such as when no instance is
                            // held, is logged and the forward continues.
                            ChatActivity.activityInstance.finish();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(ContactListActivity.this, ChatActivity.class);
                        // ChatActivity receives the contact's chat-service name as userId,
                        // together with the id of the message to forward.
                        intent.putExtra("userId", selectUser.getName());
                        intent.putExtra("forward_msg_id", forward_msg_id);
                        startActivity(intent);
                        finish();
                    }
                }).show();

            } else if (type == 2) {//pick
                // Returns the tapped contact to the caller with RESULT_OK, using the nickname as
                // name, the avatar URL as head and the username as id, then closes.
                Intent intent = new Intent();
                intent.putExtra("name", alluserList.get(position).getNickname());
                intent.putExtra("head", alluserList.get(position).getAvatar());
                intent.putExtra("id", alluserList.get(position).getUsername());
                setResult(RESULT_OK, intent);
                finish();
            }

        });
        EditText etSeatch = (EditText) findViewById(R.id.et_seach);
        etSeatch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the adapter only exists once the friend list has loaded
                if (contactAdapter != null) {
                    contactAdapter.getFilter().filter(etSeatch.getText().toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void showFriendData(List<ContactFriendBean> user_list) {
        // When the list is null or empty, no adapter is created, and the search watcher's null
        // check keeps typing inert.
        beans = user_list;
        if (null != beans && beans.size() > 0) {
            for (ContactFriendBean item : beans) {
                // Each EaseUser is keyed by the friend's chat-service name and carries the alias,
                // mobile, account number and gender from the record.
                EaseUser easeUser = new EaseUser(item.getUser_emchat_name());
                easeUser.setNickname(item.getNickname());
                easeUser.remarkName=item.getAlias();
                easeUser.mobile=item.getMobile() ;
               easeUser.lapu_number= item.getUser_name();
                easeUser.sex=item.getGender();
                // A missing thumbnail, or one starting with "http", is used as it is. Any other
                // value is taken as a server path and prefixed with ROOT_BASE_ONLINE.
                if (item.getUser_logo_thumb() == null || item.getUser_logo_thumb().startsWith("http")) {
                    easeUser.avatar = item.getUser_logo_thumb();
                } else {
                    easeUser.avatar = UrlUtils.ROOT_BASE_ONLINE + item.getUser_logo_thumb();
                }
                easeUser.name = item.getUser_emchat_name();
                // Entries are appended to whatever alluserList already holds.
                alluserList.add(easeUser);
            }

            // Groups contacts by initial letter with "#" last, and orders by nickname within a
            // group. For example, initials B, #, A sort as A, B, #, and two "A" contacts named Amy
            // and Al come out as Al, Amy.
            Collections.sort(alluserList, new Comparator<EaseUser>() {

                @Override
                public int compare(EaseUser lhs, EaseUser rhs) {
                    if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                        // This is plain String order, which is case-sensitive, so uppercase
                        // letters come before lowercase ones.
                        return lhs.getNickname().compareTo(rhs.getNickname());
                    } else {
                        if ("#".equals(lhs.getInitialLetter())) {
                            return 1;
                        } else if ("#".equals(rhs.getInitialLetter())) {
                            return -1;
                        }
                        return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                    }

                }
            });

            // The adapter exists only from this point on, which is why onTextChanged checks it for
            // null.
            contactAdapter = new PickContactAdapter(this, R.layout.em_row_contact_with_checkbox, alluserList);
            listView.setAdapter(contactAdapter);
            EaseSidebar sidebar = (EaseSidebar) findViewById(R.id.sidebar);
            // Hands the populated list to the letter sidebar in the layout.
            sidebar.setListView(listView);
        }
    }

    /**
     * The remaining View callbacks are not used by this screen and do nothing.
     */
    @Override
    public void showNewfriendData(List<NewfriendBean> NewfriendBean) {

    }

    @Override
    public void operateSuccess() {

    }

    @Override
    public void showApplyData(List<GroupApplyInfoBean> infoBean) {

    }

    @Override
    public void aggreeSuccess() {

    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onError() {

    }

    /**
     * Row adapter that hides the checkbox in the shared row layout and adds a case-insensitive
     * nickname search.
     */
    private class PickContactAdapter extends EaseContactAdapter implements Filterable {
        /**
         * Guards the copies that performFiltering takes from mOriginalValues.
         */
        private final Object mLock = new Object();
        private ArrayFilter mFilter;

        @Override
        public Filter getFilter() {
            // The filter is created on first use and reused, so consecutive searches share one
            // instance.
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        /**
         * Implement a simple filter for show hint list
         */
        class ArrayFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();


                // The first search snapshots the full list. Later runs reuse that snapshot,
                // because by then alluserList may hold only the previous matches.
                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<EaseUser>(alluserList);
                    }
                }
                // An empty query returns a copy of every contact, which restores the full list
                // when the box is cleared.
                if (prefix == null || prefix.length() == 0) {
                    ArrayList<EaseUser> list;
                    synchronized (mLock) {
                        list = new ArrayList<EaseUser>(mOriginalValues);
                    }
                    results.values = list;
                    results.count = list.size();
                } else {
                    // The query and each nickname are both lowercased, so the query "an" matches
                    // both "Joan" and "Anna".
                    String prefixString = prefix.toString().toLowerCase();

                    ArrayList<EaseUser> values;
                    synchronized (mLock) {
                        values = new ArrayList<EaseUser>(mOriginalValues);
                    }

                    final int count = values.size();
                    final ArrayList<EaseUser> newValues = new ArrayList<EaseUser>();

                    for (int i = 0; i < count; i++) {
                        final EaseUser value = values.get(i);
                        // Every contact must carry a nickname, since a null one would throw here.
                        final String valueText = value.getNickname().toString().toLowerCase();


                        // First match against the whole, non-splitted value
                        if (valueText.contains(prefixString.toString())) {
                            newValues.add(value);
                        } else {
                            // Falls back to testing each space-separated word of the nickname.
                            final String[] words = valueText.split(" ");
                            final int wordCount = words.length;

                            // Start at index 0, in case valueText starts with space(s)
                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].indexOf(prefixString) != -1) {
                                    newValues.add(value);
                                    break;
                                }
                            }
                        }
                    }
                    results.values = newValues;
                    results.count = newValues.size();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence prefix, FilterResults results) {
                //noinspection unchecked
                alluserList = (List<EaseUser>) results.values;
                for (int i = 0; i < alluserList.size(); i++) {
                }
                if (results.count > 0) {
                    contactAdapter = new PickContactAdapter(ContactListActivity.this, R.layout.em_row_contact_with_checkbox, alluserList);
                    listView.setAdapter(contactAdapter);
                } else {
                    contactAdapter = new PickContactAdapter(ContactListActivity.this, R.layout.em_row_contact_with_checkbox, alluserList);
                    listView.setAdapter(contactAdapter);
                }
            }

        }


        public PickContactAdapter(Context context, int resource, List<EaseUser> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base adapter builds the row. This override only hides the checkbox, because
            // selection here happens through the list's item click listener.
            View view = super.getView(position, convertView, parent);

            EaseUser user = getItem(position);
            String username = user.getUsername();
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
            TextView nameTV = (TextView) view.findViewById(R.id.name);

            checkBox.setVisibility(View.GONE);

            return view;
        }
    }

    @Override
    public void back(View view) {
        finish();
    }
}
