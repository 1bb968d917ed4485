/*
 * Reads the phone's contacts, sends their numbers to the server and shows the matching users as a
 * sorted, sectioned and searchable list with add-friend actions. Once READ_CONTACTS is granted,
 * getAddressBood collects MobBean entries on a worker thread into lists and posts message 1 to
 * ViewHandler. The handler serializes lists and calls getDataFromServer, which turns the reply
 * into EaseUser rows in alluserList, sorts them, attaches AddressbooktAdapter and a search
 * watcher. The adapter's filter keeps a one-time snapshot in mOriginalValues, and each search
 * replaces alluserList and installs a new adapter. Because alluserList is the single list read by
 * the adapter, the sections and addFriend, it changes whenever the user searches.
 */
package com.dorromex.lapu.ui.main.Mine.addressbook;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.message.UserInfoActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.GlideUtils;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddressBookActivity extends BaseActivity {
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.floating_header)
    TextView floatingHeader;
    @BindView(R.id.sidebar)
    EaseSidebar sidebar;
    @BindView(R.id.et_seach)
    EditText etSeach;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rl_1)
    RelativeLayout rl_1;
    @BindView(R.id.layout_no_datas)
    LinearLayout layout_no_datas;
    /**
     * One entry per contact that has a non-empty phone number; the worker thread fills it and
     * handleMessage serializes it.
     */
    private List<MobBean> lists;


    /**
     * The rows currently on screen, in sorted order. getAddressBood resets it, getDataFromServer
     * fills it, and filter results replace it.
     */
    List<EaseUser> alluserList;
    AddressbooktAdapter adapter;
    /**
     * Constructed without a Looper, so it handles messages on the thread that creates the
     * activity; the weak reference lets a pending message run without keeping a finished activity
     * alive.
     */
    Handler myHandler = new ViewHandler(this);

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_address_book);
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        tv_title.setText("通讯录好友");


        // If permission is refused, a toast is shown and no contacts are read, so the list stays
        // empty.
        String[] perms = {Manifest.permission.READ_CONTACTS};
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(perms)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        getAddressBood();
                    } else {
                        ToastUtil.showToast("权限被禁止，无法使用");
                    }
                });


    }

    /**
     * Resets both lists and shows the progress dialog, then queries every raw contact on a new
     * thread. For each raw contact it runs a second query over that contact's data rows.
     */
    private void getAddressBood() {
        alluserList = new ArrayList<EaseUser>();
        lists = new ArrayList<MobBean>();
        progressDialog.show();
        new Thread(() -> {
            Cursor cursor = null;
            try {
                ContentResolver contentResolver = getContentResolver();
                Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
                cursor = contentResolver.query(uri, null, null, null, null);
                boolean isHaveData = false;
                while (cursor.moveToNext()) {
                    isHaveData = true;
                    int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    Uri uriData = Uri.parse("content://com.android.contacts/raw_contacts/" + id + "/data");
                    Cursor contactData = contentResolver.query(uriData, null, null, null, null);
                    // aa collects the display name and bb the phone number. When a contact has
                    // several phone rows, the last one read overwrites the earlier ones, so each
                    // contact gives at most one number.
                    String aa = "";
                    String bb = "";
                    try {
                        while (contactData.moveToNext()) {
                            String type = contactData.getString(contactData.getColumnIndex(ContactsContract.Data.MIMETYPE));
                            if (type.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                                bb = contactData.getString(contactData.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            } else if (type.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                                aa = contactData.getString(contactData.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
                            }
                        }
                    } finally {
                        // Each per-contact cursor is closed even if reading a row throws, and the
                        // outer finally closes the main cursor.
                        contactData.close();
                    }

                    MobBean mobBean = new MobBean();

                    // Contacts without a number are skipped. Dashes and spaces are stripped, so
                    // "12-34 56" is stored as "123456".
                    if (!TextUtils.isEmpty(bb)) {
                        mobBean.setMobile(bb.replace("-", "").replace(" ", ""));
                        mobBean.setName(aa);
                        lists.add(mobBean);
                    }

                }
                // isHaveData becomes true for any raw contact, even one without a number, so an
                // empty lists may still be sent to the server. With no raw contacts at all, only
                // the progress dialog is dismissed and the list is never set up.
                if (isHaveData) {
                    myHandler.sendEmptyMessage(1);
                } else {
                    progressDialog.dismiss();

                }

            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }).start();

    }


    static class ViewHandler extends Handler {

        WeakReference<AddressBookActivity> activity;

        public ViewHandler(AddressBookActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        /**
         * The message's what value is never checked, so any message sent to this handler starts
         * the server lookup.
         */
        @Override
        public void handleMessage(Message msg) {
            AddressBookActivity acivity1 = activity.get();
            if (acivity1 != null) {
                // fastjson turns the MobBean list into a JSON array string, which is posted as the
                // "list" parameter.
                String mobileList = JSONArray.toJSONString(acivity1.lists);
                acivity1.getDataFromServer(mobileList);


            }
        }
    }


    private void getDataFromServer(String mobileList) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken(), new boolean[0]);
        httpParams.put("list", mobileList, new boolean[0]);
        OkGoRequest.post(UrlUtils.searchByMobileList, this, httpParams, new JsonCallback<LazyResponse<List<AddressBookBean2>>>() {
            @Override
            public void onSuccess(Response<LazyResponse<List<AddressBookBean2>>> response) {
                super.onSuccess(response);
                progressDialog.dismiss();
                List<AddressBookBean2> addressBookBeans = response.body().getResult();
                // An empty result shows the no-data layout and hides the search box and the list
                // container; the progress dialog is dismissed in both branches.
                if (addressBookBeans.size()== 0){
                    layout_no_datas.setVisibility(View.VISIBLE);
                    etSeach.setVisibility(View.GONE);
                    rl_1.setVisibility(View.GONE);
                }else {
                    layout_no_datas.setVisibility(View.GONE);
                    etSeach.setVisibility(View.VISIBLE);
                    rl_1.setVisibility(View.VISIBLE);
                    for (int i = 0; i < addressBookBeans.size(); i++) {
                        AddressBookBean2 addressBookBean2 = addressBookBeans.get(i);
                        EaseUser easeUser = new EaseUser(addressBookBean2.getUser_id());
                        easeUser.setNickname(addressBookBean2.getNickname());
                        easeUser.avatar = addressBookBean2.getUser_logo_thumb();
                        easeUser.name = addressBookBean2.getName();
                        // The server's is_friend string is stored in number, and getView and the
                        // filter both read it as the friendship status code.
                        easeUser.number = addressBookBean2.getIs_friend();
                        easeUser.setUser_id(addressBookBean2.getUser_id());

                        alluserList.add(easeUser);
                    }

                    // Rows sharing an initial are ordered by nickname; "#" sorts after every other
                    // initial, and other initials compare as strings. For initials B, #, A the
                    // order becomes A, B, #.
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

                    sidebar.setListView(list);

                    adapter = new AddressbooktAdapter();

                    list.setAdapter(adapter);


                    EditText etSeatch = (EditText) findViewById(R.id.et_seach);
                    // Every keystroke filters with the whole current text, not only the changed
                    // characters.
                    etSeatch.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            adapter.getFilter().filter(etSeatch.getText().toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                }

            }
        });
    }

    /**
     * adapter
     */
    public class AddressbooktAdapter extends BaseAdapter implements Filterable, SectionIndexer {

        /**
         * Guards the copies of mOriginalValues, since Filter runs performFiltering on a worker
         * thread.
         */
        private final Object mLock = new Object();
        private ArrayFilter mFilter;
        /**
         * Maps a section index to its first row, filled by getSections; sectionOfPosition below
         * maps each row back to its section.
         */
        private SparseIntArray positionOfSection;
        private SparseIntArray sectionOfPosition;

        /**
         * Returns a filter that can be used to constrain data with a filtering
         * pattern.
         *
         * @return a filter used to constrain data
         */
        @Override
        public Filter getFilter() {
            // The filter is created lazily per adapter. publishResults installs a new adapter, so
            // later searches get a fresh ArrayFilter, but the snapshot lives on the activity and
            // is kept.
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        @Override
        public int getCount() {
            return alluserList.size();
        }

        @Override
        public EaseUser getItem(int position) {

            return alluserList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddressbooktAdapter.ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(AddressBookActivity.this, R.layout.list_item_addressbook, null);

                holder = new AddressbooktAdapter.ViewHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.signature = (TextView) convertView.findViewById(R.id.signature);
                holder.unread_msg_number = (TextView) convertView.findViewById(com.hyphenate.easeui.R.id.unread_msg_number);
                convertView.setTag(holder);
            } else {
                holder = (AddressbooktAdapter.ViewHolder) convertView.getTag();
            }

            String user_id;
            holder.nameView.setText(alluserList.get(position).name);

            holder.signature.setText(alluserList.get(position).getNickname());

            GlideUtils.headImage(holder.avatar, alluserList.get(position).avatar);
            user_id = alluserList.get(position).user_id;
            // Tapping the avatar opens the profile for the row at this position in the current,
            // possibly filtered, list.
            holder.avatar.setOnClickListener(v -> addFriend(position));

            String number = alluserList.get(position).number;
            // Maps the server code to a display state: "0" becomes 0 (can add), "1" becomes 2
            // (already added) and "2" becomes 1 (pending). Any other code leaves type at -1, no
            // case below runs, and a recycled view keeps the previous row's label and listener.
            int type = -1;//0 可添加对方 1申请中 2已添加
            switch (number) {
                case "0":
                    type = 0;
                    break;
                case "1":
                    type = 2;
                    break;
                case "2":
                    type = 1;
                    break;
            }


            switch (type) {
                case 0: //未添加
                    holder.unread_msg_number.setText("添加");
                    holder.unread_msg_number.setTextColor(getResources().getColor(R.color.color_4eab5f));
                    holder.unread_msg_number.setBackgroundResource(R.drawable.bg_add_look9);
                    holder.unread_msg_number.setOnClickListener(v -> addFriend(position));
                    break;
                case 1://申请中
                    holder.unread_msg_number.setText("申请中");
                    // The listener is cleared because a recycled view that last showed an addable
                    // row would otherwise still call addFriend.
                    holder.unread_msg_number.setOnClickListener(null);
                    holder.unread_msg_number.setTextColor(Color.parseColor("#999999"));
                    holder.unread_msg_number.setBackgroundResource(R.color.transparent);
                    break;
                case 2: //已添加
                    holder.unread_msg_number.setText("已添加");
                    holder.unread_msg_number.setOnClickListener(null);
                    holder.unread_msg_number.setTextColor(Color.parseColor("#999999"));
                    holder.unread_msg_number.setBackgroundResource(R.color.transparent);
                    break;
            }


            return convertView;
        }


        @Override
        public Object[] getSections() {
            // Section 0 is a fixed first label mapped to row 0, and row 0 always belongs to it.
            // From row 1 on, a new section starts whenever a row's initial differs from the last
            // label. For initials A, A, B the labels are [fixed, A, B], positionOfSection is {0:0,
            // 1:1, 2:2}, and row 0 falls in section 0.
            positionOfSection = new SparseIntArray();
            sectionOfPosition = new SparseIntArray();
            int count = getCount();
            list2 = new ArrayList<String>();
            list2.add("搜");
            positionOfSection.put(0, 0);
            sectionOfPosition.put(0, 0);
            for (int i = 1; i < count; i++) {

                String letter = alluserList.get(i).getInitialLetter();
                int section = list2.size() - 1;
                if (list2.get(section) != null && !list2.get(section).equals(letter)) {
                    list2.add(letter);
                    section++;
                    positionOfSection.put(section, i);
                }
                sectionOfPosition.put(i, section);
            }
            return list2.toArray(new String[list2.size()]);
        }

        @Override
        public int getPositionForSection(int section) {
            // SparseIntArray.get returns 0 for a missing key, so an unknown section maps to the
            // first row.
            return positionOfSection.get(section);
        }

        @Override
        public int getSectionForPosition(int position) {
            return sectionOfPosition.get(position);
        }

        List<String> list2;

        private class ViewHolder {
            CheckBox checkBox;
            ImageView avatar;
            TextView nameView;
            TextView signature;
            TextView headerView;
            TextView unread_msg_number;
        }

        class ArrayFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                // The snapshot is taken only on the first filtering and then reused, so each later
                // query searches the full list rather than the last result.
                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<>(alluserList);
                    }
                }
                // An empty query returns a copy of the whole snapshot, which restores every row.
                if (prefix == null || prefix.length() == 0) {
                    ArrayList<EaseUser> list;
                    synchronized (mLock) {
                        list = new ArrayList<>(mOriginalValues);
                    }
                    results.values = list;
                    results.count = list.size();
                } else {
                    String prefixString = prefix.toString().toLowerCase();

                    ArrayList<EaseUser> values;
                    synchronized (mLock) {
                        values = new ArrayList<>(mOriginalValues);
                    }

                    final int count = values.size();
                    final ArrayList<EaseUser> newValues = new ArrayList<EaseUser>();

                    for (int i = 0; i < count; i++) {
                        final EaseUser value = values.get(i);
                        final String valueText = value.getNickname().toLowerCase();
                        final String valueName = value.name.toLowerCase();
                        // Matching is a case-insensitive substring test against nickname, name and
                        // status code, in that order. Typing "1" therefore keeps every row whose
                        // status code is "1", even when neither name contains it.
                        final String valueNum = value.number.toLowerCase();
                        // First match against the whole, non-splitted value
                        if (valueText.contains(prefixString)) {
                            newValues.add(value);
                        } else if (valueName.contains(prefixString)) {
                            newValues.add(value);
                        } else if (valueNum.contains(prefixString)) {
                            newValues.add(value);
                        } else {
                            final String[] words = valueText.split(" ");
                            final int wordCount = words.length;

                            for (String word : words) {
                                if (word.contains(prefixString)) {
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


                // publishResults runs on the UI thread. It replaces alluserList and installs a new
                // adapter in both branches, and that adapter reads the replaced list.
                alluserList = (List<EaseUser>) results.values;

                if (results.count > 0) {
                    adapter = new AddressbooktAdapter();
                    list.setAdapter(adapter);

                } else {
                    adapter = new AddressbooktAdapter();
                    list.setAdapter(adapter);
                }

            }

        }
    }

    /**
     * Held by the activity rather than the adapter, so the unfiltered snapshot survives the
     * adapters that publishResults creates.
     */
    private ArrayList<EaseUser> mOriginalValues;


    @Override
    public void back(View view) {
        finish();
    }

    /**
     * Looks the user id up in the current alluserList, so the position must belong to that same,
     * possibly filtered, list. It sends the fixed extras type 1 and type2 5.
     */
    private void addFriend(int pos) {
        Intent intent = new Intent(AddressBookActivity.this, UserInfoActivity.class);
        intent.putExtra("userId", alluserList.get(pos).getUser_id());
        intent.putExtra("type", 1);
        intent.putExtra("type2", 5);
        startActivity(intent);
    }
}
