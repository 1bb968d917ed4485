/*
 * Lists group admins in a ListView and tracks ticked rows as a set of emchat names rather than
 * positions, so ticks survive a reload for people still present. Editing mode is on when
 * setShowCheckBox(true) or addIndex(1) has been set; neither setter refreshes, so the change shows
 * on the next getView. A row tap toggles its tick, and the action button ticks the row and
 * notifies the listener. The page then reads getEmchatNames and later calls clearSate or
 * removeSelectState.
 */
package com.dorromex.lapu.ui.main.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.message.bean.GrpupPeopleBean;
import com.dorromex.lapu.util.GlideUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 功能：群管理员列表。编辑状态（addIndex(1) / setShowCheckBox(true)）下每行有勾选框和“删除”：
 * 点行勾选/取消；点“删除”勾上这一行并回调 onConsentCilck(位置)，由页面删除所有勾选的人（getEmchatNames）。
 */
public class AdminUpAdapter extends BaseAdapter {

    private final Context context;
    private final List<GrpupPeopleBean.DataBean> datas = new ArrayList<>();
    /**
     * Insertion-ordered, so getEmchatNames returns names in the order they were ticked; a repeated
     * name is kept once.
     */
    private final Set<String> selected = new LinkedHashSet<>();
    private boolean showCheckBox;
    private int index;
    private OnConsentClickListener onConsentClickListener;

    public AdminUpAdapter(Context context) {
        this.context = context;
    }

    /** 换成这份管理员列表（每次加载都是完整列表） */
    public void addData(List<GrpupPeopleBean.DataBean> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        // Drops ticks for people no longer in the new list. addData does not call
        // notifyDataSetChanged, so the caller must refresh.
        selected.retainAll(names(datas));
    }

    public void setOnConsentClickListener(OnConsentClickListener onConsentClickListener) {
        this.onConsentClickListener = onConsentClickListener;
    }

    /** 勾选的人的环信账号 */
    public List<String> getEmchatNames() {
        return new ArrayList<>(selected);
    }

    /** 删除请求返回后：清空勾选 */
    public void clearSate() {
        selected.clear();
        notifyDataSetChanged();
    }

    /** 0 查看，1 编辑 */
    public void addIndex(int index) {
        this.index = index;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    /** 取消删除：去掉所有勾选 */
    public void removeSelectState() {
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public GrpupPeopleBean.DataBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_lapu_user, parent, false);
        GrpupPeopleBean.DataBean item = datas.get(position);
        // Either flag turns editing on, so addIndex(0) does not turn it off while showCheckBox is
        // true.
        boolean editing = showCheckBox || index == 1;
        CheckBox checkBox = view.findViewById(R.id.cb_select);
        ImageView avatar = view.findViewById(R.id.iv_avatar);
        TextView name = view.findViewById(R.id.tv_name);
        TextView action = view.findViewById(R.id.tv_action);
        GlideUtils.headImage(avatar, item.getUser_logo_thumb());
        name.setText(item.getNickname());
        checkBox.setVisibility(editing ? View.VISIBLE : View.GONE);
        checkBox.setChecked(selected.contains(item.getUser_emchat_name()));
        action.setVisibility(editing ? View.VISIBLE : View.GONE);
        action.setText("删除");
        // The listener captures this position and item. Rows are reused through convertView, so
        // the listener is set again on every bind.
        action.setOnClickListener(v -> {
            selected.add(item.getUser_emchat_name());
            notifyDataSetChanged();
            if (onConsentClickListener != null) {
                onConsentClickListener.onConsentCilck(position);
            }
        });
        view.setOnClickListener(editing ? v -> {
            // Set.remove returns false when the name was not ticked, and in that case it is added,
            // which gives a toggle.
            if (!selected.remove(item.getUser_emchat_name())) {
                selected.add(item.getUser_emchat_name());
            }
            notifyDataSetChanged();
        } : null);
        view.setClickable(editing);
        return view;
    }

    private static List<String> names(List<GrpupPeopleBean.DataBean> list) {
        List<String> names = new ArrayList<>();
        for (GrpupPeopleBean.DataBean bean : list) {
            names.add(bean.getUser_emchat_name());
        }
        return names;
    }

    public interface OnConsentClickListener {
        void onConsentCilck(int position);
    }
}
