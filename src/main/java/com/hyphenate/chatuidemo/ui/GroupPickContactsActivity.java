/*
 * Lets the user tick contacts in a searchable, alphabetically sorted list and passes the picks on
 * in one of three modes, chosen by the intent's "type" extra. "romeMembersToGroup" lists a group's
 * members and returns the ticked chat names. "addMembersToGroup" lists friends and returns the
 * ticked users as parcelables. No type lists friends to start a new group. processLogic sets the
 * mode and starts one load, whose callback builds the adapter, sidebar and listeners. Picks live
 * in two lists, chat names and user ids, which row and checkbox clicks update and which save,
 * createGuoup, creatGroup and AddGuoup read; a new group is made in the chat SDK first and only
 * then registered with the backend.
 */
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMGroupOptions;
import com.hyphenate.chatuidemo.im_message_vo.message_sender.GroupSystemSender;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.hyphenate.exceptions.HyphenateException;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.contact.MyGroupsActivity;
import com.dorromex.lapu.ui.main.message.bean.AddressBookBean;
import com.dorromex.lapu.ui.main.message.bean.GrpupPeopleBean;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.FastClickUtil;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组选人页面
 */
public class GroupPickContactsActivity extends BaseActivity {
	final HashMap<Integer, Boolean> states = new HashMap<Integer, Boolean>();
	int positionFinal = -1;
	private String OwnerId;
	private PickContactAdapter contactAdapter;
	private ListView listView;
	/**
	 * Users backing the list; built empty in processLogic and filled by whichever load runs. Each
	 * item carries the ischecked flag that getView reads to restore ticks when rows are redrawn.
	 */
	private List<EaseUser> alluserList;
	/**
	 * Null until the first search runs, then a snapshot of the full list taken at that moment; the
	 * filter always searches it, and save and the removal search read it instead of alluserList
	 * once it exists.
	 */
	private ArrayList<EaseUser> mOriginalValues;
	/**
	 * Chat names of the members plus owner and admins, filled at once from a cached group or later
	 * by mhandler.
	 */
	private List<String> existMembers;
	/**
	 * User ids of ticked contacts, kept free of duplicates by the contains checks; creatGroup
	 * joins them for the backend and add mode matches them against the list.
	 */
	private List<String> checkeUserIdList = new ArrayList<>();
	/**
	 * Chat names of ticked contacts, also duplicate-free; they become the SDK group's members, the
	 * removal result and the invite list.
	 */
	private List<String> checkeUserChatnamList = new ArrayList<>();
	/**
	 * Mode string from the intent; null or empty means a new group is being made.
	 */
	private String type;
	private List<AddressBookBean.DataBean> bean;
	EMGroup group;
	List<GrpupPeopleBean.DataBean> dataBeanList;
	/**
	 * Chat names already in the group, passed as "group_member" only in add mode; isInGroup reads
	 * it to hide their checkboxes.
	 */
	List<String> groupMember;
	private TextView tvTitle, tv_add;
	@BindView(R.id.tv_right)
	TextView tvRight;

	/**
	 * Receives the result of the server fetch started in processLogic. The Handler is created with
	 * the activity, so handleMessage runs on that thread's looper, where the adapter may be
	 * touched. A group still null here closes the page.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (group == null) {
				finish();
				return;
			}
			existMembers = group.getMembers();
			existMembers.add(group.getOwner());
			existMembers.addAll(group.getAdminList());

			OwnerId = group.getOwner();
			// Rows drawn before the group arrived show every checkbox; redraw them now.
			if (contactAdapter != null) contactAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Set only when a type is given.
	 */
	private String groupId;
	/**
	 * Starts as a synchronized list, but isCurrentAdmin replaces it with whatever the group
	 * returns.
	 */
	private List<String> adminList = Collections.synchronizedList(new ArrayList<String>());


