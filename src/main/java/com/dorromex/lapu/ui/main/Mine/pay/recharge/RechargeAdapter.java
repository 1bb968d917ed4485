/*
 * Supplies rows of recharge goods, each showing a name and a title, to an AdapterView and
 * highlights one row. The selection is just a position index starting at 0. getView chooses each
 * row's background by comparing its index with that position.
 */
package com.dorromex.lapu.ui.main.Mine.pay.recharge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorromex.lapu.R;

import java.util.List;

public class RechargeAdapter extends BaseAdapter{
    private Context mContext;
    List<RechargeBean.DataBean> lists;
    int mSelect = 0;   //默认选中项
    public RechargeAdapter(Context mContext){
        this.mContext=mContext;
    }

    public void addData(List<RechargeBean.DataBean> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before addData supplies
        // data.
        return  lists==null?0:lists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Redraws only when the position really changes; selecting row 2 twice triggers one refresh.
     */
    public void changeSelected(int positon){ //刷新方法
        if(positon != mSelect){
            mSelect = positon;
            notifyDataSetChanged();
        }
    }
    public int getSelect(){
        return mSelect;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null){
            view = View.inflate(mContext, R.layout.listitem_recharge,null);
        }
        TextView tv_1 = view.findViewById(R.id.tv_1);
        TextView tv_2 = view.findViewById(R.id.tv_2);
        LinearLayout ll_1 = view.findViewById(R.id.ll_1);
        tv_1.setText(lists.get(i).getGood_name());
        tv_2.setText(lists.get(i).getGood_title());

        // Exactly one index matches mSelect, so at most one visible row gets the highlighted
        // background.
        if(i == mSelect){  //如果当前的item被选中了
            ll_1.setBackgroundResource(R.drawable.button_bj_to_recharg);  //更改布局的背景
        }else{
            ll_1.setBackgroundResource(R.drawable.button_bj_to_recharg_gray);  //更改布局的背景
        }
        return view;
    }


}
