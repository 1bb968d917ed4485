/*
 * Pairs a presenter for blacklist, circle-setting and friend-deletion actions with a view that has
 * one success callback per action.
 */
package com.dorromex.lapu.ui.main.message.contract;

import com.dorromex.lapu.base.BaseView;
import com.dorromex.lapu.ui.main.message.bean.FriendInfobean;

public class SetUserContract {
    public interface View extends BaseView {

        void addSuccess();

        void removeBlackSuccess();

        void setSuccess();

        void deleteSuccess();

    }

    public interface Presenter{

        void addBlack(String black_user_id);

        void setCircleQulity(int type, String need_user_id);

        void removeBlack(String black_user_id);

        /**
         * Takes the whole friend bean, since the implementation needs both its user id and its
         * chat name.
         */
        void deleteFriend(FriendInfobean user_emchat_name);
    }
}
