package com.hyphenate.chatuidemo.im_message_vo.message_sender;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.chatuidemo.im_message_vo.GroupInviteSystemInfoVo;
import com.hyphenate.easeui.domain.EaseUser;
import com.dorromex.lapu.util.AccountUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupSystemSender {
    /**
     * ids and userIds are parallel lists: userIds.get(i) belongs to ids.get(i), so userIds must be
     * at least as long as ids. The sender always sits at index 0, the slot SystemInfoGenerator
     * shows before 邀请.
     */
    public static void sendGroupInviteSystemInfo(List<String> ids, String groupId, List<String> userIds) {
        List<EaseUser> users = new ArrayList<>();
        EaseUser user1 = AccountUtils.transformEaseUser();
        users.add(0, user1);
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            EaseUser user2 = DemoDBManager.getInstance().getContactByEMUserName(id);
            user2.setUser_id(userIds.get(i));
            users.add(user2);
        }
        GroupInviteSystemInfoVo vo = new GroupInviteSystemInfoVo(8700001, users);
        String content = new Gson().toJson(vo.getUsers());
        EMMessage message = EMMessage.createTxtSendMessage("邀请好友", groupId);
        message.setChatType(EMMessage.ChatType.GroupChat);
        // Receivers read these three attributes together: the ActionMsg flag, the action code, and
        // the JSON user list.
        message.setAttribute("ActionMsg", true);
        message.setAttribute("action", vo.getAction());// 设置 action
        message.setAttribute("content", content);
        EMClient.getInstance().chatManager().sendMessage(message);
    }
}
