/*
 * Reuses the chat library's invite-message DAO under this package without adding anything to it.
 */
package com.dorromex.lapu.ui.main.db;

import android.content.Context;

/**
 * 功能：好友/入群邀请消息表，即聊天部分的 InviteMessgeDao（同一张表）。
 */
public class InviteMessgeDao extends com.hyphenate.chatuidemo.db.InviteMessgeDao {

    public InviteMessgeDao(Context context) {
        super(context);
    }
}
