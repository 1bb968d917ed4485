/*
 * Shows blocked users from the adapter's own list, each with avatar, nickname and a visible 移出
 * action. The adapter removes nothing itself. It reports the tapped row's current position to
 * OnConsentClickListener and leaves the change to the listener.
 */
package com.dorromex.lapu.ui.main.Mine.setting.black;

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
 * 功能：黑名单列表：头像、昵称和“移出”；点“移出”回调 onConsentCilck(位置)。
 */
public class BlackAdapter extends RecyclerView.Adapter<BlackAdapter.Holder> {

    private final Context context;
    private final List<BlackBean.DataBean> datas = new ArrayList<>();
    /**
     * Optional; taps made before it is set are ignored.
     */
    private OnConsentClickListener onConsentClickListener;

    public BlackAdapter(Context context) {
        this.context = context;
    }

    /** 换成这份列表并刷新 */
    public void addAllData(List<BlackBean.DataBean> list) {
        datas.clear();
        // A null list just clears all rows.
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
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_lapu_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BlackBean.DataBean item = datas.get(position);
        GlideUtils.headImage(holder.avatar, item.getUser_logo_thumb());
        holder.name.setText(item.getNickname());
        // The action view is made visible on every bind instead of relying on the layout's
        // default.
        holder.action.setVisibility(View.VISIBLE);
        holder.action.setText("移出");
        holder.action.setOnClickListener(v -> {
            if (onConsentClickListener != null) {
                // getAdapterPosition is read at tap time, so the index follows any inserts and
                // removals since binding. It can be RecyclerView.NO_POSITION (-1) while the row is
                // being removed.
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
        final TextView action;

        Holder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            name = itemView.findViewById(R.id.tv_name);
            action = itemView.findViewById(R.id.tv_action);
        }
    }

    public interface OnConsentClickListener {
        /**
         * pos is an index into the list last given to addAllData.
         */
        void onConsentCilck(int pos);
    }
}
