/*
 * Lets the user pick members of a chat group fetched from the server, then either add them as
 * admins or hand group ownership to one of them, depending on the "type" intent extra ("1" add
 * admins, "2" name a tipping recipient, "3" transfer ownership). processLogic reads the extras and
 * starts getDataFromServer, whose success callback builds the sorted member list, the checkbox
 * adapter, the sidebar and the search box. Taps record selections in selectAdminState. A search
 * swaps alluserList for a filtered copy while mOriginalValues keeps the full list, and stateKey
 * maps visible positions back to full-list indexes so both share one selection map. The save
 * button turns the selection into names and, after a confirm dialog, calls groupTransfer or
 * adminBatchDelOrAdd; each posts to the server and closes the screen on success.
 */
package com.dorromex.lapu.ui.main.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.hyphenate.exceptions.HyphenateException;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.message.bean.GrpupPeopleBean;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.EventBusUtils;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMember2Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Rebuilt with a new adapter every time a filter result is published, so other code must
     * always reach the current adapter through the listView or contactAdapter.
     */
    private ListView listView;
    private Button btnSave;
    /**
     * Holds the full member list until the first search; after that, publishResults points it at
     * each filtered result, so its positions match what is on screen.
     */
    private List<EaseUser> alluserList;
    /**
     * Selection state keyed by stateKey(position): the plain list position before any search, the
     * index in mOriginalValues after one. A false value means the member was checked and then
     * unchecked; a missing key means never touched.
     */
    private Map<Integer, Boolean> selectAdminState;
    /**
     * Reassigned in publishResults, so the TextWatcher always filters through the newest adapter.
     */
    private PickContactAdapter contactAdapter;
    /**
     * Never assigned in the shown code.
     */
    private List<String> existMembers;
    private String groupId;
    /**
     * Mode from the intent: "1", "2" or "3" pick the title, the request type and what the save
     * button does.
     */
    private String type;
    /**
     * Admins already in the group, read from the intent with 0 as the default; onClick uses it to
     * cap new admins at a total of 20.
     */
    private TextView tvTitle;
    private int existNumber;
    /**
     * Null until the first search runs, then a copy of the full, sorted member list that stays
     * fixed. Selection keys and the save button both index into it.
     */
    private ArrayList<EaseUser> mOriginalValues;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_group_member2);
        btnSave = (Button) findViewById(R.id.btn_save);
        tvTitle = (TextView) findViewById(R.id.top_sction_title);
        listView = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void processLogic() {
        // Created before the data loads so the click listener and getView can read it from the
        // start.
        selectAdminState = new HashMap<>();
        groupId = getIntent().getStringExtra("groupId");
        type = getIntent().getStringExtra("type");
        // If the extra is missing this is 0, so up to 20 admins can be picked at once.
        existNumber = getIntent().getIntExtra("existNumber", 0);
        btnSave.setOnClickListener(this);
        // Only sets the title; type "2" sends no type parameter in getDataFromServer.
        if (type.equals("1")) {
            tvTitle.setText("添加管理员");
        } else if (type.equals("2")) {
            tvTitle.setText("指定打赏人");
        } else if (type.equals("3")) {
            tvTitle.setText("群主转让");
        }
        alluserList = new ArrayList<>();
        // The list, adapter and listeners are built only in the request's success callback, so
        // nothing can be tapped or searched until the request answers.
        getDataFromServer();
    }

    private void getDataFromServer() {
        // Dismissed in both onSuccess and onError.
        progressDialog.show();
        HttpParams params = new HttpParams();
        params.put("group_emchat_id", groupId);
        params.put("token", AccountUtils.getUserToken());
        // Type "2" sends no type field, so the server gets its default for that mode.
        if (type.equals("1")) {
            params.put("type", "1");
        } else if (type.equals("3")) {
            params.put("type", "3");
        }
        OkGoRequest.post(UrlUtils.getGroupMemberList, GroupMember2Activity.this, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                progressDialog.dismiss();
                try {
                    // The body is parsed twice: once as a JSONObject to read status and info
                    // (optInt yields 0 when status is absent), then by fastjson into the bean once
                    // status is 1.
                    JSONObject jsonObject = new JSONObject(response.body());
                    int status = jsonObject.optInt("status");
                    String info = jsonObject.optString("info");
                    if (status == 1) {
                        GrpupPeopleBean grpupPeopleBean = JSON.parseObject(response.body(), GrpupPeopleBean.class);
                        List<GrpupPeopleBean.DataBean> data = grpupPeopleBean.getData();
                        for (int i = 0; i < data.size(); i++) {
                            String username = data.get(i).getUser_emchat_name();
                            String NickName = data.get(i).getNickname();
                            String avatar = data.get(i).getUser_logo_thumb();
                            // The server's emchat name becomes the EaseUser username; nickname and
                            // avatar are copied over.
                            EaseUser easeUser = new EaseUser(username);
                            easeUser.setNickname(NickName);
                            easeUser.avatar = avatar;
                            alluserList.add(easeUser);
                        }
                        // Sorts by initial letter, with "#" always last and ties broken by
                        // nickname. For example, initials "B", "#" and "A" come out as "A", "B",
                        // "#", and two "A" members are then ordered by nickname.
                        Collections.sort(alluserList, (lhs, rhs) -> {
                            if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                                return lhs.getNickname().compareTo(rhs.getNickname());
                            } else {
                                if ("#".equals(lhs.getInitialLetter())) {
                                    return 1;
                                } else if ("#".equals(rhs.getInitialLetter())) {
                                    return -1;
                                }
                                return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                            }
                        });
                        contactAdapter = new PickContactAdapter(GroupMember2Activity.this, R.layout.em_row_contact_with_checkbox, alluserList);
                        //设置adapter
                        listView.setAdapter(contactAdapter);
                        // The sidebar works on the same listView, so it follows whichever adapter
                        // is set on it later.
                        EaseSidebar sidebar = (EaseSidebar) findViewById(R.id.sidebar);
                        sidebar.setListView(listView);
                        // Toggles the tapped member: the first tap stores true, and later taps
                        // flip the stored value. It also updates the row's checkbox straight away,
                        // since getView only runs again on the next redraw.
                        listView.setOnItemClickListener((parent, view, position, id) -> {
                            CheckBox checkBox = view.findViewById(R.id.checkbox);
                            // Keys are positions in the full, unfiltered member list, not user
                            // names, so a key keeps pointing at the same user after a search.
                            int key = stateKey(position);
                            // A missing key and a stored false both end up as true; only a stored
                            // true becomes false.
                            if (selectAdminState.containsKey(key)) {
                                Boolean isChecked = selectAdminState.get(key);
                                if (!isChecked) {
                                    checkBox.setVisibility(View.VISIBLE);
                                    checkBox.setChecked(true);
                                    selectAdminState.put(key, true);
                                } else {
                                    checkBox.setChecked(false);
                                    selectAdminState.put(key, false);
                                }
                            } else {
                                checkBox.setVisibility(View.VISIBLE);
                                checkBox.setChecked(true);
                                selectAdminState.put(key, true);
                            }
                            alluserList.get(position).getUsername();
                            alluserList.get(position).getNickname();
                        });
                        // Searching starts a filter on every change to the text, including when
                        // the box is cleared, which brings back the full list.
                        final EditText etSeatch = (EditText) findViewById(R.id.et_seach);
                        etSeatch.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before,
                                                      int count) {
                                // Filter runs performFiltering on a worker thread and
                                // publishResults on the UI thread, so results land asynchronously
                                // and a later query can replace an earlier one.
                                contactAdapter.getFilter().filter(etSeatch.getText().toString());
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count,
                                                          int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    } else {
                        // Shows the server's info message when status is not 1.
                        ToastUtils.showShort(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                progressDialog.dismiss();
                ToastUtils.showShort("网络错误");
            }
        });
    }

    /**
     * Sends one batch request for all selected names, joined by commas: ["a","b","c"] becomes
     * "a,b,c". On success it applies the same change through the Hyphenate SDK and closes the
     * screen. The type is sent to the server as given and also chooses the SDK call.
     */
    private void adminBatchDelOrAdd(List<String> user_emchat_names, final String type) {
        progressDialog.show();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < user_emchat_names.size(); i++) {
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(user_emchat_names.get(i));
        }
        final String user_emchat_name_ids = sb.toString();
        HttpParams params = new HttpParams();
        params.put("group_emchat_id", groupId);
        params.put("user_emchat_name", user_emchat_name_ids);
        params.put("type", type);
        params.put("token", AccountUtils.getUserToken());
        OkGoRequest.post(UrlUtils.addDelManager, GroupMember2Activity.this, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int status = jsonObject.optInt("status");
                    String info = jsonObject.optString("info");
                    if (status == 1) {
                        // Posts event codes 1 and 5 through EventBusUtils so subscribers elsewhere
                        // can react to the change.
                        EventBusUtils.post(new EventBusUtils.EventMessage<>(1));
                        EventBusUtils.post(new EventBusUtils.EventMessage<>(5));
                        // The SDK admin calls and sendMessage run on a new thread, off the UI
                        // thread; the catch shows HyphenateException can be thrown.
                        new Thread(() -> {
                            try {
                                for (String user_emchat_name : user_emchat_names) {
                                    // Only "1" adds admins; any other type takes the
                                    // removeGroupAdmin branch for every name.
                                    if (type.equals("1")) {
                                        EMClient.getInstance().groupManager().addGroupAdmin(groupId, user_emchat_name);
                                    } else {
                                        EMClient.getInstance().groupManager().removeGroupAdmin(groupId, user_emchat_name);
                                    }
                                }
                                // After the admin calls, a CMD message with a fixed action string
                                // is sent to the group id. It is skipped if any earlier call
                                // throws, because the loop and the send share one try.
                                EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
                                String action = "添加或删除管理员";
                                EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
                                cmdMsg.setTo(groupId);
                                cmdMsg.addBody(cmdBody);
                                EMClient.getInstance().chatManager().sendMessage(cmdMsg);
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                                ToastUtils.showShort("操作失败");
                            } finally {
                                // finally closes the activity on the UI thread whether the SDK
                                // calls worked or threw, so a failure still ends the screen.
                                runOnUiThread(() -> {
                                    finish();
                                });
                            }
                        }).start();
                    }
                    // The server's info text is shown whatever the status, and the screen stays
                    // open when status is not 1.
                    ToastUtil.showToast(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                progressDialog.dismiss();
                ToastUtil.showToast("网络错误");
            }
        });
    }

    /**
     * Asks the server to make the given member the group owner; on status 1 it posts event 1 and
     * closes the screen. Unlike adminBatchDelOrAdd, it makes no Hyphenate SDK call here.
     */
    private void groupTransfer(String user_emchat_name) {
        progressDialog.show();
        HttpParams params = new HttpParams();
        params.put("group_emchat_id", groupId);
        params.put("user_emchat_name", user_emchat_name);
        params.put("token", AccountUtils.getUserToken());
        OkGoRequest.post(UrlUtils.groupTransfer, GroupMember2Activity.this, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int status = jsonObject.optInt("status");
                    String info = jsonObject.optString("info");
                    if (status == 1) {
                        EventBusUtils.post(new EventBusUtils.EventMessage<>(1));
                        GroupMember2Activity.this.finish();
                    }
                    ToastUtil.showToast(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                progressDialog.dismiss();
                ToastUtil.showToast("网络错误");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // The map can hold only false values when every tapped member was unchecked again,
                // so the checks on selectLists below decide whether anything happens.
                if (selectAdminState.size() > 0) {
                    List<String> selectLists = new ArrayList<>();
                    for (Map.Entry<Integer, Boolean> entry : selectAdminState.entrySet()) {
                        int position = entry.getKey();
                        boolean state = entry.getValue();
                        if (state) {
                            // Keys index mOriginalValues once a search has run, else alluserList.
                            // The two give the same member for a key because mOriginalValues
                            // starts as a copy of the sorted alluserList.
                            EaseUser easeUser = (mOriginalValues != null ? mOriginalValues : alluserList).get(position);
                            selectLists.add(easeUser.getUser_emchat_name());
                        }
                    }
                    if (selectLists.size() > 0) {
                        String content = "确定添加管理员吗";
                        if (type.equals("3")) {
                            // Transfer needs exactly one member; picking more stops here without a
                            // dialog.
                            if (selectLists.size() > 1) {
                                ToastUtil.showToast("群主只能选择一人");
                                return;
                            }
                            content = "确定转让群主吗?";
                        }
                        new AlertDialog.Builder(this).setTitle("提示").setMessage(content).setPositiveButton("确定", (dialog1, which) -> {
                            if (type.equals("3")) {
                                groupTransfer(selectLists.get(0));
                            } else {
                                // Caps the total at 20 admins: with existNumber 18, picking 3
                                // fails (3 > 2) and picking 2 goes ahead. Type "2" also goes
                                // through this check and adminBatchDelOrAdd.
                                if (selectLists.size() > 0 && selectLists.size() > 20 - existNumber) {
                                    ToastUtils.showShort("管理员最多设置20人");
                                    dialog1.dismiss();
                                } else {
                                    adminBatchDelOrAdd(selectLists, type);
                                }
                            }
                        }).setNegativeButton("取消", null).show();
                    }
                }
                break;
        }
    }

    /**
     * Turns a visible position into a selection key. Before any search it returns the position
     * itself; after one it finds the same EaseUser object in mOriginalValues and returns that
     * index, or -1 when it is absent.
     */
    private int stateKey(int position) {
        if (mOriginalValues == null) {
            return position;
        }
        // Matched by reference: members here carry only nickname and avatar, so equal-looking
        // members would share a key under equals.
        EaseUser user = alluserList.get(position);
        for (int i = 0; i < mOriginalValues.size(); i++) {
            if (mOriginalValues.get(i) == user) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checkbox adapter that gets its check state from the activity's selectAdminState and filters
     * by nickname. Each filter result builds a fresh instance, so any state it keeps lasts only
     * until the next search.
     */
    private class PickContactAdapter extends EaseContactAdapter implements Filterable {

        /**
         * Sized to the list it was given but not read anywhere in the shown code.
         */
        private boolean[] isCheckedArray;

        public PickContactAdapter(Context context, int resource, List<EaseUser> users) {
            super(context, resource, users);
            isCheckedArray = new boolean[users.size()];
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are recycled, so the checkbox and name must be set on every call, or a reused
            // row would show another member's state.
            View view = super.getView(position, convertView, parent);
            final String username = getItem(position).getUsername();
            CheckBox checkBox = view.findViewById(R.id.checkbox);
            TextView nameView = (TextView) view.findViewById(R.id.name);
            // The name text is replaced with the nickname after the base class binds the row.
            nameView.setText(getItem(position).getNickname());
            // A missing entry and a stored false both show unchecked.
            Boolean isChecked = selectAdminState.get(stateKey(position));
            if (isChecked != null) {
                if (isChecked) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            } else {
                checkBox.setChecked(false);
            }

            return view;
        }

        /**
         * Guards the copies made from mOriginalValues, because performFiltering runs on a worker
         * thread.
         */
        private final Object mLock = new Object();

        /**
         * An array filter constrains the content of the array adapter with a prefix. Each item that does not start with the supplied prefix is removed from the list.
         */
        private ArrayFilter mFilter;

        @Override
        public Filter getFilter() {
            // Created lazily, once per adapter instance; since publishResults replaces the
            // adapter, each new adapter makes its own filter.
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        class ArrayFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                // The first search takes the full list as the fixed reference before alluserList
                // starts being replaced.
                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<EaseUser>(alluserList);
                    }
                }

                // An empty or null query returns a copy of the full list.
                if (prefix == null || prefix.length() == 0) {
                    ArrayList<EaseUser> list;
                    synchronized (mLock) {
                        list = new ArrayList<EaseUser>(mOriginalValues);
                    }
                    results.values = list;
                    results.count = list.size();
                } else {
                    // Matching ignores case: both the query and each nickname are lowercased.
                    String prefixString = prefix.toString().toLowerCase();

                    ArrayList<EaseUser> values;
                    synchronized (mLock) {
                        values = new ArrayList<EaseUser>(mOriginalValues);
                    }

                    final int count = values.size();
                    final ArrayList<EaseUser> newValues = new ArrayList<EaseUser>();

                    for (int i = 0; i < count; i++) {
                        final EaseUser value = values.get(i);
                        // getNickname is called without a null check, so each member is expected
                        // to have a nickname.
                        final String valueText = value.getNickname().toString().toLowerCase();

                        // First match against the whole, non-splitted value
                        if (valueText.contains(prefixString.toString())) {
                            // This is a substring match, not only a prefix: query "lee" keeps "Tom
                            // Lee" because "tom lee" contains "lee".
                            newValues.add(value);
                        } else {
                            final String[] words = valueText.split(" ");
                            final int wordCount = words.length;

                            // Start at index 0, in case valueText starts with space(s)
                            for (int k = 0; k < wordCount; k++) {
                                // Also checks each space-separated word; a member is added once at
                                // most, because of the break.
                                if (words[k].contains(prefixString)) {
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
                // noinspection unchecked
                alluserList = (List<EaseUser>) results.values;
                // Both branches build a new adapter over the published list, so an empty result
                // shows an empty list rather than keeping the old rows.
                if (results.count > 0) {
                    contactAdapter = new PickContactAdapter(GroupMember2Activity.this, R.layout.em_row_contact_with_checkbox, alluserList);
                    //设置adapter
                    listView.setAdapter(contactAdapter);
                } else {
                    contactAdapter = new PickContactAdapter(GroupMember2Activity.this, R.layout.em_row_contact_with_checkbox, alluserList);
                    //设置adapter
                    listView.setAdapter(contactAdapter);
                }
            }

        }
    }
}
