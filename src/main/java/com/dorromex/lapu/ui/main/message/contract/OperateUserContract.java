/*
 * Pairs a view told when a friend request succeeds with a presenter that sends that request.
 */
package com.dorromex.lapu.ui.main.message.contract;

import com.dorromex.lapu.base.BaseView;

public class OperateUserContract {
    public interface View extends BaseView {
        void applySuccess();
    }

    public interface Presenter{

        void applyAddFriend(String msg, String need_user_id, String user_emchat_name, int type);
    }
}
