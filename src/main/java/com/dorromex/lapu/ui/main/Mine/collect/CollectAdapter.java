/*
 * Binds saved items to one of three row layouts chosen by each item's type: 1 shows text, 2 shows
 * a picture and 3 shows a video thumbnail, each with the add time. Tapping a picture opens
 * ImagePreviewActivity with a one-entry image list. Tapping a video thumbnail opens
 * GSYVideoPlayerActivity with the video and thumbnail URLs. Items of any other type get no binding
 * in convert.
 */
package com.dorromex.lapu.ui.main.Mine.collect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.find.friendcircle.GSYVideoPlayerActivity;
import com.dorromex.lapu.ui.main.find.friendcircle.ImagePreviewActivity;
import com.dorromex.lapu.util.GlideUtils;
import com.dorromex.lapu.util.utilcode.ActivityUtils;
import com.lzy.ninegrid.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends BaseMultiItemQuickAdapter<CollectBean.DataBean, BaseViewHolder> {
    public CollectAdapter(List<CollectBean.DataBean> data) {
        super(data);
        // These numbers must match the type value each DataBean reports, since
        // BaseMultiItemQuickAdapter picks the layout from it.
        addItemType(1, R.layout.item_collect_txt);
        addItemType(2, R.layout.item_collect_pic);
        addItemType(3, R.layout.item_collect_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectBean.DataBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv_save, item.getContent());
                helper.setText(R.id.tv_time, item.getAdd_time());
                break;
            case 2:
                GlideUtils.loadImage((ImageView) helper.getView(R.id.iv_content), item.getImg_url());
                helper.setText(R.id.tv_time, item.getAdd_time());
                // The listener is set again on each bind, so a recycled view opens the item it
                // currently shows rather than an earlier one.
                helper.getView(R.id.iv_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<ImageInfo> imageInfo = new ArrayList<>();

                        ImageInfo info = new ImageInfo();
                        // The same URL serves as thumbnail and full image, so the preview loads
                        // one picture.
                        info.setThumbnailUrl(item.getImg_url());
                        info.setBigImageUrl(item.getImg_url());
                        imageInfo.add(info);

                        Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
                        Bundle bundle = new Bundle();
                        // The ArrayList is Serializable, so the cast holds; index 0 is the only
                        // entry.
                        bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
                        bundle.putInt("CURRENT_ITEM", 0);
                        intent.putExtras(bundle);
                        getContext().startActivity(intent);
                    }
                });
                break;
            case 3:
                GlideUtils.loadImage((ImageView) helper.getView(R.id.iv_content), item.getVideo_url_thumb());
                helper.setText(R.id.tv_time, item.getAdd_time());
                helper.getView(R.id.iv_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), GSYVideoPlayerActivity.class);
                        intent.putExtra("video_url", item.getVideo_url());
                        intent.putExtra("video_thumb", item.getVideo_url_thumb());
                        ActivityUtils.startActivity(intent);
                    }
                });
                break;
        }
    }
}
