/*
 * Shows a bottom sheet that lists bank accounts in a RecyclerView. It reports the chosen logo,
 * bank name, binding number and full bean to an OnChooseBankCard listener. setDatas copies the
 * rows into the list the adapter already holds and takes the first entry's values as the default
 * answer. Tapping a row marks only that row selected and reports it. The title bar's left icon and
 * the back key report the last tapped row, or the first entry if nothing was tapped.
 */
package com.dorromex.lapu.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.Mine.pay.ExtractAccountBean;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.widget.BaseTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ChooseBankDialog extends Dialog implements View.OnClickListener {
    private RecyclerView rv;
    private View view;
    private BaseTitleBar title_bar;
    private ChooseBankAdapter chooseBankAdapter;
    /**
     * This is the same list object the adapter holds, so setDatas refills it in place rather than
     * replacing it.
     */
    private List<ExtractAccountBean> datas;
    private OnChooseBankCard listener;
    private String id;
    String logo;
    String name;
    private ExtractAccountBean extractAccountBean;
    /**
     * Starts as an empty string, so a close before setDatas runs reports an empty binding number
     * while logo, name and the bean are still null.
     */
    String bindCardAgrNo="";

    public ChooseBankDialog(Context context) {
        this(context, R.style.BottomDialogStyle);
    }

    public ChooseBankDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected ChooseBankDialog(Context context, boolean cancelable, OnCancelListener cancelListener, int type, int layout) {
        super(context, cancelable, cancelListener);
    }

    private void init(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.view_bank_choose_list, null);
        setContentView(view);
        setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(false);
        title_bar = findViewById(R.id.title_bar);
        title_bar.getLeftIcon().setOnClickListener(this);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        // With nested scrolling off, the list does not dispatch nested scroll events to a
        // scrolling parent.
        rv.setNestedScrollingEnabled(false);
        datas = new ArrayList<>();
        chooseBankAdapter = new ChooseBankAdapter(datas);
        rv.setAdapter(chooseBankAdapter);
        chooseBankAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Clears the flag on every other row, so exactly one entry ends up marked
                // selected.
                for (int i = 0; i < datas.size(); i++) {
                    if (i == position) {
                        datas.get(i).setSelect(true);
                    } else {
                        datas.get(i).setSelect(false);
                    }
                }
                extractAccountBean = datas.get(position);
                logo= datas.get(position).getBankimage();
                bindCardAgrNo = datas.get(position).getBind_card_agr_no();
                name= datas.get(position).getBankname();
                // Without a listener, a tap updates the selection but the dialog stays open.
                if (listener != null) {
                    listener.getChooseBankCard(logo,name,bindCardAgrNo,extractAccountBean);
                    dismiss();
                }
            }
        });
    }

    public void setDatas(List<ExtractAccountBean> datas) {
        // An empty list returns early and keeps the previous rows and default values; a null list
        // would throw on size().
        if (datas.size() == 0) return;
        // Defaults to the first entry, so closing without a tap still reports a card; the isSelect
        // flags are left untouched here.
        logo = datas.get(0).getBankimage();
        bindCardAgrNo = datas.get(0).getBind_card_agr_no();
        extractAccountBean = datas.get(0);
        name= datas.get(0).getBankname();
        this.datas.clear();
        this.datas.addAll(datas);
        chooseBankAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reports the current choice if a listener exists, then dismisses either way.
            case R.id.iv_left_icon:
                if (listener != null) {
                    listener.getChooseBankCard(logo,name,bindCardAgrNo,extractAccountBean);
                }
                dismiss();
                break;
        }
    }




    class ChooseBankAdapter extends BaseQuickAdapter<ExtractAccountBean, BaseViewHolder> {

        public ChooseBankAdapter(@Nullable List<ExtractAccountBean> data) {
            super(R.layout.item_choose_bank, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ExtractAccountBean item) {
            ImageView accountIcon = helper.getView(R.id.iv_bank_icon);
            ImageView iv_bank_choose = helper.getView(R.id.iv_bank_choose);
            // Signing the request with the user token puts the token into Glide's cache key, so a
            // different token reloads the logo instead of using the cached image. The same
            // drawable shows while loading and on error.
            Glide.with(helper.itemView.getContext())
                    .load(item.getBankimage())
                    .error(R.mipmap.payment_unionpay)
                    .placeholder(R.mipmap.payment_unionpay)
                    .fitCenter()
                    .signature(new ObjectKey(AccountUtils.getUserToken()))
                    .into(accountIcon);
            String account = item.getAccount();
            // Keeps the last four characters: account "12345678" gives "5678", and the row reads
            // bankname(5678). An account shorter than four characters makes substring throw.
            String accountAfter = account.substring(account.length()-4,account.length());
            String bankname = item.getBankname();
            helper.setText(R.id.tv_bank_name,bankname+"("+accountAfter+")");
            // The check mark is visible only on rows whose isSelect is true.
            if (item.isSelect()){
                iv_bank_choose.setVisibility(View.VISIBLE);
            }else {
                iv_bank_choose.setVisibility(View.GONE);
            }
        }
    }

    public void setData(String id) {
        this.id = id;
    }

    public void setListener(OnChooseBankCard listener) {
        this.listener = listener;
    }

    public void setWindowSize(int width, int height) {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }

    public interface OnChooseBankCard {
        void getChooseBankCard(String logo, String name,String bind_card_agr_no, ExtractAccountBean extractAccountBean);
    }

    @Override
    public void onBackPressed() {
        // When no listener is set, the back key does nothing, because the default Dialog handling
        // is not called.
        if (listener != null) {
            listener.getChooseBankCard(logo,name,bindCardAgrNo,extractAccountBean);
            dismiss();
        }
    }
}
