/*
 * Shows group members as RecyclerView rows, each wrapped with pinyin data, and gives the sticky
 * header logic an id and label for each position based on that entry's first character. Each row
 * shows an avatar, a nickname, an owner or admin badge and a bottom divider. A row click is
 * passed, as a position, to the listener set through setOnItemClick. The adapter keeps the
 * caller's list object, so the caller owns its order and contents and must notify the adapter
 * after changing it.
 */
package com.dorromex.lapu.ui.main.concat_new.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.easeui.domain.EaseUser;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.concat_new.cn.CNPinyin;
import com.dorromex.lapu.ui.main.concat_new.stickyheader.StickyHeaderAdapter;
import com.dorromex.lapu.util.GlideUtils;

import java.util.List;

public class ContactAdapterFinal extends RecyclerView.Adapter<ContactHolder>
        implements StickyHeaderAdapter<HeaderHolder> {

    /**
     * The same list backs the item count, row binding, header ids and header labels, so a position
     * means the same entry in all four.
     */
    private final List<CNPinyin<EaseUser>> cnPinyinList;
    private OnItemListener onItemListener;

    public ContactAdapterFinal(List<CNPinyin<EaseUser>> cnPinyinList) {
        this.cnPinyinList = cnPinyinList;
    }

    @Override
    public int getItemCount() {
        return cnPinyinList.size();
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactHolder holder, int position) {
        // data is the wrapped EaseUser. The header methods read the first character from the
        // wrapper itself.
        EaseUser easeUser = cnPinyinList.get(position).data;
        //头像
        GlideUtils.loadImage(holder.iv_header, easeUser.getAvatar());
        //用户名
        holder.tv_name.setText(easeUser.getNickname());
        //2是群主 1是管理员 其他是普通成员
        if(easeUser.getGroupManType().equals("2")) {
            // "2" gets the owner badge, "1" the admin badge, and any other value hides it.
            // getGroupManType must not return null, because equals is called on its result.
            holder.tv_admin.setVisibility(View.VISIBLE);
            holder.tv_admin.setBackground(holder.tv_admin.getContext().getResources().getDrawable(R.drawable.bg_3c9_2));
            holder.tv_admin.setText("群主");
        } else if(easeUser.getGroupManType().equals("1")) {
            holder.tv_admin.setVisibility(View.VISIBLE);
            holder.tv_admin.setBackground(holder.tv_admin.getContext().getResources().getDrawable(R.drawable.bg_5fd_2));
            holder.tv_admin.setText("管理员");
        } else {
            // Hiding the badge here is needed because holders are recycled, and a badge set for an
            // earlier owner row would otherwise stay visible.
            holder.tv_admin.setVisibility(View.GONE);
        }
        //下边是否有分割线
        if (cnPinyinList.get(position).data.isEndLine) {
            // The divider is hidden only when isEndLine is true and shown in every other case,
            // which also resets recycled rows.
            holder.tv_line.setVisibility(View.GONE);
        } else {
            holder.tv_line.setVisibility(View.VISIBLE);
        }
        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemListener != null) {
                    // getLayoutPosition is read when the click happens, not when the row is bound,
                    // so the reported index follows the row if it has moved since binding.
                    onItemListener.setGroupClick(holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public long getHeaderId(int childAdapterPosition) {
        // The header id is the numeric code of the first character. For example, every entry
        // starting with 'A' gets 65 and so shares one header.
        return cnPinyinList.size() == 0 ? 0 : cnPinyinList
                .get(childAdapterPosition).getFirstChar();
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int childAdapterPosition) {
        // A first character that is not a letter or digit, and is not '*' or '#', is labelled as
        // the owner/admin section. Any other character is shown as itself, so 'B' shows "B".
        if (!Character.isLetterOrDigit(cnPinyinList.get(childAdapterPosition).getFirstChar())
                && !String.valueOf(cnPinyinList.get(childAdapterPosition).getFirstChar()).equals("*")
                && !String.valueOf(cnPinyinList.get(childAdapterPosition).getFirstChar()).equals("#")
        ) {
            holder.tv_header.setText("群主、管理员");
        } else {
            holder.tv_header.setText(String.valueOf(cnPinyinList.get(childAdapterPosition).getFirstChar()));
        }
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false));
    }

//    ------------ item的点击事件接口 ---------------

    public void setOnItemClick(OnItemListener onSucListener) {
        // Replaces any earlier listener. Passing null stops click reporting, because onClick
        // checks for null.
        this.onItemListener = onSucListener;
    }

    //自定义item的点击事件接口
    public interface OnItemListener {
        void setGroupClick(int position);
    }

}
