/*
 * Binds one chat message from a search result into a row with sender name, avatar, time and text.
 * Name and avatar come from the message's "nickname" and "avatar" attributes when both are set,
 * and otherwise from EaseUserUtils. The text body is decrypted before it is shown. A remark name
 * stored in MMKV for the sender is applied last.
 */
package com.dorromex.lapu.adapter

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.utils.EaseUserUtils
import com.hyphenate.easeui.utils.RSAUtils
import com.hyphenate.util.DateUtils
import com.dravidex.base_dependies_resources.ToastUtil
import com.dorromex.lapu.R
import com.dorromex.lapu.util.GlideUtils
import com.tencent.mmkv.MMKV

import java.sql.Date

import org.json.JSONObject

class SearchChatadapter : BaseQuickAdapter<EMMessage, BaseViewHolder>(R.layout.list_item_search_chat), LoadMoreModule {



    override fun convert(holder: BaseViewHolder, item: EMMessage) {

        val userId = item.from
        val nickName = item.getStringAttribute("nickname", "").toString()
        val avatarUrl = item.getStringAttribute("avatar", "").toString()
        holder.setText(R.id.tv_3, DateUtils.getTimestampString(Date(item.msgTime)))
        // getStringAttribute returns "" when an attribute is absent. So a missing value in either
        // field sends both the name and the avatar to the lookup path.
        if (nickName.length == 0 || avatarUrl.length == 0) {
            EaseUserUtils.setUserAvatar(ToastUtil.mContext, userId, holder.getView(R.id.iv_1))
            val user = EaseUserUtils.getUserInfo(userId)
            if (!TextUtils.isEmpty(user.remarkName)) {
                holder.setText(R.id.tv_1, user.remarkName)
            } else {
                holder.setText(R.id.tv_1, user.nickname)
            }
        } else {
            holder.setText(R.id.tv_1, nickName)
            GlideUtils.headImage(holder.getView(R.id.iv_1), avatarUrl)
        }


        // The cast throws for any non-text body, so only text messages can be bound here.
        val txtBody = item.body as EMTextMessageBody
        val decryptStr = RSAUtils.decrypt(RSAUtils.PRIVATE_KEY, txtBody.message)
        holder.setText(R.id.tv_2, decryptStr)
        // Locally stored remark names (JSON keyed by user id) override the displayed name
        val remarkNameStr = MMKV.defaultMMKV().decodeString("USERREMARKNAMEINFO")
        if (!TextUtils.isEmpty(remarkNameStr)) {
            val jsonObject = JSONObject(remarkNameStr)!!
            if (jsonObject.has(userId)) {
                val s = jsonObject.getString(userId)
                if (!TextUtils.isEmpty(s)) {
                    // This runs after both branches above, so a stored remark replaces both the
                    // attribute name and the looked-up name.
                    holder.setText(R.id.tv_1, s)
                }
            }
        }


    }
}
