/*
 * Shows each notification as a card with its time on top. The first detail row becomes the heading
 * and the second fills a fixed title/value slot. Every later row is inflated as a child view into
 * a container. getMaxWidth measures the longest of those later titles, so that convert can give
 * all their left labels one width and line the values up.
 */
package com.dorromex.lapu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.UpFetchModule
import com.dorromex.lapu.PurchargeSystemInfoItem
import com.dorromex.lapu.PurchargeSystemInfoItem2
import com.dorromex.lapu.R
import java.text.SimpleDateFormat
import java.util.Date

class MyPurchaseHelperAdapter : BaseQuickAdapter<PurchargeSystemInfoItem, MyPurchaseHolder>(R.layout.item_system_notification),
    UpFetchModule {

    // Width of the longest title among the rows added below the first two, measured at 14sp
    private fun getMaxWidth(elements: List<PurchargeSystemInfoItem2>): Int {
        var text = ""
        // The title is picked by character count, not pixels, and the strict comparison keeps the
        // first of equal-length titles. For example, later titles "Fee" and "Total" give "Total".
        // With two or fewer rows, the empty string is measured.
        elements.forEachIndexed { index, item ->
            if (index > 1) {
                if ((item.title?.length ?: 0) > text.length) {
                    text = item.title
                }

            }
        }
        val appCompatTextView = AppCompatTextView(context)
        appCompatTextView.text = text
        appCompatTextView.setTextSize(14f)
        // UNSPECIFIED on both axes lets the view report its natural, unconstrained text width.
        appCompatTextView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return appCompatTextView.measuredWidth
    }
    override fun convert(holder: MyPurchaseHolder, item: PurchargeSystemInfoItem) {
        val ext = item.ext
        val time = item.time
        // time is in seconds and Date expects milliseconds, hence the multiplication by 1000.
        holder.setText(R.id.time, SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(time*1000)))
        val maxWidth = getMaxWidth(ext)
        val content_container = holder.getView<LinearLayoutCompat>(R.id.content_container)
        // Holders are reused, so the old child rows are cleared first; otherwise they would pile
        // up on every bind.
        content_container.removeAllViews()
        ext.forEachIndexed { index, item ->
            val title = item.title
            val color = item.color
            val value = item.value

            when(index){
                0->{
                    holder.setText(R.id.title, title)
                }
                1->{
                    holder.setText(R.id.title2, title)
                    holder.setText(R.id.value2, value)
                }
                else->{
                    var inflate = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.qbzs_card_child_item2, null)
                    val left = inflate.findViewById<AppCompatTextView>(R.id.left)
                    val right = inflate.findViewById<AppCompatTextView>(R.id.right)
                    // Every extra row gets the same label width, which is the longest title plus
                    // 22dp.
                    left.width = maxWidth+ConvertUtils.dp2px(22f)
                    left.text = title
                    right.text = value
                    content_container.addView(inflate)
                }
            }
        }

    }


}