	/**
	 * Replaces any filters on the field with one that drops input equal to a single space or a
	 * single newline; returning null keeps the typed text unchanged. Typing a, space, b gives
	 * "ab", but a pasted "a b" arrives as one source and passes through.
	 */
	public static void setEditTextInputSpace(EditText input) {
		InputFilter filter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				if (source.equals(" ") || source.toString().contentEquals("\n"))
					return "";
				else
					return null;

			}
		};
		input.setFilters(new InputFilter[]{filter});
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.em_activity_group_pick_contacts);
		// Fills tvRight, which processLogic sets up.
		ButterKnife.bind(this);
		tv_add = (TextView) findViewById(R.id.tv_add);
		listView = (ListView) findViewById(R.id.list);
	}

	@Override
	protected void processLogic() {
		// Reads the mode, titles the page and starts the matching load. Both group modes hide
		// tv_add, so inviting the picks into another existing group is offered only when creating.
		type = getIntent().getStringExtra("type");
		tvRight.setText("完成");
		tvRight.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(type)) {
			groupId = getIntent().getStringExtra("groupId");
			if (type.equals("romeMembersToGroup")) {
				setActivityTitle("删除群成员");
				tv_add.setVisibility(View.GONE);
			} else if (type.equals("addMembersToGroup")) {
				setActivityTitle("添加群成员");
				tv_add.setVisibility(View.GONE);
				groupMember = (List<String>) getIntent().getSerializableExtra("group_member");
			}
		} else {
			setActivityTitle("发起群聊");
		}
		// Looks up the locally cached group; in create mode groupId is still null here.
		group = EMClient.getInstance().groupManager().getGroup(groupId);
		// Request code 20 pairs with onActivityResult, which invites the current picks into the
		// group the user chooses there.
		tv_add.setOnClickListener(v -> {
			Intent intent = new Intent(GroupPickContactsActivity.this, MyGroupsActivity.class);
			intent.putExtra("GroupPick", "group");
			startActivityForResult(intent, 20);
		});
		// This local shadows the field and holds the same extra.
		String groupId = getIntent().getStringExtra("groupId");
		if (existMembers == null) {
			existMembers = new ArrayList<>();
		}
		if (groupId == null) {
			isCreatingNewGroup = true;
		} else {
			// 获取已有成员
			group = EMClient.getInstance().groupManager().getGroup(groupId);
			if (group == null) {
				// The group isn't cached, so it is fetched off the main thread and mhandler
				// finishes the setup; if the fetch throws, only the stack trace is printed and no
				// message is sent.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
							mhandler.sendEmptyMessage(273);
						} catch (HyphenateException e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				// Cached group: fill the members and owner at once, the same way mhandler would.
				existMembers = group.getMembers();
				existMembers.add(group.getOwner());
				existMembers.addAll(group.getAdminList());
				OwnerId = group.getOwner();
			}

		}
		alluserList = new ArrayList<>();
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("romeMembersToGroup")) {
				// Removal lists the group's members; add and create list the user's friends.
				getDataFromServer(groupId);
			} else if (type.equals("addMembersToGroup")) {
				getDataFromServer();
			}
		} else {
			getDataFromServer();

		}


	}

	/**
	 * Fetches the friend list. On status 1, each entry becomes an EaseUser keyed by its chat name,
	 * with nickname, id, delete flag and avatar, and the list is sorted and shown with a row-click
	 * picker and a search box. On any other status nothing changes.
	 */
	public void getDataFromServer() {
		HttpParams httpParams = new HttpParams();
		httpParams.put("token", AccountUtils.getUserToken());
		OkGoRequest.post(UrlUtils.get_user_friend_list, this, httpParams, new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				try {
					JSONObject object = new JSONObject(response.body());
					int status = object.optInt("status");
					String info = object.optString("info");
					if (status == 1) {
						AddressBookBean bookBean = JSON.parseObject(response.body(), AddressBookBean.class);
						bean = bookBean.getData();
						for (int i = 0; i < bean.size(); i++) {
							String username = bean.get(i).getUser_emchat_name();
							String UserId = bean.get(i).getUser_id();
							String NickName = bean.get(i).getNickname();
							String avatar = bean.get(i).getUser_logo_thumb();
							String is_delete = bean.get(i).getIs_delete();

							EaseUser user = new EaseUser(username);
							user.setNickname(NickName);
							user.setUser_id(UserId);
							user.setIs_delete(is_delete);
							user.setAvatar(avatar);
							alluserList.add(user);
						}

						// Same initial: by nickname. Otherwise "#" sorts after every other
						// initial, and the rest go by initial, so initials B, #, A end up in the
						// order A, B, #.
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

						// The adapter shares alluserList, so ticks made through either touch the
						// same user objects.
						contactAdapter = new PickContactAdapter(GroupPickContactsActivity.this, R.layout.em_row_contact_with_checkbox, alluserList);
						listView.setAdapter(contactAdapter);
						EaseSidebar sidebar = (EaseSidebar) findViewById(R.id.sidebar);
						// The sidebar jumps the list to the tapped initial.
						sidebar.setListView(listView);

						// A row tap toggles the checkbox, mirrors it into the user's flag, and
						// updates both selection lists. The contains checks keep each name and id
						// unique, so remove() clears the single entry. A row whose checkbox is
						// hidden (a user already in the group) can't be picked.
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

								final CheckBox checkBox = (CheckBox) view.findViewById(com.cxyzy.cet.R.id.checkbox);
								if (checkBox.getVisibility() != View.VISIBLE) return;
								checkBox.setChecked(!checkBox.isChecked());
								alluserList.get(position).setIschecked(checkBox.isChecked());

								contactAdapter.notifyDataSetChanged();


								if (checkBox.isChecked()) {
									if (!checkeUserChatnamList.contains(alluserList.get(position).getUsername())) {
										checkeUserChatnamList
												.add(alluserList.get(position).getUsername());
									}

									if (!checkeUserIdList.contains(alluserList.get(position).getUser_id())) {
										checkeUserIdList
												.add(alluserList.get(position).getUser_id());
									}

								} else {
									checkeUserChatnamList
											.remove(alluserList.get(position).getUsername());
									checkeUserIdList
											.remove(alluserList.get(position).getUser_id());

								}

							}
						});


						EditText etSeatch = (EditText) findViewById(R.id.et_seach);
						// Each keystroke reruns the filter on the whole text, and picks survive
						// the search in this mode. The keyboard's search action does the same;
						// returning false lets the editor continue its default handling.
						etSeatch.addTextChangedListener(new TextWatcher() {
							@Override
							public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

							}

							@Override
							public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
								contactAdapter.getFilter().filter(etSeatch.getText().toString());
							}

							@Override
							public void afterTextChanged(Editable s) {

							}
						});
						etSeatch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
								if (actionId == EditorInfo.IME_ACTION_SEARCH) {
									contactAdapter.getFilter().filter(etSeatch.getText().toString());
								}
								return false;
							}
						});
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}


	/**
	 * Loads the group's members for removal and shows them like the friend list. These users get
	 * no user id, and no row-click listener is set, so ticking happens through the checkbox alone
	 * and only chat names matter for the result. The dialog closes on success and on error; a
	 * status other than 1 shows the server's info text.
	 */
	private void getDataFromServer(String groupId) {
		progressDialog.show();

		HttpParams httpParams = new HttpParams();
		httpParams.put("group_emchat_id", groupId);
		httpParams.put("token", AccountUtils.getUserToken());
		OkGoRequest.post(UrlUtils.getGroupMemberList,
				this, httpParams, new StringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						progressDialog.dismiss();
						try {
							JSONObject object = new JSONObject(response.body());
							int status = object.optInt("status");
							String info = object.optString("info");
							if (status == 1) {
								GrpupPeopleBean bean = JSON.parseObject(response.body(), GrpupPeopleBean.class);
								dataBeanList = bean.getData();

								for (int i = 0; i < dataBeanList.size(); i++) {
									String username = dataBeanList.get(i).getUser_emchat_name();

									String NickName = dataBeanList.get(i).getNickname();
									String avatar = dataBeanList.get(i).getUser_logo_thumb();
									String is_delete = dataBeanList.get(i).getIs_delete();
									EaseUser user = new EaseUser(username);

									user.setNickname(NickName);
									user.setAvatar(avatar);
									user.setIs_delete(is_delete);
									alluserList.add(user);
								}
								//排序
								Collections.sort(alluserList, new Comparator<EaseUser>() {
									//按拼音排序

									@Override
									public int compare(EaseUser lhs, EaseUser rhs) {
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
									}
								});
								contactAdapter = new GroupPickContactsActivity.PickContactAdapter(GroupPickContactsActivity.this, R.layout.em_row_contact_with_checkbox, alluserList);
								listView.setAdapter(contactAdapter);
								EaseSidebar sidebar = (EaseSidebar) findViewById(R.id.sidebar);

								sidebar.setListView(listView);
								EditText etSeatch = (EditText) findViewById(R.id.et_seach);
								etSeatch.addTextChangedListener(new TextWatcher() {
									@Override
									public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

									}

									@Override
									public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
										contactAdapter.getFilter().filter(etSeatch.getText().toString());
										// In removal mode, any edit to the search text drops every
										// pick made so far, and unticks the boxes to match.
										checkeUserChatnamList.clear();
										checkeUserIdList.clear();
										for (EaseUser user : mOriginalValues != null ? mOriginalValues : alluserList) {
											user.setIschecked(false);
										}


									}

									@Override
									public void afterTextChanged(Editable s) {

									}
								});


							} else {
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


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 20 answered with result 30 from MyGroupsActivity counts; its "GroupId"
		// extra names the group to invite into.
		if (requestCode == 20 && resultCode == 30) {
			String GroupsId = data.getStringExtra("GroupId");
			AddGuoup(GroupsId);
		}
	}

	/**
	 * Joins the picked chat names with commas, so u1 and u2 give "u1,u2", and posts them with the
	 * chosen group's id to the invite endpoint. The server's info text is shown whatever the
	 * status.
	 */
	public void AddGuoup(final String GroupsId) {

		StringBuffer sb = new StringBuffer();
		List<String> chatNames = checkeUserChatnamList;


		for (int i = 0; i < chatNames.size(); i++) {
			if (sb.length() != 0) {
				sb.append(",");
			}
			sb.append(chatNames.get(i));
		}
		progressDialog.show();
		HttpParams httpParams = new HttpParams();
		httpParams.put("group_emchat_id", GroupsId);
		httpParams.put("token", AccountUtils.getUserToken());
		httpParams.put("ids", sb.toString());
		OkGoRequest.post(UrlUtils.inviteFriends,
				this, httpParams, new StringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						progressDialog.dismiss();
						try {
							final JSONObject object = new JSONObject(response.body());
							int status = object.optInt("status");
							String info = object.optString("info");
							if (status == 1) {
								new Thread(new Runnable() {
									@Override
									public void run() {
									}
								}).start();

							}
							ToastUtils.showShort(info);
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
	 * Set in processLogic when no groupId arrives.
	 */
	protected boolean isCreatingNewGroup;

	/**
	 * Registers the newly created group with the backend using the picked user ids, comma-joined.
	 * On status 1 it opens the group chat with the returned "data" as "count", sends the invite
	 * system message, and then finishes; on another status the chat group is destroyed.
	 */
	public void creatGroup(final String groupId) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("token", AccountUtils.getUserToken());
		List<String> userIds = checkeUserIdList;
		StringBuffer sb = new StringBuffer();
		// Ids 12 and 34 become "12,34"; with no picks the string stays empty.
		for (int i = 0; i < userIds.size(); i++) {
			if (sb.length() != 0) {
				sb.append(",");
			}
			sb.append(userIds.get(i));
		}
		httpParams.put("ids", sb.toString());
		httpParams.put("group_emchat_id", groupId);

		OkGoRequest.post(UrlUtils.post_update, this, httpParams, new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				// This dialog was opened by createGuoup.
				progressDialog.dismiss();
				try {
					JSONObject object = new JSONObject(response.body());
					int status = object.optInt("status");
					String info = object.optString("info");
					if (status == 1) {
						// getString throws when "data" is missing; the catch below then prints the
						// trace and the rest of this block, toast included, is skipped.
						String data = object.getString("data");
						Intent intent = new Intent(GroupPickContactsActivity.this, ChatActivity.class);
						intent.putExtra("chatType", 2);
						intent.putExtra("userId", groupId);
						intent.putExtra("count", data);
						startActivityForResult(intent, 0);
						// Sent after the chat is started but before finish, with the same two pick
						// lists.
						GroupSystemSender.sendGroupInviteSystemInfo(checkeUserChatnamList, groupId, checkeUserIdList);
						finish();
					} else {
						// The backend refused the group, so the chat group made for it goes too.
						new Thread(() -> {
							try {
								EMClient.getInstance().groupManager().destroyGroup(groupId);
							} catch (HyphenateException e) {
								e.printStackTrace();
							}
						}).start();
					}
					ToastUtils.showShort(info);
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

	public void createGuoup() {
		List<String> chatNames = checkeUserChatnamList;
		// At least one picked chat name is needed before anything is created.
		if (chatNames.size() == 0) {
			ToastUtil.showToast("建群至少需要邀请1人.");
			return;
		}
		try {
			progressDialog.show();
			// The SDK group is named "群聊", gets the picked chat names as members, caps at 2000
			// users and uses a public style that needs approval to join.
			EMGroupOptions option = new EMGroupOptions();
			option.maxUsers = 2000;
			option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicJoinNeedApproval;
			EMClient.getInstance().groupManager().asyncCreateGroup( "群聊", "", chatNames.toArray(new String[0]), "", option, new EMValueCallBack<EMGroup>() {
				@Override
				public void onSuccess(EMGroup emGroup) {


					// Sets the group's extension to JSON holding nickname "群聊" and an empty
					// avatar. Any failure here is only printed, so creatGroup still runs with the
					// new id.
					try {
						JSONObject jsonObject=new JSONObject();
						jsonObject.put("nickname","群聊");
						jsonObject.put("avatar","");
						String  ext=jsonObject.toString();
						try {
							EMClient.getInstance().groupManager().updateGroupExtension(emGroup.getGroupId(), ext);
						} catch (HyphenateException e) {
							e.printStackTrace();
						}
					}catch (Exception e){
						e.printStackTrace();
					}

					creatGroup(emGroup.getGroupId());
				}
				@Override
				public void onError(int i, String s) {
					// The dialog and toast go through runOnUiThread, since the SDK callback need
					// not arrive on the main thread.
					runOnUiThread(() -> {
						progressDialog.dismiss();
						ToastUtil.showToast("创建群聊失败");
					});
				}
			});

		} catch (Exception e) {
			// A throw while starting the create only closes the dialog.
			if (progressDialog != null) progressDialog.dismiss();
		}

	}

	/**
	 * Bound by ButterKnife: back finishes, and the right-hand "完成" runs save.
	 */
	@OnClick({R.id.tv_right, R.id.iv_back})
	public void click(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_right:
				save();
				break;
		}
	}

	public void save() {
		// Quick repeated taps do nothing; otherwise the mode picks the action.
		if (FastClickUtil.isFastDoubleClick()) {
		} else {
			if (!TextUtils.isEmpty(type)) {
				if (type.equals("romeMembersToGroup")) {
					// Asks first. On confirm, returns the picked chat names comma-joined under
					// "deletemembers" with RESULT_OK and closes.
					new AlertDialog.Builder(this).setTitle("提示")
							.setMessage("确定要删除群成员吗?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									List<String> chatNames = checkeUserChatnamList;
									StringBuffer sb = new StringBuffer();
									for (int j = 0; j < chatNames.size(); j++) {
										if (sb.length() != 0) {
											sb.append(",");
										}
										sb.append(chatNames.get(j));
									}
									setResult(Activity.RESULT_OK, new Intent().putExtra("deletemembers", sb.toString()));
									finish();
								}
							}).setNegativeButton("取消", null).show();

				} else if (type.equals("addMembersToGroup")) {
					// Collects the picked users in list order, not pick order, from the whole
					// list, so picks hidden by a search still count. Because checkeUserIdList
					// holds no duplicates, each user is added at most once.
					List<EaseUser> users = new ArrayList<EaseUser>();
					for (EaseUser easeUser : mOriginalValues != null ? mOriginalValues : alluserList) {
						for (String user_id : checkeUserIdList) {
							if (easeUser.getUser_id().equals(user_id)) {
								easeUser.setUser_id(user_id);
								users.add(easeUser);
							}
						}
					}
					Bundle bundle = new Bundle();
					// The cast holds because users is built as an ArrayList just above.
					bundle.putParcelableArrayList("addmembers", (ArrayList<? extends Parcelable>) users);
					setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
					finish();
				}

			} else {
				// No type: build a new group from the picks.
				createGuoup();
			}
		}
	}

	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * Contact adapter that adds tick state, hides the checkbox for users who can't be picked, and
	 * filters by nickname. Each search result installs a new instance over the filtered list.
	 */
	private class PickContactAdapter extends EaseContactAdapter implements Filterable {
		/**
		 * Guards the snapshot and copies of mOriginalValues made on the filter's worker thread.
		 */
		private final Object mLock = new Object();
		List<EaseUser> users;

		public PickContactAdapter(Context context, int resource, List<EaseUser> users) {
			super(context, resource, users);
			this.users = users;
		}

		private ArrayFilter mFilter;

		@Override
		public Filter getFilter() {
			if (mFilter == null) {
				mFilter = new ArrayFilter();
			}
			return mFilter;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// The base adapter builds the row. The nickname is then set, the avatar is loaded with
			// the user token as cache signature so a new token forces a reload, and the tick is
			// restored from the user's flag because recycled rows keep their old state.
			View view = super.getView(position, convertView, parent);

			String username = getItem(position).getUsername();
			final CheckBox checkBox = (CheckBox) view.findViewById(com.cxyzy.cet.R.id.checkbox);
			ImageView avatarView = (ImageView) view.findViewById(R.id.avatar);
			// 选人的时候群主不能被选中，去掉群主的checkbox
			TextView nameView = (TextView) view.findViewById(R.id.name);
			nameView.setText(getItem(position).getNickname());
			Glide.with((Context) GroupPickContactsActivity.this.context).load(alluserList.get(position).getAvatar()).signature(new ObjectKey(AccountUtils.getUserToken())).into(avatarView);
			if (alluserList.get(position).ischecked()) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}

			// Add mode hides the checkbox for users already in the group; removal mode hides it
			// for the owner and admins once the group is known. In create mode visibility isn't
			// set here.
			if (type != null) {
				if (type.equals("addMembersToGroup")) {
					if (isInGroup(getItem(position).getUsername())) {
						checkBox.setVisibility(View.INVISIBLE);
					} else {
						checkBox.setVisibility(View.VISIBLE);
					}
				} else {
					if (group != null && (isCurrentAdmin(getItem(position).getUsername()) || isGropowner(getItem(position).getUsername()))) {
						checkBox.setVisibility(View.INVISIBLE);
					} else {
						checkBox.setVisibility(View.VISIBLE);
					}
				}
			}
			// By the time onClick runs the click has already toggled the box, so isChecked gives
			// the new state; the picks then change the same way as in the row-click handler.
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					alluserList.get(position).setIschecked(checkBox.isChecked());
					PickContactAdapter.this.notifyDataSetChanged();


					if (checkBox.isChecked()) {
						if (!checkeUserChatnamList.contains(alluserList.get(position).getUsername())) {
							checkeUserChatnamList
									.add(alluserList.get(position).getUsername());
						}

						if (!checkeUserIdList.contains(alluserList.get(position).getUser_id())) {
							checkeUserIdList
									.add(alluserList.get(position).getUser_id());
						}

					} else {
						checkeUserChatnamList
								.remove(alluserList.get(position).getUsername());
						checkeUserIdList
								.remove(alluserList.get(position).getUser_id());

					}


				}
			});
			return view;
		}

		/**
		 * As with any Filter, performFiltering runs on a worker thread and publishResults on the
		 * main thread.
		 */
		class ArrayFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();

				// The first search snapshots the full list; later searches start from that
				// snapshot even after alluserList has shrunk to a result.
				if (mOriginalValues == null) {
					synchronized (mLock) {
						mOriginalValues = new ArrayList<EaseUser>(alluserList);
					}
				}

				// An empty query returns a copy of everyone.
				if (prefix == null || prefix.length() == 0) {
					ArrayList<EaseUser> list;
					synchronized (mLock) {
						list = new ArrayList<EaseUser>(mOriginalValues);
					}
					results.values = list;
					results.count = list.size();
				} else {
					// Matching is a case-insensitive substring test on the nickname: "Li" becomes
					// "li", which is found in "ann lim", so "Ann Lim" matches.
					String prefixString = prefix.toString().toLowerCase();

					ArrayList<EaseUser> values;
					synchronized (mLock) {

						values = new ArrayList<EaseUser>(mOriginalValues);
					}
					final int count = values.size();
					final ArrayList<EaseUser> newValues = new ArrayList<EaseUser>();

					for (int i = 0; i < count; i++) {
						final EaseUser value = values.get(i);
						final String valueText = value.getNickname().toString().toLowerCase();

						// First match against the whole, non-splitted value
						if (valueText.contains(prefixString.toString())) {
							newValues.add(value);
						} else {
							final String[] words = valueText.split(" ");
							final int wordCount = words.length;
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

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence prefix, FilterResults results) {
				// From here on alluserList is the filtered list, so row positions and click
				// handlers index into only the users matching the current search. save() reads
				// the whole list kept in mOriginalValues.
				alluserList = (List<EaseUser>) results.values;
				for (int i = 0; i < alluserList.size(); i++) {
					System.out.println(alluserList.get(i).getNickname());
				}

				// Zero matches still installs an adapter over the empty list, so the list shows no
				// rows.
				if (results.count > 0) {
					contactAdapter = new PickContactAdapter(GroupPickContactsActivity.this, R.layout.em_row_contact_with_checkbox, alluserList);
					listView.setAdapter(contactAdapter);
				} else {
					contactAdapter = new PickContactAdapter(GroupPickContactsActivity.this, R.layout.em_row_contact_with_checkbox, alluserList);
					listView.setAdapter(contactAdapter);
				}

			}
		}


	}


	public boolean isGropowner(String chat_name) {
		// Callers check that group is non-null before calling this.
		String chatUserName = group.getOwner();
		if (chat_name.equals(chatUserName)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断该用户是否已在群成员列表中
	 *
	 * @param chat_name
	 * @return true 该用户已在群中
	 */
	public boolean isInGroup(String chat_name) {


		// Reads groupMember, which only add mode fills from the intent, and only add mode calls
		// this.
		if (groupMember.contains(chat_name)) {
			return true;
		}

		return false;

	}

	/**
	 * 判断该用户是不是群管理员
	 *
	 * @param currentUser
	 * @return true 该用户是群管理员
	 */
	boolean isCurrentAdmin(String currentUser) {
		// The field is replaced with the group's current admin list on every call, and the loop
		// locks that list while scanning it.
		adminList = group.getAdminList();
		synchronized (adminList) {
			for (String admin : adminList) {
				if (currentUser.equals(admin)) {
					return true;
				}
			}
		}
		return false;
	}
}
