/*
 * Declares the two sides of the group detail screen: presenter requests that load, edit, leave or
 * dissolve a group and list friends or members, and view callbacks through which the results come
 * back. In the presenter, each request calls its matching view method only on success, and
 * changeGroupImg is called only when a logo was edited.
 */
package com.dorromex.lapu.ui.main.contact.contract;

import com.hyphenate.easeui.domain.EaseUser;
import com.dorromex.lapu.base.BaseView;
import com.dorromex.lapu.ui.main.contact.bean.AddGroupBean;
import com.dorromex.lapu.ui.main.contact.bean.ContactFriendBean;

import java.util.List;

public class GroupDetailContract {
    public interface View extends BaseView {
        public void refreshData(AddGroupBean addGroupBean);
        public void groupQuitSrcceed();
        public void changeGroupImg(String groupHeadurl);
        public void groupDissolve();
        void showNewfriendData(List<ContactFriendBean> friendListbean);

        /**
         * Receives group members already converted to chat-library users.
         */
        void afterGetAllMembers(List<EaseUser> easeUsers);


    }
    public interface Presenter {
        public void getMineData(String group_emchat_id);
        void getMyFriendList(String keyword);
        public void groupQuit(String group_emchat_id);
        public void groupDissolve(String group_emchat_id);
        void getGroupMemberList(String gid,String keyword);

        public void editGroup(String group_emchat_id,String logo,String group_name,String group_about,String is_protect,String reward_user_id,String is_auther,String reminder);


    }
}
