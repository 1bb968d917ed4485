/*
 * Binds group join applications to rows of a BaseQuickAdapter list. Each row gets the applicant's
 * avatar thumbnail, the group name and the nickname, plus an action button styled by the
 * application's status string; the superclass holds the data and calls convert once for each bound
 * row.
 */
package com.dorromex.lapu.ui.main.contact.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.contact.bean.GroupApplyInfoBean;
import com.dorromex.lapu.util.GlideUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GroupApply_Adapter extends BaseQuickAdapter<GroupApplyInfoBean, BaseViewHolder> {
    private Context mContext;
    private List<GroupApplyInfoBean> lists;
    private int index;
    public GroupApply_Adapter(List<GroupApplyInfoBean> data) {
        // Every row inflates the same item layout, and the list passed in becomes the adapter's
        // data.
        super(R.layout.listitem_frients,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupApplyInfoBean item) {
        TextView tv_btn = helper.getView(R.id.tv_btn);
        CircleImageView headView = helper.getView(R.id.iv_head);
        GlideUtils.loadImage(headView,item.getUser_logo_thumb());
        helper.setText(R.id.tv_group_name, item.getGroup_name());
        helper.setText(R.id.tv_name, item.getNickname());
        //未处理0 同意1 拒绝2
        switch (item.getStatus()) {
            // Only status "0" leaves the button clickable. Each case sets text, clickability,
            // colour and background, so a recycled row never keeps the look of the status it
            // showed before.
            case "0"://待审核
                tv_btn.setText("通过");
                tv_btn.setClickable(true);
                tv_btn.setTextColor(Color.parseColor("#ffffff"));
                tv_btn.setBackgroundResource(R.drawable.bg_add_look8);
                break;
            case "1"://已通过
                tv_btn.setText("已认证");
                tv_btn.setClickable(false);
                tv_btn.setTextColor(Color.parseColor("#999999"));
                tv_btn.setBackgroundResource(R.drawable.button_bj_to_recharg_cc);
                break;
            case "2":
                tv_btn.setText("已拒绝");
                tv_btn.setClickable(false);
                tv_btn.setTextColor(Color.parseColor("#999999"));
                tv_btn.setBackgroundResource(R.drawable.button_bj_to_recharg_cc);
                break;
        }
    }


}
