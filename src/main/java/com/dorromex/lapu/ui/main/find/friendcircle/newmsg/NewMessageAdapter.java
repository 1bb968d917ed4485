/*
 * Binds notice rows to one of two layouts by item type: type 1 uses a text-only layout and type 2
 * a layout with an image. The type comes from the item type value that BaseMultiItemQuickAdapter
 * reads from each bean. Both row kinds show the avatar, time and nickname, and show either a
 * comment text or a like icon. Tapping the avatar opens UserInfoActivity with the poster's user
 * id.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.newmsg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.message.UserInfoActivity;
import com.dorromex.lapu.util.GlideUtils;

import java.util.List;

public class NewMessageAdapter extends BaseMultiItemQuickAdapter<NewMessageBean, BaseViewHolder> {
    public NewMessageAdapter(List<NewMessageBean> data) {
        // The passed list becomes the adapter's data; NewMessActivity hands in its shared lists.
        super(data);

        // Only types 1 and 2 get a layout here.
        addItemType(1, R.layout.item_newmsg_txt);
        addItemType(2, R.layout.item_newmsg_pic);

    }

    @Override
    protected void convert(BaseViewHolder helper, final NewMessageBean item) {
        // Only view types 1 and 2 are handled; any other type binds nothing.
        switch (helper.getItemViewType()) {
            case 1:

                GlideUtils.loadImage(((ImageView) helper.getView(R.id.iv_head)),
                        item.getUser_logo());
                helper.setText(R.id.tv_time, item.getAdd_time());
                helper.setText(R.id.tv_nick, item.getNickname());
                // Text rows also show the related post's content in tv_save.
                helper.setText(R.id.tv_save, item.getCommunity_content());

                //只有文字的
                TextView tv_comment = helper.getView(R.id.tv_comment);
                ImageView iv_zan = helper.getView(R.id.iv_zan);
                // Empty or null content means the notice has no comment text, so the like icon is
                // shown in its place.
                if (TextUtils.isEmpty(item.getContent())) {
                    tv_comment.setVisibility(View.GONE);
                    iv_zan.setVisibility(View.VISIBLE);
                } else {
                    tv_comment.setVisibility(View.VISIBLE);
                    tv_comment.setText(item.getContent());
                    iv_zan.setVisibility(View.GONE);

                }
                // A new listener is set on every bind, so a recycled row opens the user it
                // currently shows.
                helper.getView(R.id.iv_head).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), UserInfoActivity.class);
                        intent.putExtra("userId", item.getUser_id());
                        getContext().startActivity(intent);
                    }
                });
                break;
            case 2:
                //显示图片的
                GlideUtils.loadImage(((ImageView) helper.getView(R.id.iv_img)),
                        item.getImg());
                GlideUtils.loadImage(((ImageView) helper.getView(R.id.iv_head)),
                        item.getUser_logo());
                helper.setText(R.id.tv_time, item.getAdd_time());
                helper.setText(R.id.tv_nick, item.getNickname());

                TextView tv_comment1 = helper.getView(R.id.tv_comment);
                ImageView iv_zan2 = helper.getView(R.id.iv_zan);
                // Image rows choose by the bean's type field instead of its content. Type 2 shows
                // the like icon; any other value shows the comment text.
                if (item.getType()==2) {
                    tv_comment1.setVisibility(View.GONE);
                    iv_zan2.setVisibility(View.VISIBLE);
                } else {
                    tv_comment1.setVisibility(View.VISIBLE);
                        tv_comment1.setText(item.getContent());
                    iv_zan2.setVisibility(View.GONE);

                }
                // Set again on every bind, as in the text row, so a recycled row opens the right
                // user.
                helper.getView(R.id.iv_head).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), UserInfoActivity.class);
                        intent.putExtra("userId", item.getUser_id());
                        getContext().startActivity(intent);
                    }
                });
                break;
        }

    }
}
