/*
 * Pairs each contact request with the callback that answers it: getMyFriendList with
 * showFriendData, getNewfriendList with showNewfriendData, operateApply with operateSuccess,
 * getIntoGroupApply with showApplyData, and AgreeOrCancel with aggreeSuccess.
 */
package com.dorromex.lapu.ui.main.contact;

import com.dorromex.lapu.base.BaseView;
import com.dorromex.lapu.ui.main.contact.bean.ContactFriendBean;
import com.dorromex.lapu.ui.main.contact.bean.GroupApplyInfoBean;
import com.dorromex.lapu.ui.main.contact.bean.NewfriendBean;

import java.util.List;

public class ContectContract {
    public interface View extends BaseView {
        void showFriendData(List<ContactFriendBean> friendBean);

        void showNewfriendData(List<NewfriendBean> NewfriendBean);

        //申请好友
        void operateSuccess();

        //入群申请
        void showApplyData(List<GroupApplyInfoBean> infoBean);

        //审核入群申请
        void aggreeSuccess();

    }

    public interface Presenter {

        //好友列表
        void getMyFriendList(String keywork);

        //新的朋友列表
        void getNewfriendList();

        //申请好友
        void operateApply(int state, String id, String user_id, String user_emchat_name);

        //收到的入群申请
        void getIntoGroupApply();

        /**
         * Both arguments are sent to the server as the type and id fields.
         */
        void AgreeOrCancel(String type, String s);
    }
}
