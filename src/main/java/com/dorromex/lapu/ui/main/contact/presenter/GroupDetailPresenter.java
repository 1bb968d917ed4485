/*
 * Turns group-detail actions from the view into POST requests and hands the parsed results back
 * through the contract callbacks. Each method builds HttpParams, nearly always the group id plus
 * the current user token, posts them to a UrlUtils endpoint, and in onSuccess passes the response
 * result to the view. The view and context are set once in the constructor and shared by every
 * asynchronous callback. Member lists are converted to EaseUser objects for the chat library, and
 * leaving a group also deletes its local conversation after the server confirms.
 */
package com.dorromex.lapu.ui.main.contact.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.contact.bean.AddGroupBean;
import com.dorromex.lapu.ui.main.contact.bean.ContactFriendBean;
import com.dorromex.lapu.ui.main.contact.bean.GroupInfoBean;
import com.dorromex.lapu.ui.main.contact.bean.GroupMemberBean;
import com.dorromex.lapu.ui.main.contact.contract.GroupDetailContract;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailPresenter implements GroupDetailContract.Presenter {
    /**
     * Fixed at construction and read later from the response callbacks, after the request has
     * returned.
     */
    GroupDetailContract.View mView;
    Context context;

    public GroupDetailPresenter(Context context, GroupDetailContract.View mView) {
        this.context = context;
        this.mView = mView;
    }


    /**
     * Posts the group id, keyword and token, then maps each returned member to an EaseUser keyed
     * by its chat user name, keeping the server's order.
     */
    @Override
    public void getGroupMemberList(String groupId, String keyword) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("group_emchat_id", groupId);
        httpParams.put("keyword", keyword);
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<List<GroupMemberBean>>>post(UrlUtils.getGroupMemberList).params(httpParams).execute(new JsonCallback<LazyResponse<List<GroupMemberBean>>>() {


            @Override
            public void onSuccess(com.lzy.okgo.model.Response<LazyResponse<List<GroupMemberBean>>> response) {
                super.onSuccess(response);
                LazyResponse<List<GroupMemberBean>> body = response.body();
                List<GroupMemberBean> groupMemberBeanList = body.getResult();
                List<EaseUser> easeUsers = new ArrayList<EaseUser>();
                // Members whose type is not "0", "1" or "2" are skipped, so the delivered list can
                // be shorter than the response.
                for (int i = 0; i < groupMemberBeanList.size(); i++) {

                    // Type "0" members also carry mobile, gender and account user name; types "1"
                    // and "2" get only nickname and avatar thumbnail.
                    if (groupMemberBeanList.get(i).getType().equals("0")) {
                        String nameid = groupMemberBeanList.get(i).getUser_emchat_name();
                        EaseUser easeUser = new EaseUser(nameid);
                        easeUser.setNickname(groupMemberBeanList.get(i).getNickname());
                        easeUser.avatar = groupMemberBeanList.get(i).getUser_logo_thumb();
                        easeUser.mobile = groupMemberBeanList.get(i).getMobile();
                        easeUser.sex=groupMemberBeanList.get(i).getGender();
                        easeUser.lapu_number=groupMemberBeanList.get(i).getUser_name();
                        easeUsers.add(easeUser);

                    } else if (groupMemberBeanList.get(i).getType().equals("1")) {
                        String nameid = groupMemberBeanList.get(i).getUser_emchat_name();
                        EaseUser easeUser = new EaseUser(nameid);
                        easeUser.setNickname(groupMemberBeanList.get(i).getNickname());
                        easeUser.avatar = groupMemberBeanList.get(i).getUser_logo_thumb();
                        easeUsers.add(easeUser);

                    } else if (groupMemberBeanList.get(i).getType().equals("2")) {
                        String nameid = groupMemberBeanList.get(i).getUser_emchat_name();
                        EaseUser easeUser = new EaseUser(nameid);
                        easeUser.setNickname(groupMemberBeanList.get(i).getNickname());
                        easeUser.avatar = groupMemberBeanList.get(i).getUser_logo_thumb();
                        easeUsers.add(easeUser);

                    }
                }
                // An empty list is still delivered when no member matches.
                if (mView != null) {
                    mView.afterGetAllMembers(easeUsers);
                }
            }
        });

    }


    /**
     * Loads the group's info and passes the result object unchanged to refreshData.
     */
    @Override
    public void getMineData(String group_emchat_id) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("group_emchat_id", "" + group_emchat_id);//群id
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<AddGroupBean>>post(UrlUtils.get_group_info).params(httpParams).execute(new JsonCallback<LazyResponse<AddGroupBean>>(context, true) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<LazyResponse<AddGroupBean>> response) {
                super.onSuccess(response);


                if (mView != null) {
                    mView.refreshData(response.body().getResult());
                }

            }
        });

    }

    /**
     * Requests the token owner's friend list filtered by keyword; no group id is sent.
     */
    @Override
    public void getMyFriendList(String keyword) {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        params.put("keyword", keyword);
        OkGo.<LazyResponse<List<ContactFriendBean>>>post(UrlUtils.getFriendList)
                .params(params)
                .execute(new JsonCallback<LazyResponse<List<ContactFriendBean>>>(context, false) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<LazyResponse<List<ContactFriendBean>>> response) {
                        super.onSuccess(response);
                        mView.showNewfriendData(response.body().getResult());

                    }
                });
    }

    /**
     * Leaves the group on the server; only after that succeeds is the local chat conversation for
     * the same id deleted and the view told.
     */
    @Override
    public void groupQuit(String group_emchat_id) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("group_emchat_id", group_emchat_id);
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<Void>>post(UrlUtils.quitGroup).params(httpParams).execute(new JsonCallback<LazyResponse<Void>>(context, true) {
            @Override
            public void onSuccess(Response<LazyResponse<Void>> response) {
                super.onSuccess(response);
                // Passing true also removes the conversation's stored messages.
                EMClient.getInstance().chatManager().deleteConversation(group_emchat_id, true);

                mView.groupQuitSrcceed();

            }

            // Only the base handling runs on failure, so groupQuitSrcceed is not called and the
            // conversation stays.
            @Override
            public void onError(Response<LazyResponse<Void>> response) {
                super.onError(response);
            }
        });


    }

    /**
     * Dissolves the group on the server and notifies the view on success; unlike groupQuit it
     * leaves the local conversation alone.
     */
    @Override
    public void groupDissolve(String group_emchat_id) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("group_emchat_id", group_emchat_id);
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<Void>>post(UrlUtils.post_delete).params(httpParams).execute(new JsonCallback<LazyResponse<Void>>(context, true) {
            @Override
            public void onSuccess(Response<LazyResponse<Void>> response) {
                super.onSuccess(response);
                mView.groupDissolve();

            }

            @Override
            public void onError(Response<LazyResponse<Void>> response) {
                super.onError(response);
            }
        });

    }

    /**
     * Sends only the fields given as non-empty text, so each call changes just those fields; e.g.
     * logo "" and group_name "A" posts group_name=A plus the id and token, and nothing else.
     */
    @Override
    public void editGroup(String group_emchat_id, final String logo, String group_name, String group_about, String is_protect,
                          String reward_user_id, String is_auther, String reminder
    ) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("group_emchat_id", group_emchat_id);
        httpParams.put("token", AccountUtils.getUserToken());
        if (!TextUtils.isEmpty(logo)) {
            httpParams.put("group_logo", logo);//群图片
        }
        if (!TextUtils.isEmpty(group_name)) {
            httpParams.put("group_name", group_name);//群名
        }
        if (!TextUtils.isEmpty(group_about)) {
            httpParams.put("group_about", group_about);//介绍
        }
        if (!TextUtils.isEmpty(is_protect)) {
            httpParams.put("is_protect", is_protect);
        }
        if (!TextUtils.isEmpty(reward_user_id)) {
            httpParams.put("reward_user_id", reward_user_id);
        }
        // The is_auther argument is posted under the low_amount key.
        if (!TextUtils.isEmpty(is_auther)) {
            httpParams.put("low_amount", is_auther);
        }
        if (!TextUtils.isEmpty(reminder)) {
            httpParams.put("reminder", reminder);//提醒
        }


        OkGo.<LazyResponse<GroupInfoBean>>post(UrlUtils.post_update_group).params(httpParams).execute(new JsonCallback<LazyResponse<GroupInfoBean>>(context, true) {
            @Override
            public void onSuccess(Response<LazyResponse<GroupInfoBean>> response) {
                super.onSuccess(response);
                // Only a logo edit reports back, using the logo URL from the server's returned
                // group info rather than the argument passed in.
                if (!TextUtils.isEmpty(logo)) {
                    final String groupHeadurl = response.body().getResult().getGroup_logo();
                    mView.changeGroupImg(groupHeadurl);
                }
            }
        });


    }


}
