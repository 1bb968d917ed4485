/*
 * Shows a list of groups in a RecyclerView, each row with the group's logo and name. A caller
 * replaces the whole list through addAllData and may register one listener, which receives the row
 * position when a row is tapped. Rows reuse the item_lapu_user layout.
 */
package com.dorromex.lapu.ui.main.message.social;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorromex.lapu.R;
import com.dorromex.lapu.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：共同群聊列表：群头像和群名；点一行回调 onConsentCilck(位置)。
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.Holder> {

    private final Context context;
    /**
     * Owned by the adapter: addAllData adds the caller's items into it, so later changes to the
     * caller's own list are not shown until addAllData is called again.
     */
    private final List<GroupBean> datas = new ArrayList<>();
    private OnConsentClickListener onConsentClickListener;

    public GroupAdapter(Context context) {
        this.context = context;
    }

    /** 换成这份列表并刷新 */
    public void addAllData(List<GroupBean> list) {
        // Clearing first makes each call a full replacement; a null list leaves the adapter empty.
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnConsentClickListener(OnConsentClickListener onConsentClickListener) {
        this.onConsentClickListener = onConsentClickListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, because RecyclerView attaches rows itself;
        // the layout must contain iv_avatar and tv_name.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_lapu_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        GroupBean item = datas.get(position);
        GlideUtils.headImage(holder.avatar, item.getGroup_logo());
        holder.name.setText(item.getGroup_name());
        holder.itemView.setOnClickListener(v -> {
            if (onConsentClickListener != null) {
                // The position is read at click time rather than captured at bind time, so a row
                // that has moved reports its current index. The listener is also looked up at
                // click time, so it may be set after rows are bound.
                onConsentClickListener.onConsentCilck(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            name = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnConsentClickListener {
        void onConsentCilck(int position);
    }
}
