/*
 * Renders FruitBean entries into list_item_fruit rows with load-more paging. Each row shows the
 * description, the add time and the amount, and is_add picks the amount's color.
 */
package com.dorromex.lapu.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorromex.lapu.R
import com.dorromex.lapu.bean.FruitBean

class FruitAdapter() : BaseQuickAdapter<FruitBean, BaseViewHolder>(R.layout.list_item_fruit),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: FruitBean) {
        holder.setText(R.id.tv_title, item.desc).setText(R.id.tv_time, item.add_time)
        holder.setText(R.id.tv_price, item.amount)
        // Both branches set a color, so a recycled row never keeps the previous item's color.
        if(item.is_add == "1"){
            holder.setTextColor(R.id.tv_price, Color.parseColor("#3C99FF"))
        }else{
            holder.setTextColor(R.id.tv_price, Color.parseColor("#ffff3434"))
        }
    }
}
