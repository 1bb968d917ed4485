/*
 * Binds one user search result into a row showing an avatar, a nickname and a relationship label
 * chosen from friend_state.
 */
package com.dorromex.lapu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorromex.lapu.R
import com.dorromex.lapu.bean.SearchInfoBean
import com.dorromex.lapu.util.GlideUtils

class SearchUserdapter : BaseQuickAdapter<SearchInfoBean, BaseViewHolder>(R.layout.list_item_search), LoadMoreModule {



    override fun convert(helper: BaseViewHolder, item: SearchInfoBean) {

        GlideUtils.headImage(helper.getView(R.id.iv_1), item.user_logo_thumb)

        helper.setText(R.id.tv_1,item.nickname)

        // friend_state is compared as a string. Each of "0" to "3" selects a fixed label, and any
        // other value sets no text on tv_2.
        if (item.friend_state.equals("0")){
            helper.setText(R.id.tv_2 , "你们已经是好友了")
        }else if (item.friend_state.equals("1")){
            helper.setText(R.id.tv_2 , "请求添加好友")
        }else if (item.friend_state.equals("2")){
            helper.setText(R.id.tv_2 , "陌生人")
        }else if (item.friend_state.equals("3")){
            helper.setText(R.id.tv_2 , "自己")
        }
    }

}
