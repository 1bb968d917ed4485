/*
 * Keeps its own list of bill entries and binds each one to a list_item_fruit row. onBindViewHolder
 * builds the signed amount once and uses it both for the row and for the extras sent to
 * BillDetailActivity.
 */
package com.dorromex.lapu.ui.main.Mine.readbag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorromex.lapu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：账单列表：说明、时间和金额（is_add 为 "1" 的收入蓝色显示 +金额，支出红色显示 -金额）；
 * 点一条打开账单详情。
 */
public class BillAdapter extends RecyclerView.Adapter<BillAdapter.Holder> {

    private final Context context;
    /**
     * The adapter owns this list. addAllData copies element references into it, so later changes
     * to the caller's list do not alter the rows.
     */
    private final List<BillBean> datas = new ArrayList<>();

    public BillAdapter(Context context) {
        this.context = context;
    }

    /** 换成这份列表并刷新 */
    public void addAllData(List<BillBean> list) {
        datas.clear();
        // A null list just clears the rows.
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.list_item_fruit, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BillBean item = datas.get(position);
        // The check is null-safe: only the exact string "1" counts as income, and "0", null or
        // anything else counts as spent.
        boolean income = "1".equals(item.is_add());
        // For example, is_add "1" with amount "12.50" gives "+12.50" in blue, and is_add "0" gives
        // "-12.50" in red.
        String amount = (income ? "+" : "-") + item.getAmount();
        holder.title.setText(item.getDesc());
        holder.time.setText(item.getAdd_time());
        holder.price.setText(amount);
        holder.price.setTextColor(income ? Color.parseColor("#3C99FF") : Color.parseColor("#ffff3434"));
        // The listener captures this row's item and its signed amount, so the detail screen shows
        // the same text as the row.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, BillDetailActivity.class);
            intent.putExtra("title", item.getDesc());
            intent.putExtra("amount", amount);
            intent.putExtra("time", item.getAdd_time());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;
        final TextView price;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            time = itemView.findViewById(R.id.tv_time);
            price = itemView.findViewById(R.id.tv_price);
        }
    }
}
