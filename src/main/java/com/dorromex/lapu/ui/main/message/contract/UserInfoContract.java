/*
 * Pairs a presenter that loads a user's profile by chat name or user id, optionally within a
 * group, and blacklists users, with a view that shows the profile or reloads it.
 */
package com.dorromex.lapu.ui.main.message.contract;

import com.dorromex.lapu.base.BaseView;
import com.dorromex.lapu.ui.main.message.bean.FriendInfobean;

public class UserInfoContract {
    public interface View extends BaseView {
        void showUserInfo(FriendInfobean result);

        void asyncFetchUserInfo();
    }

    public interface Presenter{

        void getUserInfo(String user_emchat_name, String groupId);

        void getUserInfo2(String user_id, String groupId);

        void getUserInfo3(String user_emchat_name);

        void addBlackList(String black_user_id);

        void getUserInfo4(String user_id);

    }
}
