/*
 * Renders FruitBean entries into list_item_fruit rows for a list with load-more paging. Each row
 * shows the description, the receive time and the amount, and the is_add flag sets the amount's
 * color.
 */
package com.dorromex.lapu.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorromex.lapu.R
import com.dorromex.lapu.bean.FruitBean

class Fruit2Adapter : BaseQuickAdapter<FruitBean, BaseViewHolder>(R.layout.list_item_fruit),
    LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: FruitBean) {
        helper.setText(R.id.tv_title, item.desc).setText(R.id.tv_time, item.receive_time)
        helper.setText(R.id.tv_price, item.amount)
        // Only the exact string "1" gives blue, and any other value gives red.
        if (item.is_add == "1") {
            helper.setTextColor(R.id.tv_price, Color.parseColor("#3C99FF"))
        } else {
            helper.setTextColor(R.id.tv_price, Color.parseColor("#ffff3434"))
        }
    }
}
