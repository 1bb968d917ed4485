/*
 * Shows image strings as square thumbnails sized from the screen width, loading each through
 * GlideUtils.
 */
package com.dorromex.lapu.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorromex.lapu.R
import com.dorromex.lapu.util.GlideUtils
import com.dorromex.lapu.util.utilcode.ScreenUtils
import com.dorromex.lapu.util.utilcode.SizeUtils

class PhotoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.list_item_photo) {

    override fun convert(helper: BaseViewHolder, item: String) {
        val img = helper.getView<ImageView>(R.id.iv_1)
        val lp = img.layoutParams
        val screenWidth = ScreenUtils.getScreenWidth()
        // Each side is a quarter of the screen width minus 6dp. For example, 1080px at density 3
        // gives 270 - 18 = 252px. If layoutParams is null, no size is set.
        lp?.width = screenWidth / 4 - SizeUtils.dp2px(6f)
        lp?.height = screenWidth / 4 - SizeUtils.dp2px(6f)
        img.layoutParams = lp
        GlideUtils.loadImage(helper.getView(R.id.iv_1), item)
    }
}
