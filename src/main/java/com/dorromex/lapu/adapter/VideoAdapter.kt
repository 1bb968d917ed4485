/*
 * Shows video messages as a grid of square thumbnails. Each cell is sized from the screen width,
 * loads a remote or local thumbnail, and shows a duration label only when the body reports one.
 */
package com.dorromex.lapu.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMVideoMessageBody
import com.hyphenate.util.DateUtils
import com.dorromex.lapu.R
import com.dorromex.lapu.util.GlideUtils
import com.dorromex.lapu.util.utilcode.ScreenUtils
import com.dorromex.lapu.util.utilcode.SizeUtils

class VideoAdapter : BaseQuickAdapter<EMMessage, BaseViewHolder>(R.layout.fargment_group_video) {


    override fun convert(helper: BaseViewHolder, item: EMMessage) {

        val iv = helper.getView<ImageView>(R.id.iv_1)

        val layoutParams = iv.layoutParams

        val screenWidth = ScreenUtils.getScreenWidth()

        // Four square thumbnails per row
        layoutParams?.width = screenWidth / 4 - SizeUtils.dp2px(6f)

        // Height matches width so each cell stays square. For example, a 1080 px screen with
        // dp2px(6f) of 18 gives 270 - 18 = 252 px per side.
        layoutParams?.height = screenWidth / 4 - SizeUtils.dp2px(6f)

        iv.layoutParams = layoutParams

        val videoMsgBody = item.body as EMVideoMessageBody

        // When the body has no thumbnail URL, the locally stored thumbnail is loaded instead.
        if (videoMsgBody.thumbnailUrl.isNullOrEmpty()){
            GlideUtils.loadImage(helper.getView(R.id.iv_1), videoMsgBody.localThumb)
        }else{
            GlideUtils.loadImage(helper.getView(R.id.iv_1), videoMsgBody.thumbnailUrl)
        }


        // A duration of zero or less hides tv_time, so a reused cell does not keep an earlier
        // label.
        if (videoMsgBody.duration > 0) {
            val length = DateUtils.toTime(videoMsgBody.duration)
            helper.setText(R.id.tv_time, length)
            helper.setVisible(R.id.tv_time, true)
        } else {
            helper.setVisible(R.id.tv_time, false)
        }

    }
}
