/*
 * Feeds a RecyclerView whose position 0 is always a summary row, while later positions map to the
 * claim list shifted by one. The summary bean and the list arrive through separate setters and are
 * stored independently, so either can come first. The summary row stays blank until its bean is
 * set. Both view types share one anonymous ViewHolder and look up views by id on every bind.
 */
package com.dorromex.lapu.ui.main.contact.red;

import android.content.Context;
import android.text.TextUtils;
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
 * 功能：红包详情：第一行是红包本身（发红包的人、祝福语、我领到的金额、领取情况），
 * 下面每行一个领取的人（头像、昵称、时间、金额，手气最佳标出）。
 * setHiddenWithDraw(true) 时不显示“已存入零钱，可用于提现”。
 */
public class RedinfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;
    private final List<RedInfoBean.DataBean.ChildBean> datas = new ArrayList<>();
    private RedInfoBean.DataBean dataBean;
    private boolean hiddenWithDraw;

    public RedinfoAdapter(Context context) {
        this.context = context;
    }

    public void setHiddenWithDraw(boolean hiddenWithDraw) {
        this.hiddenWithDraw = hiddenWithDraw;
    }

    /** 换成这份领取列表并刷新 */
    public void addAllData(List<RedInfoBean.DataBean.ChildBean> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addAllDataBean(RedInfoBean.DataBean dataBean) {
        this.dataBean = dataBean;
        // Refreshes only row 0, which always exists because getItemCount adds one.
        notifyItemChanged(0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_lapu_record_header : R.layout.item_lapu_user;
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        if (position == 0) {
            if (dataBean == null) {
                // With no summary bean yet, the row is left as inflated.
                return;
            }
            GlideUtils.headImage(v.findViewById(R.id.iv_avatar), dataBean.getUser_logo_thumb());
            ((TextView) v.findViewById(R.id.tv_name)).setText(dataBean.getUser_nick_name() + "的红包\n" + nonNull(dataBean.getGift_title()));
            TextView money = v.findViewById(R.id.tv_money);
            // My amount is shown only when non-empty. The same test adds the withdrawal line
            // unless setHiddenWithDraw(true) was called.
            if (!TextUtils.isEmpty(dataBean.getMy_money())) {
                money.setVisibility(View.VISIBLE);
                money.setText(dataBean.getMy_money() + "元");
            } else {
                money.setVisibility(View.GONE);
            }
            // For example, 3 claimed out of 10 worth 5.00 reads as 3/10 claimed with a total of
            // 5.00. The claimed count is not passed through nonNull.
            String desc = "已领取" + dataBean.getYes_get_gift() + "/" + nonNull(dataBean.getGift_quantity())
                    + "个，共" + nonNull(dataBean.getGift_money()) + "元";
            if (!hiddenWithDraw && !TextUtils.isEmpty(dataBean.getMy_money())) {
                desc = "已存入零钱，可用于提现\n" + desc;
            }
            ((TextView) v.findViewById(R.id.tv_desc)).setText(desc);
            return;
        }
        // Subtracts one because position 0 is the summary, so list index 0 appears at row 1.
        RedInfoBean.DataBean.ChildBean item = datas.get(position - 1);
        ImageView avatar = v.findViewById(R.id.iv_avatar);
        GlideUtils.headImage(avatar, item.getUser_logo_thumb());
        ((TextView) v.findViewById(R.id.tv_name)).setText(item.getUser_nick_name());
        TextView time = v.findViewById(R.id.tv_desc);
        time.setVisibility(View.VISIBLE);
        // Only the exact string "1" in best_luck adds the best-luck label after the time.
        time.setText("1".equals(item.getBest_luck()) ? item.getAdd_time() + "  手气最佳" : item.getAdd_time());
        TextView money = v.findViewById(R.id.tv_action);
        money.setVisibility(View.VISIBLE);
        money.setText(item.getGift_money() + "元");
    }

    @Override
    public int getItemCount() {
        // One extra row for the summary, so an empty list still shows it.
        return datas.size() + 1;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
