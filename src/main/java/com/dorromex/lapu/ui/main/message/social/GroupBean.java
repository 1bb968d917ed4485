package com.dorromex.lapu.ui.main.message.social;

import com.dorromex.lapu.ui.main.contact.bean.MyGroupBean;

/**
 * 共同群聊的一项：与“我的群”是同一种群数据（group_emchat_id、group_name、group_logo）。
 */
public class GroupBean extends MyGroupBean {
}
