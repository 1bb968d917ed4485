/*
 * Shows MyGroupBean items as rows of a BaseQuickAdapter list, each with the group name and the
 * group logo loaded through GlideUtils into a rounded image view; convert binds one item per row.
 */
package com.dorromex.lapu.ui.main.contact.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.contact.bean.MyGroupBean;
import com.dorromex.lapu.util.GlideUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class GroupsAdapter extends BaseQuickAdapter<MyGroupBean, BaseViewHolder> {
    public GroupsAdapter(List<MyGroupBean> groupBeanList) {
        super(R.layout.item_group_layout,groupBeanList);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyGroupBean item) {
        RoundedImageView groupImgView = helper.getView(R.id.iv_group_img);
        helper.setText(R.id.tv_group_name,item.getGroup_name());
        GlideUtils.loadImage(groupImgView,item.getGroup_logo());
    }
}
