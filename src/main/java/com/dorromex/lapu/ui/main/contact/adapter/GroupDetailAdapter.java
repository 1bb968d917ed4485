/*
 * Feeds a member grid from a list of avatar beans. getCount adds the caller-set tile count in
 * intex to the member count, capped at 46, and getView chooses between a member and a local icon
 * by comparing the position with that same cap. setIntex does not notify the grid itself, so a
 * changed count shows only after the next data refresh.
 */
package com.dorromex.lapu.ui.main.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.contact.bean.AddGroupBean;
import com.dorromex.lapu.util.GlideUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * Grid of member avatars with icon tiles after the members. getView draws local icons at the two
 * positions right after the shown members (at most 46).
 */
public class GroupDetailAdapter extends BaseAdapter {
    private Context mContext;
    private List<AddGroupBean.HeadSculptureBean> lists;
    private int intex;

    public GroupDetailAdapter(Context mContext, List<AddGroupBean.HeadSculptureBean> lists) {
        this.mContext = mContext;
        this.lists = lists;
    }

    /**
     * Number of extra tiles after the members; getView draws icons only for the first two of them.
     */
    public void setIntex(int intex) {
        this.intex = intex;
    }

    @Override
    public int getCount() {
        // Example: 60 members with intex 2 give 46 + 2 = 48 cells, while 10 members with intex 2
        // give 12.
        if (lists.size() > 46) {
            return lists != null ? 46+intex : 0;
        } else {
            return lists != null ? lists.size()+intex : 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end of the list give null.
        return position < lists.size() ? lists.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.listitem_img, null);
        }
        RoundedImageView iv_head = convertView.findViewById(R.id.iv_head);
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        // With 60 members, shown is 46, so position 46 gets the first local icon and 47 the
        // second; with 10 members, they fall on positions 10 and 11.
        int shown = Math.min(lists.size(), 46);
        if (position == shown) {
            tv_name.setText("");
            GlideUtils.loadLoacalImage(iv_head, R.mipmap.qun_but_zengj);
        } else if (position == shown+1) {
            tv_name.setText("");
            GlideUtils.loadLoacalImage(iv_head, R.mipmap.qun_but_shanc);
        } else {
            tv_name.setText(lists.get(position).getNickname());
            GlideUtils.loadImage(iv_head, lists.get(position).getUser_logo_thumb());
        }
        return convertView;
    }
}
