/*
 * Lists red packets under one summary row. Position 0 is always the header built from dataBean and
 * month. Positions 1 and up map to datas shifted by one, so the item count is datas.size() plus
 * one. Header data and gift rows arrive through separate calls, addAllDataBean and addAllData.
 * describe is the hook SendAdapter overrides to change the summary wording.
 */
package com.dorromex.lapu.ui.main.Mine.readbag.fargment;

import android.content.Context;
import android.graphics.Color;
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
 * 功能：收到的红包记录：第一行是汇总（月份、头像、昵称、共收到金额和个数，点月份选月份），
 * 下面每行一个红包（标题、时间、金额）。
 */
public class ChargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    protected final Context context;
    /**
     * Holds gift rows only; the header is not in this list, which is why binds read index position
     * minus one.
     */
    private final List<ChargeBean.DataBean.GiftBean> datas = new ArrayList<>();
    /**
     * Stays null until addAllDataBean runs, and while it is null the header shows only the month.
     */
    private ChargeBean.DataBean dataBean;
    private String month;
    private Runnable showTimePicker;

    public ChargeAdapter(Context context, String month) {
        this.context = context;
        this.month = month;
    }

    /** 汇总说明，如“共收到 3 个红包” */
    protected String describe(String count) {
        return "共收到 " + count + " 个红包";
    }

    /** 点月份时打开月份选择 */
    public void setShowTimePicker(Runnable showTimePicker) {
        this.showTimePicker = showTimePicker;
    }

    /** 汇总上显示的月份（yyyy-MM） */
    public void setHederText(String month) {
        this.month = month;
        // Only the header is rebound; the gift rows are left alone.
        notifyItemChanged(0);
    }

    public void addAllDataBean(ChargeBean.DataBean dataBean) {
        this.dataBean = dataBean;
        notifyItemChanged(0);
    }

    /** 换成这份红包列表并刷新 */
    public void addAllData(List<ChargeBean.DataBean.GiftBean> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            // RecyclerView.ViewHolder is abstract, so each holder is an empty anonymous subclass,
            // and its views are looked up again on every bind.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_lapu_record_header, parent, false)) {
            };
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_fruit, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        if (position == 0) {
            TextView tvMonth = v.findViewById(R.id.tv_month);
            tvMonth.setVisibility(View.VISIBLE);
            tvMonth.setText(month + " ▼");
            // showTimePicker is checked at click time, so a picker set after binding still works.
            tvMonth.setOnClickListener(view -> {
                if (showTimePicker != null) {
                    showTimePicker.run();
                }
            });
            ImageView avatar = v.findViewById(R.id.iv_avatar);
            TextView name = v.findViewById(R.id.tv_name);
            TextView money = v.findViewById(R.id.tv_money);
            TextView desc = v.findViewById(R.id.tv_desc);
            if (dataBean != null) {
                GlideUtils.headImage(avatar, dataBean.getUser_logo_thumb());
                name.setText(dataBean.getNickname());
                // A null total shows "0.00", and a null count becomes "0", which describe turns
                // into "共收到 0 个红包".
                money.setText(dataBean.getTotal_money() == null ? "0.00" : dataBean.getTotal_money());
                desc.setText(describe(dataBean.getCount() == null ? "0" : dataBean.getCount()));
            }
            return;
        }
        // With three gifts the item count is four, and position 2 binds datas.get(1), the second
        // gift.
        ChargeBean.DataBean.GiftBean item = datas.get(position - 1);
        ((TextView) v.findViewById(R.id.tv_title)).setText(item.getTitle());
        ((TextView) v.findViewById(R.id.tv_time)).setText(item.getAdd_time());
        TextView price = v.findViewById(R.id.tv_price);
        // For example, money "8.88" shows as "8.88元" in fixed dark gray, with no plus or minus
        // sign.
        price.setText(item.getMoney() + "元");
        price.setTextColor(Color.parseColor("#333333"));
    }

    @Override
    public int getItemCount() {
        // The header row exists even with no gifts, so an empty list still shows one row.
        return datas.size() + 1;
    }
}
