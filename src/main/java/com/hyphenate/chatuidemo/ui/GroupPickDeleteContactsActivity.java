package com.hyphenate.chatuidemo.ui;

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

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.message.bean.GrpupPeopleBean;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.FastClickUtil;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick group members to remove. Nobody is removed here: the chosen usernames go back
 * to the caller in the "deletemembers" result extra.
 */
public class GroupPickDeleteContactsActivity extends BaseActivity {
	
	private TextView tv_add;
	private TextView btnSave;
	private TextView tvTitle; 
	private ListView listView;
	private PickContactAdapter contactAdapter;

	private List<EaseUser> alluserList;
	private ArrayList<EaseUser> mOriginalValues;
	private boolean isSelect = false;
    List<GrpupPeopleBean.DataBean> dataBeanList;
	EMGroup group;
	private List<String> existMembers;

    @Override
	protected void loadViewLayout() {
		setContentView(R.layout.em_activity_group_pick_contacts);
		tv_add = (TextView) findViewById(R.id.tv_add);
		btnSave = (TextView) findViewById(R.id.tv_right);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		listView = (ListView) findViewById(R.id.list);
	}

	@Override
	protected void processLogic() {
		String groupId = getIntent().getStringExtra("groupId");
		tvTitle.setText("删除群成员");
		tv_add.setVisibility(View.GONE);
		btnSave.setText("完成");
		btnSave.setVisibility(View.VISIBLE);
		
		// Must be set before getDataFromServer, because isGropowner reads this group's owner both
		// there and in getView.
		group = EMClient.getInstance().groupManager().getGroup(groupId);

		//获取此群组的成员列表
		String groupId1 = getIntent().getStringExtra("groupId");
		
		if (existMembers == null) {
			existMembers = new ArrayList<>();
		}
		alluserList = new ArrayList<>();

		getDataFromServer(groupId1);
		

		//list item click 也可以Check/uncheck
		listView.setOnItemClickListener((parent, view, position, id) -> {
			// position indexes alluserList, which publishResults replaces with the filtered list,
			// so it matches the rows on screen.
			if (isGropowner(alluserList.get(position).getUsername())) {
				return;
			}
			boolean ischecked = alluserList.get(position).ischecked();
			alluserList.get(position).setIschecked(!ischecked);
			contactAdapter.notifyDataSetChanged();
		});
		//done button click
		btnSave.setOnClickListener(view -> {
			// Ignores a quick second tap, so the confirm dialog does not open twice.
			if (!FastClickUtil.isFastDoubleClick()){
				ArrayList<String> selectMembers = new ArrayList<String>();
				isSelect = false;
				// Reads the whole list, so picks hidden by a search still count.
				List<EaseUser> all = mOriginalValues != null ? mOriginalValues : alluserList;
				for(int j = 0; j < all.size(); j++) {
					if(all.get(j).ischecked()) {
						isSelect = true;
						selectMembers.add(all.get(j).getUsername());
					}
				}
				if (!isSelect){
					ToastUtil.showToast("请选择要移除的成员");
				}else {
					// At most 50 members per request. Exactly 50 is still accepted.
					if (selectMembers.size() <= 50){
						new AlertDialog.Builder(GroupPickDeleteContactsActivity.this)
								.setTitle("提示")
								.setMessage("确定要删除群成员吗?")
								.setPositiveButton("确定", (dialogInterface, i) -> {
									// The result is set only after confirmation. Cancelling keeps
									// the screen and the current selection.
									setResult(RESULT_OK, new Intent().putStringArrayListExtra("deletemembers", selectMembers));
									finish();
								}).setNegativeButton("取消",null)
								.show();
					}else {
						ToastUtil.showToast("一次选择最多50人");
					}
				}
			}
		});
	}

