/*
 * Lists payment accounts with load-more paging. Each row shows the bank name, the last four
 * characters of the account, the bank logo, and a selected or unselected radio image chosen from
 * isSel.
 */
package com.dorromex.lapu.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorromex.lapu.R
import com.dorromex.lapu.ui.main.Mine.pay.ExtractAccountBean
import com.dorromex.lapu.util.GlideUtils

class Recharge2Adapter() :
        BaseQuickAdapter<ExtractAccountBean, BaseViewHolder>(R.layout.list_item_recharge), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: ExtractAccountBean) {
        val account = item.account
        // The account must have at least four characters, or substring throws. For example,
        // "6222001234" yields "1234".
        val num = account.substring(account.length - 4, account.length)
        holder.setText(R.id.tv_1, item.bankname + "(尾号" + num + ")")
        GlideUtils.loadImage(holder.getView(R.id.iv_logo), item.bankimage)
        if (item.isSel) {
            holder.setImageResource(R.id.iv_1, R.mipmap.rb_but_s2)
        } else {
            holder.setImageResource(R.id.iv_1, R.mipmap.rb_but_n2)
        }
    }
}