	private void getDataFromServer(String groupId){
		progressDialog.show();
		HttpParams httpParams = new HttpParams();
		httpParams.put("group_emchat_id",groupId);
		httpParams.put("token",AccountUtils.getUserToken());
		// Sends type 3 when the current account owns the group, and 1 otherwise.
		if(isGropowner(AccountUtils.getUser().getUser_emchat_name())){
			httpParams.put("type",3);
		}else {
			httpParams.put("type",1);
		}
		OkGoRequest.post(UrlUtils.getGroupMemberList, this, httpParams, new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				progressDialog.dismiss();
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(response.body());
					int status = jsonObject.optInt("status");
					String info = jsonObject.optString("info");
					// Only status 1 counts as success. Any other status shows the server's info
					// text. A body that is not JSON only prints a stack trace, and the dialog is
					// already dismissed.
					if (status == 1){
						GrpupPeopleBean grpupPeopleBean = JSON.parseObject(response.body(),GrpupPeopleBean.class);
						dataBeanList = grpupPeopleBean.getData();
						for (int i = 0; i < dataBeanList.size(); i++) {
							String username = dataBeanList.get(i).getUser_emchat_name();
							String NickName = dataBeanList.get(i).getNickname();
							String avatar = dataBeanList.get(i).getUser_logo_thumb();
							dataBeanList.get(i).getIs_delete();
							EaseUser user = new EaseUser(username);
							user.setNickname(NickName);
							user.avatar = avatar;
							alluserList.add(user);
						}
						// Orders rows by initial letter, with the # group after all letters, then
						// by nickname inside each group. Initials B, #, A come out as A, B, #.
						Collections.sort(alluserList, (lhs, rhs) -> {
							if(lhs.getInitialLetter().equals(rhs.getInitialLetter())){
								return lhs.getNickname().compareTo(rhs.getNickname());
							}else{
								if("#".equals(lhs.getInitialLetter())){
									return 1;
								}else if("#".equals(rhs.getInitialLetter())){
									return -1;
								}
								return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
							}
						});
						contactAdapter = new PickContactAdapter(GroupPickDeleteContactsActivity.this, R.layout.em_row_contact_with_checkbox, alluserList);
						listView.setAdapter(contactAdapter);
						((EaseSidebar) findViewById(R.id.sidebar)).setListView(listView);
						EditText etSeatch = (EditText) findViewById(R.id.et_seach);
						//搜索框文字变化监听
						etSeatch.addTextChangedListener(new TextWatcher() {
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								// Filters on every keystroke, using the whole current text.
								contactAdapter.getFilter().filter(etSeatch.getText().toString());
							}

							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}

							public void afterTextChanged(Editable s) {
							}
						});
					}else {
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

	private class PickContactAdapter extends EaseContactAdapter implements Filterable {
		List<EaseUser> users;

		public PickContactAdapter(Context context, int resource, List<EaseUser> users) {
			super(context, resource, users);
			this.users = users;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			CheckBox checkBox = (CheckBox) view.findViewById(com.cxyzy.cet.R.id.checkbox);
			ImageView avatarView = (ImageView) view.findViewById(R.id.avatar);
			TextView nameView = (TextView) view.findViewById(R.id.name);
			nameView.setText(getItem(position).getNickname());
			// The login token is part of the Glide cache key, so a new token loads the avatars
			// again.
			Glide.with((Context) GroupPickDeleteContactsActivity.this.context)
					.load(alluserList.get(position).avatar)
					.signature(new ObjectKey(AccountUtils.getUserToken()))
					.into(avatarView);//头像
			// The owner's row hides its checkbox.
			if (isGropowner(getItem(position).getUsername())){
				checkBox.setVisibility(View.GONE);
			}else {
				checkBox.setVisibility(View.VISIBLE);
			}
			boolean ischecked = alluserList.get(position).ischecked();//是否选中
			if(ischecked) {
				checkBox.setChecked(true);
			}else{
				checkBox.setChecked(false);
			}

			// ischecked is captured when the row is bound. notifyDataSetChanged binds the row
			// again, so the next tap sees the new value.
			checkBox.setOnClickListener(v -> {
				alluserList.get(position).setIschecked(!ischecked);
				notifyDataSetChanged();
			});
			return view;
		}

		@Override
		public Filter getFilter(){
			if (mFilter == null) {
				mFilter = new ArrayFilter();
			}
			return mFilter;
		}
		private ArrayFilter mFilter;
		private final Object mLock = new Object();

		
		/**
		 * Matches the lowercased search text anywhere in the lowercased nickname, then in each
		 * space-separated word. "an" matches "Anna Li".
		 */
		class ArrayFilter extends Filter{

			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();

				// A snapshot taken on the first filter call. Clearing the search text restores it.
				if (mOriginalValues == null) {
					synchronized (mLock) {
						mOriginalValues = new ArrayList(alluserList);
					}
				}

				if (prefix == null || prefix.length() == 0) {
					ArrayList<EaseUser> list;
					synchronized (mLock) {
						list = new ArrayList(mOriginalValues);
					}
					results.values = list;
					results.count = list.size();
				} else {
					String prefixString = prefix.toString().toLowerCase();

					ArrayList<EaseUser> values;
					synchronized (mLock) {
						values = new ArrayList(mOriginalValues);
					}

					final int count = values.size();
					final ArrayList<EaseUser> newValues = new ArrayList();

					for (int i = 0; i < count; i++) {
						final EaseUser value = values.get(i);
						final String valueText = value.getNickname().toLowerCase();

						// First match against the whole, non-splitted value
						if (valueText.contains(prefixString)) {
							newValues.add(value);
						} else {
							final String[] words = valueText.split(" ");
							final int wordCount = words.length;

							// Start at index 0, in case valueText starts with space(s)
							for (int k = 0; k < wordCount; k++) {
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
				// Swaps alluserList for the filter result and builds a new adapter over it. Both
				// branches do the same, so an empty result shows an empty list.
				alluserList = (List<EaseUser>) results.values;
				for (int i = 0; i < alluserList.size(); i++) {
					System.out.println(alluserList.get(i).getNickname());
				}
				if (results.count > 0) {
					contactAdapter = new PickContactAdapter(GroupPickDeleteContactsActivity.this, R.layout.em_row_contact_with_checkbox, alluserList);
					listView.setAdapter(contactAdapter);
				} else {
					contactAdapter = new PickContactAdapter(GroupPickDeleteContactsActivity.this, R.layout.em_row_contact_with_checkbox, alluserList);
					listView.setAdapter(contactAdapter);
				}
			}

		}

	}
	
	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * 判断是不是群主
	 */
		public boolean isGropowner(String chat_name){
			// Compares against the owner of the group held by the SDK. Both chat_name and group
			// must be non-null.
			String chatUserName = group.getOwner();
			return chat_name.equals(chatUserName);
		}
}
